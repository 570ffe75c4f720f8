/*
 * Lists the reader's font choices and lets the user download or switch fonts. setFonts() replaces
 * the list, and each FontViewHolder renders one FontData. Tapping a holder's download label starts
 * DownloadFontService, and clicking an available font saves it. Holders subscribe to EventBus
 * while bound and attached, so a FontDownloadEvent reaches the row whose font type matches it.
 * That row grows a progress bar and, at 100, stores the font as the read font.
 */
package com.zalratec.hailiangxs.page.fontsettings

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.FontData
import com.zalratec.hailiangxs.bean.FontDownloadEvent
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.manager.EventPoster
import com.zalratec.hailiangxs.manager.FontManager
import com.zalratec.hailiangxs.service.DownloadFontService

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FontAdapter(private val activity: Activity) :
    RecyclerView.Adapter<FontAdapter.FontViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    /**
     * The adapter owns this list; setFonts copies elements into it, so later changes to the
     * caller's list do not alter the rows.
     */
    private val fonts: MutableList<FontData> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        val itemView = inflater.inflate(R.layout.item_font, parent, false)
        return FontViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
        holder.bind(fonts[position])
        // Registration happens on every bind but unregistration only on detach, so register()
        // skips a holder that is already registered.
        holder.register()
    }

    override fun onViewAttachedToWindow(holder: FontViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.register()
    }

    override fun onViewDetachedFromWindow(holder: FontViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Unregistering on detach keeps off-screen holders from handling download events; they
        // subscribe again on attach or rebind.
        holder.unregister()
    }

    override fun getItemCount(): Int {
        return fonts.size
    }

    /**
     * Replaces the whole list and redraws every row, since no per-item change is reported.
     */
    fun setFonts(fonts: List<FontData>) {
        this.fonts.clear()
        this.fonts.addAll(fonts)
        notifyDataSetChanged()
    }


    /**
     * Inner so it can use the adapter's activity and notifyDataSetChanged(); fontData is replaced
     * on each bind, so clicks and events act on the item bound at that moment.
     */
    inner class FontViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val titleView: TextView
        private val fontImage: ImageView
        private val rightIcon: ImageView
        private val rightText: TextView
        private val progressView: View
        /**
         * Null until the first bind, and while null the click, download and event handlers do
         * nothing.
         */
        private var fontData: FontData? = null

        init {
            titleView = itemView.findViewById(R.id.tv_font)
            fontImage = itemView.findViewById(R.id.iv_font)
            rightIcon = itemView.findViewById(R.id.iv_right)
            rightText = itemView.findViewById(R.id.tv_right)
            progressView = itemView.findViewById(R.id.view_progress)
            itemView.setOnClickListener(this)
            // The lambda reads fontData when tapped, not when created, so it follows whichever
            // item is bound after recycling.
            rightText.setOnClickListener { startDownload(fontData) }
        }

        private fun startDownload(fontData: FontData?) {
            // Fonts that are already available are skipped, so no second download starts for them.
            if (fontData != null && !FontManager.isFontAvailable(fontData.type)) {
                DownloadFontService.start(activity, fontData)
            }
        }

        fun bind(data: FontData) {
            fontData = data

            val type = data.type

            // Only the system font shows its name as text; each known downloadable type clears the
            // title and shows a preview image instead. A type matching none of these keys leaves
            // both views as the previous bind on this recycled holder set them.
            if (type == FontManager.SYSTEM_FONT_KEY) {
                titleView.text = data.name
                fontImage.visibility = View.GONE
            } else if (type == FontManager.SIYUAN_HEITI_KEY) {
                titleView.text = ""
                fontImage.visibility = View.VISIBLE
                fontImage.setImageResource(R.drawable.read_font_heiti)
            } else if (type == FontManager.FANGZHENG_XINKAI_KEY) {
                titleView.text = ""
                fontImage.visibility = View.VISIBLE
                fontImage.setImageResource(R.drawable.read_font_kaiti)
            } else if (type == FontManager.FANGZHENG_XINSONG_KEY) {
                titleView.text = ""
                fontImage.visibility = View.VISIBLE
                fontImage.setImageResource(R.drawable.read_font_songti)
            } else if (type == FontManager.FANGZHENG_ZHUNYUAN_KEY) {
                titleView.text = ""
                fontImage.visibility = View.VISIBLE
                fontImage.setImageResource(R.drawable.read_font_zhuanyuan)
            } else if (type == FontManager.YAPI_KEY) {
                titleView.text = ""
                fontImage.visibility = View.VISIBLE
                fontImage.setImageResource(R.drawable.read_font_yapi)
            } else if (type == FontManager.MIAOWU_KEY) {
                titleView.text = ""
                fontImage.visibility = View.VISIBLE
                fontImage.setImageResource(R.drawable.read_font_miaowuti)
            } else if (type == FontManager.WENQUANYI_KEY) {
                titleView.text = ""
                fontImage.visibility = View.VISIBLE
                fontImage.setImageResource(R.drawable.read_font_wenquanyi)
            } else if (type == FontManager.HUAKANG_SHAONV_KEY) {
                titleView.text = ""
                fontImage.visibility = View.VISIBLE
                fontImage.setImageResource(R.drawable.read_font_huakangshaonv)
            }

            // There are three states: an unavailable font shows the download label, the current
            // available font shows the right icon, and any other available font shows neither.
            if (!FontManager.isFontAvailable(type)) {
                rightIcon.visibility = View.GONE
                rightText.visibility = View.VISIBLE
            } else if (FontManager.isCurrentFont(type)) {
                rightIcon.visibility = View.VISIBLE
                rightText.visibility = View.GONE
            } else {
                rightIcon.visibility = View.GONE
                rightText.visibility = View.GONE
            }
        }

        override fun onClick(view: View?) {
            // Acts only on an available font that is not current: it saves that font as the read
            // font, asks the reading screen to recreate and closes this activity; unavailable or
            // current fonts ignore the click.
            fontData?.let {
                if (FontManager.isFontAvailable(it.type)) {
                    if (!FontManager.isCurrentFont(it.type)) {
                        FontManager.saveFont(it.type)
                        EventPoster.postRecreateReadActivity()
                        notifyDataSetChanged()
                        activity.finish()
                    }
                }
            }
        }

        /**
         * Delivered on the main thread, so the layout params can be changed directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onDownload(event: FontDownloadEvent) {
            fontData?.let { data ->
                if (event.type == data.type) {
                    val layoutParams = progressView.layoutParams
                    layoutParams?.apply {
                        // Multiplying before dividing keeps integer precision: progress 40 on a
                        // 1000 px row gives 40*1000/100 = 400 px, whereas dividing first would
                        // give 40/100 = 0.
                        width = event.progress * itemView.width / 100
                    }
                    progressView.layoutParams = layoutParams
                    // Only an event with progress exactly 100 finishes the download. It collapses
                    // the bar to zero width, stores the type as the read font, asks the reading
                    // screen to recreate and rebinds all rows so their availability states
                    // refresh.
                    if (event.progress == 100) {
                        layoutParams?.apply {
                            width = 0
                        }
                        progressView.layoutParams = layoutParams
                        CacheManager.setReadFont(data.type)
                        EventPoster.postRecreateReadActivity()
                        notifyDataSetChanged()
                    }
                }
            }
        }

        fun register() {
            // EventBus rejects a second register() for the same subscriber, so this check is what
            // lets bind and attach both call it.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }

        fun unregister() {
            // Called only from onViewDetachedFromWindow in this adapter, after which the holder
            // stops receiving FontDownloadEvent until it registers again.
            EventBus.getDefault().unregister(this)
        }
    }
}
