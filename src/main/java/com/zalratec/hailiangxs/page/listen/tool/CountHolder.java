/*
 * Immutable holder for a single int count fixed at construction.
 */
package com.zalratec.hailiangxs.page.listen.tool;

public final class CountHolder {
    private final int count;

    public final int getCount() {
        return this.count;
    }

    public CountHolder(int count) {
        this.count = count;
    }
}
