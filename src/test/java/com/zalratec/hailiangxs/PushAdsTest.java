/*
 * Drives the app under Robolectric through its push paths and checks which activity, dialog or
 * popup each one brings up. Those paths are a tapped push link, payloads handed to PushHandler,
 * and broadcasts on the push receiver action carrying JSON in msg_data. The tests also run the
 * push client and sender against their record lists, and check that ad positions with no fill
 * leave the shelf and reward screens usable. They confirm that analytics calls reach the test
 * server's collected logs and the analytics SDK's event list. The tests share the server and
 * helpers of AppTestBase, and several steps rely on state left by an earlier call, such as a login
 * before a shelf request, so the order of steps inside each test matters.
 */
package com.zalratec.hailiangxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.heytap.mcssdk.utils.StatUtil;
import com.huawei.hms.support.api.push.PushReceiver;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.zalratec.hailiangxs.api.BookApiClient;
import com.zalratec.hailiangxs.bean.PushBean;
import com.zalratec.hailiangxs.bean.RewardVideoEvent;
import com.zalratec.hailiangxs.dialog.ImageAdDialog;
import com.zalratec.hailiangxs.dialog.NoticeDialog;
import com.zalratec.hailiangxs.dialog.PopupDialog;
import com.zalratec.hailiangxs.manager.CacheManager;
import com.zalratec.hailiangxs.page.detail.BookDetailActivity;
import com.zalratec.hailiangxs.page.feedback.FeedbackListActivity;
import com.zalratec.hailiangxs.page.main.MainActivity;
import com.zalratec.hailiangxs.page.push.HuaweiPushCustomActivity;
import com.zalratec.hailiangxs.page.push.PushHandler;
import com.zalratec.hailiangxs.page.search.SearchActivity;
import com.zalratec.hailiangxs.page.splash.SplashActivity;
import com.zalratec.hailiangxs.page.website.DownloadPopupWindow;
import com.zalratec.hailiangxs.page.website.WebsiteActivity;
import com.zalratec.hailiangxs.page.videoad.RewardVideoActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.MessageOptions;
import push.client.PushCallback;
import push.client.PushClient;
import push.sender.PushSender;

/** Push messages and the push client and sender, the app-wide dialogs, ads' no-fill paths and analytics. */
public class PushAdsTest extends AppTestBase {

    /**
     * Builds a PushBean with only the type and id the tests vary; every other argument is an empty
     * string except the eleventh, which is "0".
     */
    private static PushBean push(String type, String id) {
        return new PushBean(type, id, "", "", "", "", "", "", "", "", "0", "");
    }

    @Test
    public void aPushMessageOpensWhatItsTypeSaysAlsoWhenTappedWithTheAppClosed() {
        // A tap on a push link with type 1 and id 103 arrives as the activity's data while the app
        // is not running, and must first start the splash screen rather than the book.
        start(HuaweiPushCustomActivity.class, new Intent(RuntimeEnvironment.getApplication(), HuaweiPushCustomActivity.class)
                .setData(Uri.parse("hailiang://push?type=1&id=103")));
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The book opens only after MainActivity has started: the first intent it starts is the
        // detail screen, with the link's id 103 passed as the int extra bookId.
        MainActivity main = start(MainActivity.class);
        Intent pending = nextStarted();
        assertEquals(BookDetailActivity.class.getName(), pending.getComponent().getClassName());
        assertEquals(103, pending.getIntExtra("bookId", 0));

        // With MainActivity already running, handleNotification opens the target at once.
        // TYPE_BOOK with "101" gives bookId 101 as an int, TYPE_FEEDBACK opens the feedback list,
        // and TYPE_TAB starts MainActivity again with the type as the string extra "type".
        PushHandler.INSTANCE.handleNotification(main, push(PushHandler.TYPE_BOOK, "101"));
        android.content.Intent book = nextStarted();
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(101, book.getIntExtra("bookId", 0));
        PushHandler.INSTANCE.handleNotification(main, push(PushHandler.TYPE_FEEDBACK, ""));
        assertEquals(FeedbackListActivity.class.getName(), nextStarted().getComponent().getClassName());
        PushHandler.INSTANCE.handleNotification(main, push(PushHandler.TYPE_TAB, ""));
        Intent tab = nextStarted();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(PushHandler.TYPE_TAB, tab.getStringExtra("type"));
    }

