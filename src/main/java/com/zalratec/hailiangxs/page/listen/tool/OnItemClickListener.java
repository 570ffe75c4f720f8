package com.zalratec.hailiangxs.page.listen.tool;

import android.view.View;

import org.jetbrains.annotations.NotNull;

/**
 * Callback for taps and long presses on the row at position pos, and for its download and delete
 * buttons; a list implements the ones its rows have.
 */
public interface OnItemClickListener {
    void onItemClick(@NotNull View view, int pos);

    default void onItemLongClick(@NotNull View view, int pos) {
    }

    default void onDownloadClick(@NotNull View view, int pos) {
    }

    default void onDeleteClick(@NotNull View view, int pos) {
    }
}
