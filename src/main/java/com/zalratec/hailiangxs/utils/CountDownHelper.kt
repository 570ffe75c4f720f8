/*
 * A process-wide singleton holding one `CountDownTimer` that ticks every second and reports the
 * remaining time split into days, hours, minutes and seconds. `start` replaces any running timer,
 * so only one countdown is live at a time.
 */
package com.zalratec.hailiangxs.utils

import android.os.CountDownTimer

class CountDownHelper private constructor() {
    companion object {
        /**
         * `lazy` is synchronized by default, so concurrent first calls still create a single
         * instance.
         */
        private val instanceLazy = lazy {
            CountDownHelper()
        }

        fun getInstance(): CountDownHelper {
            return instanceLazy.value
        }
    }

    private var timer: CountDownTimer? = null

    fun start(duration: Long, listener: TickListener?) {
        // Cancels the previous countdown first so its listener stops receiving ticks once it is
        // replaced.
        timer?.cancel()
        timer = Ticker(duration, listener)
        timer?.start()
    }

    /**
     * The timer reference is kept, and a later `start` simply builds a new one.
     */
    fun cancel() {
        timer?.cancel()
    }

    interface TickListener {
        fun onTick(day: Long, hour: Long, min: Long, sec: Long)
        fun onFinish()
    }

    class Ticker(duration: Long, private val listener: TickListener?) :
        CountDownTimer(duration, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            var distance = millisUntilFinished

            // Each unit is peeled off with division, then the remainder is passed on. For example,
            // 90061000 ms gives 1 day, then 3661000 gives 1 hour, 61000 gives 1 min and 1000 gives
            // 1 sec.
            val day = distance / (24 * 60 * 60 * 1000)
            distance %= 24 * 60 * 60 * 1000
            val hour = distance / (60 * 60 * 1000)
            distance %= 60 * 60 * 1000
            val min = distance / (60 * 1000)
            distance %= 60 * 1000
            val sec = distance / 1000

            listener?.onTick(day, hour, min, sec)
        }

        override fun onFinish() {
            listener?.onFinish()
        }
    }
}
