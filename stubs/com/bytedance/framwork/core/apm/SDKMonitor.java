// Stand-in for ByteDance APM's per-app monitor (com.bytedance.framwork.core.apm.SDKMonitor); APM is not served.
// It keeps the events it is given, each with its session id and the app's common params.
package com.bytedance.framwork.core.apm;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SDKMonitor {
    public interface IGetExtendParams {
        String getSessionId();

        Map<String, String> getCommonParams();
    }

    public final JSONObject config;
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    private final IGetExtendParams params;

    SDKMonitor(JSONObject config, IGetExtendParams params) {
        this.config = config;
        this.params = params;
    }

    public void monitorEvent(String path, Map<String, String> categories, Map<String, Double> metrics) {
        JSONObject event = new JSONObject();
        try {
            event.put("service", path);
            event.put("category", categories == null ? null : new JSONObject(categories));
            event.put("metric", metrics == null ? null : new JSONObject(metrics));
            if (params != null) {
                event.put("session_id", params.getSessionId());
                Map<String, String> common = params.getCommonParams();
                if (common != null) event.put("common", new JSONObject(common));
            }
        } catch (Exception ignored) {
        }
        // Events stay in this list; nothing is uploaded, unlike APM.
        events.add(event);
    }
}
