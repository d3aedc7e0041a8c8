package com.calladex.meta;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.calladex.meta";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "appchina";
  public static final int VERSION_CODE = 102;
  public static final String VERSION_NAME = "";
  public static final boolean DEBUG = false;
}
