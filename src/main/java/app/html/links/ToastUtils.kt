/*
 * Shows toasts through one reused Toast object on the main thread. Calls from other threads are
 * posted to the main-looper handler. Each showToast posts ToastHideTask, which shows the toast 400
 * ms later and then clears every pending message on that handler.
 */
package app.html.links

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.fennora.basic.base.BaseApplication

/**
 * 功能：Toast
 */
object ToastUtils {


    @JvmStatic
    fun showLong(s: String?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(s ?: "", Toast.LENGTH_LONG)
        } else {
            handler.post {
                showToast(s ?: "", Toast.LENGTH_LONG)
            }
        }
    }

    @JvmStatic
    fun showShort(s: String?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(s ?: "", Toast.LENGTH_SHORT)
        } else {
            handler.post {
                showToast(s ?: "", Toast.LENGTH_SHORT)
            }
        }
    }

    private var toast: Toast? = null
    private val handler = Handler(Looper.getMainLooper())


    private fun showToast(s: String, i: Int) {
        // Null input was already mapped to the empty string, so null and empty messages both show
        // nothing.
        if (TextUtils.isEmpty(s)) return
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.appContext, s, i)
        } else {
            // The existing toast is cancelled and updated in place rather than replaced by a new
            // one.
            toast!!.cancel()
            toast!!.duration = i
            toast!!.setText(s)
        }
        handler.postDelayed(ToastHideTask, 400)
    }

    object ToastHideTask : Runnable {
        override fun run() {
            if (toast != null) toast!!.show()
            // Removing all callbacks drops any other pending ToastHideTask or posted show, so a
            // burst of calls within 400 ms shows only once.
            handler.removeCallbacksAndMessages(null)
        }
    }
}
