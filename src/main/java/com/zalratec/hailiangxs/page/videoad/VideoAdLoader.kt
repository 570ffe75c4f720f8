/*
 * Requests one native express ad, renders it and places the rendered view into a FrameLayout the
 * caller passes in. loadAndShow clears the container, builds an AdSlot sized to the screen width
 * by 200, and hands it to the ad loader. The load callback attaches an interaction listener, and a
 * download listener for download-type ads, then calls render. The render-success callback puts the
 * view into the container. Two object-level fields are shared by every call: loadTime times
 * rendering and downloadStarted limits one log line.
 */
package com.zalratec.hailiangxs.page.videoad

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.zalratec.hailiangxs.manager.AdManager

/**
 * 广告加载与渲染逻辑
 */
object VideoAdLoader {

    /**
     * Set to true on the first active download progress and never reset in this object, so the
     * "downloading" log appears once for the life of the process, across all later ads.
     */
    private var downloadStarted = false
    /**
     * Stamped just before render(); the render callbacks subtract it from the current time, so a
     * stamp of 1000 and a success at 1350 logs "render suc:350".
     */
    private var loadTime: Long = 0L

    /**
     * The same Activity is used to request permissions and to create the ad loader.
     */
    fun loadAndShow(
        frameLayout: FrameLayout,
        context: Activity,
        codeId: String
    ) {
        frameLayout.removeAllViews()  // 先清除旧广告视图

        val screenWidth = com.blankj.utilcode.util.ScreenUtils.getScreenWidth()
        LogUtils.e(screenWidth, 200)
        // Express views are requested at the full screen width and a fixed height of 200, both
        // converted to Float for the slot.
        val height = 200

        AdManager.getTTAdManager().requestPermissionIfNecessary(context)
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(screenWidth.toFloat(), height.toFloat())
            .setImageAcceptedSize(320, 160)
            .build()

        val adNative = AdManager.getTTAdManager().createAdNative(context)

        var ttNativeExpressAd: TTNativeExpressAd? = null

        adNative.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            // A failed load empties the container so no stale ad remains visible.
            override fun onError(code: Int, message: String) {
                frameLayout.removeAllViews()
                LogUtils.e(code, message)
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                // A null or empty result returns without rendering, leaving the container as it
                // was cleared at the start.
                if (ads.isNullOrEmpty()) return
                ttNativeExpressAd = ads[0]
                ttNativeExpressAd!!.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onAdShow(view: View, type: Int) = LogUtils.e("广告展示")

                    override fun onAdClicked(view: View, type: Int) = LogUtils.e("广告被点击")

                    override fun onRenderSuccess(view: View, width: Float, height: Float) {
                        Log.e("ExpressView", "render suc:${System.currentTimeMillis() - loadTime}")
                        LogUtils.e("渲染成功", width, height)
                        view.setPadding(-20, 0, -20, 0)
                        // Clearing again right before adding keeps at most one ad view in the
                        // container, even if rendering succeeds more than once.
                        frameLayout.removeAllViews()
                        frameLayout.addView(view)
                    }

                    override fun onRenderFail(view: View, msg: String, code: Int) {
                        Log.e("ExpressView", "render fail:${System.currentTimeMillis() - loadTime}")
                        LogUtils.e("$msg code:$code")
                    }
                })

                // 仅下载类广告设置下载监听
                if (ttNativeExpressAd!!.interactionType == 4) {
                    ttNativeExpressAd!!.setDownloadListener(object : TTAppDownloadListener {
                        override fun onIdle() = LogUtils.e("点击开始下载")

                        override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                            if (!downloadStarted) {
                                downloadStarted = true
                                LogUtils.e("下载中，点击暂停", 1)
                            }
                        }

                        override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String) = LogUtils.e("下载暂停，点击继续", 1)

                        override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String) = LogUtils.e("下载失败，点击重新下载", 1)

                        override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) = LogUtils.e("点击安装", 1)

                        override fun onInstalled(fileName: String, appName: String) = LogUtils.e("安装完成，点击图片打开", 1)
                    })
                }
                // The timestamp is taken after the listeners are attached, so the logged time
                // covers rendering only.
                loadTime = System.currentTimeMillis()
                ttNativeExpressAd!!.render()
            }
        })
        ttNativeExpressAd?.showInteractionExpressAd(context)
        ttNativeExpressAd = null
    }

}
