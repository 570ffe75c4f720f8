package com.zalratec.hailiangxs.bean;

/** Answer of /recharge/user_coupons_number. */
public class UserCouponsResp extends BaseBean {
}
