package com.zalratec.hailiangxs.bean;

import java.io.Serializable;

/** The last account that logged in on this device, shown when switching accounts. */
public class LastLoginInfo implements Serializable {
    /**
     * Renaming any field changes the Serializable form of stored copies.
     */
    public String userAvater;
    public String platName;
    public String userName;
    public String tel;
}
