/*
 * Immutable event object carrying one int index fixed at construction.
 */
package com.zalratec.hailiangxs.page.listen.tool;

public final class PlayStateEvent {
    private final int index;

    public final int getIndex() {
        return this.index;
    }


    public PlayStateEvent(int index) {
        this.index = index;
    }
}
