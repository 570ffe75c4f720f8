/*
 * Shows a download progress bar for an app upgrade. onCreate registers the dialog with EventBus
 * and starts UpgradeService with the url. Progress events then arrive on the main thread and
 * resize the bar, moving the cursor and percentage label along with it. Reaching 100 or receiving
 * an UpgradeFailEvent dismisses the dialog, and dismiss also unregisters it.
 */
package com.zalratec.hailiangxs.page.upgrade

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.UpgradeDownloadEvent
import com.zalratec.hailiangxs.bean.UpgradeFailEvent
import com.zalratec.hailiangxs.service.UpgradeService

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DownloadProgressDialog(context: Context, private val url: String?, private val forceUpgrade: Int = 0) : Dialog(context) {
    private var progressText: TextView? = null
    private var progressView: View? = null
    private var progressBackground: View? = null
    private var cursorView: ImageView? = null

    /**
     * Sizes the bar as a share of the background's measured width using integer math. For example,
     * a 600px background at 25 gives 150px. The cursor and label are then centred on the bar's
     * right end by subtracting half their own widths.
     */
    private fun updateProgress(progress: Int) {
        val layoutParams = progressView?.layoutParams
        val width = progressBackground!!.width * progress / 100
        layoutParams?.width = width
        progressView?.layoutParams = layoutParams
        cursorView?.let{cursorView ->
            cursorView.x = (progressView!!.left + width - cursorView.width / 2).toFloat()
        }
        progressText?.let{progressText ->
            progressText.x = (progressView!!.left + width - progressText.width / 2).toFloat()
        }
        progressText?.text = "$progress%"
        if (progress == 100) {
            dismiss()
        }

    }

    /**
     * Pairs with the registration in onCreate, so completion, failure and cancelling all stop
     * further events.
     */
    override fun dismiss() {
        EventBus.getDefault().unregister(this)
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_upgrade_progress)
        progressText = findViewById(R.id.tv_progress)
        progressView = findViewById(R.id.view_progress)
        progressBackground = findViewById(R.id.view_progress_bg)
        cursorView = findViewById(R.id.iv_cursor)

        (progressView?.run {
            // The cast requires the bar's background to be a GradientDrawable so it can be tinted
            // with colorPrimary.
            background
        } as GradientDrawable).setColor(ResourcesCompat.getColor(context.resources, R.color.colorPrimary, context.theme))
        UpgradeService.start(context, url)
        // A forced upgrade also ignores the back key, so only completion or failure closes the
        // dialog.
        if (forceUpgrade == 1) {
            setCancelable(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveProgress(event: UpgradeDownloadEvent) {
        updateProgress(event.progress)
    }

    override fun show() {
        super.show()
        // Posting delays the zero update until the view is attached and laid out, so
        // updateProgress reads measured widths.
        progressView?.post {
            updateProgress(
                0
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveProgress(event: UpgradeFailEvent) {
        dismiss()
    }

}
