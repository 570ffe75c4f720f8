package com.zalratec.hailiangxs.bean;

/** Answer of /user/coin_info: the points wallet. */
public class WalletResp extends BaseBean {
    public Wallet result;

    public static class Wallet {
        /**
         * All three are whole numbers and read 0 when the answer omits them.
         */
        public int k_coin;
        public int total_coin;
        public int today_coin;
    }
}
