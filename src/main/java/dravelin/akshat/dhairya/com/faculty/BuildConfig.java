package dravelin.akshat.dhairya.com.faculty;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "dravelin.akshat.dhairya.com.faculty";
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  public static final int VERSION_CODE = 38;
  // Field from default config.
  public static final String VERSION_NAME = "7.0.1";
}
