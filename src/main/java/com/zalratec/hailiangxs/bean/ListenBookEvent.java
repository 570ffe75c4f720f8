package com.zalratec.hailiangxs.bean;

/**
 * 听书 读书状态改变
 *
 */

public final class ListenBookEvent {
}
