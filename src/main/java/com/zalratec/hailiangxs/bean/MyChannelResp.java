package com.zalratec.hailiangxs.bean;

import java.util.List;

/** Answer of /user/my_channel: the user’s channels and the others. */
public class MyChannelResp extends BaseBean {
    public MyChannel result;

    public static class MyChannel {
        /**
         * The user's chosen channels; default_channel holds the ones not chosen.
         */
        public List<ChannelBean> my_channel;
        public List<ChannelBean> default_channel;
    }
}
