package com.zalratec.hailiangxs.bean;

/** Answer of the Alipay binding information. */
public class AliPayResp extends BaseBean {
    /**
     * Null when the answer has no result.
     */
    public AliPayInfo result;

    public static class AliPayInfo {
        public String rec_url;
    }
}
