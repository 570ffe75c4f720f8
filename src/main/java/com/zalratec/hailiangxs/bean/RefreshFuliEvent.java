package com.zalratec.hailiangxs.bean;

/** The welfare page reloads. */
public class RefreshFuliEvent {
}
