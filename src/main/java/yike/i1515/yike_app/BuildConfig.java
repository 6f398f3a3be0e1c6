package yike.i1515.yike_app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "yike.i1515.yike_app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "anzhi";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
}
