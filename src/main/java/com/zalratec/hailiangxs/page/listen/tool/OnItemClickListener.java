package com.zalratec.hailiangxs.page.listen.tool;

import android.view.View;

import org.jetbrains.annotations.NotNull;

/**
 * Callback for taps and long presses on the row at position pos.
 */
public interface OnItemClickListener {
    void onItemClick(@NotNull View view, int pos);

    void onItemLongClick(@NotNull View view, int pos);
}
