/*
 * Shows share targets as tappable grid cells and turns a tap into a ShareEvent posted on the
 * default EventBus. ShareDialog creates the adapter with the content to share and with itself,
 * then calls setPlatforms. Each bound cell gets a label, an icon and a click handler. A click
 * closes the dialog, builds webpage or image ShareParams from url, title, des and imgUrl, and
 * records an analytics event for that platform.
 */
package com.zalratec.hailiangxs.page.share

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.api.ShareParams
import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.qqmodel.QZone
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.bean.ShareEvent
import com.zalratec.hailiangxs.utils.SplashImageLoader
import org.greenrobot.eventbus.EventBus

class ShareAdapter(val context: Activity, var url: String = "",
                   var title:String = "",
                   var des:String = "",
                   var imgUrl:String = "",var dialog:ShareDialog) : RecyclerView.Adapter<ShareAdapter.ShareViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The adapter's own copy of the platform names, with one cell for each entry; only
     * setPlatforms changes it.
     */
    private val platforms = ArrayList<String>()

    override fun getItemCount(): Int {
        return platforms.size
    }

    override fun onBindViewHolder(holder: ShareViewHolder, position: Int) {
        holder.bind(platforms[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareViewHolder {
        val view: View = inflater.inflate(R.layout.item_share, parent, false)
        return ShareViewHolder(view)
    }

    /**
     * Clears the list, refills it and redraws every cell; null leaves the grid empty instead of
     * keeping the old entries.
     */
    fun setPlatforms(platforms: List<String>?) {
        this.platforms.clear()
        platforms?.let { this.platforms.addAll(it) }
        notifyDataSetChanged()

    }

    /**
     * Builds a webpage share of url, with title as heading, des as body and imgUrl as preview; the
     * click handler picks it only when title and des are both non-empty.
     */
    fun shareWebPage(platform: String){
        val params = ShareParams()
        params.shareType = Platform.SHARE_WEBPAGE
        params.url = url
        params.title = title
        params.text = des
        params.imageUrl = imgUrl
        EventBus.getDefault().post(ShareEvent(platform, params))
    }

    /**
     * Builds an image share; imagePath is not used directly, since the params get the local path
     * that SplashImageLoader's cache returns for it.
     */
    fun shareImage(platform: String, imagePath: String) {
        val params = ShareParams()
        params.shareType = Platform.SHARE_IMAGE
        params.imagePath = SplashImageLoader.getInstance().getCachePath(imagePath)
        EventBus.getDefault().post(ShareEvent(platform, params))
    }

    inner class ShareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: ImageView? = itemView.findViewById<View>(R.id.shareTypeIv) as ImageView?
        var label: TextView? = itemView.findViewById<View>(R.id.shareTypeTv) as TextView?
        fun bind(platform: String?) {
            if (platform == Wechat.Name) {
                label?.text = "微信"
                icon?.setImageResource(R.drawable.ic_weixin)
            } else if (platform == WechatMoments.Name) {
                label?.text = "朋友圈"
                icon?.setImageResource(R.drawable.ic_weixin_circle)
            } else if (platform == QQ.Name) {
                label?.text = "QQ"
                icon?.setImageResource(R.drawable.ic_qq_share)
            } else if (platform == QZone.Name) {
                label?.text = "QQ空间"
                icon?.setImageResource(R.drawable.ic_qqzone)
            }
            itemView?.setOnClickListener {
                // Dismisses before posting, so the sheet is already closed when the share request
                // goes out.
                dialog.dismiss()
                if (platform != null) {
                    // A webpage share needs both strings. For example, title "A" with des "" falls
                    // through to an image share of imgUrl, and url is ignored.
                    if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(des)){
                        shareWebPage(platform)
                    }else{
                        shareImage(platform, imgUrl)
                    }
                   // One analytics event per tap, with a shared category and a per-platform label;
                   // names outside these four record nothing.
                   if(platform == Wechat.Name){
                       XsApp.getInstance().trackEventWithValue("我的页","微信分享")
                   }else if(platform == WechatMoments.Name){
                       XsApp.getInstance().trackEventWithValue("我的页","朋友圈分享")
                   }else if(platform == QQ.Name){
                       XsApp.getInstance().trackEventWithValue("我的页","QQ分享")
                   }else if(platform == QZone.Name){
                       XsApp.getInstance().trackEventWithValue("我的页","QQ空间分享")
                   }
                }

            }
        }

    }
}
