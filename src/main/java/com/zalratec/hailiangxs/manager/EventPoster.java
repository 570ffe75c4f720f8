/*
 * Static helpers that each wrap arguments into an event object and post it on the default
 * EventBus. Subscribers are matched by event class. The thread they run on depends on each
 * subscriber's thread mode. Posts are not sticky, so a subscriber registered after a post does not
 * receive it. Apart from the two upgrade methods, each helper creates a fresh event instance per
 * call.
 */
package com.zalratec.hailiangxs.manager;

import com.zalratec.hailiangxs.bean.AccChangeEvent;
import com.zalratec.hailiangxs.bean.BookChapterBean;
import com.zalratec.hailiangxs.bean.Books;
import com.zalratec.hailiangxs.bean.BuyChapterSuccessEvent;
import com.zalratec.hailiangxs.bean.ChangeBlockEvent;
import com.zalratec.hailiangxs.bean.ChangeBookEvent;
import com.zalratec.hailiangxs.bean.ChangeCatalogStatusEvent;
import com.zalratec.hailiangxs.bean.ChangeKillTimeEvent;
import com.zalratec.hailiangxs.bean.ChangeKillTimeWithShuChengEvent;
import com.zalratec.hailiangxs.bean.ChangeScPageEvent;
import com.zalratec.hailiangxs.bean.ChannelBean;
import com.zalratec.hailiangxs.bean.ChapterCacheEvent;
import com.zalratec.hailiangxs.bean.CloseDrawerEvent;
import com.zalratec.hailiangxs.bean.CouponsPushEvent;
import com.zalratec.hailiangxs.bean.FeedBackFlagEvent;
import com.zalratec.hailiangxs.bean.FontDownloadEvent;
import com.zalratec.hailiangxs.bean.LoginInOrOutEvent;
import com.zalratec.hailiangxs.bean.OpenVipEvent;
import com.zalratec.hailiangxs.bean.PaySuccessEvent;
import com.zalratec.hailiangxs.bean.PushBean;
import com.zalratec.hailiangxs.bean.PushMessageEvent;
import com.zalratec.hailiangxs.bean.RefreshCoinEvent;
import com.zalratec.hailiangxs.bean.RefreshCollectionListEvent;
import com.zalratec.hailiangxs.bean.ShareSuccessEvent;
import com.zalratec.hailiangxs.bean.ShowChapterAdEvent;
import com.zalratec.hailiangxs.bean.ShowVipEvent;
import com.zalratec.hailiangxs.bean.UpdateShuJiaEvent;
import com.zalratec.hailiangxs.bean.UpdateTabEvent;
import com.zalratec.hailiangxs.bean.UpgradeDownloadEvent;
import com.zalratec.hailiangxs.bean.UpgradeFailEvent;
import com.zalratec.hailiangxs.bean.support.RecreateReadActivity;
import com.zalratec.hailiangxs.bean.support.RefreshCommentEvent;
import com.zalratec.hailiangxs.page.main.shucheng.ShuChengItemEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import androidx.annotation.NonNull;

public class EventPoster {

    /**
     * Posts the caller's event object unchanged instead of building a new one.
     */
    public static void postUpgradeFailEvent(UpgradeFailEvent event){
        EventBus.getDefault().post(event);
    }

    /**
     * 刷新收藏列表
     */
    public static void postRefreshCollectionList() {
        // The event carries no data. Subscribers react only to its type.
        RefreshCollectionListEvent collectionListEvent = new RefreshCollectionListEvent();
        EventBus.getDefault().post(collectionListEvent);
    }

    public static void postAccChange() {
        AccChangeEvent accChangeEvent = new AccChangeEvent();
        EventBus.getDefault().post(accChangeEvent);
    }