    /** A message as Huawei's push service delivers it to the app's receiver. */
    private static void huaweiPush(String json) {
        // The payload goes in as UTF-8 bytes under msg_data, and settle runs before returning so
        // callers can assert on its effects straight away.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushReceiver.ACTION_RECEIVE)
                .putExtra("msg_data", json.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        settle();
    }

    @Test
    public void aHuaweiPushMarksAShelfBookNewAndItsClickOpensTheBook() {
        // The book goes onto the user's server shelf before MainActivity starts, so the shelf list
        // loads it as its one and only row.
        loginWithPhone("13700000011");
        call(BookApiClient.getMainInstance().joinShuJia(101));
        MainActivity main = start(MainActivity.class);
        RecyclerView shelf = main.findViewById(R.id.rvShuJia);
        assertTrue(waitFor(() -> shelf.getAdapter().getItemCount() == 1));
        // Before any push the row's new-chapter marker is hidden; the type 2 push for book 101
        // must make it visible on the same row without reopening the screen.
        assertNotEquals(View.VISIBLE, row(shelf, 0).findViewById(R.id.ivHasNew).getVisibility());
        huaweiPush("{\"type\":\"2\",\"id\":\"101\",\"chapter_name\":\"第十章\"}");
        assertEquals(View.VISIBLE, row(shelf, 0).findViewById(R.id.ivHasNew).getVisibility());

        // With the app running, the same kind of tap opens the book directly instead of going
        // through the splash screen, and the activity that received the link finishes itself.
        HuaweiPushCustomActivity click = start(HuaweiPushCustomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HuaweiPushCustomActivity.class).setData(Uri.parse("hailiang://push?type=1&id=101")));
        Intent book = nextStarted();
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(101, book.getIntExtra("bookId", 0));
        assertTrue(click.isFinishing());
    }

    @Test
    public void aShelfPushShowsItsBookPopupOrImageAdAndBackAsksBeforeLeaving() {
        MainActivity main = start(MainActivity.class);
        // A type 3 push with a book id and jump_id 3 shows the book popup, titled with the push's
        // content; the second push, with jump_id 4, jump_url and pic, shows an image ad instead.
        huaweiPush("{\"type\":\"3\",\"id\":\"101\",\"content\":\"星河剑主\",\"jump_id\":\"3\"}");
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof PopupDialog && popup.isShowing());
        assertEquals("星河剑主", ((TextView) popup.findViewById(R.id.tvBookName)).getText().toString());
        popup.findViewById(R.id.mCloseBtn).performClick();
        assertFalse(popup.isShowing());

