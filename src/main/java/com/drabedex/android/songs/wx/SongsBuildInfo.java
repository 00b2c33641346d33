/*
 * Build constants for the songs package: application id, release build type, empty flavor, debug
 * flag and version code and name.
 */
package com.drabedex.android.songs.wx;

public final class SongsBuildInfo {
  public static final String applicationId = "com.drabedex.android.songs.wx";
  public static final String buildType = "release";
  public static final String flavor = "";
  /**
   * Parsed at class load rather than written as a literal, so this is not a compile-time constant
   * and readers get the class's value instead of an inlined copy.
   */
  public static final boolean debug = Boolean.parseBoolean("false");
  public static final int versionCode = Integer.parseInt("2");
  public static final String versionName = "2.6.1.301";
}
