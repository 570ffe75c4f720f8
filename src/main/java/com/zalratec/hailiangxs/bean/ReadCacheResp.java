package com.zalratec.hailiangxs.bean;

/** Answer of /chapterefs/content_cache. */
public class ReadCacheResp extends BaseBean {
}
