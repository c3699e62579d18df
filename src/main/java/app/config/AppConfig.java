/*
 * Holds compile-time constants for a release build: debug off, the application id, the version,
 * switches for analytics and caching, and the base URLs of the mobile API and the server.
 */
package app.config;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fennora.basic";
  /**
   * Holds the same value as APPLICATION_ID.
   */
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.fennora.basic";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean ENABLE_ANALYTICS = false;
  public static final String API_BASE_URL = "https://m.service.example/mobile-server/";
  public static final String SERVER_BASE_URL = "https://m.service.example/";
  public static final boolean ENABLE_CACHE = true;
}
