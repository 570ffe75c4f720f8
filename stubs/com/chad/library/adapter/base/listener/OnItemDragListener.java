package com.chad.library.adapter.base.listener;

import androidx.recyclerview.widget.RecyclerView;

/** Replacement for BaseRecyclerViewAdapterHelper 2.x (not served): hears a BaseItemDraggableAdapter's drags. */
public interface OnItemDragListener {
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
