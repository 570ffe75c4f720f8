package com.zalratec.hailiangxs.bean;

/** A payment succeeded. */
public class PaySuccessEvent {
}
