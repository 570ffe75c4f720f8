package com.chad.library.adapter.base.entity;

/**
 * Replacement for BaseRecyclerViewAdapterHelper 2.x (not served): an item that says which of a
 * BaseMultiItemQuickAdapter's layouts it uses.
 */
public interface MultiItemEntity {
    int getItemType();
}
