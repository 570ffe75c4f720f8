/*
 * Exercises the shelf tab, shelf editing, the rating prompt, reading history and search against
 * the test book server. Each test first builds server state through BookApiClient calls, then
 * starts the screen that reads it. Assertions follow the adapters row by row, so the order in
 * which books were added on the server decides which book each row holds.
 */
package com.zalratec.hailiangxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.zalratec.hailiangxs.api.BookApiClient;
import com.zalratec.hailiangxs.bean.Books;
import com.zalratec.hailiangxs.manager.CacheManager;
import com.zalratec.hailiangxs.manager.ReadTimeManager;
import com.zalratec.hailiangxs.page.bookshelfedit.BookShelfEditActivity;
import com.zalratec.hailiangxs.page.detail.BookDetailActivity;
import com.zalratec.hailiangxs.page.history.HistoryActivity;
import com.zalratec.hailiangxs.page.main.MainActivity;
import com.zalratec.hailiangxs.page.main.shujia.ShelfDialog;
import com.zalratec.hailiangxs.page.main.shujia.ShelfItem;
import com.zalratec.hailiangxs.page.search.SearchActivity;
import com.zalratec.hailiangxs.page.search.SearchResultItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The shelf tab, shelf editing, reading history and search. */
public class ShelfTest extends AppTestBase {

    /**
     * Adds each id to the logged-in user's server shelf in the order given; the first test expects
     * the last id given to be in row 0.
     */
    private static void onServerShelf(int... ids) {
        for (int id : ids) {
            call(BookApiClient.getMainInstance().joinShuJia(id));
        }
    }

    @Test
    public void theShelfShowsServerBooksInGridOrListAndOpensOne() {
        loginWithPhone("13900000001");
        onServerShelf(103, 101);
        MainActivity main = start(MainActivity.class);
        RecyclerView shelf = main.findViewById(R.id.rvShuJia);
        // The result of this wait is not asserted; the title check that follows fails if the rows
        // never loaded.
        waitFor(() -> shelf.getAdapter().getItemCount() == 2);
        assertNotNull(withText(root(main), "星河剑主"));
        // Shelf mode persists in CacheManager across tests, so the current mode is read rather
        // than assumed. Grid rows report view type 1 and list rows ShelfItem.TYPE_BOOK, and the
        // menu's mode entry must switch both the stored mode and the row type.
        boolean grid = "grid".equals(CacheManager.getShelfMode());
        assertEquals(grid ? 1 : ShelfItem.TYPE_BOOK, shelf.getAdapter().getItemViewType(0));

        main.findViewById(R.id.tvEditBook).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_shelfmode).performClick();
        assertEquals(grid ? "list" : "grid", CacheManager.getShelfMode());
        assertEquals(grid ? ShelfItem.TYPE_BOOK : 1, shelf.getAdapter().getItemViewType(0));

