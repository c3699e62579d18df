/*
 * Tracks whether the app has a visible activity and feeds the activity registry from lifecycle
 * callbacks. A pause schedules a check 500 ms later, and a resume within that window cancels it.
 * So moving between activities keeps the app in the foreground, while a pause with no following
 * resume sets the flag to false. One shared instance is registered on the Application and also
 * records each resumed activity as the current one.
 */
package app.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import app.html.links.Logger
import java.lang.ref.WeakReference

/**
 * 前后台状态追踪器
 */
class ForegroundTracker : Application.ActivityLifecycleCallbacks {

    /**
     * Starts false, so isForeground returns false until the first resume.
     */
    private var foreground = false
    private var paused = true

    private val handler = Handler()
    private var pendingCheck: Runnable? = null

    /** 延时时间 */
    private val delayMs = 500

    // Activity has been paused, decide in 500 ms if it was because of entering background or foreground
    override fun onActivityPaused(activity: Activity) {
        paused = true
        // At most one check is pending; any earlier one is cancelled before the new one is posted.
        pendingCheck?.let { handler.removeCallbacks(it) }

        val check = object : Runnable {
            override fun run() {
                // Example: A pauses at t=0 and B resumes at t=200 ms, so the check is removed and
                // never runs; without B, paused is still true at 500 ms and foreground becomes
                // false.
                if (isForeground() && paused) {
                    foreground = false
                    Logger.logDebugWithTag(TAG, "went background")
                } else {
                    Logger.logDebugWithTag(TAG, "still foreground")
                }
            }
        }

        pendingCheck = check
        handler.postDelayed(check, delayMs.toLong())
    }

    // Activity has been resumed, mark foreground and cancel the pending background check
    override fun onActivityResumed(activity: Activity) {
        paused = false
        foreground = true

        pendingCheck?.let { handler.removeCallbacks(it) }

        ActivityUtils.setCurrentActivity(WeakReference(activity))
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityUtils.add(activity)
        Logger.logErrorWithTag(TAG, activity.javaClass.simpleName)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        ActivityUtils.remove(activity)
    }

    fun isForeground(): Boolean {
        return foreground
    }

    companion object {

        private val TAG = ForegroundTracker::class.java.simpleName

        private val instance = ForegroundTracker()

        /**
         * 注册生命周期回调
         */
        fun register(app: Application) {
            app.registerActivityLifecycleCallbacks(instance)
        }

        fun getInstance(): ForegroundTracker {
            return instance
        }
    }
}
