/*
 * Immutable event object carrying one int offset fixed at construction.
 */
package com.zalratec.hailiangxs.page.listen.tool;

public final class IndexChangedEvent {
    private final int offset;

    public final int getOffset() {
        return this.offset;
    }

    public IndexChangedEvent(int offset) {
        this.offset = offset;
    }
}
