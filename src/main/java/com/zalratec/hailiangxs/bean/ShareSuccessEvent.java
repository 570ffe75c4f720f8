package com.zalratec.hailiangxs.bean;

/** A share succeeded. */
public class ShareSuccessEvent {
}
