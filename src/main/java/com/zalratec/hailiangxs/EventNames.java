/*
 * String constants whose Chinese values label pages, tabs, taps, exposures, settings and ranking
 * lists, grouped loosely by screen. Several constants share one value: CATEGORY_MALE, RANK_MALE
 * and GENDER_MALE are all 男生, BOOKSHELF_SIGN_IN and SIGN_IN are both 签到, and TAB_GAME and GAME are
 * both 游戏. The value alone therefore cannot tell which constant or screen produced it. The
 * section-and-action values use a hyphen as separator, such as 书城-频道-各栏目点击 for a column click
 * inside a store channel.
 */
package com.zalratec.hailiangxs;

public class EventNames {
    /**
     * Bookshelf and search labels; the search group covers the page, keywords, empty results, a
     * first hit that is not an exact match, and two ranking lists.
     */
    public final static String BOOKSHELF_REMOVE_BOOK_RANK = "书架-移除书架书籍排行";
    public final static String BOOKSHELF_READ_HISTORY = "书架阅读历史";
    public final static String SEARCH_PAGE = "搜索页";
    public final static String SEARCH_KEYWORD = "搜索-关键词";
    public final static String SEARCH_NO_RESULT = "搜索-无结果";
    public final static String SEARCH_FIRST_NOT_EXACT = "搜索-首条无精确命中";
    public final static String SEARCH_HOT_BOOK_RANK = "搜索-热门搜索书籍排行";
    public final static String SEARCH_DIRECT_RANK = "搜索-直接搜索排行";
    /**
     * Book store labels: the page, its search box and button, back-to-top, and channel editing
     * with separate add and remove values.
     */
    public final static String BOOK_STORE_PAGE = "书城页";
    public final static String BOOK_STORE_SEARCH = "书城搜索";
    public final static String BOOK_STORE_SEARCH_BUTTON = "书城搜索按钮";
    public final static String BACK_TO_TOP = "返回顶部";
    public final static String EDIT_CHANNEL = "编辑频道";
    public final static String BOOK_STORE_EDIT_CHANNEL_ADD = "书城-编辑频道-添加";
    public final static String BOOK_STORE_EDIT_CHANNEL_REMOVE = "书城-编辑频道-移除";
    public final static String BOOK_STORE_CHANNEL = "书城-频道";
    public final static String BOOK_STORE_CHANNEL_COLUMN_CLICK = "书城-频道-各栏目点击";
    public final static String BOOK_STORE_CHANNEL_BOOK_CLICK = "书城-频道-栏目各书final 籍点击";
    /**
     * Category and rank pages, each split into male (男生) and female (女生) values with per-category
     * click labels for the category page.
     */
    public final static String CATEGORY_PAGE = "分类页";
    public final static String CATEGORY_MALE = "男生";
    public final static String CATEGORY_FEMALE = "女生";
    public final static String CATEGORY_MALE_ITEM_CLICK = "分类-男生各分类点击";
    public final static String CATEGORY_FEMALE_ITEM_CLICK = "分类-女生各分类点击";
    public final static String RANK_PAGE = "排行页";
    public final static String RANK_MALE = "男生";
    public final static String RANK_FEMALE = "女生";
    /**
     * Splash page and first-run labels: gender choice, the everyone-is-reading block with
     * exposure, click and refresh, sharing and skip.
     */
    public final static String SPLASH_PAGE = "开屏页";
    public final static String EVERYONE_READING_EXPOSURE = "大家都在看曝光";
    public final static String CHOOSE_GENDER = "选择男女";
    public final static String EVERYONE_READING_CLICK = "大家都在看点击";
    public final static String CHOOSE_MALE = "选择男";
    public final static String EVERYONE_READING_REFRESH = "大家都在看换一换";
    public final static String CHOOSE_FEMALE = "选择女";
    public final static String BOOK_SHARE = "书籍分享";
    public final static String SKIP = "跳过";
    public final static String LISTEN_PAGE = "听书页";
    /**
     * Bottom tab names; they are interleaved with read-page labels rather than grouped together.
     */
    public final static String BOTTOM_TAB = "底部Tab";
    /**
     * Read page labels for bookmarks, navigation, caching, settings, points and day or night mode.
     */
    public final static String READ_PAGE = "阅读页";
    public final static String TAB_BOOK_STORE = "书城";
    public final static String ADD_BOOKMARK = "添加书签";
    public final static String TAB_BOOKSHELF = "书架";
    public final static String REMOVE_BOOKMARK = "移除书签";
    public final static String TAB_WELFARE = "福利";
    public final static String BACK = "返回上一级";
    public final static String TAB_MINE = "我的";
    public final static String MORE = "更多";
    public final static String TAB_CATEGORY = "分类";
    public final static String LISTEN = "听书";
    public final static String TAB_RANK = "排行";
    public final static String READ_FUNCTION_CACHE = "阅读-功能-缓存";
    public final static String TAB_GAME = "游戏";
    public final static String SETTINGS = "设置";
    public final static String TAB_HOME = "首页";
    public final static String REFRESH = "刷新";
    /**
     * Bookshelf page labels; BOOKSHELF_SIGN_IN shares its value with SIGN_IN further down.
     */
    public final static String BOOKSHELF_PAGE = "书架页";
    public final static String CATALOG = "目录";
    public final static String BOOKSHELF_SEARCH = "书架搜索";
    public final static String REPORT_ERROR = "报错";
    public final static String BOOKSHELF_SEARCH_BUTTON = "书架搜索按钮";
    public final static String MORE_SETTINGS = "更多设置";
    public final static String BOOKSHELF_MORE = "书架更多";
    public final static String READ_POINTS = "阅读积分";
    public final static String BOOKSHELF_SIGN_IN = "签到";
    public final static String DAY_MODE = "日间模式";
    public final static String RECOMMEND_CLICK = "推荐点击";
    public final static String NIGHT_MODE = "夜间模式";
    public final static String BOOKSHELF_BOOK_CLICK = "点击书架书籍";
    /**
     * Page-turn effect values (newspaper, simulation, scroll, vertical, none) alternate with
     * bookshelf display modes (cover, list) and ranking labels.
     */
    public final static String PAGE_FLIP_NEWSPAPER = "翻页效果报纸";
    public final static String COVER_MODE = "封面模式";
    public final static String PAGE_FLIP_SIMULATION = "翻页效果仿真";
    public final static String LIST_MODE = "列表模式";
    public final static String PAGE_FLIP_SCROLL = "翻页效果滚屏";
    public final static String BOOKSHELF_BOOK_RANK = "书架-书架书籍排行";
    public final static String PAGE_FLIP_VERTICAL = "翻页效果上下";
    public final static String BOOKSHELF_RECOMMEND_BOOK_RANK = "书架-推荐书籍排行";
    public final static String PAGE_FLIP_NONE = "翻页效果无";
    public final static String BOOKSHELF_ADD_BOOK_RANK = "书架-加入书架书籍排行";
    /**
     * Cache rankings are split by chapter count, 50 or 100 chapters.
     */
    public final static String READ_CACHE_50_RANK = "阅读页-功能-缓存-缓存50章书籍排行";
    public final static String READ_CACHE_100_RANK = "阅读页-功能-缓存-缓存100章书籍排行";
    public final static String READ_PAGE_RANK = "阅读页排行";
    public final static String BOOK_DETAIL_PAGE_RANK = "书籍详情页排行";
    public final static String GENDER_MALE = "男生";
    public final static String GENDER_FEMALE = "女生";

