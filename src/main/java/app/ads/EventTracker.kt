package app.ads

import android.content.Context
import app.logreport.LogInnerType
import com.umeng.analytics.MobclickAgent

/** Sends an event log type to the analytics SDK as its ocode. */
object EventTracker {
    @JvmStatic
    fun trackEvent(context: Context?, type: LogInnerType?) {
        // A missing context or type drops the event quietly instead of throwing.
        if (context == null || type == null) return
        MobclickAgent.onEvent(context, type.ocode)
    }
}
