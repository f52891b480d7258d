package com.lorriria.cocos;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.floralgames.hjxp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleProd";
  public static final String FLAVOR_channel = "google";
  public static final String FLAVOR_env = "prod";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.1";
  public static final String CHANNEL_NAME = "google";
  public static final String LOGIC_PACKAGE = "com.floralgames.hjxp.android";
  public static final int CLID = 91;
  public static final boolean DEBUG_GAME = false;
  public static final String SDK_URL = "https://api.game-sdk.example";
  public static final Boolean OVERRIDE_SDK_URL = true;
}
