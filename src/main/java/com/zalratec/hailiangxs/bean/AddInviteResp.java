package com.zalratec.hailiangxs.bean;

/** Answer of /invite/add: the code of who invited the user. */
public class AddInviteResp extends BaseBean {
    public AddInvite result;

    public static class AddInvite {
        /**
         * The inviter's code as the server returns it.
         */
        public String rmd_code;
    }
}
