package app.common

import app.device.PrefKeys
import app.html.links.SharedPrefsUtils
import com.fennora.basic.base.BaseApplication

/**
 * App-wide switches read from the stored preferences.
 */
object AppSwitches {

    /**
     * The first launch lasts until LogReporter.init has cleared the app-start flag.
     */
    @JvmStatic
    fun isNotFirstLaunch(): Boolean {
        // A missing key reads as true, so a fresh install counts as the first launch.
        return !SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, PrefKeys.KEY_APP_START, true)
    }
}
