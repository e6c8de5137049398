package sw.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gua.ggxl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "GuaGuaXiLe";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "1.2.2.2";
}
