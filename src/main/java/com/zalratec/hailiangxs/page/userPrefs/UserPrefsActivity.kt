/*
 * Lets the user pick a male or female content preference, stored through CacheManager as 1 or 0,
 * with -1 meaning none chosen yet. sex keeps the value read when the screen opened. That value
 * selects the layout: a first-run gif screen with a skip option, or a title bar with the current
 * choice highlighted. It also decides what happens after a tap. On first run, any click continues
 * to MainActivity and closes the screen without the custom finish logic. Otherwise finish posts
 * the stored category and announces a rank change when the preference differs from the opening
 * value.
 */
package com.zalratec.hailiangxs.page.userPrefs

import android.app.Activity
import android.content.Intent
import android.view.View

import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.bean.RankChangeEvent
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.manager.EventPoster
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader

import kotlinx.android.synthetic.main.activity_user_prefs.*

import org.greenrobot.eventbus.EventBus

class UserPrefsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set only in initViews and never by clicks: -1 means none, 1 male and 0 female, matching what
     * onClick writes.
     */
    var sex = -1

    companion object {
        fun start(activity: Activity?) {
            val intent = Intent(activity, UserPrefsActivity::class.java)
            activity?.startActivity(intent)
            // Slides in from the right while the caller stays put; finish plays the reverse
            // animation.
            activity?.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_prefs
    }

    override fun getPageName(): String {
        return "选择男女"
    }

    override fun initViews() {
        mBoyLayout.setOnClickListener(this)
        mGirlLayout.setOnClickListener(this)
        mJumpTv.setOnClickListener(this)
        gifBoy.setOnClickListener(this)
        gifGirl.setOnClickListener(this)
        titleView.setOnClickLeftListener { finish() }
        sex = CacheManager.getCateSex()
        if (sex == -1) {
            mJumpTv.visibility = View.VISIBLE
            gifLayout.visibility = View.VISIBLE
            checkLayout.visibility = View.GONE
            titleView.visibility = View.GONE
            ImageLoader.loadGifResource(
                mGifImg,
                R.mipmap.gif_sex,
                1
            )
        } else {
            mJumpTv.visibility = View.GONE
            gifLayout.visibility = View.GONE
            checkLayout.visibility = View.VISIBLE
            titleView.visibility = View.VISIBLE
            // Any stored value other than 1 highlights the girl option.
            if (sex == 1) {
                tvPrefsBoy.setBackgroundResource(R.drawable.shap_select_boy_radius20)
            } else {
                tvPrefsGirl.setBackgroundResource(R.drawable.shap_select_girl_radius20)
            }
        }
    }

    override fun onClick(v: View?) {
        if (v == mBoyLayout || v == gifBoy) {
            CacheManager.setCateSex(1)
            tvPrefsBoy.setBackgroundResource(R.drawable.shap_select_boy_radius20)
            tvPrefsBoy.setTextColor(resources.getColor(R.color.white))
            tvPrefsGirl.setBackgroundResource(R.drawable.shap_prefs_check_radius20)
            tvPrefsGirl.setTextColor(resources.getColor(R.color._999999))
            XsApp.getInstance().trackEventWithValue("选择男女", "选择男")
        } else if (v == mGirlLayout || v == gifGirl) {
            CacheManager.setCateSex(0)
            tvPrefsBoy.setBackgroundResource(R.drawable.shap_prefs_check_radius20)
            tvPrefsBoy.setTextColor(resources.getColor(R.color._999999))
            tvPrefsGirl.setBackgroundResource(R.drawable.shap_select_girl_radius20)
            tvPrefsGirl.setTextColor(resources.getColor(R.color.white))
            // Analytics use different event names for a first-run choice and for a later change
            // made from the profile page.
            if (sex == -1) {
                XsApp.getInstance().trackEventWithValue("选择男女", "选择女")
            } else {
                XsApp.getInstance().trackEventWithValue("我的页", "偏好女")
            }
        } else if (v == mJumpTv) {
        CacheManager.setCateSex(1)
            tvPrefsBoy.setBackgroundResource(R.drawable.shap_select_boy_radius20)
            tvPrefsBoy.setTextColor(resources.getColor(R.color.white))
            tvPrefsGirl.setBackgroundResource(R.drawable.shap_prefs_check_radius20)
            tvPrefsGirl.setTextColor(resources.getColor(R.color._999999))
            val channel = XsApp.getInstance().channel

            // The skip default depends on the channel name: one containing the checked substring
            // gets 0 and all others 1. This overrides the 1 written above, even though the boy
            // option stays highlighted.
            if (channel.contains("meitu")) {
                CacheManager.setCateSex(0)
            } else {
                CacheManager.setCateSex(1)
            }
            if (sex == -1) {
            XsApp.getInstance().trackEventWithValue("选择男女", "跳过")
        } else {
                XsApp.getInstance().trackEventWithValue("我的页", "偏好男")
            }
        }
        // On first run every tap, including skip, moves on to MainActivity. super.finish bypasses
        // this class's finish, which does nothing while sex is -1.
        if (sex == -1) {
            MainActivity.start(this)
            super.finish()
        }
    }

    override fun finish() {
        // While sex is -1 this override does nothing, so on first run the screen closes only
        // through onClick.
        if (sex != -1) {
        super.finish()
        EventPoster.postChangeScPage(CacheManager.getCateSex())
        // Compares against the opening value. For example, opening with 1 and tapping the girl
        // option stores 0, which differs, so RankChangeEvent is posted; re-tapping the boy option
        // posts nothing.
        if (sex != CacheManager.getCateSex()) {
            EventBus.getDefault().post(RankChangeEvent())
        }
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }

    }

    override fun initData() {

    }
}
