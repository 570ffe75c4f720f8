package com.zalratec.hailiangxs.bean;

/** The shelf database changed. */
public class RefreshCollectionListEvent {
}
