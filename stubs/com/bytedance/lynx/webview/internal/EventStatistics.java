// Stand-in for ByteDance TTWebView's event reporting (com.bytedance.lynx.webview.internal); not served.
// Every event goes on to the host's callback, set through TTWebSdk.setStatsCallback.
package com.bytedance.lynx.webview.internal;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.webview.bridge.StatsCallback;

public class EventStatistics {
    public static volatile StatsCallback callback;

    public static void a(EventType type, Object value) {
        a(type.name().toLowerCase(Locale.ROOT), value);
    }

    public static void a(String id, Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put("value", value);
        sendEvent(id, data, new HashMap<String, Object>());
    }

    @SuppressWarnings("unchecked")
    public static void sendEvent(String name, Map<String, Object> service, Map<String, ?> log) {
        StatsCallback current = callback;
        if (current != null) current.onEvent(name, service, (Map<String, Object>) log);
    }
}
