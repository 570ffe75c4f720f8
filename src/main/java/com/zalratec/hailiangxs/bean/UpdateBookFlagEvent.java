package com.zalratec.hailiangxs.bean;

/** The shelf’s new-chapter flags changed. */
public class UpdateBookFlagEvent {
}
