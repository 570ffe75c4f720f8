package com.zalratec.hailiangxs.page.listen.tool;

import android.view.View;

import r3.d_2;

/**
 * Callback for taps and long presses on the row at position pos.
 */
public interface OnItemClickListener {
    void onItemClick(@d_2 View view, int pos);

    void onItemLongClick(@d_2 View view, int pos);
}
