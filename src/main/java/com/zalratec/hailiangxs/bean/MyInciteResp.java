/*
 * Parsed answer of the invite-info call. Its result nests three parts: the invite code with its
 * counts, URLs and playbill, the lines of describing text, and the share title, text and URL.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/** Answer of /invite/info: the user’s invite code and its counts. */
public class MyInciteResp extends BaseBean {
    public InviteResult result;

    public static class InviteResult {
        public InviteInfo invite_info;
        public List<Describe> invite_describe;
        public ShareInfo share_info;
    }

    public static class InviteInfo {
        public String share_url;
        public String invite_code;
        public String qrcode_url;
        /**
         * Plain ints start at Java's default of 0 until filled.
         */
        public int invite_people_num;
        public int invite_vip_num;
        public String playbill_url;
    }

    public static class Describe {
        public String describe;
    }

    public static class ShareInfo {
        public String title;
        public String describe;
        public String url;
    }
}
