package com.zalratec.hailiangxs.bean;

/** 账户变动*/
public final class AccChangeEvent {}
