package com.ralnotra.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean PERFORMANCE_LOG = false;
  public static final String APPLICATION_ID = "com.ralnotra.gma.cn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "PROD";
  public static final int VERSION_CODE = 237;
  public static final String VERSION_NAME = "5.6.11.1";
  public static final String GIT_COUNT = "7088";
  public static final String GIT_COUNT_SUBMODULES = "12959";
  public static final String GIT_SHA = "82a731c3";
  public static final String GIT_SHA_SUBMODULES = "f773f9c8d";
}
