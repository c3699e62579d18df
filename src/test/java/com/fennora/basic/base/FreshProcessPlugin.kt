package com.fennora.basic.base

import android.app.Activity
import app.activity.ActivityUtils
import app.common.library.manager.ActivityStack
import com.liulishuo.okdownload.OkDownload
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import java.lang.ref.WeakReference

/**
 * Robolectric builds a new Application for every test in one JVM. To the app's one-per-process
 * state (BaseApplication's check, OkDownload's instance, the screen stacks) each test is a fresh
 * process, so it is cleared before the Application is made.
 */
class FreshProcessPlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        // Cleared before the Application is built, so its one-per-process check does not see the
        // previous test's instance.
        BaseApplication.instance = null
        // These singletons live in private static fields, hence reflection; nulled, the new
        // Application installs its own.
        OkDownload::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        ActivityStack::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        (ActivityUtils.getActivities() as MutableList<Activity>).clear()
        ActivityUtils.setCurrentActivity(WeakReference<Activity>(null))
    }
}
