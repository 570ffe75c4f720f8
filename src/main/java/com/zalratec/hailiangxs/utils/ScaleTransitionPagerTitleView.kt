/*
 * Adds scaling to the library's color-changing tab title. The selected tab sits at scale 1 and
 * every other tab at minScale. During a swipe, onEnter and onLeave move the scale in a straight
 * line between those two values, using the percent the library passes in.
 */
package com.zalratec.hailiangxs.utils

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/** A tab title that also grows as it is selected (to full size) and shrinks as it is left. */
class ScaleTransitionPagerTitleView(context: Context) : ColorTransitionPagerTitleView(context) {
    var minScale = 0.75f

    private fun scale(value: Float) {
        scaleX = value
        scaleY = value
    }

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        scale(1f)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        scale(minScale)
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        super.onLeave(index, totalCount, leavePercent, leftToRight)
        // With minScale 0.75 and leavePercent 0.5: 1 + (0.75 - 1) × 0.5 = 0.875. At leavePercent 1
        // the scale reaches minScale.
        scale(1f + (minScale - 1f) * leavePercent)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        super.onEnter(index, totalCount, enterPercent, leftToRight)
        // The mirror of onLeave: with minScale 0.75, enterPercent 0.5 gives 0.75 + 0.25 × 0.5 =
        // 0.875, and enterPercent 1 gives full size.
        scale(minScale + (1f - minScale) * enterPercent)
    }
}
