/*
 * Immutable holder of one boolean, fixed in the constructor and read back through isShake.
 */
package com.zalratec.hailiangxs.bean;

/**
 * 是否震动
 */

public final class IsShakeEvent {
    private final boolean isShake;

    public IsShakeEvent(boolean isShake) {
        this.isShake = isShake;
    }

    public final boolean isShake() {
        return this.isShake;
    }
}
