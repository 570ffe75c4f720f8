package com.zalratec.hailiangxs.bean;

/**
 * 分类刷新
 */

public final class FenLeiRefreshEvent {
}
