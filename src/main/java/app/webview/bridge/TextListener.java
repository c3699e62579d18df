/*
 * Callbacks for start, finish and error, each given an id and a string value.
 */
package app.webview.bridge;

public interface TextListener {
    void onStart(String id, String value);
    void onFinish(String id, String value);
    void onError(String id, String value);
}
