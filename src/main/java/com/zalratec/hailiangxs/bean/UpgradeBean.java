package com.zalratec.hailiangxs.bean;

import java.io.Serializable;

/** An app version that the server offers as an upgrade. */
public class UpgradeBean implements Serializable {
    public int version_code;
    public String url;
    /**
     * A string flag that defaults to "0"; compare it as text.
     */
    public String force_upgrade = "0";
    public String text;
}
