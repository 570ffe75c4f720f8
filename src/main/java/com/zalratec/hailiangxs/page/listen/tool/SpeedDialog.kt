/*
 * Shows a dialog of eight playback-speed choices and reports the chosen speed label to a listener.
 * Each row's click calls selectSpeed with its position, which checks the matching radio button,
 * sends the label string, then closes the dialog; setSpeed goes the other way, mapping a label
 * back to a position to preselect a button without notifying anyone. Positions 0 to 7 line up
 * across radioButtons, the click bindings and both when blocks, so a new speed must be added at
 * the same position in each.
 */
package com.zalratec.hailiangxs.page.listen.tool

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.utils.AppInfo

class SpeedDialog(context: Context, private val listener: SpeedSelectedListener?) : Dialog(context) {
    private val radioButtons = mutableListOf<RadioButton>()
    private val speedTexts = mutableListOf<TextView>()

    init {
        // Must come before the lookups below, which search the layout this call inflates.
        setContentView(R.layout.dialog_listen_speed)

        radioButtons.add(findViewById(R.id.listen_speed_0_5_btn))
        radioButtons.add(findViewById(R.id.listen_speed_0_75_btn))
        radioButtons.add(findViewById(R.id.listen_speed_1_0_btn))
        radioButtons.add(findViewById(R.id.listen_speed_1_25_btn))
        radioButtons.add(findViewById(R.id.listen_speed_1_5_btn))
        radioButtons.add(findViewById(R.id.listen_speed_1_75_btn))
        radioButtons.add(findViewById(R.id.listen_speed_2_0_btn))
        radioButtons.add(findViewById(R.id.listen_speed_2_5_btn))

        speedTexts.add(findViewById(R.id.listen_speed_0_5_text))
        speedTexts.add(findViewById(R.id.listen_speed_0_75_text))
        speedTexts.add(findViewById(R.id.listen_speed_1_0_text))
        speedTexts.add(findViewById(R.id.listen_speed_1_25_text))
        speedTexts.add(findViewById(R.id.listen_speed_1_5_text))
        speedTexts.add(findViewById(R.id.listen_speed_1_75_text))
        speedTexts.add(findViewById(R.id.listen_speed_2_0_text))
        speedTexts.add(findViewById(R.id.listen_speed_2_5_text))

        bindClickListeners()
    }

    private fun bindClickListeners() {
        findViewById<LinearLayout>(R.id.listen_speed_0_5).setOnClickListener {
            selectSpeed(0)
        }
        findViewById<LinearLayout>(R.id.listen_speed_0_75).setOnClickListener {
            selectSpeed(1)
        }
        findViewById<LinearLayout>(R.id.listen_speed_1_0).setOnClickListener {
            selectSpeed(2)
        }
        findViewById<LinearLayout>(R.id.listen_speed_1_25).setOnClickListener {
            selectSpeed(3)
        }
        findViewById<LinearLayout>(R.id.listen_speed_1_5).setOnClickListener {
            selectSpeed(4)
        }
        findViewById<LinearLayout>(R.id.listen_speed_1_75).setOnClickListener {
            selectSpeed(5)
        }
        findViewById<LinearLayout>(R.id.listen_speed_2_0).setOnClickListener {
            selectSpeed(6)
        }
        findViewById<LinearLayout>(R.id.listen_speed_2_5).setOnClickListener {
            selectSpeed(7)
        }
    }

    private fun selectSpeed(index: Int) {
        clearSelection()
        // An index outside 0..7 checks nothing, and the when below then sends an empty string to
        // the listener.
        radioButtons.getOrNull(index)?.isChecked = true
        val speedText = when (index) {
            0 -> AppInfo.getString2(R.string.listen_speed_0_5)
            1 -> AppInfo.getString2(R.string.listen_speed_0_75)
            2 -> AppInfo.getString2(R.string.listen_speed_1_0)
            3 -> AppInfo.getString2(R.string.listen_speed_1_25)
            4 -> AppInfo.getString2(R.string.listen_speed_1_5)
            5 -> AppInfo.getString2(R.string.listen_speed_1_75)
            6 -> AppInfo.getString2(R.string.listen_speed_2_0)
            7 -> AppInfo.getString2(R.string.listen_speed_2_5)
            else -> ""
        }
        listener?.onResult(speedText)
        // Dismissal is posted to a view's queue and runs 100 ms after the listener call returns,
        // leaving the newly checked button shown until then.
        findViewById<LinearLayout>(R.id.listen_speed_2_0).postDelayed({
            dismiss()
        }, 100)
    }

    private fun selectSpeedByText(text: String) {
        clearSelection()
        // Labels are compared with the current string resources; unknown text maps to 10, which
        // getOrNull turns into null, so every button stays unchecked. For example, the 1.25 label
        // gives 3 and checks the fourth button.
        val index = when (text) {
            AppInfo.getString2(R.string.listen_speed_0_5) -> 0
            AppInfo.getString2(R.string.listen_speed_0_75) -> 1
            AppInfo.getString2(R.string.listen_speed_1_0) -> 2
            AppInfo.getString2(R.string.listen_speed_1_25) -> 3
            AppInfo.getString2(R.string.listen_speed_1_5) -> 4
            AppInfo.getString2(R.string.listen_speed_1_75) -> 5
            AppInfo.getString2(R.string.listen_speed_2_0) -> 6
            AppInfo.getString2(R.string.listen_speed_2_5) -> 7
            else -> 10
        }
        radioButtons.getOrNull(index)?.isChecked = true
    }

    /**
     * Called first by both selection paths so at most one button ends up checked.
     */
    private fun clearSelection() {
        radioButtons.forEach { it.isChecked = false }
    }

    /**
     * Only changes which button is checked; the listener is not called and the dialog stays open.
     */
    fun setSpeed(speedText: String) {
        selectSpeedByText(speedText)
    }
}
