package com.zalratec.hailiangxs.manager

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.AdInfoResp
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.AppInfo

/**
 * The ads of the list pages over the ad SDK: the ad positions from the server (XsApp.adInfoMap),
 * feed ads loaded ahead for the book lists, and express ads shown in a container.
 */
object AdManager {
    private val feedAds = mutableListOf<TTFeedAd>()
    private var loadingFeedAds = false

    @JvmStatic
    fun getTTAdManager(): TTAdManager = TTAdSdk.getAdManager()

    /** A feed ad loaded earlier, or null when none is ready; each call also asks for more. */
    @JvmStatic
    fun getFeedAd(activity: Activity): TTFeedAd? {
        val ad = if (feedAds.isEmpty()) null else feedAds.removeAt(0)
        if (feedAds.size < 2 && !loadingFeedAds) {
            loadingFeedAds = true
            getTTAdManager().createAdNative(activity).loadFeedAd(
                AdSlot.Builder().setCodeId(AppInfo.getPosTitle("pos_6")).setImageAcceptedSize(640, 320).setAdCount(3).build(),
                object : TTAdNative.FeedAdListener {
                    override fun onError(code: Int, message: String) {
                        loadingFeedAds = false
                    }

                    override fun onFeedAdLoad(ads: List<TTFeedAd>) {
                        loadingFeedAds = false
                        feedAds.addAll(ads)
                    }
                })
        }
        return ad
    }

    /** Asks the server for the ads of each position and keeps them in XsApp.adInfoMap. */
    @JvmStatic
    fun refreshAdConfig() {
        BookApiClient.getMainInstance().getAdInfo(HashMap()).subscribe(object : EmptySubscriber<AdInfoResp>() {
            override fun onSuccess(resp: AdInfoResp?) {
                val positions = resp?.result
                if (AppInfo.isSuccessCode(resp?.code) && positions != null) {
                    XsApp.getInstance().adInfoMap = positions
                }
            }
        })
    }

    /** Renders an express ad and shows it in the container; a dislike empties the container. */
    @JvmStatic
    fun bindExpressAd(
        ad: TTNativeExpressAd,
        activity: Activity,
        dislike: TTAdDislike.DislikeInteractionCallback?,
        container: FrameLayout
    ) {
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {}

            override fun onAdShow(view: View, type: Int) {}

            override fun onRenderFail(view: View, msg: String, code: Int) {
                container.removeAllViews()
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                if (activity.isFinishing) return
                container.removeAllViews()
                container.addView(view)
            }
        })
        ad.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
            override fun onCancel() {
                dislike?.onCancel()
            }

            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                container.removeAllViews()
                dislike?.onSelected(position, value, enforce)
            }

            override fun onShow() {
                dislike?.onShow()
            }
        })
        ad.render()
    }
}
