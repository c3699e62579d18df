/*
 * Sets up process-wide state once at startup: multidex, analytics pre-initialization, the cached
 * frozen flag, a per-process WebView data directory and a shared OkDownload instance that uses
 * DownloadComponent for connections. It also registers activity lifecycle callbacks that keep a
 * count of started activities. Each start stores the started activity's class name, and when the
 * count drops back to zero on a stop, the current time is saved under "zzsb_hwad_interval_time" as
 * the moment the app went to the background.
 */
package com.galrato.answer

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.webkit.WebView

import androidx.multidex.MultiDex

import com.liulishuo.okdownload.OkDownload
import com.fennora.basic.base.BaseApplication
import com.umeng.commonsdk.UMConfigure

import app.config2.AppConstants
import app.html.links.SharedPrefsUtils
import app.download.common.core.setup.DownloadComponent

class MyApplication : BaseApplication() {
    private val tag = MyApplication::class.java.simpleName
    /**
     * Number of activities between onStart and onStop; it is zero only when no activity of this
     * process is visible.
     */
    private var activityCount = 0

    /**
     * Runs before onCreate, so classes from secondary dex files can load before any other
     * application code touches them.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // 友盟SDK
        UMConfigure.preInit(appContext, "YOUR_UMENG_APP_KEY","answer_hw")
        MultiDex.install(this)
        // Cached in AppConstants so other code can read the flag without a preferences lookup;
        // false when the key was never written.
        AppConstants.frozen = SharedPrefsUtils.getDefaultValue(this, "zzsb_hwnoshowsplash", false)
        // WebView 特性
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = Application.getProcessName()
            val pkgName: String = getPackageName()
            // From Android P a WebView data directory cannot be shared between processes, so only
            // non-main processes get a suffix and the main process keeps the default directory.
            if (pkgName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }

        // Reset to 0 on every process start; SplashActivity writes 1 in afterCreate.
        SharedPrefsUtils.putValueDefault(this,"zzsb_hwISFIRSTMAIN",0)

        val builder = OkDownload.Builder(this).connectionFactory(DownloadComponent())

        // when the OkDownload has been created, it is able to set the OkDownload.setSingletonInstance.
        val okDownload: OkDownload? = builder.build()
        // Only a built instance is installed, so later shared OkDownload use goes through the
        // DownloadComponent connection factory.
        if (okDownload != null) {
            OkDownload.setSingletonInstance(okDownload)
        }
        // 注册 Activity 生命周期回调
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activity: Activity) {
                // Overwritten on each start, so it holds the simple name of the most recently
                // started activity, e.g. "SplashActivity".
                SharedPrefsUtils.putValueDefault(
                    appContext, "zzsb_hwsave_activity_status", activity.javaClass.simpleName
                )

                val now = System.currentTimeMillis()
                var lastAdTime = SharedPrefsUtils.getDefaultValue(appContext, "zzsb_hwad_interval_time", 0L)
                val intervalSec = SharedPrefsUtils.getDefaultValue(appContext, "zzsb_hwad_interval", 0).toLong()

                activityCount++
            }

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {
                // 如果是最后一个 Activity 停止，说明应用进入后台
                activityCount--
                if (activityCount == 0) {

                    SharedPrefsUtils.putValueDefault(
                        appContext,
                        "zzsb_hwad_interval_time",
                        System.currentTimeMillis()
                    )
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
