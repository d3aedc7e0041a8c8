/*
 * Exposes the app's custom push-message permission name as a string constant.
 */
package com.calladex.meta;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.calladex.meta.permission.JPUSH_MESSAGE";
  }
}
