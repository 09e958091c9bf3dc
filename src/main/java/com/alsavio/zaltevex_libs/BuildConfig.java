package com.alsavio.zaltevex_libs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.alsavio.zaltevex_libs";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "1.7";
  public static final int VERSION_CODE = 8;
}
