/*
 * Stores and restores the app's settings, login and user data, and cached server responses in
 * key-value stores reached through SpCaches (prefs, prefs2, mainCache, pushCache). A few map
 * methods instead open the "pzzs_prefs" SharedPreferences file directly. Objects are written as
 * JSON with Gson and parsed back on read. A missing entry gives an empty object, null or an empty
 * list, depending on the method. Many keys join a base key with an id (book, category, banner
 * position, user or action), so each entity gets its own entry. Nothing is kept in memory: every
 * call reads or writes storage directly, and the add and remove helpers read the stored value,
 * change it and write it back.
 */
package com.zalratec.hailiangxs.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zalratec.hailiangxs.XsApp;
import com.zalratec.hailiangxs.bean.BannerResp;
import com.zalratec.hailiangxs.bean.BookChapterBean;
import com.zalratec.hailiangxs.bean.BookRecommendResp;
import com.zalratec.hailiangxs.bean.BookTypeResp;
import com.zalratec.hailiangxs.bean.Books;
import com.zalratec.hailiangxs.bean.BuyChapterBean;
import com.zalratec.hailiangxs.bean.CateMode2Resp;
import com.zalratec.hailiangxs.bean.CateRankResp;
import com.zalratec.hailiangxs.bean.ConfigResp;
import com.zalratec.hailiangxs.bean.LastLoginInfo;
import com.zalratec.hailiangxs.bean.LoginBean;
import com.zalratec.hailiangxs.bean.MyChannelResp;
import com.zalratec.hailiangxs.bean.ShuChengResp;
import com.zalratec.hailiangxs.bean.SysInitBean;
import com.zalratec.hailiangxs.bean.UserInfoResp;
import com.zalratec.hailiangxs.bean.WeekReadtimelenResp;
import com.zalratec.hailiangxs.bean.WordsResp;
import com.zalratec.hailiangxs.utils.SpCaches;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheManager {


    /**
     * Base key for the chapters read in a book; the book id is appended, and the value is a JSON
     * array of chapter ids.
     */
    private static final String KEY_BOOK_READ_CHAPTER = "BOOK_READ_CHAPTER";
    //上次登录信息
    private static final String KEY_LASTLOGIN = "LASTLOGIN";
    /**
     * Backs isBookRecommendEnabled and setBookRecommendEnabled in mainCache; isRecommendEnabled
     * uses a different key, KEY_SETTING_RECOMMEND.
     */
    private static final String KEY_SETTING_NOTIFY = "SETTING_NOTIFY";

    private static final String KEY_BOOK_SORT_TYPE = "BOOK_SORT_TYPE";
    /**
     * Joined with a purchase id by saveBuyChapter and getBuyChapter in mainCache; the map methods
     * below instead read the literal "buyChapter" key in the "pzzs_prefs" file.
     */
    private static final String KEY_BUY_CHAPTER = "buyChapter";
    private static final String KEY_EYE_SHIELD = "EYE_SHIELD";
    /**
     * Used only with SpCaches.pushCache, a store separate from the others.
     */
    private static final String KEY_PUSH_CACHE = "pzzs_push_cache";
    private static final String KEY_NIGHT_MODEL = "NIGHT_MODEL";
    /**
     * Holds the whole bookshelf list as one JSON array in mainCache.
     */
    private static final String KEY_CACHE_SHUJIA_BOOK = "cache_shujia_book";
    private static final String KEY_SHUJIA_RECOMMEND = "SHUJIA_RECOMMEND";
    private static final String KEY_CACHE_SYS_INIT = "cache_sys_init";
    private static final String KEY_CACHE_MALL_BANNER = "CACHE_MALL_BANNER";
    /**
     * Composite chapter key: base, book id, the literal "chapter_id", then the chapter id; book
     * 12, chapter 3 gives CACHE_BOOK_CHAPTER12chapter_id3.
     */
    private static final String KEY_CACHE_BOOK_CHAPTER = "CACHE_BOOK_CHAPTER";
    private static final String KEY_CACHE_SHUCHENG_TYPE = "CACHE_SHUCHENG_TYPE";
    private static final String KEY_CACHE_SHUCHENG_TITLE_TYPE = "CACHE_SHUCHENG_TITLE_TYPE";
    private static final String KEY_CATE_SEX = "CATE_SEX";
    private static final String KEY_CACHE_FENLEI_TYPE2 = "CACHE_FENLEI_TYPE2";
    /**
     * Followed directly by type and then cate_id, with no separator; type 1 with cate 23 gives
     * CACHE_FENLEI_TYPE123.
     */
    private static final String KEY_CACHE_FENLEI_TYPE = "CACHE_FENLEI_TYPE";
    private static final String KEY_CACHE_FENLEI_TITLE_TYPE = "CACHE_FENLEI_TITLE_TYPE";
    /**
     * The user id from UserManager is appended, so each user's weekly reading time is stored
     * separately.
     */
    private static final String KEY_READTIME = "READTIME";
    private static final String KEY_USERINFO = "USERINFO";
    private static final String KEY_LOGININFO = "LOGININFO";
    private static final String KEY_CACHE_LAST_BOOK = "cache_last_book";
    private static final String KEY_BOOK_RECOMMEND = "BOOK_RECOMMEND";
    /**
     * Value is a comma-terminated list of clicked book ids, such as "5,12,".
     */
    private static final String KEY_BOOK_RECOMMEND_CLICK = "BOOK_RECOMMEND_CLICK";
    private static final String KEY_JPUSH_MSG = "JPUSH_MSG";
    private static final String KEY_AD_INDEX = "AD_INDEX";
    private static final String KEY_HUAWEI_TOKEN = "HUAWEI_TOKEN";

    private static final String KEY_LOCAL_SHUJIA_PUSH_TIME = "LOCAL_SHUJIA_PUSH_TIME";

    private static final String KEY_LAST_REPORT_WRONG_CHAPTER_TIME = "LAST_REPORT_WRONG_CHAPTER_TIME";

    private static final String KEY_TOTAL_VIDEO_NUM = "TOTAL_VIDEO_NUM";
    private static final String KEY_READ_BOOK_HISTORY = "Read_Book_HISTORY";
    private static final String KEY_SCREEN_ROTATION_LOCK = "SCREEN_ROTATION_LOCK";
    private static final String KEY_SEARCH_HISTORY = "SEARCH_HISTORY";
    private static final String KEY_SEARCH_HOT = "SEARCH_HOT";
    private static final String KEY_KEEP_SCREEN_ON = "KEEP_SCREEN_ON";
    private static final String KEY_FEEDBACK_NOTIFY = "FEEDBACK_NOTIFY";
    private static final String KEY_SETTING_RECOMMEND = "SETTING_RECOMMEND";
    /**
     * 用户使用协议
     */
    private static final String KEY_USER_AGREEMENT = "USER_AGREEMENT";
    private static final String KEY_SHARE_IMG = "SHARE_IMG";
    /**
     * Appended after the user id, for example "42_AUTO_BUY", so the auto-buy switch is kept per
     * user.
     */
    private static final String KEY_AUTO_BUY_SUFFIX = "_AUTO_BUY";
    private static final String KEY_READ_FONT = "READ_FONT";
    private static final String KEY_LOG_UPLOAD_TIME = "LOG_UPLOAD_TIME";
    private static final String KEY_LINE_SPACE_RATIO = "LINE_SPACE_RATIO";
    private static final String KEY_FLIP_STYLE = "FLIP_STYLE";
    private static final String KEY_SHELF_MODE = "SHELF_MODE";

    private static final String KEY_USER_ALIAS = "USER_ALIAS";
    private static final String KEY_BD_SPEAK_SPEED = "BD_SPEAK_SPEED";
    private static final String KEY_USER_NAME = "USER_NAME";
    private static final String KEY_USER_VIP = "USER_VIP";
    private static final String KEY_POST_MESSAGE = "POST_MESSAGE";
    private static final String KEY_USER_ID = "USER_ID";
    private static final String KEY_BD_SPEAK_VOICE_NAME = "BD_SPEAK_VOICE_NAME";
    public static final String VALUE_0 = "0";
    public static final String VALUE_3 = "3";
    public static final String VALUE_2 = "2";
    public static final String VALUE_3_ALT = "3";
    public static final String VALUE_4 = "4";
    private static final String KEY_USER_TOKEN = "USER_TOKEN";
    private static final String KEY_CONFIG = "CONFIG";
    /**
     * The current user id is appended, keeping one balance per user.
     */
    private static final String KEY_USER_BOOK_BALANCE = "USER_BOOK_BALANCE";

    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_1_ALT = 1;
    public static final int OPTION_2_ALT = 2;
    public static final int OPTION_3 = 3;
    public static final int OPTION_4 = 4;
    public static final int OPTION_5 = 5;


    public static void saveLoginInfo(LoginBean loginBean) {
        // Serializes the whole bean, so every field is overwritten at once; getLoginBean reads it
        // back.
        SpCaches.prefs2.putString(KEY_LOGININFO, new Gson().toJson(loginBean));
    }

    public static LoginBean getLoginBean() {
        String s = SpCaches.prefs2.getString(KEY_LOGININFO);
        // No stored login yields a fresh empty LoginBean, never null, so callers can read its
        // fields without a check.
        if (TextUtils.isEmpty(s)) {
            return new LoginBean();
        } else {
            LoginBean loginBean = new Gson().fromJson(s, LoginBean.class);
            return loginBean;
        }
    }

    public static boolean isPostMessageEnabled() {
        // Defaults to true until setPostMessage stores a value.
        return SpCaches.prefs2.getBoolean(KEY_POST_MESSAGE, true);
    }


    public static void saveLastLogin(LastLoginInfo instance) {
        // getLastLogin reads this entry back and gives an empty LastLoginInfo if it is absent.
        SpCaches.prefs2.putString(KEY_LASTLOGIN, new Gson().toJson(instance));
    }

    public static void setUserAgreement() {
        // Only ever stores true; no method here sets the flag back to false.
        SpCaches.mainCache.putBoolean(KEY_USER_AGREEMENT, true);
    }

    public static boolean isUserAgreed() {
        // Returns false until setUserAgreement has run once.
        return SpCaches.mainCache.getBoolean(KEY_USER_AGREEMENT, false);
    }

    public static void saveReadTimeLen(WeekReadtimelenResp.WeekReadtimelen list) {
        // The key is KEY_READTIME followed by the current uid; for uid 42 it is READTIME42. Reads
        // under another uid do not see this value.
        SpCaches.prefs2.putString(KEY_READTIME + UserManager.INSTANCE.getUid(), new Gson().toJson(list));
    }

    public static WeekReadtimelenResp.WeekReadtimelen getReadTimeLen() {
        String s = SpCaches.prefs2.getString(KEY_READTIME + UserManager.INSTANCE.getUid());
        // Unlike getLoginBean, an absent value yields null here, so callers must check the result.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        WeekReadtimelenResp.WeekReadtimelen weekReadtimelen = new Gson().fromJson(s, WeekReadtimelenResp.WeekReadtimelen.class);
        return weekReadtimelen;
    }

    public static void setKeepScreenOn(boolean enable) {
        SpCaches.prefs.putBoolean(KEY_KEEP_SCREEN_ON, enable);
    }

    public static boolean isKeepScreenOn() {
        // Keeping the screen on defaults to true.
        return SpCaches.prefs.getBoolean(KEY_KEEP_SCREEN_ON, true);
    }

    public static void saveBanner(BannerResp bannerResp, int banner_pos_id) {
        // One cached banner per position id; position 3 is stored under CACHE_MALL_BANNER3.
        SpCaches.mainCache.putString(KEY_CACHE_MALL_BANNER + banner_pos_id, new Gson().toJson(bannerResp));
    }

    public static BannerResp getBannerResp(int banner_pos_id) {
        String s = SpCaches.mainCache.getString(KEY_CACHE_MALL_BANNER + banner_pos_id);
        // A cache miss yields an empty BannerResp instead of null.
        if (!TextUtils.isEmpty(s)) {
            return new Gson().fromJson(s, BannerResp.class);
        } else {
            return new BannerResp();
        }
    }


    public static void addSearchHistory(String key) {
        // Starts from the stored list, or an empty one when nothing is stored, and changes it in
        // place before writing it back.
        List<String> searchHistory = CacheManager.getSearchHistory();
        // Removing an existing entry first means a repeated search moves to the front instead of
        // appearing twice; with [a, b, c], adding b gives [b, a, c].
        if (searchHistory.contains(key)) {
            searchHistory.remove(key);
        }
        searchHistory.add(0, key);
        //最多只允许20个搜索记录
        if (searchHistory.size() > 20) {
            searchHistory.remove(20);
        }
        // The whole list is written back as one JSON array.
        SpCaches.prefs.putString(KEY_SEARCH_HISTORY, new Gson().toJson(searchHistory));
    }

    public static void removeSearchHistory(String key) {
        List<String> searchHistory = CacheManager.getSearchHistory();
        // The list is written back even when the key was not present, which leaves the stored
        // content as it was.
        if (searchHistory.contains(key)) {
            searchHistory.remove(key);
        }
        SpCaches.prefs.putString(KEY_SEARCH_HISTORY, new Gson().toJson(searchHistory));
    }

    public static List<String> getSearchHistory() {
        String s = SpCaches.prefs.getString(KEY_SEARCH_HISTORY);
        // An empty string, as written by clearSearchHistory, counts as no history and gives a new
        // empty list.
        if (TextUtils.isEmpty(s)) {
            return new ArrayList<>();
        } else {
            // The TypeToken keeps the element type for Gson, and the list that Gson builds can be
            // changed, as addSearchHistory and removeSearchHistory require.
            List<String> list = new Gson().fromJson(s, new TypeToken<List<String>>() {
            }.getType());
            return list;
        }
    }

    public static void saveSearchHot(WordsResp wordsResp) {
        SpCaches.prefs.putString(KEY_SEARCH_HOT, new Gson().toJson(wordsResp));
    }

    public static WordsResp getSearchHot() {
        String s = SpCaches.prefs.getString(KEY_SEARCH_HOT);
        // Null when no hot words were saved.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        return new Gson().fromJson(s, WordsResp.class);
    }

    public static ShuChengResp getShuChengResp(int cate_id) {
        // Bookstore data is cached per category id, matching the key that saveShuCheng writes.
        String s = SpCaches.mainCache.getString(CacheManager.KEY_CACHE_SHUCHENG_TYPE + cate_id);
        if (!TextUtils.isEmpty(s)) {
            return new Gson().fromJson(s, ShuChengResp.class);
        } else {
            return new ShuChengResp();
        }
    }

    public static MyChannelResp getMyChannelResp() {
        // Channel data uses a single key, not a per-category one, and saveMyChannel writes it.
        String s = SpCaches.mainCache.getString(CacheManager.KEY_CACHE_SHUCHENG_TITLE_TYPE);
        if (!TextUtils.isEmpty(s)) {
            return new Gson().fromJson(s, MyChannelResp.class);
        } else {
            return new MyChannelResp();
        }
    }

    public static void saveHuaweiToken(String token) {
        // The token is kept as a raw string, not JSON; getHuaweiToken returns "" when none is
        // stored.
        SpCaches.mainCache.putString(KEY_HUAWEI_TOKEN, token);
    }

    public static String getHuaweiToken() {
        return SpCaches.mainCache.getString(KEY_HUAWEI_TOKEN, "");
    }


    public static List<Books.Book> getShuJiaBooks() {
        // Null, not an empty list, when the shelf was never saved or clearShuJiaBooks removed it.
        String s = SpCaches.mainCache.getString(KEY_CACHE_SHUJIA_BOOK);
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        List<Books.Book> list = new Gson().fromJson(s, new TypeToken<List<Books.Book>>() {
        }.getType());
        return list;
    }

    public static void saveShuCheng(ShuChengResp shuChengResp, int cate_id) {
        // Writes under the same per-category key that getShuChengResp reads.
        SpCaches.mainCache.putString(CacheManager.KEY_CACHE_SHUCHENG_TYPE + cate_id, new Gson().toJson(shuChengResp));
    }

    public static void saveMyChannel(MyChannelResp myChannel) {
        SpCaches.mainCache.putString(CacheManager.KEY_CACHE_SHUCHENG_TITLE_TYPE, new Gson().toJson(myChannel));
    }

    public static void saveCateMode2(CateMode2Resp cateMode2) {
        // getCateMode2 reads this single entry and gives an empty CateMode2Resp if it is absent.
        SpCaches.mainCache.putString(CacheManager.KEY_CACHE_FENLEI_TYPE2, new Gson().toJson(cateMode2));
    }


    public static String getShareImg() {
        // Stored as a plain string, without any JSON step.
        String s = SpCaches.mainCache.getString(KEY_SHARE_IMG);
        return s;
    }

    public static void setShareImg(String shareImg) {
        SpCaches.mainCache.putString(KEY_SHARE_IMG, shareImg);
    }


    public static String getUserAlias() {
        return SpCaches.prefs2.getString(KEY_USER_ALIAS);

    }

    public static void setUserAlias(String userAlias) {
        SpCaches.prefs2.putString(KEY_USER_ALIAS, userAlias);
    }

    public static void clearSearchHistory() {
        // Clears by storing an empty string rather than removing the key; getSearchHistory treats
        // both cases the same.
        SpCaches.prefs.putString(KEY_SEARCH_HISTORY, "");
    }

    public static void setShelfMode(String mode) {
        SpCaches.prefs2.putString(KEY_SHELF_MODE, mode);
    }

    public static String getShelfMode() {
        // The shelf shows as "grid" until setShelfMode stores another mode.
        return SpCaches.prefs2.getString(KEY_SHELF_MODE, "grid");
    }

    public static void saveLastBook(Books.Book lastBook) {
        SpCaches.mainCache.putString(KEY_CACHE_LAST_BOOK, new Gson().toJson(lastBook));
    }

    public static Books.Book getLastBook() {
        String s = SpCaches.mainCache.getString(KEY_CACHE_LAST_BOOK);
        // Null when no book has been saved as the last one.
        if (TextUtils.isEmpty(s)) {
            return null;
        }

        return new Gson().fromJson(s, Books.Book.class);
    }

    public static void saveBookRecommend(BookRecommendResp resp, int book_id) {
        // One recommendation response per book id; getBookRecommend reads it back.
        SpCaches.mainCache.putString(KEY_BOOK_RECOMMEND + book_id, new Gson().toJson(resp));
    }

    public static BookRecommendResp getBookRecommend(int book_id) {
        String s = SpCaches.mainCache.getString(KEY_BOOK_RECOMMEND + book_id);
        // A miss yields an empty BookRecommendResp, so getBookRecommendBooks can go on to check
        // its inner fields.
        if (!TextUtils.isEmpty(s)) {
            return new Gson().fromJson(s, BookRecommendResp.class);
        }
        return new BookRecommendResp();
    }

    /**
     * 获取某本书的推荐书籍列表
     */
    public static List<Books.Book> getBookRecommendBooks(int book_id) {
        // Each null link in the chain response → result → book_rel_list ends in this new empty
        // list, so callers always get a list; when one is found, the stored list itself is
        // returned.
        List<Books.Book> result = new ArrayList<>();
        BookRecommendResp bookRecommend = getBookRecommend(book_id);
        if (bookRecommend == null) {
            return result;
        }

        BookRecommendResp.BookRecommendBean bookRecommendBean = bookRecommend.getResult();
        if (bookRecommendBean == null) {
            return result;
        }

        List<Books.Book> book_rel_list = bookRecommendBean.getBook_rel_list();
        if (book_rel_list == null) {
            return result;
        }

        return book_rel_list;
    }

    /**
     * 记录用户点过的推荐
     */
    public static void addBookRecommendClick(int book_id) {
        // The check stops one id from being recorded twice; recording 5 and then 12 on an empty
        // record gives "5,12,".
        if (!isBookRecommendClicked(book_id)) {
            String clickRecord = getBookRecommendClickRecord() + book_id + ",";
            SpCaches.mainCache.putString(KEY_BOOK_RECOMMEND_CLICK, clickRecord);
        }
    }

    public static boolean isBookRecommendClicked(int book_id) {
        // With the record "5,12,", checking 2 searches ",5,12," for ",2," and finds nothing, so 12
        // is not mistaken for 2.
        String clickRecord = getBookRecommendClickRecord();
        // Matches the whole id between commas; a leading comma is added so the first id matches too.
        return ("," + clickRecord).contains("," + book_id + ",");
    }

    public static String getBookRecommendClickRecord() {
        // An empty string means no book has been clicked yet.
        return SpCaches.mainCache.getString(KEY_BOOK_RECOMMEND_CLICK, "");
    }

    public static final int getFlipStyle() {
        // The flip style defaults to 1 until setFlipStyle stores another value.
        return SpCaches.prefs.getInt(KEY_FLIP_STYLE, 1);
    }

    public static final void setFlipStyle(int position) {
        SpCaches.prefs.putInt(KEY_FLIP_STYLE, position);
    }

    public static LastLoginInfo getLastLogin() {
        String s = SpCaches.prefs2.getString(CacheManager.KEY_LASTLOGIN);
        // A missing entry gives an empty LastLoginInfo, never null.
        if (TextUtils.isEmpty(s)) {
            return new LastLoginInfo();
        }
        return new Gson().fromJson(s, LastLoginInfo.class);
    }

    /**
     * 推送缓存
     */
    public static void setPushCache(int data) {
        // Goes to the separate pushCache store; getPushCache returns 0 when nothing is set.
        SpCaches.pushCache.putInt(KEY_PUSH_CACHE, data);
    }

    public static int getPushCache() {
        return SpCaches.pushCache.getInt(KEY_PUSH_CACHE, 0);
    }

    public static void setBdSpeakSpeed(int speed) {
        SpCaches.prefs2.putInt(KEY_BD_SPEAK_SPEED, speed);
    }

    public static int getBdSpeakSpeed() {
        // The speak speed defaults to 5 until a value is saved.
        return SpCaches.prefs2.getInt(KEY_BD_SPEAK_SPEED, 5);
    }

    public static void saveShuJiaRecommendBooks(List<Books.ShuJiaRecommendBook> shuJiaRecommendBooks) {
        SpCaches.prefs2.putString(KEY_SHUJIA_RECOMMEND, new Gson().toJson(shuJiaRecommendBooks));
    }


    public static List<Books.ShuJiaRecommendBook> getShuJiaRecommendBooks() {
        // Starts as null so that any failure below falls through to the empty-list fallback.
        List<Books.ShuJiaRecommendBook> result = null;
        try {
            String s = SpCaches.prefs2.getString(KEY_SHUJIA_RECOMMEND, "");
            if (!TextUtils.isEmpty(s)) {
                result = new Gson().fromJson(s, new TypeToken<List<Books.ShuJiaRecommendBook>>() {
                }.getType());
            }
        } catch (Exception e) {
        }
        // This method always returns a non-null list, even when the key is missing or cannot be
        // parsed.
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    public static void saveShuJiaBooks(List<Books.Book> list) {
        // Overwrites the whole shelf in one write; getShuJiaBooks reads it back.
        SpCaches.mainCache.putString(KEY_CACHE_SHUJIA_BOOK, new Gson().toJson(list));
    }

    public static void clearShuJiaBooks() {
        // Removes the key entirely, so getShuJiaBooks then returns null.
        SpCaches.mainCache.remove(KEY_CACHE_SHUJIA_BOOK);
    }

    public static boolean isBookRecommendEnabled() {
        // Shares KEY_SETTING_NOTIFY with setBookRecommendEnabled; the setting defaults to true.
        return SpCaches.mainCache.getBoolean(KEY_SETTING_NOTIFY, true);
    }

    public static void setBookRecommendEnabled(boolean enabled) {
        SpCaches.mainCache.putBoolean(KEY_SETTING_NOTIFY, enabled);
    }

    public static void saveUserInfo(UserInfoResp.UserInfo instance) {
        SpCaches.prefs2.putString(KEY_USERINFO, new Gson().toJson(instance));
    }

    public static UserInfoResp.UserInfo getUserInfo() {
        String s = SpCaches.prefs2.getString(KEY_USERINFO);
        // A missing entry gives an empty UserInfo, so callers do not get null here.
        if (TextUtils.isEmpty(s)) {
            return new UserInfoResp.UserInfo();
        }

        return new Gson().fromJson(s, UserInfoResp.UserInfo.class);
    }

    public static int getUserVip() {
        // Uses the getInt form with no default, so the value for a missing key depends on
        // SpCaches.
        return SpCaches.prefs2.getInt(KEY_USER_VIP);
    }

    public static void setUserVip(int value) {
        SpCaches.prefs2.putInt(KEY_USER_VIP, value);
    }

    public static void setUserName(String value) {
        SpCaches.prefs2.putString(KEY_USER_NAME, value);
    }

    public static String getUserName() {
        return SpCaches.prefs2.getString(KEY_USER_NAME);
    }

    public static void setUserBookBalance(int value) {
        // The key is read through getUserId at call time; user 7 writes USER_BOOK_BALANCE7, and a
        // null id would make Java string joining produce USER_BOOK_BALANCEnull.
        SpCaches.prefs2.putInt(KEY_USER_BOOK_BALANCE + getUserId(), value);
    }

    public static int getUserBookBalance() {
        // Reads the current user's balance and gives 0 when none has been saved.
        return SpCaches.prefs2.getInt(KEY_USER_BOOK_BALANCE + getUserId(), 0);
    }

    public static void setReadFont(String value) {
        SpCaches.prefs2.putString(KEY_READ_FONT, value);
    }

    public static String getReadFont() {
        return SpCaches.prefs2.getString(KEY_READ_FONT);
    }

    public static void setLineSpaceRatio(float value) {
        SpCaches.prefs2.putFloat(KEY_LINE_SPACE_RATIO, value);
    }

    public static float getLineSpaceRatio() {
        // The line spacing ratio defaults to 0.9 until setLineSpaceRatio stores a value.
        return SpCaches.prefs2.getFloat(KEY_LINE_SPACE_RATIO, 0.9f);
    }

    public static Long getUserId() {
        return SpCaches.prefs2.getLong(KEY_USER_ID);
    }

    public static void setUserId(Long value) {
        SpCaches.prefs2.putLong(KEY_USER_ID, value);
    }

    public static void setCateSex(int value) {
        SpCaches.prefs2.putInt(KEY_CATE_SEX, value);
    }

    public static String getUserToken() {
        String result = SpCaches.prefs2.getString(KEY_USER_TOKEN);
        return result;
    }

    public static void setUserToken(String value) {
        SpCaches.prefs2.putString(KEY_USER_TOKEN, value);
    }

    public static int getCateSex() {
        // -1 is the marker for a category gender that has never been chosen; setCateSex stores
        // real values.
        int i = SpCaches.prefs2.getInt(KEY_CATE_SEX, -1);
        return i;
    }

    public static boolean hasCateSex() {
        int cateSex = getCateSex();
        // True once any value other than -1 has been saved.
        return cateSex != -1;
    }

    public static BookTypeResp getBookType(int type, int cate_id) {
        // Must build the key exactly as saveBookType does: base, then type, then cate_id.
        String s = SpCaches.mainCache.getString(CacheManager.KEY_CACHE_FENLEI_TYPE + type + cate_id);
        if (!TextUtils.isEmpty(s)) {
            return new Gson().fromJson(s, BookTypeResp.class);
        } else {
            return new BookTypeResp();
        }
    }

    public static CateMode2Resp getCateMode2() {
        // A miss gives an empty CateMode2Resp instead of null.
        String s = SpCaches.mainCache.getString(CacheManager.KEY_CACHE_FENLEI_TYPE2);
        if (!TextUtils.isEmpty(s)) {
            return new Gson().fromJson(s, CateMode2Resp.class);
        } else {
            return new CateMode2Resp();
        }
    }


    public static void saveBookType(BookTypeResp booksCate, int type, int cate_id) {
        // Writes under the same type-plus-category key that getBookType reads.
        SpCaches.mainCache.putString(CacheManager.KEY_CACHE_FENLEI_TYPE + type + cate_id, new Gson().toJson(booksCate));
    }

    public static void saveCateRank(CateRankResp booksRank, int type, int cate_id) {
        // Uses the FENLEI_TITLE_TYPE base, so ranks and book types for the same type and category
        // do not overwrite each other.
        SpCaches.mainCache.putString(CacheManager.KEY_CACHE_FENLEI_TITLE_TYPE + type + cate_id, new Gson().toJson(booksRank));
    }


    public static CateRankResp getCateRank(int type, int cate_id) {
        // A miss gives an empty CateRankResp instead of null.
        String s = SpCaches.mainCache.getString(CacheManager.KEY_CACHE_FENLEI_TITLE_TYPE + type + cate_id);
        if (!TextUtils.isEmpty(s)) {
            return new Gson().fromJson(s, CateRankResp.class);
        } else {
            return new CateRankResp();
        }
    }

    public static BookChapterBean getBookChapter(int book_id, int chapter_id) {
        // Takes ints while saveBookChapter takes strings; both produce the same key only when
        // those strings are the plain decimal form of the ints.
        String s = SpCaches.mainCache.getString(KEY_CACHE_BOOK_CHAPTER + book_id + "chapter_id" + chapter_id);
        if (!TextUtils.isEmpty(s)) {
            return new Gson().fromJson(s, BookChapterBean.class);
        }
        // A miss gives an empty BookChapterBean instead of null.
        return new BookChapterBean();
    }


    public static void saveBookChapter(BookChapterBean addObj, String book_id, String chapter_id) {
        // The strings are inserted as given, so "012" and "12" would be stored under different
        // keys.
        SpCaches.mainCache.putString(KEY_CACHE_BOOK_CHAPTER + book_id + "chapter_id" + chapter_id, new Gson().toJson(addObj));
    }


    public static final Long getLocalShujiaPushTime() {
        // Uses the getLong form with no default, so the value when nothing is stored depends on
        // SpCaches.
        return SpCaches.mainCache.getLong(KEY_LOCAL_SHUJIA_PUSH_TIME);
    }

    public static void setLocalShujiaPushTime(long pushTime) {
        SpCaches.mainCache.putLong(KEY_LOCAL_SHUJIA_PUSH_TIME, pushTime);
    }

    public static long getLastReportWrongChapterTime() {
        // The time of the last wrong-chapter report, stored in prefs2.
        return SpCaches.prefs2.getLong(KEY_LAST_REPORT_WRONG_CHAPTER_TIME);
    }

    public static void setLastReportWrongChapterTime(long value) {
        SpCaches.prefs2.putLong(KEY_LAST_REPORT_WRONG_CHAPTER_TIME, value);
    }


    public static void setBookSortType(int sort_type) {
        SpCaches.prefs.putInt(KEY_BOOK_SORT_TYPE, sort_type);
    }

    public static int getBookSortType() {
        // The book sort type defaults to 1 until setBookSortType stores a value.
        return SpCaches.prefs.getInt(KEY_BOOK_SORT_TYPE, 1);
    }

    public static void saveBuyChapter(BuyChapterBean buyChapterBean, String id) {
        // One purchase record per id in mainCache, stored under KEY_BUY_CHAPTER followed by the
        // id.
        SpCaches.mainCache.putString(KEY_BUY_CHAPTER + id, new Gson().toJson(buyChapterBean));
    }

    public static BuyChapterBean getBuyChapter(String id) {
        String s = SpCaches.mainCache.getString(KEY_BUY_CHAPTER + id);
        // A miss gives an empty BuyChapterBean instead of null.
        if (!TextUtils.isEmpty(s)) {
            return new Gson().fromJson(s, BuyChapterBean.class);
        }
        return new BuyChapterBean();
    }

    public static void setEyeShield(boolean enable) {
        SpCaches.prefs.putBoolean(KEY_EYE_SHIELD, enable);
    }

    public static boolean isEyeShield() {
        // Eye shield defaults to false.
        return SpCaches.prefs.getBoolean(KEY_EYE_SHIELD, false);
    }

    public static void setNightMode(boolean enable) {
        SpCaches.prefs.putBoolean(KEY_NIGHT_MODEL, enable);
    }

    public static boolean isNightMode() {
        // Night mode defaults to false.
        return SpCaches.prefs.getBoolean(KEY_NIGHT_MODEL, false);
    }

    public static void saveSysInit(SysInitBean sysInit) {
        // Caches the whole startup bean as one JSON string; getSysInit reads it back.
        SpCaches.mainCache.putString(KEY_CACHE_SYS_INIT, new Gson().toJson(sysInit));
    }

    public static SysInitBean getSysInit() {
        String s = SpCaches.mainCache.getString(KEY_CACHE_SYS_INIT);
        // Null when startup data was never cached.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        return new Gson().fromJson(s, SysInitBean.class);
    }

    public static HashMap<String, BuyChapterBean> getBuyChapterMap(Class<BuyChapterBean> clazz) {
        // Opens the "pzzs_prefs" file through the application context directly, not through
        // SpCaches.
        SharedPreferences preferences = XsApp.getContext()
                .getSharedPreferences("pzzs_prefs", Context.MODE_PRIVATE);
        String str = preferences.getString("buyChapter", "");
        if (str == "") {
            return new HashMap<>();
        }

        HashMap<String, BuyChapterBean> result = new HashMap<>();
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        // The stored text must be a JSON object; other JSON makes getAsJsonObject throw.
        JsonObject objJson = parser.parse(str).getAsJsonObject();

        // Each top-level entry becomes one map entry, with its JSON key as the map key and its
        // object value turned into a BuyChapterBean through clazz.
        for (Map.Entry<String, JsonElement> entry : objJson.entrySet()) {
            String key = entry.getKey();
            // The cast requires every value to be a JSON object; a value of any other kind throws
            // ClassCastException.
            JsonObject value = (JsonObject) entry.getValue();
            BuyChapterBean obj = gson.fromJson(value, clazz);
            result.put(key, obj);
        }
        return result;
    }

    public static boolean saveBuyChapterMap(HashMap<String, BuyChapterBean> map) {
        SharedPreferences.Editor editor = XsApp.getContext()
                .getSharedPreferences("pzzs_prefs", Context.MODE_PRIVATE).edit();
        // Stays true unless Gson serialization throws; the result of commit() is not used for it.
        boolean result = true;
        try {
            Gson gson = new Gson();
            String value = gson.toJson(map);
            editor.putString("buyChapter", value);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        // commit() writes at once on the calling thread, and runs even after a failed toJson, when
        // the editor holds no new change.
        editor.commit();
        return result;
    }

    public static HashMap<String, Books.Book> getRecognizeUserMap(Class<Books.Book> clazz) {
        // Uses the same "pzzs_prefs" file as the buy-chapter map, under the key
        // "recognizeUserMap".
        SharedPreferences preferences = XsApp.getContext()
                .getSharedPreferences("pzzs_prefs", Context.MODE_PRIVATE);
        String str = preferences.getString("recognizeUserMap", "");
        if (str == "") {
            return new HashMap<>();
        }

        HashMap<String, Books.Book> result = new HashMap<>();
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        // The same rules as getBuyChapterMap apply: the root and every value must be JSON objects.
        JsonObject objJson = parser.parse(str).getAsJsonObject();

        for (Map.Entry<String, JsonElement> entry : objJson.entrySet()) {
            String key = entry.getKey();
            JsonObject value = (JsonObject) entry.getValue();
            Books.Book obj = gson.fromJson(value, clazz);
            result.put(key, obj);
        }
        return result;
    }

    public static boolean saveRecognizeUserMap(HashMap<String, Books.Book> map) {
        SharedPreferences.Editor editor = XsApp.getContext()
                .getSharedPreferences("pzzs_prefs", Context.MODE_PRIVATE).edit();
        // True unless toJson throws, as in saveBuyChapterMap.
        boolean result = true;
        try {
            Gson gson = new Gson();
            String value = gson.toJson(map);
            editor.putString("recognizeUserMap", value);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        // apply() returns before the change reaches disk, unlike the commit() call in
        // saveBuyChapterMap.
        editor.apply();
        return result;
    }

    public static boolean isFeedbackNotify(int bookId) {
        // A per-book flag that defaults to false.
        return SpCaches.mainCache.getBoolean(KEY_FEEDBACK_NOTIFY + bookId, false);
    }

    public static void setFeedbackNotify(int bookId, boolean enable) {
        SpCaches.mainCache.putBoolean(KEY_FEEDBACK_NOTIFY + bookId, enable);
    }

    public static Long getLogUploadTime(int action) {
        // One timestamp per action code, with 0 meaning no upload has been recorded.
        return SpCaches.mainCache.getLong(KEY_LOG_UPLOAD_TIME + action, 0L);
    }

    public static void setLogUploadTime(long time, int action) {
        SpCaches.mainCache.putLong(KEY_LOG_UPLOAD_TIME + action, time);
    }

    public static boolean getAutoBuy() {
        // The key starts with the current uid, so switching users reads a different flag; it
        // defaults to true.
        return SpCaches.prefs2.getBoolean(UserManager.INSTANCE.getUid() + KEY_AUTO_BUY_SUFFIX, true);
    }

    public static void setAutoBuy(boolean is_open) {
        SpCaches.prefs2.putBoolean(UserManager.INSTANCE.getUid() + KEY_AUTO_BUY_SUFFIX, is_open);
    }

    public static void saveConfig(ConfigResp.ConfigWrapper configWrapper) {
        // A null wrapper returns early and leaves the previously saved config in place.
        if (configWrapper == null) {
            return;
        }
        SpCaches.prefs2.putString(KEY_CONFIG, new Gson().toJson(configWrapper));
    }

    public static ConfigResp.ConfigWrapper getConfig() {
        String s = SpCaches.prefs2.getString(KEY_CONFIG);
        // Null when no config was saved.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        return new Gson().fromJson(s, ConfigResp.ConfigWrapper.class);
    }

    public static List<Integer> getReadChapters(int book_id) {
        String s = SpCaches.mainCache.getString(KEY_BOOK_READ_CHAPTER + book_id);
        // A book with no record gives a new empty list that the caller can add to.
        if (TextUtils.isEmpty(s)) {
            return new ArrayList<>();
        }
        // Gson needs the TypeToken to read the elements back as Integer values.
        return new Gson().fromJson(s, new TypeToken<List<Integer>>() {
        }.getType());
    }

    public static void addReadChapter(int book_id, int chapter_id) {
        // The stored order is the order in which chapters were first read.
        List<Integer> chapters = getReadChapters(book_id);
        // chapter_id is boxed to Integer, so contains compares values, and each chapter is listed
        // once.
        if (!chapters.contains(chapter_id)) {
            chapters.add(chapter_id);
        }

        // The list is written back even when nothing was added.
        SpCaches.mainCache.putString(KEY_BOOK_READ_CHAPTER + book_id, new Gson().toJson(chapters));
    }

    public static void setBdSpeakVoiceName(String voiceName) {
        SpCaches.prefs2.putString(KEY_BD_SPEAK_VOICE_NAME, voiceName);
    }

    public static String getBdSpeakVoiceName() {
        // The voice name defaults to VALUE_3 when none is stored.
        return SpCaches.prefs2.getString(KEY_BD_SPEAK_VOICE_NAME, VALUE_3);
    }

    public static final boolean isScreenRotationLocked() {
        // Rotation lock defaults to true.
        return SpCaches.prefs.getBoolean(CacheManager.KEY_SCREEN_ROTATION_LOCK, true);
    }

    public static final void setScreenRotationLock(boolean z) {
        SpCaches.prefs.putBoolean(CacheManager.KEY_SCREEN_ROTATION_LOCK, z);
    }

    public static void setAdIndex(int adIndex) {
        SpCaches.mainCache.putInt(KEY_AD_INDEX, adIndex);
    }

    public static int getAdIndex() {
        // The ad index defaults to 0.
        return SpCaches.mainCache.getInt(KEY_AD_INDEX, 0);
    }

    public static boolean isRecommendEnabled() {
        // Shares no key with isBookRecommendEnabled; this flag uses KEY_SETTING_RECOMMEND and
        // defaults to true.
        return SpCaches.mainCache.getBoolean(KEY_SETTING_RECOMMEND, true);
    }

    public static void setSettingRecommend(boolean recommend) {
        SpCaches.mainCache.putBoolean(KEY_SETTING_RECOMMEND, recommend);
    }

    /**
     * 获取视频个数，参数为0时按当天日期取值
     */
    public static int getTotalVideoNum(int readCount) {
        // A non-zero argument picks a key such as TOTAL_VIDEO_NUM5, while 0 picks a key ending in
        // today's date, so each day starts a new counter.
        if (readCount != 0) {
            return SpCaches.mainCache.getInt(KEY_TOTAL_VIDEO_NUM + readCount);
        } else {
            return SpCaches.mainCache.getInt(KEY_TOTAL_VIDEO_NUM + getCurrentDate());
        }
    }

    /**
     * 设置视频个数，参数为0时按当天日期保存
     */
    public static void setTotalVideoNum(int readCount, int video_num) {
        // Must choose the key the same way getTotalVideoNum does, so a value saved for 0 can be
        // read back only on the same day.
        if (readCount != 0) {
            SpCaches.mainCache.putInt(KEY_TOTAL_VIDEO_NUM + readCount, video_num);
        } else {
            SpCaches.mainCache.putInt(KEY_TOTAL_VIDEO_NUM + getCurrentDate(), video_num);
        }
    }

    private static String getCurrentDate() {
        // Uses the device's default locale and time zone, so the day boundary is local midnight.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date());
    }

    public static void setPostMessage(boolean post_message) {
        SpCaches.prefs2.putBoolean(KEY_POST_MESSAGE, post_message);
    }

    public static void setJpushMsg(String value) {
        // Stored as a raw string in mainCache.
        SpCaches.mainCache.putString(KEY_JPUSH_MSG, value);
    }

    public static String getJpushMsg() {
        return SpCaches.mainCache.getString(KEY_JPUSH_MSG);
    }

    public static String getReadBookHistory(int type) {
        // One history string per type, returning "" when none is stored.
        return SpCaches.prefs.getString(KEY_READ_BOOK_HISTORY + type, "");
    }

    public static void setReadBookHistory(int type, String data) {
        SpCaches.prefs.putString(KEY_READ_BOOK_HISTORY + type, data);
    }
}
