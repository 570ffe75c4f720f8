package com.zalratec.hailiangxs.utils;

/** An OkHttp call's answer, as the app's downloaders take it. */
public interface Callback extends okhttp3.Callback {
}
