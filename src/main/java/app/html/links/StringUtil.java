package app.html.links;

/**
 * String helpers for the signing and header code.
 */
public class StringUtil {

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Joins a name and its value into "key=value", the form the request signature sorts and joins.
     * A null value gives "key=".
     */
    public static String keyValue(String key, String value) {
        // The key is used as given, so a null key becomes "null=".
        return key + "=" + (value == null ? "" : value);
    }
}
