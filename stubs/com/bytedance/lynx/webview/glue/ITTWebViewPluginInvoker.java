// Stand-in for ByteDance TTWebView's plugin-invoker interface (com.bytedance.lynx.webview.glue); not served.
package com.bytedance.lynx.webview.glue;

public interface ITTWebViewPluginInvoker {
    boolean inform(String key, Object value);

    Object query(String key);
}
