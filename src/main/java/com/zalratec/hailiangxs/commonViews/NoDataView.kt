/*
 * A frame layout that inflates one text view and sets its text from the NoDataView styleable
 * attribute or from setText. The text view is looked up once, at construction, and is exposed
 * through getMNoDataTv.
 */
package com.zalratec.hailiangxs.commonViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.zalratec.hailiangxs.R

class NoDataView : FrameLayout {
    private val noDataTv: TextView

    constructor(context: Context?) : this(context, null)
    /**
     * The context must be non-null. Inflating with attachToRoot true adds the layout as a child
     * first, so findViewById can find tv_no_data.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        LayoutInflater.from(context!!).inflate(R.layout.view_no_data, this, true)
        noDataTv = findViewById(R.id.tv_no_data)
        attrs?.run {
            val attr = context.obtainStyledAttributes(this, R.styleable.NoDataView)
            attr?.run {
                // The text is applied only when attribute index 0 is present and reads as a
                // non-null string.
                if (hasValue(0)) {
                    getString(0)?.let {
                        setText(it)
                    }
                }
                // The typed array is recycled once it has been read.
                recycle()
            }
        }
    }

    fun setText(text: String) {
        noDataTv.text = text
    }

    fun getMNoDataTv(): TextView = noDataTv

}
