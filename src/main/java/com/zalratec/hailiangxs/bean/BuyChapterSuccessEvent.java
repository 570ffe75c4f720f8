package com.zalratec.hailiangxs.bean;

/** 购买成功*/
public final class BuyChapterSuccessEvent {}
