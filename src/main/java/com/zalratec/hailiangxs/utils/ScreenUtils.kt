/*
 * Converts dp to pixels and reads the screen size from the system Resources' display metrics, not
 * from any activity's.
 */
package com.zalratec.hailiangxs.utils

import android.content.res.Resources

object ScreenUtils {
    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /**
     * Unrounded, for drawing code that works in float pixels.
     */
    @JvmStatic
    fun toPixels(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels
}
