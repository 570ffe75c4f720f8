/*
 * Draws one bitmap repeated down a vertical column, centred in the view height minus a fixed
 * margin. The bitmap is decoded at construction from the SemicircleView attribute, or from a
 * default drawable, and setResoured can replace it. onMeasure keeps the measured height and works
 * out how many copies fit and where the first one starts. onDraw then stacks that many copies from
 * rectF.top.
 */
package com.zalratec.hailiangxs.commonViews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import com.zalratec.hailiangxs.R

class SemicircleView : View {

    /**
     * 1.修改这个 就可以修改不同颜色的半圆形
     */

    private var bitmap: Bitmap? = null

    private val paint: Paint by lazy {
        Paint()
    }

    /**
     * Height in pixels kept free of bitmaps; half of it goes above the column and half below.
     */
    private val offSet:Int = 40

    /**
     * 绘制矩形对象
     */
    private val rectF: RectF by lazy {
        RectF()
    }

    /**
     * 2.一共重复绘制圆弧的次数
     */
    private var bitmapCount = 0
    private var resourceId: Int = 0

    constructor(context: Context) : super(context) {
        initBitmap(context, null)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initBitmap(context, attributeSet)
    }

    /**
     * 初始化
     */
    private fun initBitmap(context: Context?, attributeSet: AttributeSet?) {
        // Decoding is skipped if a bitmap already exists. Without attribute index 0,
        // R.drawable.bg_item_coupons_red is used.
        if (bitmap == null && context != null) {
            context.obtainStyledAttributes(attributeSet, R.styleable.SemicircleView)?.apply {
                if (hasValue(0)) {
                    bitmap = BitmapFactory.decodeResource(this@SemicircleView.resources, getResourceId(0,R.drawable.bg_item_coupons_red))
                } else {
                    bitmap = BitmapFactory.decodeResource(this@SemicircleView.resources, R.drawable.bg_item_coupons_red)
                }
                recycle()
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.save()
        // Each copy sits one bitmap height below the previous one, starting at rectF.top with its
        // left edge at 0.
        for (i in 0 until bitmapCount) {
            canvas?.drawBitmap(bitmap!!, 0f, rectF.top + bitmap!!.height * i, paint)
        }
        canvas?.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val defaultWidth = bitmap?.width ?: 0
        // The height from super.onMeasure is kept unchanged.
        setMeasuredDimension(resolveSize(defaultWidth, measuredWidth), measuredHeight)

        // For example, with height 300 and bitmap height 50: (300-40)/50 = 5 copies, remainder 10,
        // so top = 5+20 = 25 and bottom = 300-5-20 = 275.
        bitmapCount = (measuredHeight - offSet) / bitmap!!.height
        val remainder =  (measuredHeight - offSet) - (bitmapCount * bitmap!!.height)
        rectF.left = 0f
        rectF.bottom = measuredHeight.toFloat() - (remainder/2f) - offSet/2f
        rectF.top =( remainder/2f) + offSet/2f
        rectF.right = 1f * bitmap!!.width
    }

    /**
     * This does not request layout or invalidate, so bitmapCount and rectF keep their values from
     * the last measure until the next one.
     */
    fun setResoured(@DrawableRes resourceId:Int){
        this.resourceId =  resourceId
        if(bitmap != null){
            bitmap = null
            bitmap = BitmapFactory.decodeResource(resources, resourceId)
        }else{
            bitmap = BitmapFactory.decodeResource(resources, resourceId)
        }
    }
}
