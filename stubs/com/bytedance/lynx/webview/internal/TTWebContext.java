// Stand-in for ByteDance TTWebView's core context (com.bytedance.lynx.webview.internal.TTWebContext); not served.
// Keeps the obfuscated member names the code calls: W() singleton, Z() process name, S() common
// request headers (from the host's app info), R() app download handler, U() this device's ABI,
// t() the core's settings store.
package com.bytedance.lynx.webview.internal;

import android.content.Context;
import android.os.Build;

import com.bytedance.lynx.webview.TTWebSdk;

import java.util.HashMap;
import java.util.Map;

import app.webview.bridge.AppInfoProvider;

public class TTWebContext {
    private static final TTWebContext instance = new TTWebContext();
    public static volatile String processName;
    public static volatile TTWebSdk.e_2 downloadHandler;
    public static volatile AppInfoProvider appInfoProvider;
    private Context context;
    private SettingsStore settings;

    public static TTWebContext W() {
        return instance;
    }

    public synchronized void init(Context context) {
        this.context = context;
        settings = new SettingsStore(context);
    }

    public Context getContext() {
        return context;
    }

    public SettingsStore t() {
        return settings;
    }

    public static String Z() {
        return processName;
    }

    public static Map<String, String> S() {
        Map<String, String> headers = new HashMap<>();
        AppInfo info = appInfoProvider == null ? null : appInfoProvider.getAppInfo();
        if (info != null) {
            headers.put("aid", info.getAppId());
            headers.put("device_id", info.getDeviceId());
            headers.put("channel", info.getChannel());
            headers.put("update_version_code", info.getUpdateVersionCode());
        }
        return headers;
    }

    public static TTWebSdk.e_2 R() {
        return downloadHandler;
    }

    public static String U() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }
}
