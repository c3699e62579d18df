// Stand-in for ByteDance TTWebView's event types (com.bytedance.lynx.webview.internal); not served.
package com.bytedance.lynx.webview.internal;

public enum EventType { CRASH_TOO_MANNY }
