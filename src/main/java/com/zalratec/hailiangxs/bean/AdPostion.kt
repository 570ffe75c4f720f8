/*
 * Holds string keys naming the app's ad placement slots, such as splash, bookshelf, store feed,
 * ranking, catalog, reading page, reward videos, app exit and shake. All are const vals, so they
 * are compile-time strings usable in when-branches.
 */
package com.zalratec.hailiangxs.bean

class AdPostion {
    companion object {
        const val SPLASH = "pos_1"//闪屏
        const val SJ_LIST = "pos_2"//书架列表
        const val SJ_GRID = "pos_3"//书架图文item
        /**
         * Keys use two prefixes, pos_ and sj_, so they must be compared as whole strings, not
         * parsed for a number.
         */
        const val SJ_5 = "sj_5"
        const val SJ_6 = "sj_6"
        const val SJ_7 = "sj_7"
        const val MINE_BANNER = "pos_4"//我的Banner
        const val SC_FEED = "pos_5"//书城feed
        const val RANK_FEED = "pos_6"//排行feed
        const val CATA_FEED = "pos_7"//目录feed
        const val READ_FEED = "pos_8" //阅读feed
        const val READ_BOTTOM_FEED = "pos_9"//阅读底部feed
        const val DETAIL_BANNER = "pos_10"
        const val READ_BANNER = "pos_11"//正文 banner
        const val READ_END_MORE = "pos_12"
        const val SJ_12 = "sj_12"
        /**
         * Constants named VIDEO_ here and below share the pos_ prefix with the feed and banner
         * slots.
         */
        const val VIDEO_SIGN = "pos_13"
        const val LISTEN_BANNER = "pos_14"
        const val VIDEO_LISTEN_BOOK = "pos_15"
        const val VIDEO_READ_REST = "pos_16"
        const val VIDEO_CHAPTER_CACHE = "pos_17"//缓存章节
        const val SJ_BANNER = "pos_18"
        const val VIDEO_REWARD_CHAPTER_CENTER = "pos_19"
        const val VIDEO_REWARD_CHAPTER_END = "pos_20"
        const val VIDEO_FULI = "pos_21"
        const val SEARCH_RESULT = "pos_23"
        const val APP_EXIT = "pos_24"
        const val VIDEO_CHAPTER_SHOW = "pos_25"
        const val NEW_VIP = "pos_26"
        const val SHAKE = "pos_29"//摇一摇


    }

}
