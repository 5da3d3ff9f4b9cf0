/*
 * Holds this app's custom permission names as string constants for code that must refer to them.
 */
package com.box.satrizon.iotmhomeplusdev;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.box.satrizon.iotmhomeplusdev.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE = "com.box.satrizon.iotmhomeplusdev.permission.MAPS_RECEIVE";
  }
}
