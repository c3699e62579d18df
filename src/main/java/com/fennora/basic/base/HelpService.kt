package com.fennora.basic.base

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/**
 * Helper that BaseService binds to: it enters the foreground under the same id and leaves it
 * again, so the shared notification goes away while BaseService stays in the foreground.
 */
class HelpService : Service() {

    inner class HelpBinder : Binder() {
        fun getService(): HelpService = this@HelpService
    }

    /**
     * Every bind returns a new binder, but each one hands back this same service instance.
     */
    override fun onBind(intent: Intent?): IBinder = HelpBinder()
}
