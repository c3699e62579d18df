// Stand-in for ByteDance's TTWebView SDK entry (com.bytedance.lynx.webview.TTWebSdk); not served.
// The host starts the web core with a context and hands it its download handler, app info,
// process name and event callback; TTWebContext gives them to the helpers that ask.
package com.bytedance.lynx.webview;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.lynx.webview.internal.EventStatistics;
import com.bytedance.lynx.webview.internal.TTWebContext;

import app.webview.bridge.AppInfoProvider;
import app.webview.bridge.StatsCallback;

public class TTWebSdk {
    /** The app's download handler: downloads url into path, true on success. */
    public interface e_2 {
        boolean a(String url, String path, Bundle data);
    }

    public static void initTTWebView(Context context) {
        TTWebContext.W().init(context.getApplicationContext());
    }

    public static void setDownloadHandler(e_2 handler) {
        TTWebContext.downloadHandler = handler;
    }

    public static void setAppInfoProvider(AppInfoProvider provider) {
        TTWebContext.appInfoProvider = provider;
    }

    public static void setProcessName(String name) {
        TTWebContext.processName = name;
    }

    public static void setStatsCallback(StatsCallback callback) {
        EventStatistics.callback = callback;
    }
}
