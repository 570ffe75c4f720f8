/*
 * Turns an RxJava Subscriber into success, failure and result callbacks. onNext keeps only the
 * latest item, so onCompleted reports the last value emitted, or null if there was none.
 * Exceptions from onSuccess are printed and swallowed so that onResult still follows. A BaseBean
 * with code 10009 also posts TokenFailedEvent. onError passes the throwable's message to onFailure
 * and then calls onResult with false.
 */
package com.zalratec.hailiangxs.rxjava;

import com.zalratec.hailiangxs.bean.BaseBean;
import com.zalratec.hailiangxs.bean.TokenFailedEvent;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public abstract class CallbackSubscriber<T> extends Subscriber<T> {
    protected T value = null;

    public abstract void onStart();

    @Override
    public void onCompleted() {
        try {
            onSuccess(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onResult(true, value, null);
        try {
            if (value instanceof BaseBean) {
                if (((BaseBean) value).code == 10009) {
                    EventBus.getDefault().post(new TokenFailedEvent());
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            onFailure(e.getMessage());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        onResult(false, null, e);
    }

    @Override
    public void onNext(T value) {
        this.value = value;
    }

    public abstract void onResult(boolean z, T t, Throwable th);

    public abstract void onSuccess(T t);

    public abstract void onFailure(String str);
}
