package com.zalratec.hailiangxs.bean;

/** Body of /app/read/feedback. */
public class FeedBack {
    /**
     * Sent as the body, not as query parameters.
     */
    public String content;
    public String contact;
}
