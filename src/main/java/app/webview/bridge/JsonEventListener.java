/*
 * Callback pair for a received JSON payload with its size, or a failure status.
 */
package app.webview.bridge;

import org.json.JSONObject;

public interface JsonEventListener {
   public void onJsonReceived(int receivedSize, JSONObject json, JSONObject clientInfo);

   public void onJsonFailed(int status, JSONObject json, JSONObject extraInfo);
}
