package com.zalratec.hailiangxs.bean;

/** The coin balance changed. */
public class RefreshCoinEvent {
}
