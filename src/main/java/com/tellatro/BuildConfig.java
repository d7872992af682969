package com.tellatro;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tellatro";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.3";
  public static final int VERSION_CODE = 4;
  public static final String MOBILE_BASE_URL = "https://mobile.wallet.example/";
  public static final String TELLATRO_HOST_NAME = "mobile.wallet.example";
  public static final String TELLATRO_BACKEND_URL = "https://auth.wallet.example/";
  public static final String DASHBOARD_CRYPTO_BASE_URL = "https://api.coingecko.com/";
  public static final String COIN_TYPE_ASSESTS_URL = "https://assets.coingecko.com/coins/images/";
}
