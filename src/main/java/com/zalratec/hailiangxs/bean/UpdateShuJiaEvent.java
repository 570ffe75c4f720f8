package com.zalratec.hailiangxs.bean;

/** The shelf changed: its views reload it. */
public class UpdateShuJiaEvent {
}
