/*
 * Base for the app's activities. onCreate runs the subclass hooks, then registers the activity on
 * the default EventBus only when a subscriber method is found. onDestroy unregisters only what
 * this instance registered, then closes the loading dialog. showLoading and dismissLoading post
 * their work to the UI thread, so any thread may call them, and they share one dialog that is
 * built lazily.
 */
package com.zalratec.hailiangxs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * What the app's activities extend: sets getLayoutId() as the content, then runs initStatusBar,
 * initViews and initData in that order, keeps a loading dialog, and registers on EventBus the
 * pages that have @Subscribe methods.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private Dialog loadingDialog;
    /**
     * True only after onCreate registered this instance, so onDestroy never unregisters a
     * registration it did not make.
     */
    private boolean subscribed;
    private int statusBarColor;

    protected abstract int getLayoutId();

    public abstract String getPageName();

    protected abstract void initViews();

    protected abstract void initData();

    protected void initStatusBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initStatusBar();
        initViews();
        initData();
        // The isRegistered check avoids the exception EventBus throws when the same object is
        // registered twice.
        if (hasSubscribers() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            subscribed = true;
        }
    }

    private boolean hasSubscribers() {
        // Walks from the concrete class up to BaseActivity but stops before it, so BaseActivity's
        // own methods are never scanned; a page P that extends BaseActivity directly has only P's
        // declared methods checked.
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    /** Colours the status bar with this colour resource. */
    public void setStatusBarColor(int colorRes) {
        // Keeps the resource id, not the resolved colour, so getStatusBarColor returns the id
        // passed in.
        statusBarColor = colorRes;
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    public void showLoading() {
        runOnUiThread(() -> {
            // A finishing activity gets no dialog, since the dialog is bound to this activity's
            // window.
            if (isFinishing()) {
                return;
            }
            // Built once and reused on later calls; because it is not cancelable, the back key
            // leaves it open until dismissLoading or onDestroy closes it.
            if (loadingDialog == null) {
                loadingDialog = new Dialog(this);
                loadingDialog.setContentView(new ProgressBar(this));
                loadingDialog.setCancelable(false);
            }
            loadingDialog.show();
        });
    }

    public void dismissLoading() {
        runOnUiThread(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (subscribed) {
            EventBus.getDefault().unregister(this);
        }
        // Dismissed before super.onDestroy so the dialog is closed while its activity still
        // exists.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
