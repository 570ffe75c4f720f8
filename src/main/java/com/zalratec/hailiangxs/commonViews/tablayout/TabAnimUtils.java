/*
 * Package-private tab animation helpers: shared interpolator instances, float and int
 * interpolation between two values by a progress fraction, and a no-op animation listener to
 * subclass.
 */
package com.zalratec.hailiangxs.commonViews.tablayout;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * @Description 动画工具
 */
class TabAnimUtils {

    /**
     * Each interpolator is built once when the class loads and shared by every caller, so none is
     * allocated per animation.
     */
    static final Interpolator linearInterpolator = new LinearInterpolator();
    static final Interpolator fastOutLinearInInterpolator = new FastOutLinearInInterpolator();
    static final Interpolator linearOutSlowInInterpolator = new LinearOutSlowInInterpolator();
    static final Interpolator fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
    static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * 线性插值
     * @param fraction 动画进度
     */
    static float lerp(float origin,float target,float fraction) {
        // Fraction 0 gives origin and 1 gives target, and values outside 0..1 extrapolate:
        // lerp(100, 200, 0.25) = 100 + 0.25 * 100 = 125.
        return origin + fraction *(target - origin);
    }

    /**  按比例 fraction 在 origin 与 target 之间插值，结果四舍五入取整
     * */
    static int lerpInt(int origin,int target,float fraction) {
        // Math.round rounds halves upward, so both 10 to 15 and 15 to 10 at 0.5 land on 13: 10 +
        // round(2.5) = 13 and 15 + round(-2.5) = 15 - 2 = 13.
        return origin + Math.round(fraction *(target - origin));
    }

    /**
     * All three callbacks are empty, so a subclass overrides only the ones it needs.
     */
    static class EmptyAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
