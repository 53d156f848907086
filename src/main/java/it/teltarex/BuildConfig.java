package it.teltarex;

public final class BuildConfig {
  public static final String TELTAREX_VERSION = "2.46";
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.kadokawa.amw.dengekionline";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.7";
  public static final int VERSION_CODE = 8;
}
