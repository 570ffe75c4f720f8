package com.zalratec.hailiangxs;

import android.app.Application;
import android.content.Context;

/**
 * The application: a singleton that the rest of the app reaches through getInstance() (Java) or
 * XsApp.instance (Kotlin).
 */
public class XsApp extends Application {
    public static XsApp instance;

    public static XsApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
