package com.lanvino.voip;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.acndps.voip";
  public static final String BUILD_TYPE = "releaseUnsigned";
  public static final String FLAVOR = "branded";
  public static final int VERSION_CODE = 568;
  public static final String VERSION_NAME = "5.5.3.1";
  public static final int SVN_VERSION = 112251;
  public static final String MODULE_NAME = "Smartphone";
  public static final String SVN_BRANCH = "brace_ce";
}
