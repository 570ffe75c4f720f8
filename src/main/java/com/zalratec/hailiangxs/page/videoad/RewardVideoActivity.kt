/*
 * Asks the ad SDK for one reward video as soon as the page opens, then hands the result on and
 * closes. On a load error it shows a toast, posts RewardVideoEvent(false) and finishes. On a load
 * it shows the video, posts RewardVideoEvent(true) and finishes. The ad slot's code id comes from
 * AppInfo.getPosTitle("pos_5"). Other pages learn the outcome only through the EventBus post, not
 * through an activity result.
 */
package com.zalratec.hailiangxs.page.videoad

import android.app.Activity
import android.content.Intent
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.RewardVideoEvent
import com.zalratec.hailiangxs.manager.AdManager
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.ToastUtils2
import org.greenrobot.eventbus.EventBus

/**
 * Loads and shows a reward video for a scene (withdraw, newVipShow ...). A shown video posts
 * RewardVideoEvent(true); when none fills, RewardVideoEvent(false) and the page closes.
 */
class RewardVideoActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(activity: Activity, scene: String, type: Int) {
            // The extras travel on a plain startActivity, so nothing comes back to the caller; a
            // caller that needs the outcome must subscribe to RewardVideoEvent.
            activity.startActivity(Intent(activity, RewardVideoActivity::class.java)
                .putExtra("scene", scene)
                .putExtra("type", type))
        }
    }

    override fun getLayoutId(): Int = R.layout.layout_ad_container

    override fun getPageName(): String = "激励视频"

    override fun initViews() {
    }

    override fun initData() {
        // setAdCount(1) asks for a single ad, which is the one onRewardVideoAdLoad receives.
        val slot = AdSlot.Builder().setCodeId(AppInfo.getPosTitle("pos_5")).setAdCount(1).build()
        AdManager.getTTAdManager().createAdNative(this).loadRewardVideoAd(slot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String) {
                // A failed load still posts an event, so a waiting page always hears back and can
                // undo its wait.
                ToastUtils2.show("暂无广告，请稍后再试")
                EventBus.getDefault().post(RewardVideoEvent(false))
                finish()
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                ad.showRewardVideoAd(this@RewardVideoActivity)
                // Posted as soon as the show call returns, without waiting for any of the video's
                // own callbacks.
                EventBus.getDefault().post(RewardVideoEvent(true))
                finish()
            }
        })
    }
}
