/*
 * Single-method callback that takes one string, as reportMessage uses it.
 */
package app.webview.bridge;

public interface MessageSink {
   public void onMessage(String msg);
}
