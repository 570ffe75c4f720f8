/*
 * Robolectric tests of the book detail page and the pages it leads to, run against the test
 * `server` and the helpers of `AppTestBase`. Each test opens a detail page for a fixture book id
 * and acts through its views, dialogs and fragments. It then checks both what the page shows and
 * what the server now holds, by calling `BookApiClient` directly. Tests that write to the server
 * log in first, so the page and the direct API calls share one user. The logged-out test clears
 * the token after the page opens, so only the tap sees the logged-out state.
 */
package com.zalratec.hailiangxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.hailiangxs.api.BookApiClient;
import com.zalratec.hailiangxs.bean.Books;
import com.zalratec.hailiangxs.bean.Comment;
import com.zalratec.hailiangxs.bean.GetCommentsResp;
import com.zalratec.hailiangxs.commonViews.RefreshLoadLayout;
import com.zalratec.hailiangxs.manager.CacheManager;
import com.zalratec.hailiangxs.page.detail.BookDetailActivity;
import com.zalratec.hailiangxs.page.detail.fragment.BookCommentFragment;
import com.zalratec.hailiangxs.page.detail.fragment.ChapterListFragment;
import com.zalratec.hailiangxs.page.detail.moreComment.MoreCommentActivity;
import com.zalratec.hailiangxs.page.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The book detail page: header, catalogue drawer, shelf, comments, related books and error reports. */
public class DetailTest extends AppTestBase {

