package com.zalratec.hailiangxs.bean;

import java.io.Serializable;

/** Whether a module of the app (module_id) is switched on. */
public class OpenStatusBean implements Serializable {
    public int module_id;
    public int is_open;

    public int getModule_id() {
        return module_id;
    }

    /**
     * Returns the raw int flag; nothing here maps it to true or false.
     */
    public int is_open() {
        return is_open;
    }
}
