package app.alvenix

/**
 * 奖励SDK的 WebView 上报：WebView 内核加载完成
 */
object WebViewHelper {
    fun reportLoaded() {
        // Reports the event name with no extra data or metrics.
        ApmMonitor.reportMonitorEvent("pangrowth_webview_loaded", null, null)
    }
}