    private static int icon(android.widget.ImageView view) {
        // Gives the resource id the image's drawable was built from, read through its Robolectric
        // shadow, so a row's icon can be compared with an `R.drawable` id.
        return org.robolectric.Shadows.shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static RecyclerView list(BookDetailActivity detail) {
        // In the comment tests, row 0 of this list holds the write-comment stub and row 1 the
        // first hot comment. In the related-books test, row 4 holds the change-batch control and
        // the last row is a related book.
        return detail.findViewById(R.id.rvDetail);
    }

    /** The page's fragment of this type; the tab's list inside it is rv_chapter_list. */
    private static <T extends androidx.fragment.app.Fragment> T tab(BookDetailActivity detail, Class<T> type) {
        // Takes the first attached fragment of the type; `get()` throws when there is none, so a
        // missing tab fails the test at this point.
        return type.cast(detail.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    @Test
    public void theDetailPageShowsAVipBookWithItsLockedChaptersAndItsCatalogueDrawerFlipsOrder() {
        BookDetailActivity detail = openDetail(102);
        assertEquals("九天神帝", ((TextView) detail.findViewById(R.id.tv_book_name)).getText().toString());
        assertEquals("白夜", ((TextView) detail.findViewById(R.id.tv_book_author)).getText().toString());
        assertEquals("序章", ((TextView) detail.findViewById(R.id.tvFirstChapter)).getText().toString());
        assertEquals("初入江湖", ((TextView) detail.findViewById(R.id.tvSecondChapter)).getText().toString());
        assertEquals("更新至尘埃落定", ((TextView) detail.findViewById(R.id.tv_book_update)).getText().toString());
        RecyclerView chapters = detail.findViewById(R.id.rv_chapter_list);
        // For this VIP book the row at position 1 still shows the audio download icon, while
        // position 2 shows the lock. Rows past the open chapters are marked locked.
        assertEquals(R.drawable.ic_audio_down, icon(row(chapters, 1).findViewById(R.id.iv_audio_download)));
        assertEquals(R.drawable.catalog_lock, icon(row(chapters, 2).findViewById(R.id.iv_audio_download)));

        RecyclerView catalog = detail.findViewById(R.id.rvCatalog);
        // The catalogue drawer lists all six chapters. Tapping the sort label reverses them, so
        // the last chapter moves to position 0 and the label switches to the reversed-order text.
        assertEquals(6, catalog.getAdapter().getItemCount());
        assertEquals("序章", ((TextView) row(catalog, 0)).getText().toString());
        detail.findViewById(R.id.tvCatalogSort).performClick();
        assertEquals("尘埃落定", ((TextView) row(catalog, 0)).getText().toString());
        assertEquals("倒序", ((TextView) detail.findViewById(R.id.tvCatalogSort)).getText().toString());
    }

    @Test
    public void aRecreatedDetailPageKeepsOneChapterListAndTheBookOfItsTabs() {
        // `recreate` rebuilds the activity as on a configuration change. The wait for the comment
        // tab's label gives the restored fragments time to attach before they are counted.
        BookDetailActivity detail = recreate(openDetail(102));
        waitFor(() -> withText(root(detail), "书评") != null);
        // Exactly one chapter list must exist after recreation; a restored fragment plus a freshly
        // added one would count two.
        assertEquals(1, detail.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ChapterListFragment).count());
        RecyclerView chapters = tab(detail, ChapterListFragment.class).getView().findViewById(R.id.rv_chapter_list);
        assertEquals(6, chapters.getAdapter().getItemCount());
        detail.findViewById(R.id.tab_related).performClick();
        // The related tab's `BookCommentFragment` reuses the `rv_chapter_list` id, and its rows
        // arrive asynchronously, hence the polling assert.
        RecyclerView related = tab(detail, BookCommentFragment.class).getView().findViewById(R.id.rv_chapter_list);
        assertTrue(waitFor(() -> related.getAdapter().getItemCount() > 0));
    }

    @Test
    public void aCatalogueThatFailsToLoadLeavesNoLoadingOnThePage() {
        BookDetailActivity detail = openDetail(104);
        ChapterListFragment chapters = tab(detail, ChapterListFragment.class);
        // A book holding only its id carries no catalogue data. Loading it must still take down
        // the loading dialog that the page showed; `settle` runs the pending work first.
        Books.Book noCatalogue = new Books.Book();
        noCatalogue.book_id = 104;
        chapters.loadBook(noCatalogue);
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theBookIsAddedToTheShelfFromThePage() {
        String token = loginWithPhone("13600000001");
        BookDetailActivity detail = openDetail(105);
        detail.findViewById(R.id.tvJoin).performClick();
        // Polls the app's in-memory shelf until the add has come back from the server. Then both
        // the button label and the server's shelf list, whose first entry must be book 105, are
        // checked.
        waitFor(() -> !XsApp.getInstance().getBooks().isEmpty());
        assertEquals("已在书架", ((TextView) detail.findViewById(R.id.tvJoin)).getText().toString());
        assertEquals(105, call(BookApiClient.getMainInstance().getShelfList()).result.get(0).book_id);
    }

    @Test
    public void commentsAreLikedRepliedAndWritten() {
        loginWithPhone("13600000002");
        BookDetailActivity detail = openDetail(101);
        RecyclerView comments = list(detail);
        View first = row(comments, 1);
        assertEquals("书友小王", ((TextView) first.findViewById(R.id.mCommentUserNameTv)).getText().toString());
        // The shown like count is parsed so the later checks can expect one more, e.g. 5 shown
        // before the tap means 6 afterwards on screen and in `agree_num` on the server.
        int likes = Integer.parseInt(((TextView) first.findViewById(R.id.mCommentUpCountTv)).getText().toString());
        first.findViewById(R.id.vPraseRect).performClick();
        // Re-fetches row 1 on each poll, since the adapter may rebind a new view for the updated
        // comment.
        waitFor(() -> ((TextView) row(comments, 1).findViewById(R.id.mCommentUpCountTv)).getText().toString().equals(String.valueOf(likes + 1)));
        Comment liked = call(BookApiClient.getMainInstance().getHotComments(101)).rows.get(0);
        assertEquals(likes + 1, (int) liked.agree_num);

        // Tapping the comment row itself opens a reply dialog. The reply must then appear as the
        // first sub-reply of the first hot comment on the server.
        row(comments, 1).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.mWriteCommentContentEt)).setText("同感");
        reply.findViewById(R.id.mWriteCommentSendTv).performClick();
        waitFor(() -> !call(BookApiClient.getMainInstance().getHotComments(101)).rows.get(0).sub.isEmpty());
        assertEquals("同感", call(BookApiClient.getMainInstance().getHotComments(101)).rows.get(0).sub.get(0).content);

        // The stub in row 0 opens `WriteCommentDialog`. Three sends follow: an empty one gives the
        // empty-comment toast, and text with a web address gives the sensitive-content toast.
        // Plain text closes the dialog and becomes the first of the newest comments.
        row(comments, 0).findViewById(R.id.mWriteCommentStubView).performClick();
        Dialog write = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(write), write instanceof com.zalratec.hailiangxs.page.detail.writeComment.WriteCommentDialog);
        EditText text = write.findViewById(R.id.mWriteCommentContentEt);
        write.findViewById(R.id.mWriteCommentSendTv).performClick();
        assertEquals("评论不能为空", lastToast());
        text.setText("加我 www.example.com");
        write.findViewById(R.id.mWriteCommentSendTv).performClick();
        assertEquals("为了维护用户环境，禁止发送敏感信息", lastToast());
        text.setText("很好听");
        write.findViewById(R.id.mWriteCommentSendTv).performClick();
        waitFor(() -> !write.isShowing());
        GetCommentsResp latest = call(BookApiClient.getMainInstance().getNewComments(101, 0));
        assertEquals("很好听", latest.rows.get(0).content);
    }

