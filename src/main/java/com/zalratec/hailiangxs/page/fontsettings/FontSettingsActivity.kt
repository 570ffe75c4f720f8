/*
 * Shows a title bar whose left icon closes the page, above a vertical list that FontAdapter fills
 * once from FontManager.getFontList() when the views are built; initData does nothing.
 */
package com.zalratec.hailiangxs.page.fontsettings

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.manager.FontManager

/** The reader fonts (FontAdapter): download one, or choose a downloaded one. */
class FontSettingsActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_zone

    override fun getPageName(): String = "字体设置"

    override fun initViews() {
        val titleView = findViewById<TitleView>(R.id.title_bar)
        titleView.setTitle("字体")
        titleView.setLeftSrc(R.drawable.ic_title_left)
        titleView.setOnClickLeftListener { finish() }
        val list = findViewById<RecyclerView>(R.id.mRecyclerView)
        list.layoutManager = LinearLayoutManager(this)
        // The font list is read once here, so the page shows FontManager's list as it stood when
        // the page was built.
        list.adapter = FontAdapter(this).apply { setFonts(FontManager.getFontList()) }
    }

    override fun initData() {
    }
}
