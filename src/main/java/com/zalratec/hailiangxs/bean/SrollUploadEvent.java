package com.zalratec.hailiangxs.bean;

/** A bookstore module row came into view. */
public class SrollUploadEvent {
    /**
     * Final; each row that comes into view posts a new event.
     */
    public final int moduleType;

    public SrollUploadEvent(int moduleType) {
        this.moduleType = moduleType;
    }
}
