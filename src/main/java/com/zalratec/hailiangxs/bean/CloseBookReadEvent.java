package com.zalratec.hailiangxs.bean;

// 关闭正在阅读书的页面
public final class CloseBookReadEvent {}
