/*
 * Drives the bookstore tab, the channel editor, the category tab, the rank page, the welfare web
 * tab and the notifications list inside Robolectric, using the helpers inherited from AppTestBase.
 * Each test starts its own screen and waits for asynchronous loads by polling with waitFor. It
 * then asserts on row texts, on the intent an action recorded, or on what the API returns. The
 * titles, labels and counts it expects are fixed values that the data behind the app must return.
 * A change to that data means changing the expectations here.
 */
package com.zalratec.hailiangxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zalratec.hailiangxs.api.BookApiClient;
import com.zalratec.hailiangxs.bean.ChannelBean;
import com.zalratec.hailiangxs.bean.MyChannelResp;
import com.zalratec.hailiangxs.page.detail.BookDetailActivity;
import com.zalratec.hailiangxs.page.main.MainActivity;
import com.zalratec.hailiangxs.page.main.fuli.FuliView;
import com.zalratec.hailiangxs.page.main.shucheng.TabEditorActivity;
import com.zalratec.hailiangxs.page.rank.RankActivity;
import com.zalratec.hailiangxs.utils.AppInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The bookstore, category, rank and welfare tabs. */
public class BookstoreTest extends AppTestBase {

    @Test
    public void aChannelShowsItsModulesChangesABatchPagesFreeBooksAndOpensABook() {
        MainActivity main = start(MainActivity.class);
        main.showTab(1);
        settle();
        RecyclerView store = main.findViewById(R.id.mRecyclerView);
        waitFor(() -> store.getAdapter().getItemCount() > 0);
        // The rows are snapshotted before the batch change so that the change can be detected by
        // comparing against this list.
        List<String> before = rowTexts(store);
        assertTrue(before.containsAll(List.of("编辑推荐", "热门畅听", "限时免费", "星河剑主")));

        // The batch-change button sits in the first row, the module header, and replacing the
        // batch rewrites the rows after it.
        withText(row(store, 0), "换一批").performClick();
        // Waiting on one row only signals that the change has arrived. The next assertion then
        // requires rows 2 to 4, taken together, to differ from the snapshot.
        waitFor(() -> !rowTexts(store).get(2).equals(before.get(2)));
        assertNotEquals(before.subList(2, 5), rowTexts(store).subList(2, 5));

        // The count is recorded first because loading more appends rows, so growth past this
        // number shows that a page arrived.
        int rows = store.getAdapter().getItemCount();
        // The cast relies on the RecyclerView being the direct child of the SmartRefreshLayout.
        loadMore((SmartRefreshLayout) store.getParent());
        waitFor(() -> store.getAdapter().getItemCount() > rows);
        assertTrue(rowTexts(store).contains("宫墙柳"));

        row(store, 1).performClick();
        // nextStarted reads the intent that the click recorded. Only the target class is checked,
        // and no detail screen is launched.
        assertEquals(BookDetailActivity.class.getName(), nextStarted().getComponent().getClassName());

        withText(main.findViewById(R.id.magicIndicator), "男生").performClick();
        // Tapping the indicator tab with that label must move the store pager to page 1.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.shuChengPager)).getCurrentItem());
    }

    @Test
    public void channelsAreReorderedRemovedAndAddedAndTheServerKeepsTheOrder() {
        // Logging in first gives the saved channel order an account to belong to, so the later
        // getMyChannel call reads it back.
        loginWithPhone("13700000001");
        TabEditorActivity editor = start(TabEditorActivity.class);
        RecyclerView mine = editor.findViewById(R.id.myTabRv);
        RecyclerView others = editor.findViewById(R.id.commendTabRv);
        // The adapter is attached asynchronously, so the wait checks it for null before it counts
        // the three starting channels.
        waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 3);

        BaseItemDraggableAdapter<?, ?> tabs = (BaseItemDraggableAdapter<?, ?>) mine.getAdapter();
        // The drag is simulated by calling the adapter's callbacks directly, in the order start,
        // moving, end, and it moves the first channel to position 2.
        tabs.onItemDragStart(mine.findViewHolderForAdapterPosition(0));
        tabs.onItemDragMoving(mine.findViewHolderForAdapterPosition(0), row2(mine, 2));
        tabs.onItemDragEnd(mine.findViewHolderForAdapterPosition(2));
        // Finishing a drag must leave the editor in edit mode, which shows the done label on the
        // editor button.
        assertEquals("完成", ((TextView) editor.findViewById(R.id.editorTv)).getText().toString());

