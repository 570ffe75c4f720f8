package com.zalratec.hailiangxs.bean;

/** A bookstore module shows block index of its entity. */
public class ChangeBlockEvent {
    public final com.zalratec.hailiangxs.page.main.shucheng.ShuChengItemEntity entity;
    /**
     * Index of the block within that entity's blocks.
     */
    public final int index;

    public ChangeBlockEvent(com.zalratec.hailiangxs.page.main.shucheng.ShuChengItemEntity entity, int index) {
        this.entity = entity;
        this.index = index;
    }
}
