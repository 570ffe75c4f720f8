package com.zalratec.hailiangxs.bean;

/** Posted when the server answers code 10009: the user's token is no longer valid. */
public class TokenFailedEvent {
}