        // Row 0 is book 101, the last one added to the server shelf.
        row(shelf, 0).performClick();
        Intent detail = nextStarted();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("bookId", 0));
    }

    @Test
    public void editingTheShelfRemovesTheSelectedBooksAfterConfirming() {
        loginWithPhone("13900000002");
        onServerShelf(101, 105, 107);
        // The edit screen works from the books held in XsApp, so the server shelf is loaded into
        // it before the screen starts.
        XsApp.getInstance().setBooks(call(BookApiClient.getMainInstance().getShelfList()).result);
        BookShelfEditActivity edit = start(BookShelfEditActivity.class);
        RecyclerView list = edit.findViewById(R.id.rvEdit);
        // Selecting one row shows the count on the delete button; confirming removes that book
        // from XsApp and from the server, leaving 2.
        row(list, 0).performClick();
        assertEquals("删除(1)", ((TextView) edit.findViewById(R.id.tv_del)).getText().toString());
        edit.findViewById(R.id.tv_del).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> XsApp.getInstance().getBooks().size() == 2);
        assertEquals(2, call(BookApiClient.getMainInstance().getShelfList()).result.size());

        // Select-all picks the 2 remaining books; deleting them empties the server shelf and
        // closes the edit screen.
        edit.findViewById(R.id.tv_sel).performClick();
        assertEquals("删除(2)", ((TextView) edit.findViewById(R.id.tv_del)).getText().toString());
        edit.findViewById(R.id.tv_del).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(edit::isFinishing);
        assertTrue(call(BookApiClient.getMainInstance().getShelfList()).result.isEmpty());
    }

    @Test
    public void theRatingPromptShowsOnlyAfterAMinuteOfReadingAndUntilRated() {
        // A package named as the app's market package is installed in the shadow package manager,
        // so the market the prompt relies on counts as present.
        android.content.pm.PackageInfo market = new android.content.pm.PackageInfo();
        market.packageName = com.zalratec.hailiangxs.utils.AppInfo.INSTANCE.getMarketPackage();
        market.applicationInfo = new android.content.pm.ApplicationInfo();
        market.applicationInfo.packageName = market.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);
        MainActivity main = start(MainActivity.class);
        // Switching to tab 1 and back to the shelf is the point where the prompt may appear; with
        // no read time yet, none does.
        main.showTab(1);
        main.showTab(0);
        assertFalse("no prompt before any reading", ShadowDialog.getLatestDialog() instanceof ShelfDialog);

        // 90 seconds of read time is past the one minute the prompt needs, so the next return to
        // the shelf shows it.
        ReadTimeManager.addReadTime(90);
        main.showTab(1);
        main.showTab(0);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof ShelfDialog && prompt.isShowing());
        // Clicking the left view stores a positive time under the week key, which keeps the prompt
        // away on the next return.
        prompt.findViewById(R.id.viewLeft).performClick();
        assertTrue(SPUtils.getInstance().getLong(ShelfDialog.Companion.getRecordWeekKey()) > 0);

        // Clears the latest dialog so that the prompt shown above cannot decide the final check.
        ShadowDialog.reset();
        main.showTab(1);
        main.showTab(0);
        assertFalse("not again within the week", ShadowDialog.getLatestDialog() instanceof ShelfDialog);
    }

    @Test
    public void historyListsDeletesClearsAndShelvesBooks() {
        loginWithPhone("13900000003");
        // History is added for 101, 105 and 107 in that order. The list shows the newest first, so
        // row 0 is 107 (长安旧梦) and row 1 is 105.
        call(BookApiClient.getMainInstance().getAddReadHRistory(101, 2, "初入江湖"));
        call(BookApiClient.getMainInstance().getAddReadHRistory(105, 1, "序章"));
        call(BookApiClient.getMainInstance().getAddReadHRistory(107, 1, "序章"));
        HistoryActivity history = start(HistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.mHistoryRv);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("长安旧梦", ((TextView) row(list, 0).findViewById(R.id.mBookNameTv)).getText().toString());

        // Shelving from row 0 puts 107 into XsApp's books and changes the row's button to 已入书架.
        row(list, 0).findViewById(R.id.tvDetail).performClick();
        waitFor(() -> !XsApp.getInstance().getBooks().isEmpty());
        assertEquals(107, XsApp.getInstance().getBooks().get(0).book_id);
        assertEquals("已入书架", ((TextView) row(list, 0).findViewById(R.id.tvDetail)).getText().toString());

        // A long press and confirm deletes only the row-1 entry, leaving 2 on the server and in
        // the list; the server is read with a page size of 100 so all entries are seen.
        row(list, 1).performLongClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> call(BookApiClient.getMainInstance().getReadHRistory(100, 1)).result.size() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        // The title bar's right action, once confirmed, clears the whole history.
        history.findViewById(R.id.title_right).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> call(BookApiClient.getMainInstance().getReadHRistory(100, 1)).result.isEmpty());
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 0));
    }

    @Test
    public void searchOffersHotWordsAndShowsMatchingBooksOrTheEmptyRow() {
        start(MainActivity.class);
        // Hot words arrive with the app's init data, so search opens only once that is loaded, and
        // the words are then the list's only rows.
        waitFor(() -> XsApp.getInstance().getSysInit() != null);
        SearchActivity search = start(SearchActivity.class);
        RecyclerView results = search.findViewById(R.id.rv_search);
        assertEquals(List.of("星河剑主", "都市", "春风十里"), rowTexts(results));
        // Tapping the hot word 都市 fills the search box and searches. Results start with a title
        // row, so the first book, 都市医王, is row 1 and opens as book 103.
        row(results, 1).performClick();
        waitFor(() -> results.getAdapter().getItemViewType(0) == SearchResultItem.TYPE_TITLE);
        assertEquals("都市", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        assertEquals(SearchResultItem.TYPE_BOOK, results.getAdapter().getItemViewType(1));
        assertEquals("都市医王", ((TextView) row(results, 1).findViewById(R.id.tv_book_title)).getText().toString());
        row(results, 1).performClick();
        assertEquals(103, nextStarted().getIntExtra("bookId", 0));

        ((EditText) search.findViewById(R.id.et_search)).setText("不存在的书");
        search.findViewById(R.id.tv_search).performClick();
        waitFor(() -> results.getAdapter().getItemViewType(0) == SearchResultItem.TYPE_EMPTY);
        assertEquals(1, results.getAdapter().getItemCount());
        assertFalse(texts(root(search)).contains("都市医王"));
    }
}
