package com.zalratec.hailiangxs;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.zalratec.hailiangxs.bean.ShareEvent;
import com.zalratec.hailiangxs.api.BookApiClient;
import com.zalratec.hailiangxs.bean.LoginResp;
import com.zalratec.hailiangxs.bean.TokenFailedEvent;
import com.zalratec.hailiangxs.manager.UserManager;
import com.zalratec.hailiangxs.manager.EventPoster;
import com.zalratec.hailiangxs.rxjava.EmptySubscriber;
import com.zalratec.hailiangxs.utils.AppInfo;
import com.zalratec.hailiangxs.utils.ToastUtils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.LitePal;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import com.zalratec.hailiangxs.bean.AdInfoResp;
import com.zalratec.hailiangxs.bean.Books;
import com.zalratec.hailiangxs.bean.PushBean;
import com.zalratec.hailiangxs.bean.SysInitBean;
import com.zalratec.hailiangxs.manager.CacheManager;
import com.zalratec.hailiangxs.service.InitializeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: a singleton that the rest of the app reaches through getInstance() (Java) or
 * XsApp.instance (Kotlin). It holds the state the pages share: the shelf's books, the app
 * configuration (sysInit), the ads of each position and the ad-free time.
 */
public class XsApp extends Application {
    /**
     * Null until onCreate runs; every static accessor below depends on it.
     */
    public static XsApp instance;

    /** Set from the stored preference by InitializeService; device ids and some logs wait for it. */
    public boolean nightModeOn;
    public Map<String, List<AdInfoResp.AdBean>> adInfoMap = new HashMap<>();
    public PushBean pendingPush;
    public boolean isOne = true;
    public boolean canShowPushRead;
    public boolean loadingDone;
    private long freeTime;
    private SysInitBean sysInit;
    private List<Books.Book> shuJiaList = new ArrayList<>();

    public static XsApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static void setNightMode(boolean on) {
        // Throws if called before onCreate has set instance.
        instance.nightModeOn = on;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getContext() already works for everything onCreate calls next.
        instance = this;
        // what utilcodex's own provider does where its manifest is merged: ActivityUtils keeps this app's activity stack
        Utils.init(this);
        // When the cache has no shelf, the empty list stays, so the shelf starts out non-null.
        List<Books.Book> books = CacheManager.getShuJiaBooks();
        if (books != null) {
            shuJiaList = books;
        }
        LitePal.initialize(this);
        // Registered for the whole process and never unregistered; onTokenFailed and onShare
        // depend on it.
        EventBus.getDefault().register(this);
        InitializeService.start(this);
    }

    /** The server no longer knows the token: the user is logged out and asked to log in again. */
    @Subscribe
    public void onTokenFailed(TokenFailedEvent event) {
        // The stored token is cleared before logout and before the new login, so that login does
        // not carry the failed token.
        CacheManager.setUserToken("");
        UserManager.INSTANCE.logout();
        ToastUtils2.show("登录已失效，请重新登录");
        // the device's own login, as the settings' logout gets after its logout call
        BookApiClient.getMainInstance().login(new HashMap<>()).subscribe(new EmptySubscriber<LoginResp>() {
            @Override
            public void onSuccess(LoginResp result) {
                if (AppInfo.INSTANCE.isSuccessCode(result.code)) {
                    UserManager.INSTANCE.saveLoginInfo(result.result);
                }
            }
        });
    }

    /** Shares what the share dialog asked for; a completed share is announced. */
    @Subscribe
    public void onShare(ShareEvent event) {
        JShareInterface.share(event.getPlatName(), event.getParams(), new PlatActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                EventPoster.postShareSuccess();
            }

            @Override
            public void onError(Platform platform, int action, int errorCode, Throwable error) {
                ToastUtils2.show("分享失败");
            }

            // A cancelled share neither shows a toast nor announces a success.
            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
    }

    public boolean isNightModeOn() {
        return nightModeOn;
    }

    /** The shelf's books (the same list as getShuJiaList). */
    public List<Books.Book> getBooks() {
        // The list itself is returned, not a copy, so changes made by callers reach every page.
        return shuJiaList;
    }

    public void setBooks(List<Books.Book> books) {
        // Stores the reference as given, null included. getShuJiaList and getBooks then return
        // exactly this object.
        shuJiaList = books;
    }

    public List<Books.Book> getShuJiaList() {
        return shuJiaList;
    }

    public void setShuJiaList(List<Books.Book> list) {
        shuJiaList = list;
    }

    public SysInitBean getSysInit() {
        return sysInit;
    }

    public void setSysInit(SysInitBean sysInit) {
        this.sysInit = sysInit;
    }

    /** End of the ad-free time the server granted, 0 for none. */
    public long getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(long freeTime) {
        this.freeTime = freeTime;
    }

    public String getChannel() {
        return BuildConfig.CHANNEL;
    }

    public int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    /** The key that stands for "osskey201908" in the audio addresses the server gives. */
    public String getOsKeyId() {
        return getString(R.string.oss_key_id);
    }

    public String getAppName() {
        return getString(R.string.app_name);
    }

    public void trackEvent(String event) {
        // Every event counts as 1.0 and carries no parameters.
        TalkingDataSDK.onEvent(this, event, 1.0, null);
    }

    public void trackEventWithValue(String event, String value) {
        Map<String, Object> params = new HashMap<>();
        // The value always goes under the single key "value".
        params.put("value", value);
        TalkingDataSDK.onEvent(this, event, 1.0, params);
    }

    public void logDebug(String msg) {
        // Debug logging happens only when the build enables it.
        if (BuildConfig.ENABLE_LOG) {
            Log.d("XsApp", msg);
        }
    }
}
