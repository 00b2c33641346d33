/*
 * Holds the name of the app's custom permission as a single string constant.
 */
package com.drabedex.edu;

public final class PermissionNames {
  public static final class CustomPermission {
    public static final String name = "com.drabedex.edu.literacy.custom.permission";
  }
}
