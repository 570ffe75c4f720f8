/*
 * A test screen that inflates its layout and passes the `fl_ad` container to `VideoAdLoader`,
 * together with the title `AppInfo` returns for "pos_29", so a video ad loads and shows there.
 */
package com.zalratec.hailiangxs.test

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.page.videoad.VideoAdLoader
import com.zalratec.hailiangxs.utils.AppInfo

class ShakeADTestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shake_adtest)

        VideoAdLoader.loadAndShow(
            findViewById<FrameLayout>(R.id.fl_ad),
            this,
            AppInfo.getPosTitle("pos_29")
        )
    }
}
