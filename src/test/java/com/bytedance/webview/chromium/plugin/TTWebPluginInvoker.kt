package com.bytedance.webview.chromium.plugin

/** The chromium side's plugin invoker, as the TTWebView core (the host of PluginInvoker) has it. */
class TTWebPluginInvoker {
    private val values = HashMap<String, Any?>()

    /**
     * Always returns true. query later returns the stored value, or null for a key never passed
     * here.
     */
    fun inform(key: String, value: Any?): Boolean {
        values[key] = value
        return true
    }

    fun query(key: String): Any? = values[key]
}