    @Test
    public void writingACommentLoggedOutOpensLogin() {
        BookDetailActivity detail = openDetail(103);
        // The token is cleared after the page opened, so only the tap sees a logged-out user, and
        // it must start `LoginActivity` instead of showing the dialog.
        CacheManager.setUserToken("");
        row(list(detail), 0).findViewById(R.id.mWriteCommentStubView).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theMoreCommentsPagePagesTheLatestComments() {
        String token = loginWithPhone("13600000003");
        // Posts twelve comments to book 107 straight through the API, numbered 1 to 12.
        for (int i = 1; i <= 12; i++) {
            call(BookApiClient.getMainInstance().bookComment(107, "评论" + i));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreCommentActivity.class).putExtra("BOOK_ID", 107);
        MoreCommentActivity more = start(MoreCommentActivity.class, intent);
        RecyclerView list = more.findViewById(R.id.mMoreCommentRv);
        // The first page shows comment 3 but not comment 2, so comments 1 and 2 lie on a later
        // page. Loading more must bring in comment 1.
        waitFor(() -> rowTexts(list).contains("评论3"));
        assertFalse(rowTexts(list).contains("评论2"));
        loadMore((RefreshLoadLayout) more.findViewById(R.id.mMoreCommentContainer));
        waitFor(() -> rowTexts(list).contains("评论1"));
    }

    @Test
    public void relatedBooksChangeBatchAndOpenTheirOwnPage() {
        BookDetailActivity detail = openDetail(101);
        RecyclerView rows = list(detail);
        // Waits for the related books to load, one of which is the book 102 title, and snapshots
        // the row texts. The change-batch tap must swap them.
        waitFor(() -> rowTexts(rows).contains("九天神帝"));
        java.util.List<String> before = rowTexts(rows);
        row(rows, 4).findViewById(R.id.vChangeData).performClick();
        assertFalse(before.equals(rowTexts(rows)));
        // The last row is a related book. Tapping it must start another `BookDetailActivity` whose
        // `bookId` extra differs from this page's 101.
        int last = rows.getAdapter().getItemCount() - 1;
        row(rows, last).performClick();
        Intent next = nextStarted();
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getIntExtra("bookId", 0) != 101);
    }

    @Test
    public void aChapterErrorReportReachesTheServer() {
        BookDetailActivity detail = openDetail(103);
        detail.findViewById(R.id.titleReport).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        RecyclerView reasons = report.findViewById(R.id.mRv);
        // Picks the report reason in row 1. After submit, the server's request log must hold one
        // `book_error` call carrying this book id and that reason's text, and the dialog must be
        // closed.
        row(reasons, 1).performClick();
        report.findViewById(R.id.mSubmitView).performClick();
        waitFor(() -> server.logs.stream().anyMatch(l -> l.get("path").endsWith("book_error")));
        Map<String, String> sent = server.logs.stream().filter(l -> l.get("path").endsWith("book_error")).findFirst().get();
        assertEquals("103", sent.get("book_id"));
        assertEquals("乱码错别字", sent.get("error_desc"));
        assertFalse(report.isShowing());
    }
}
