package standin

import app.ads.AdInitializer
import app.ads.WzManager
import app.device.HeaderUtil
import app.share.PrefsStore
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * With FreshProcessPlugin: what the app holds once per process (the ad SDK set up, the request
 * headers cached, WzManager's and PrefsStore's instances with their Context) is cleared before the
 * next test's Application is made.
 */
class NewProcess : TestEnvironmentLifecyclePlugin {
    /**
     * Runs before each test's Application is made; otherwise these statics keep the previous
     * test's state and Context.
     */
    override fun onSetupApplicationState() {
        AdInitializer.sInit = false
        HeaderUtil.clearHeaderValues()
        WzManager.instance = null
        PrefsStore.instance = null
    }
}
