package sk.nornelor.mhdmt;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "sk.nornelor.mhdmt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "adv";
  public static final int VERSION_CODE = 59;
  public static final String VERSION_NAME = "2.9.102";
}
