/*
 * Performs one-off app setup on an IntentService worker thread. start sends an intent with the
 * INIT action, and onHandleIntent runs initApp only for that action, applying the saved night-mode
 * setting and initialising Bugly crash reporting.
 */
package com.zalratec.hailiangxs.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.zalratec.hailiangxs.XsApp;
import com.zalratec.hailiangxs.manager.CacheManager;
import com.tencent.bugly.crashreport.CrashReport;

public class InitializeService extends IntentService {
    private static final String ACTION_INIT = "com.zalratec.hailiangxs.services.InitializeService.INIT";
    private Resources resources;


    public InitializeService() {
        super("InitializeService");
    }

    private void initApp() {
        // Reads the night-mode flag from CacheManager and hands it to XsApp before crash reporting
        // is set up.
        XsApp.setNightMode(CacheManager.isNightMode());

        //  初始化Bugly
        CrashReport.initCrashReport(getApplicationContext());
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, InitializeService.class);
        intent.setAction(ACTION_INIT);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_INIT.equals(action)) {
                initApp();
            }
        }
    }
}
