package standin

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.html.links.SharedPrefsUtils
import java.security.Permission
import org.robolectric.RuntimeEnvironment

/** Small helpers the start-path tests share. */
object Host {
    val app get() = RuntimeEnvironment.getApplication()

    fun <T> pref(key: String, default: T): T = SharedPrefsUtils.getDefaultValue(app, key, default)

    fun put(key: String, value: Any) = SharedPrefsUtils.putValueDefault(app, key, value)

    /** Taps the view [id] of the dialog fragment shown under [tag]. */
    fun tapDialog(activity: FragmentActivity, tag: String, id: Int) =
        (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
            .findViewById<View>(id).performClick()

    /** Runs [block] and answers the status it ended the process with (null if it didn't). */
    fun exitStatus(block: () -> Unit): Int? {
        // Set inside checkExit, read after the security manager is restored.
        var status: Int? = null
        val old = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            // Permissions are all granted, so only exits are caught.
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(code: Int) {
                status = code
                // Throwing stops System.exit from ending the test JVM; the exception is swallowed
                // below.
                throw SecurityException("exit $code")
            }
        })
        try {
            block()
        } catch (e: SecurityException) {
        } finally {
            // Restored even if block throws, so later tests can exit normally.
            System.setSecurityManager(old)
        }
        return status
    }
}
