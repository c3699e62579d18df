/*
 * Sets up process-wide state when the Android application starts: onCreate rejects a second
 * instance, stores this instance and its context in static companion fields for other code, then
 * registers the foreground tracker and gives the zoom media loader a Glide-based loader.
 */
package com.fennora.basic.base

import android.app.Application
import android.content.Context
import app.activity.ForegroundTracker
import app.activity.GlideImageLoader
import app.html.links.Logger
import com.previewlibrary.ZoomMediaLoader

open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // The check runs before instance is assigned, so a second onCreate throws instead of
        // overwriting the shared fields.
        if (instance != null) {
            Logger.logErrorWithTag(TAG, "Not a singleton")
            throw  IllegalStateException("Not a singleton")
        }
        instance = this
        appContext = applicationContext
        ForegroundTracker.register(this)
        ZoomMediaLoader.getInstance().init(GlideImageLoader())
    }

    companion object {
        private const val TAG = "VLibBaseApplication"

        @JvmField
        var ready = false

        @JvmField
        var appContext: Context? = null

        @JvmField
        var instance: BaseApplication? = null

        @JvmField
        var createdAt: Long = 0

        @JvmField
        var enabled = false

        @JvmField
        var debug = false

        @JvmField
        var prefsName = "weifeng"
    }
}
