// Stand-in for ByteDance APM's monitor entry (com.bytedance.framwork.core.apm.SDKMonitorUtils); APM is not
// served. Its presence is what ApmMonitor probes for, so the monitor path runs.
package com.bytedance.framwork.core.apm;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SDKMonitorUtils {
    public static final Map<String, List<String>> configUrls = new ConcurrentHashMap<>();
    public static final Map<String, List<String>> reportUrls = new ConcurrentHashMap<>();
    private static final Map<String, SDKMonitor> monitors = new ConcurrentHashMap<>();

    public static void setConfigUrl(String aid, List<String> urls) {
        configUrls.put(aid, urls);
    }

    public static void setDefaultReportUrl(String aid, List<String> urls) {
        reportUrls.put(aid, urls);
    }

    /**
     * Fetches no config and sends nothing; the URLs are only stored.
     */
    public static void initMonitor(Context context, String aid, JSONObject config, boolean debug, SDKMonitor.IGetExtendParams params) {
        monitors.put(aid, new SDKMonitor(config, params));
    }

    public static SDKMonitor getInstance(String aid) {
        SDKMonitor monitor = monitors.get(aid);
        if (monitor == null) throw new IllegalStateException("initMonitor not called for " + aid);
        return monitor;
    }
}
