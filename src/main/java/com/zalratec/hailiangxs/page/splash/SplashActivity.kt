package com.zalratec.hailiangxs.page.splash

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.page.main.MainActivity

/** The launcher: shows the splash for a moment, then the main screen. */
class SplashActivity : Activity() {
    companion object {
        private const val EXTRA_TYPE = "type"
        const val SPLASH_MILLIS = 1000L

        /** Starts the app from a push of this type; the main screen opens for it. */
        @JvmStatic
        fun launch(context: Context, type: String?) {
            val intent = Intent(context, SplashActivity::class.java).putExtra(EXTRA_TYPE, type)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        handler.postDelayed({ goMain() }, SPLASH_MILLIS)
    }

    private fun goMain() {
        MainActivity.launch(this, intent.getStringExtra(EXTRA_TYPE))
        finish()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
