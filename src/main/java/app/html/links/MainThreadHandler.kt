/*
 * Posts and cancels Runnables on one shared Handler bound to the main Looper, so any thread can
 * run work on the UI thread.
 */
package app.html.links

import android.os.Handler
import android.os.Looper

object MainThreadHandler {
    private val mainHandler: Handler =
        Handler(Looper.getMainLooper())

    @JvmOverloads
    fun postDelayed(runnable: Runnable?,delayInMillis: Long =0L) {
        // A null runnable throws NullPointerException here; a zero delay queues it without
        // waiting.
        mainHandler.postDelayed(runnable!!, delayInMillis)
    }

    fun removeCallbacks(runnable: Runnable?) {
        mainHandler.removeCallbacks(runnable!!)
    }

    @JvmOverloads
    fun post(runnable: Runnable?){
        postDelayed(runnable)
    }
}
