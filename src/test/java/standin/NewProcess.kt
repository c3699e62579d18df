package standin

import app.ads.AdInitializer
import app.device.HeaderUtil
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * With FreshProcessPlugin: what the start path holds once per process (the ad SDK set up, the
 * request headers cached) is cleared before the next test's Application is made.
 */
class NewProcess : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        AdInitializer.sInit = false
        HeaderUtil.clearHeaderValues()
    }
}
