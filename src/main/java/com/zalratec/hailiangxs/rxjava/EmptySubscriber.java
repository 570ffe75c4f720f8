/*
 * Subscriber whose callbacks do nothing, so anonymous subclasses override only what they need.
 */
package com.zalratec.hailiangxs.rxjava;

public class EmptySubscriber<T> extends CallbackSubscriber<T> {

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(boolean isSuccess, T value, Throwable error) {
    }

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onFailure(String msg) {
    }
}
