/*
 * Shows the user's invite page by fetching invite data once in initData and filling the code, QR
 * image, counts and description from the response. The one response also wires two buttons: saving
 * a poster image and opening a share dialog. The share_url field carries a value from the
 * invite_info part of the response over to the share click.
 */
package com.zalratec.hailiangxs.page.invite

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.MyInciteResp
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.SplashImageLoader
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader

class MyInviteActivity : BaseActivity() {
    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity,MyInviteActivity::class.java)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    /**
     * Set from invite_info in onSuccess and read only when the share button is clicked, so it
     * stays empty if the response had no invite_info.
     */
    var share_url="";
    override fun getLayoutId(): Int {
        return R.layout.activity_my_invite
    }

    override fun getPageName(): String {
        return "我的邀请码"
    }

    override fun initViews() {
        findViewById<TitleView>(R.id.mTitleView).setOnClickLeftListener {
            finish()
        }
    }

    override fun initData() {
        BookApiClient.getMainInstance().getMyInvite().subscribe(object : EmptySubscriber<MyInciteResp>() {
            override fun onSuccess(t: MyInciteResp) {
                t.result?.invite_info?.let {
                    share_url = it.share_url ?: ""
                    findViewById<TextView>(R.id.tv_invite_code).text = it.invite_code
                    ImageLoader.loadRounded(findViewById<ImageView>(R.id.img_code),it.qrcode_url)
                    findViewById<TextView>(R.id.invite_people_tv).text = it.invite_people_num.toString()
                    findViewById<TextView>(R.id.invite_day_tv).text = it.invite_vip_num.toString()
                    // The click lambda names its own parameter _, so it inside still refers to
                    // invite_info and its playbill_url.
                    findViewById<TextView>(R.id.save_tv).setOnClickListener { _ ->
                        findViewById<ProgressBar>(R.id.mProgressBar).visibility = View.VISIBLE
                        // Turning off clicks blocks a second download while one is running; the
                        // completion callback turns them back on.
                        findViewById<TextView>(R.id.save_tv).setClickable(false)
                        SplashImageLoader.getInstance().downloadAndSave(it.playbill_url){
                            // The download callback can run off the main thread, so view changes
                            // are posted back to the UI thread.
                            runOnUiThread {
                                findViewById<ProgressBar>(R.id.mProgressBar).visibility = View.GONE
                                findViewById<TextView>(R.id.save_tv).setClickable(true)
                            }
                        }
                    }
                }
                t.result?.invite_describe?.let {
                    // Each describe is appended after a leading newline, e.g. ["A","B"] gives
                    // "\nA\nB\n"; a null describe is appended as "null".
                    var str:String = "\n";
                    it.forEach { invite_describe ->
                        str+= (invite_describe.describe+"\n")
                    }
                    findViewById<TextView>(R.id.invite_friend_tv).text = str
                }
                t.result?.share_info?.let {
                    // Inside this listener, it is share_info, while share_url is read from the
                    // field at click time.
                    findViewById<TextView>(R.id.share_tv).setOnClickListener { _ ->
                        DialogUtils.showShareDialog(this@MyInviteActivity,share_url,it.title?:"",it.describe ?: "",it.url ?: "")
                    }
                }
            }

        })
    }
}