    /**
     * Labels for video ads, going to background, normal exit, coupons, recharge, VIP benefits,
     * shake and game-center launches.
     */
    public final static String VIDEO_AD = "视频广告";
    public final static String ENTER_BACKGROUND = "进入后台";
    public final static String NORMAL_EXIT = "正常退出";
    public final static String COUPON_LIST_PAGE = "优惠券列表页面";
    public final static String RECHARGE_COINS = "充值书币";
    public final static String VIP_BENEFITS = "会员权益";
    public final static String SHAKE = "摇一摇";
    public final static String GAME = "游戏";
    public final static String LAUNCH_GAME_CENTER = "启动游戏中心";
    public final static String LAUNCH_MINI_GAME = "启动小游戏";


    /**
     * Mine page labels: profile and login with three login methods, points mall, history, sharing
     * to four targets, feedback and support, settings, gift codes and sign-in.
     */
    public final static String MINE_PAGE = "我的页";
    public final static String PROFILE_CLICK = "个人信息点击";
    public final static String LOGIN_CLICK = "登录点击";
    public final static String PHONE_LOGIN = "手机号登录";
    public final static String QQ_LOGIN = "QQ登录";
    public final static String WECHAT_LOGIN = "微信登录";
    public final static String POINTS_MALL_CLICK = "积分商城点击";
    public final static String READ_HISTORY_CLICK = "阅读历史点击";
    public final static String SHARE_CLICK = "分享点击";
    public final static String WECHAT_SHARE = "微信分享";
    public final static String MOMENTS_SHARE = "朋友圈分享";
    public final static String QQ_SHARE = "QQ分享";
    public final static String QZONE_SHARE = "QQ空间分享";
    public final static String FEEDBACK_CLICK = "意见反馈点击";
    public final static String WRITE_FEEDBACK_CLICK = "写反馈点击";
    public final static String CONTACT_SERVICE_CLICK = "联系客服点击";
    public final static String SETTINGS_CLICK = "设置点击";
    public final static String GIFT_CODE_REDEEM = "礼包码-兑换";
    public final static String GIFT_CODE = "礼包码";
    public final static String SIGN_IN = "签到";
    /**
     * Reading preference values and book detail page labels, including exposure, click and refresh
     * for the guess-you-like block.
     */
    public final static String PREFER_FEMALE = "偏好女";
    public final static String PREFER_MALE = "偏好男";
    public final static String BOOK_DETAIL_PAGE = "书籍详情页";
    public final static String GUESS_YOU_LIKE_EXPOSURE = "猜你喜欢曝光";
    public final static String GUESS_YOU_LIKE_CLICK = "猜你喜欢点击";
    public final static String GUESS_YOU_LIKE_REFRESH = "猜你喜欢换一换";
}
