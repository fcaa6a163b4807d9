package com.obvinix.xhjyM.act_new;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
