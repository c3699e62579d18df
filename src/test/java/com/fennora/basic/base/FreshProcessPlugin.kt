package com.fennora.basic.base

import com.liulishuo.okdownload.OkDownload
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric builds a new Application for every test in one JVM. To the app's one-per-process
 * singletons (BaseApplication's check, OkDownload's instance) each test is a fresh process, so
 * they are cleared before the Application is made.
 */
class FreshProcessPlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        BaseApplication.instance = null
        OkDownload::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }
}
