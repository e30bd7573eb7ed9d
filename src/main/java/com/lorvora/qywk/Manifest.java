/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.lorvora.qywk;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.lorvora.qywk.permission.JPUSH_MESSAGE";
  }
}
