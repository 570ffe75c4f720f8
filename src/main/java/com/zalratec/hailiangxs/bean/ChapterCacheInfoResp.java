package com.zalratec.hailiangxs.bean;

/** Answer of /chapterefs/cache_info. */
public class ChapterCacheInfoResp extends BaseBean {
}
