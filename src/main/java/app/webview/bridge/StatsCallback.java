/*
 * Callback for a named event carrying service and log data maps.
 */
package app.webview.bridge;

import java.util.Map;

public interface StatsCallback {
   public void onEvent(String name, Map<String, Object> serviceData, Map<String, Object> logData);
}
