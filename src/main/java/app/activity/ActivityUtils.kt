/*
 * Keeps a process-wide list of activities and a weak handle to the most recently resumed one, and
 * finishes or finds activities by fully qualified class name. The list is filled and emptied from
 * lifecycle callbacks, adding on create and removing on destroy, so an activity finished here
 * stays listed until its destroy arrives.
 */
package app.activity

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Activity管理工具类
 */
object ActivityUtils {

    /**
     * Holds strong references from add until remove, in creation order; the same instance added
     * twice appears twice.
     */
    private val activities = ArrayList<Activity>()

    private var currentActivity: WeakReference<Activity>? = null

    /** 添加Activity到容器中 */
    fun add(activity: Activity) {
        activities.add(activity)
    }

    /** 移除在容器中使用的Activity */
    fun remove(activity: Activity) {
        activities.remove(activity)
    }

    /** 获取Activity容器中的个数 */
    fun size(): Int = activities.size

    @JvmStatic
    fun getActivityCount(): Int = activities.size

    /** 结束指定的Activity */
    @JvmStatic
    fun finishActivitiesNamed(targetClasses: Array<String>) {
        // Matches on javaClass.name, the fully qualified name, so a subclass of a listed class is
        // not finished; activities already finishing are skipped.
        for (activity in activities) {
            if (!activity.isFinishing) {
                for (name in targetClasses) {
                    if (activity.javaClass.name == name) {
                        activity.finish()
                    }
                }
            }
        }
    }

    /** 结束指定的Activity（排除列表） */
    @JvmStatic
    fun finishActivitiesExcept(excluded: Array<String>) {
        for (activity in activities) {
            if (!activity.isFinishing) {
                var canFinish = true
                for (name in excluded) {
                    if (activity.javaClass.name == name) {
                        canFinish = false
                    }
                }
                if (canFinish) {
                    activity.finish()
                }
            }
        }
    }

    /** 结束所有activity */
    @JvmStatic
    fun finishAll() {
        for (activity in activities) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
    }

    /** 判断是否包含指定名字的activity */
    @JvmStatic
    fun containsActivity(className: String): Boolean {
        for (activity in activities) {
            if (activity.javaClass.name == className) {
                return true
            }
        }
        return false
    }

    /** 设置当前 activity */
    fun setCurrentActivity(activity: WeakReference<Activity>) {
        currentActivity = activity
    }

    /** 获取当前 activity */
    @JvmStatic
    fun getCurrentActivity(): Activity? = currentActivity?.get()

    /**
     * Returns the live list itself, never null here, so callers see later changes.
     */
    fun getActivities(): List<Activity>? = activities
}
