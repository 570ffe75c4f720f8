package com.zalratec.hailiangxs.bean.support;

/** Asks MainActivity to show the tab at this index. */
public class ChangeTabEvent {
    /**
     * The index MainActivity uses for its tabs; nothing here checks its range.
     */
    public final int tab;

    public ChangeTabEvent(int tab) {
        this.tab = tab;
    }
}
