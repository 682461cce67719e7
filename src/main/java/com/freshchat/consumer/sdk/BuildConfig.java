package com.freshchat.consumer.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.freshchat.consumer.sdk";
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String BUILD_TYPE = "release";
  public static final String SCM_REV = "32295d4";
  public static final String SCM_BRANCH = "HEAD";
  public static final long BUILT_AT = Long.parseLong("1722257301355");
}
