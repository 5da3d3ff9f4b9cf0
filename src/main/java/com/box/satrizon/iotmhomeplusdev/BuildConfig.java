package com.box.satrizon.iotmhomeplusdev;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
