package com.zalratec.hailiangxs;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xsy.dedaolisten";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xsyOppo";
  public static final String FLAVOR_APP = "xsy";
  public static final String CHANNEL = "oppo";
  public static final int VERSION_CODE = 10000;
  public static final String VERSION_NAME = "1.0.0";
  public static final boolean ENABLE_LOG = true;
}