    public static void postBuyChapterSuccess() {
        BuyChapterSuccessEvent event = new BuyChapterSuccessEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * Forwards the item and its position together so the subscriber can locate the entry to
     * change.
     */
    public static void postChangeBlock(ShuChengItemEntity item, int position) {
        EventBus.getDefault().post(new ChangeBlockEvent(item, position));
    }

    /**
     * The book id, end status and latest chapter name reach subscribers in that order of
     * constructor arguments.
     */
    public static void postChangeBook(int bookId, int endStatus, String newChapterName) {
        ChangeBookEvent changeBookEvent = new ChangeBookEvent(bookId, endStatus, newChapterName);
        EventBus.getDefault().post(changeBookEvent);
    }

    /**
     * Identifies a single chapter by book id and chapter number, and carries the new status as a
     * plain int.
     */
    public static void postChangeCatalogStatus(int bookId, int chapter, int status) {
        ChangeCatalogStatusEvent changeCatalogStatusEvent = new ChangeCatalogStatusEvent(bookId, chapter, status);
        EventBus.getDefault().post(changeCatalogStatusEvent);
    }

    public static void postChangeKillTime() {
        ChangeKillTimeEvent changeKillTimeEvent = new ChangeKillTimeEvent();
        EventBus.getDefault().post(changeKillTimeEvent);
    }

    /**
     * Same purpose as postChangeKillTime, but a different event class carries the entity, so
     * subscribers to one do not receive the other.
     */
    public static void postChangeKillTimeWithShuCheng(ShuChengItemEntity entity) {
        ChangeKillTimeWithShuChengEvent changeKillTimeEvent = new ChangeKillTimeWithShuChengEvent(entity);
        EventBus.getDefault().post(changeKillTimeEvent);
    }

    /**
     * The page number is passed through unchanged. Its meaning is up to the subscriber.
     */
    public static void postChangeScPage(int page) {
        ChangeScPageEvent changeScPageEvent = new ChangeScPageEvent(page);
        EventBus.getDefault().post(changeScPageEvent);
    }

    /**
     * 章节缓存事件
     * @param bookName 书名
     * @param success true 完成|false 失败
     */
    public static void postChapterCache(String bookName, boolean success) {
        // Sent on both outcomes. Subscribers read the flag to tell completion from failure.
        ChapterCacheEvent event = new ChapterCacheEvent(bookName, success);
        EventBus.getDefault().post(event);
    }

    public static void postCloseDrawer() {
        CloseDrawerEvent drawerEvent = new CloseDrawerEvent();
        EventBus.getDefault().post(drawerEvent);
    }


    /**
     * 优惠券推送
     */
    public static void postCouponsPush( String jsonString) {
        // The JSON string is forwarded without parsing, so parsing and handling malformed input
        // are up to the subscriber.
        CouponsPushEvent event = new CouponsPushEvent(jsonString);
        EventBus.getDefault().post(event);
    }

    /**
     * 评论/反馈发表成功
     */
    public static void postFeedBackFlag(int flag, boolean isSuccess) {
        // The flag is forwarded as an int alongside the success boolean, so subscribers can tell
        // which kind of post finished.
        FeedBackFlagEvent feedBackFlagEvent = new FeedBackFlagEvent(flag, isSuccess);
        EventBus.getDefault().post(feedBackFlagEvent);
    }

    /**
     * 字体文件下载
     * @param url 下载链接
     * @param id 字体ID
     */
    public static void postFontDownload(String url, int id) {
        // Only announces the request. The download itself is up to whoever subscribes.
        FontDownloadEvent event = new FontDownloadEvent(url, id);
        EventBus.getDefault().post(event);
    }

    /**
     * 登入或者登出
     */
    public static void postLoginInOrOut(boolean isLogin) {
        // true is passed for a login and false for a logout.
        LoginInOrOutEvent loginInOrOutEvent = new LoginInOrOutEvent(isLogin);
        EventBus.getDefault().post(loginInOrOutEvent);
    }

    /**
     * Annotated non-null, so subscribers can rely on a message being present.
     */
    public static void postPushMessage(@NonNull PushBean message) {
        PushMessageEvent event = new PushMessageEvent(message);
        EventBus.getDefault().post(event);
    }

    /**
     * The boolean tells subscribers whether the opened membership is the yearly kind.
     */
    public static void postOpenVip(boolean isYearVip) {
        OpenVipEvent vipEvent = new OpenVipEvent(isYearVip);
        EventBus.getDefault().post(vipEvent);
    }

    /**
     * 支付成功
     */
    public static void postPaySuccess() {
        PaySuccessEvent successEvent = new PaySuccessEvent();
        EventBus.getDefault().post(successEvent);
    }

    public static void postRecreateReadActivity() {
        RecreateReadActivity event = new RecreateReadActivity();
        EventBus.getDefault().post(event);
    }

    public static void postRefreshCoin() {
        RefreshCoinEvent coinEvent = new RefreshCoinEvent();
        EventBus.getDefault().post(coinEvent);
    }

    /**
     * Carries the new comment count so subscribers can update without refetching.
     */
    public static void postRefreshComment(int commentCount) {
        EventBus.getDefault().post(new RefreshCommentEvent(commentCount));
    }

    public static void postShareSuccess() {
        ShareSuccessEvent successEvent = new ShareSuccessEvent();
        EventBus.getDefault().post(successEvent);
    }



    /**
     * show is an int passed through as is.
     */
    public static void postShowChapterAd(int show) {
        ShowChapterAdEvent showChapterAdEvent = new ShowChapterAdEvent(show);
        EventBus.getDefault().post(showChapterAdEvent);
    }

    /**
     * Bundles the book, the chapter and the isChange flag into one event.
     */
    public static void postShowVip(Books.Book book, BookChapterBean chapter, boolean isChange) {
        ShowVipEvent vipEvent = new ShowVipEvent(book, chapter, isChange);
        EventBus.getDefault().post(vipEvent);
    }

    public static void postUpdateShuJia() {
        UpdateShuJiaEvent shuJiaEvent = new UpdateShuJiaEvent();
        EventBus.getDefault().post(shuJiaEvent);
    }

    /**
     * Passes the tab list to the event's constructor. Subscribers receive the list through the
     * event.
     */
    public static void postUpdateTab(List<ChannelBean> tabs) {
        UpdateTabEvent tabEvent = new UpdateTabEvent(tabs);
        EventBus.getDefault().post(tabEvent);
    }

    /**
     * Like postUpgradeFailEvent, posts the caller's own instance.
     */
    public static void postUpgradeDownload(UpgradeDownloadEvent event){
        EventBus.getDefault().post(event);
    }


}
