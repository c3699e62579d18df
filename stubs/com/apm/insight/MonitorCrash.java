// Stand-in for ByteDance APM Insight's crash monitor (com.apm.insight.MonitorCrash); APM is not served.
// com.apm.insight.nativecrash.NativeImpl is left out on purpose, so ApmMonitor sees no crash SDK.
package com.apm.insight;

import android.content.Context;

public class MonitorCrash {
    public final String aid;
    public final String versionName;

    private MonitorCrash(String aid, String versionName) {
        this.aid = aid;
        this.versionName = versionName;
    }

    /**
     * Installs no crash handler here.
     */
    public static MonitorCrash initSDK(Context context, String aid, long versionCode, String versionName, String[] packages, String[] soList) {
        return new MonitorCrash(aid, versionName);
    }
}
