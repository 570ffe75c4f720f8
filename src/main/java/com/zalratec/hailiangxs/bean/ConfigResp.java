/*
 * Configuration arrives as a flat string-to-string map nested under result.config.
 */
package com.zalratec.hailiangxs.bean;

/** Answer of /config. */
public class ConfigResp extends BaseBean {
    public ConfigWrapper result;

    public static class ConfigWrapper {
        public java.util.Map<String, String> config;
    }
}
