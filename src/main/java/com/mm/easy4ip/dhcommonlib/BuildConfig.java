package com.mm.easy4ip.dhcommonlib;

public final class BuildConfig {
  public final static String RANDOM_STR = "8-53-85-39-48-100-101-46-58-45-14-43-114-2-101-0";

  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "com.mm.easy4ip.dhcommonlib";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "";
  public final static int VERSION_CODE = 1;
  public final static String VERSION_NAME = "1.0";
}
