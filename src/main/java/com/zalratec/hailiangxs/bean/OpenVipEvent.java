/*
 * Immutable holder of one boolean, set in the constructor and read by isVip.
 */
package com.zalratec.hailiangxs.bean;

public final class OpenVipEvent {
    private final boolean isVip;

    public OpenVipEvent(boolean isVip) {
        this.isVip = isVip;
    }

    public final boolean isVip() {
        return this.isVip;
    }

}
