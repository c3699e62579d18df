/*
 * Callback interface receiving one result string labelled by a name.
 */
package app.ads.bridge;

public interface ResultCallback {
    void onResult(String name, String result);
}
