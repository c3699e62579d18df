package sdktest

import com.fennora.basic.base.BaseApplication
import com.liulishuo.okdownload.OkDownload

/** Lets the next test create its MyApplication again (Robolectric makes one per test in this JVM). */
fun resetApp() {
    BaseApplication.instance = null
    OkDownload::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
}
