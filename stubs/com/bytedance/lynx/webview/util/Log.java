// Stand-in for ByteDance TTWebView's logger (com.bytedance.lynx.webview.util.Log); not served.
// a/b/d/e = info/warn/debug/error; the parts of a message are joined with spaces.
package com.bytedance.lynx.webview.util;

public class Log {
    private static final String TAG = "TTWebView";

    public static void a(String... msg) { android.util.Log.i(TAG, String.join(" ", msg)); }

    public static void b(String... msg) { android.util.Log.w(TAG, String.join(" ", msg)); }

    public static void d(String... msg) { android.util.Log.d(TAG, String.join(" ", msg)); }

    public static void e(String... msg) { android.util.Log.e(TAG, String.join(" ", msg)); }
}
