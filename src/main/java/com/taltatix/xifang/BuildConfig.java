/**
 * Written in the form of the build-generated file, which this Maven build does not generate.
 */
package com.taltatix.xifang;

public final class BuildConfig {
  // Debug build: CommonParameter.BASE keeps each listed server address.
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
