/*
 * Compile-time constants describing the SDK build: version name and code, package name, an enabled
 * switch, mode and flavor.
 */
package app.sdk.config;

public final class SdkConfig {

    public static final String versionName = "1.0.0";
    public static final int versionCode = 1;
    public static final String packageName = "com.galrato.logsdk";

    /**
     * Parsing the literal "true" gives true; parseBoolean returns false for other strings.
     */
    public static final boolean enabled = Boolean.parseBoolean("true");

    public static final String mode = "debug";



    public static final String flavor = "";
}
