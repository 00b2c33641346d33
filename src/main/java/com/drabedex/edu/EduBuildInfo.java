/*
 * Build constants for the literacy app: application id, build type, flavor, debug flag and
 * version; WxConfig derives its payment action string from applicationId.
 */
package com.drabedex.edu;

public final class EduBuildInfo {
  public static final String applicationId = "com.drabedex.edu.literacy";
  public static final String buildType = "release";
  public static final String flavor = "qb_5";
  public static final boolean debug = Boolean.parseBoolean("false");
  public static final int versionCode = Integer.parseInt("2");
  public static final String versionName = "1.0.1";
}
