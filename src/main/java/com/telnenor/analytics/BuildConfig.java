package com.telnenor.analytics;

import com.telnenor.security.StringDecoder;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(StringDecoder.decode("t~"));
  public static final String APPLICATION_ID = "com.telnenor.analytics";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 356;
  public static final String VERSION_NAME = "3.5.6";
}
