package com.zalratec.hailiangxs.bean;

/** A shake reward was received. */
public class ShakeSuccessEvent {
}
