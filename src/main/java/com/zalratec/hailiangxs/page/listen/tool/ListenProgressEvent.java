/*
 * Immutable pair of two long values, first and second, both fixed at construction; the class gives
 * neither any meaning.
 */
package com.zalratec.hailiangxs.page.listen.tool;

public final class ListenProgressEvent {
    private final long first;
    private final long second;

    public final long getSecond() {
        return this.second;
    }

    public final long getFirst() {
        return this.first;
    }

    public ListenProgressEvent(long first, long second) {
        this.first = first;
        this.second = second;
    }
}
