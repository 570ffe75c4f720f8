package com.zalratec.hailiangxs.bean;

/** 充值金币成功*/
public final class BuyCoinSuccessEvent {}
