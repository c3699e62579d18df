/*
 * Request type codes; both are 1, which UrlConfig maps to its base URL.
 */
package log.network;

public class RequestCodes {
    public static final int defaultType = 1;
    public static final int fallbackType = 1;
}