        String page = server.baseUrl() + "h5/welfare";
        huaweiPush("{\"type\":\"3\",\"jump_id\":\"4\",\"jump_url\":\"" + page + "\",\"pic\":\"" + server.baseUrl() + "files/cover/101\"}");
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof ImageAdDialog && ad.isShowing());
        // Clicking the image both dismisses the ad and opens jump_url in WebsiteActivity, passed
        // as the extra "url".
        ad.findViewById(R.id.ivImg).performClick();
        assertFalse(ad.isShowing());
        Intent web = nextStarted();
        assertEquals(WebsiteActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));

        // Back does not leave at once: a NoticeDialog asks first, tvCancel keeps the activity and
        // tvExit finishes it. Each back press raises a new dialog, so the latest one is fetched
        // again.
        main.onBackPressed();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NoticeDialog && notice.isShowing());
        notice.findViewById(R.id.tvCancel).performClick();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvExit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aFileLinkedFromAWebPageShowsItsNameAndSizeThenGoesToTheSystem() {
        WebsiteActivity page = start(WebsiteActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebsiteActivity.class)
                .putExtra("url", server.baseUrl() + "h5/welfare"));
        String apk = server.baseUrl() + "files/upgrade.apk";
        // Fires the web view's download listener as a page link to an apk would, with a content
        // length of 0. The size text is waited for because it is filled in after the popup shows.
        shadowOf((android.webkit.WebView) page.findViewById(R.id.ww_website)).getDownloadListener()
                .onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 0);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof DownloadPopupWindow && popup.isShowing());
        View content = popup.getContentView();
        assertTrue(waitFor(() -> ((TextView) content.findViewById(R.id.tv_file_length)).getText().toString().startsWith("大小:")));
        // The file name shown is the last path segment of the link, upgrade.apk.
        assertEquals("文件名:upgrade.apk", ((TextView) content.findViewById(R.id.tv_filename)).getText().toString());
        // Confirming closes the popup and hands the link to the system as an ACTION_VIEW intent
        // instead of downloading inside the app.
        content.findViewById(R.id.tv_lijixiazai).performClick();
        assertFalse(popup.isShowing());
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(apk, download.getDataString());
    }

    /** Runs one push client call and gives its answer. */
    @SuppressWarnings("unchecked")
    private static <T> T pushCall(java.util.function.Consumer<PushCallback<T>> request) {
        // answer[0] keeps the result and answer[1] marks completion: true on success, the error
        // text on failure. Completion cannot be read from answer[0], since a result may itself be
        // null or false.
        Object[] answer = new Object[2];
        request.accept(new PushCallback<T>() {
            @Override
            public void onSuccess(T result) {
                answer[0] = result;
                answer[1] = true;
            }

            @Override
            public void onFailure(int code, String error) {
                answer[1] = error;
            }
        });
        // A failure also ends the wait, and the following assertEquals then fails with the error
        // text in its message.
        assertTrue(waitFor(() -> answer[1] != null));
        assertEquals(true, answer[1]);
        return (T) answer[0];
    }

    @Test
    public void thePushClientHandsOutATokenAndKeepsItsSwitch() {
        PushClient client = PushClient.getInstance();
        // init comes before any request. The test then expects the same token from two requests in
        // a row, queryPushStatus to follow disablePush and enablePush, and a different token after
        // unregisterToken.
        client.init(RuntimeEnvironment.getApplication(), false);
        String token = pushCall(client::requestPushToken);
        assertEquals(token, pushCall(client::requestPushToken));
        pushCall(client::disablePush);
        assertFalse(pushCall(client::queryPushStatus));
        pushCall(client::enablePush);
        assertTrue(pushCall(client::queryPushStatus));
        pushCall(client::unregisterToken);
        assertNotEquals(token, pushCall(client::requestPushToken));
    }

    @Test
    public void pushSenderReportsItsMessageRecords() {
        Context app = RuntimeEnvironment.getApplication();
        // RECORDS is static and shared across tests, so it is emptied first to make the count of 2
        // exact: one record per successful send below.
        StatUtil.RECORDS.clear();
        assertTrue(PushSender.sendWithOptions(app, "新章节", new MessageOptions("m1", "t1", "g1", "s", "d")));
        // One target package with a null option list yields one record whose content is the
        // target's name and whose packageName is this app's; a null map makes the send return
        // false.
        Map<String, List<MessageOptions>> targets = new HashMap<>();
        targets.put("com.example.other", null);
        assertTrue(PushSender.sendToAllPackages(app, targets));
        assertEquals(2, StatUtil.RECORDS.size());
        assertEquals("m1", StatUtil.RECORDS.get(0).messageId);
        assertEquals("新章节", StatUtil.RECORDS.get(0).content);
        assertEquals(app.getPackageName(), StatUtil.RECORDS.get(1).packageName);
        assertEquals("com.example.other", StatUtil.RECORDS.get(1).content);
        assertFalse(PushSender.sendToAllPackages(app, null));
    }

    private static boolean logged(String path, String key, String value) {
        // True when any collected log entry has a path ending in the given suffix and the given
        // parameter equal to value.
        return server.logs.stream().anyMatch(l -> l.get("path").endsWith(path) && value.equals(l.get(key)));
    }

    @Test
    public void theShelfBannerGetsNoAdSoTheShelfShowsWithoutItAndTheMissIsLogged() {
        // User agreement, night mode and category are stored before the splash screen starts;
        // MainActivity is then launched with the very intent the splash screen started.
        CacheManager.setUserAgreement();
        CacheManager.setNightMode(true);
        CacheManager.setCateSex(0);
        start(SplashActivity.class);
        settle();
        MainActivity main = start(MainActivity.class, nextStarted());
        // Waits for position pos_3 in the ad map so the tab switches below come after the ad
        // configuration has loaded.
        assertTrue(waitFor(() -> XsApp.getInstance().adInfoMap.containsKey("pos_3")));
        // Leaving the shelf tab and coming back makes the shelf banner's request. The expected
        // miss is an ad_info log with ad_success 0, after which the ad container stays empty and
        // the shelf list visible.
        main.findViewById(R.id.tabStore).performClick();
        main.findViewById(R.id.tabShelf).performClick();
        assertTrue(waitFor(() -> logged("ad_info", "ad_success", "0")));
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.adContainer)).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rvShuJia).getVisibility());
    }

    @Test
    public void analyticsEventsReachTheServerLogAndTheAnalyticsService() {
        loginWithPhone("13700000012");
        // Adding book 107 to the shelf must both log oper_book with its book id and record the
        // 添加书架 event in the analytics SDK's event list.
        BookDetailActivity detail = openDetail(107);
        detail.findViewById(R.id.tvJoin).performClick();
        assertTrue(waitFor(() -> logged("oper_book", "book_id", "107")));
        assertTrue(TalkingDataSDK.EVENTS.contains("添加书架"));

        // Searching for 都市 must log the keyword as hit_kw on the search log path.
        SearchActivity search = start(SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("都市");
        search.findViewById(R.id.tv_search).performClick();
        assertTrue(waitFor(() -> logged("search", "hit_kw", "都市")));
    }

    /**
     * Filled by onReward while this instance is registered on EventBus; JUnit makes a new instance
     * for each test, so the list starts empty.
     */
    private final List<RewardVideoEvent> rewards = new ArrayList<>();

    @Subscribe
    public void onReward(RewardVideoEvent event) {
        rewards.add(event);
    }

    @Test
    public void aRewardVideoWithNoAdClosesWithoutAReward() {
        // Registering before the activity starts catches an event posted during its start.
        // Unregistering in finally keeps the default bus from holding this test after a failure.
        EventBus.getDefault().register(this);
        try {
            RewardVideoActivity video = start(RewardVideoActivity.class);
            // With no ad to show, the video screen finishes by itself and posts exactly one
            // RewardVideoEvent, whose startOrEnd is false.
            assertTrue(waitFor(video::isFinishing));
            assertEquals(1, rewards.size());
            assertFalse(rewards.get(0).startOrEnd);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
