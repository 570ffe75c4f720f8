package com.zalratec.hailiangxs.page.splash

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.dialog.UserAgreementDialog
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.page.userPrefs.UserPrefsActivity
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.DeviceReporter

/**
 * The launcher: on first start asks for the agreement (refusing closes the app), then shows the
 * splash for a moment and goes on to the reading preference on first run, else the main screen.
 */
class SplashActivity : Activity() {
    companion object {
        private const val EXTRA_TYPE = "type"
        const val SPLASH_MILLIS = 1000L

        /** Starts the app from a push of this type; the main screen opens for it. */
        @JvmStatic
        fun launch(context: Context, type: String?) {
            val intent = Intent(context, SplashActivity::class.java).putExtra(EXTRA_TYPE, type)
            // Starting an activity from a context that is not an activity needs a new task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Once agreed, the dialog never shows again.
        if (CacheManager.isUserAgreed()) {
            proceed()
            return
        }
        UserAgreementDialog.showDialog(this, object : UserAgreementDialog.AgreementListener {
            override fun onAgreeResult(agree: Boolean) {
                if (!agree) {
                    finish()
                    return
                }
                CacheManager.setUserAgreement()
                // Stored before proceed, which reads it back and applies it.
                CacheManager.setNightMode(true)
                proceed()
            }

            override fun onUserAgreementClick() =
                WebsiteActivity.start(this@SplashActivity, AppInfo.getString2(R.string.AGREEMENT_URL), "用户协议")

            override fun onPrivacyPolicyClick() =
                WebsiteActivity.start(this@SplashActivity, AppInfo.getString2(R.string.PRIVACY_URL), "隐私政策")
        })
    }

    /** The agreement is given: device ids may be made now. */
    private fun proceed() {
        // Set before any screen opens, so the next one starts in this mode.
        XsApp.setNightMode(CacheManager.isNightMode())
        UserManager.initUserAlias()
        DeviceReporter.checkDevice()
        // The splash stays for SPLASH_MILLIS, 1000 ms.
        handler.postDelayed({ goNext() }, SPLASH_MILLIS)
    }

    private fun goNext() {
        // -1 means no reading preference has been chosen yet.
        if (CacheManager.getCateSex() == -1) {
            UserPrefsActivity.start(this)
        } else {
            // The push type given to launch passes through to the main screen.
            MainActivity.launch(this, intent.getStringExtra(EXTRA_TYPE))
        }
        finish()
    }

    override fun onDestroy() {
        // Drops a pending goNext, so a closed splash starts no further screen.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