        // Count trace: the list starts with 3 channels, this delete leaves 2, and the two clicks
        // below add 2 more, giving the 4 names asserted at the end.
        row(mine, 0).findViewById(R.id.deleteIv).performClick();
        row(others, 0).findViewById(R.id.tabTv).performClick();
        row(others, 0).findViewById(R.id.tabTv).performClick();
        settle();
        // The order is only checked after the activities close and settle, so saving it must
        // happen on leaving the editor.
        closeActivities();
        settle();
        // The result is read from the API rather than from the UI, so it checks what the server
        // kept.
        MyChannelResp saved = call(BookApiClient.getMainInstance().getMyChannel());
        List<String> names = new ArrayList<>();
        for (ChannelBean c : saved.result.my_channel) {
            names.add(c.channel_name);
        }
        assertEquals(List.of("女生", "精选", "完本", "男生"), names);
    }

    /** Clicks the list row that holds this view. */
    private static void clickRow(View inRow) {
        // The walk climbs from a view inside a row until its parent is the list, because that
        // ancestor is the row that takes the click. A view outside any RecyclerView runs out of
        // View parents, and the cast then fails.
        View v = inRow;
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static RecyclerView.ViewHolder row2(RecyclerView list, int position) {
        // The view that row returns is ignored. The holder is then looked up by adapter position,
        // which yields null for any position that has no bound holder.
        row(list, position);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void theLastChannelCannotBeRemoved() {
        // No login is done, so the editor works from the channels it gets without an account.
        TabEditorActivity editor = start(TabEditorActivity.class);
        RecyclerView mine = editor.findViewById(R.id.myTabRv);
        waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 3);
        // Deletes are only offered in edit mode, which this click turns on.
        editor.findViewById(R.id.editorTv).performClick();
        // Three deletes on a list of three channels leave one, so removing the final channel must
        // be refused.
        for (int i = 0; i < 3; i++) {
            row(mine, 0).findViewById(R.id.deleteIv).performClick();
        }
        assertEquals(1, mine.getAdapter().getItemCount());
    }

    @Test
    public void theCategoryPageSwitchesGenderAndPagesACategorysBooks() {
        MainActivity main = start(MainActivity.class);
        // Tab index 2 is the category page. Its first wait is for the category list of the gender
        // shown by default.
        main.showTab(2);
        settle();
        View page = root(main);
        waitFor(() -> withText(page, "言情") != null);
        main.findViewById(R.id.layoutBoy).performClick();
        // A category that belongs to the other gender appearing shows that the switch reloaded the
        // list.
        waitFor(() -> withText(page, "玄幻") != null);
        RecyclerView books = main.findViewById(R.id.rvZone);
        // waitFor returns whether its condition became true, so the result is asserted directly.
        assertTrue(waitFor(() -> rowTexts(books).contains("剑来风雪")));

        // The category label sits inside a row, so clickRow clicks the row that contains it.
        clickRow(withText(page, "都市"));
        waitFor(() -> rowTexts(books).contains("城南旧事"));
        int shown = books.getAdapter().getItemCount();
        loadMore(main.findViewById(R.id.mZoneRll));
        // The category has a single page, so loading more may add only the footer row, giving the
        // count before plus 1.
        assertEquals("no second page: only the bottom line is added " + rowTexts(books), shown + 1, books.getAdapter().getItemCount());
    }

    @Test
    public void theRankPageOpensFromAJumpAndListsEachRank() {
        MainActivity main = start(MainActivity.class);
        // This jump must start RankActivity, because the intent it records is the one used to
        // launch the rank screen.
        AppInfo.INSTANCE.openJumpTarget(main, 8, 0, "", "");
        RankActivity rank = start(RankActivity.class, nextStarted());
        waitFor(() -> withText(root(rank), "畅听榜") != null);
        RecyclerView list = rank.findViewById(R.id.mRecyclerView);
        // findViewById may find the list only after the rank pages attach, so it is checked for
        // null before its adapter is read.
        waitFor(() -> list != null && list.getAdapter().getItemCount() > 0);
        assertNotNull(withText(root(rank), "星河剑主"));
        // Tapping the second rank tab must select pager page 1.
        withText(root(rank), "新书榜").performClick();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) rank.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void theWelfareTabLoadsItsPageAndAnswersItsBridge() throws Exception {
        MainActivity main = start(MainActivity.class);
        // The test waits for the login made at app start, because the bridge is expected to report
        // a logged-in user.
        waitFor(com.zalratec.hailiangxs.manager.UserManager.INSTANCE::isLoggedIn);
        main.showTab(3);
        settle();
        WebView web = main.findViewById(R.id.ww_website);
        ShadowWebView shadow = shadowOf(web);
        // The welfare WebView must load the URL held in the FU_LI string resource.
        assertEquals(AppInfo.INSTANCE.getString2(R.string.FU_LI), shadow.getLastLoadedUrl());
        // The bridge is looked up under the name it was registered with. Its methods are called by
        // reflection because the test does not name the bridge's class.
        Object bridge = shadow.getJavascriptInterface("iqiyTest");
        Method isUserLogin = bridge.getClass().getMethod("isUserLogin");
        Method header = bridge.getClass().getMethod("getHeaderData");
        assertTrue((Boolean) isUserLogin.invoke(bridge));
        // The headers the bridge returns depend on the last page start: a foreign page gets an
        // empty JSON object, and the loaded welfare URL gets data that includes the token.
        shadow.getWebViewClient().onPageStarted(web, "http://elsewhere.example/page.html", null);
        assertEquals("another site gets no headers", "{}", header.invoke(bridge));
        shadow.getWebViewClient().onPageStarted(web, shadow.getLastLoadedUrl(), null);
        assertTrue(((String) header.invoke(bridge)).contains("token"));
    }

    @Test
    public void theNotificationsListShowsItsRowsByType() {
        // FontSettingsActivity serves only as a host activity for the fragment under test.
        com.zalratec.hailiangxs.page.fontsettings.FontSettingsActivity host = start(com.zalratec.hailiangxs.page.fontsettings.FontSettingsActivity.class);
        com.zalratec.hailiangxs.page.news.NewsFragment news = new com.zalratec.hailiangxs.page.news.NewsFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("type", 1);
        news.setArguments(args);
        // commitNow attaches the fragment synchronously, so requireView works after the settle.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        settle();
        RecyclerView rows = news.requireView().findViewById(R.id.mRecyclerView);
        // A type argument of 1 must yield four rows. The first of them shows the name "1", hides
        // the more icon and shows the like icon.
        assertEquals(4, rows.getAdapter().getItemCount());
        View first = row(rows, 0);
        assertEquals("1", ((TextView) first.findViewById(R.id.nameTv)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.moreImg).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.likeImg).getVisibility());
    }
}
