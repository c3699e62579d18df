package sdktest

import android.app.Application
import com.fennora.basic.base.BaseApplication
import com.liulishuo.okdownload.OkDownload
import org.robolectric.RuntimeEnvironment

/** Clears the process-wide singletons MyApplication sets, so the next MyApplication can be made. */
fun resetApp() {
    BaseApplication.instance = null
    OkDownload::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
}

/**
 * The test's MyApplication, made here after [resetApp] (for test classes that are
 * @LazyApplication(ON)), so singletons left by an earlier test class can't stop it.
 */
fun freshApp(): Application {
    resetApp()
    return RuntimeEnvironment.getApplication()
}
