package app.alvenix

import android.content.Context
import android.os.Build
import android.webkit.WebView
import app.util.net.ProcessUtils

/**
 * 奖励SDK的 WebView 准备：非主进程（小程序等）使用独立的 WebView 数据目录
 */
object WebViewHelper {
    fun init(context: Context, suffix: String) {
        if (isSpecialProcess(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(suffix)
        }
    }

    fun isSpecialProcess(context: Context): Boolean = !ProcessUtils.isMainProcess(context)

    fun reportLoaded() {
        ApmMonitor.reportMonitorEvent("pangrowth_webview_loaded", null, null)
    }
}
