package net.cynefen.olym;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "net.cynefen.olym";
  public static final String BUILD_TYPE = "release";
  public static final String IBCOUTERSERVER = "${ibc.outer.server}";
  public static final String IBCINNERSERVER = "${ibc.inner.server}";
}
