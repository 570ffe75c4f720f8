package com.zalratec.hailiangxs.bean;

/** Answer of /chapterefs/content. */
public class ContentLocalResp extends BaseBean {
    /**
     * Null when the answer has no content.
     */
    public BookChapterBean result;
}
