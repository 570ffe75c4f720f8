package com.zalratec.hailiangxs.bean;

/** The upgrade download failed. */
public class UpgradeFailEvent {
}
