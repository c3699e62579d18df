package app.alvenix

import android.content.Context
import android.util.Log

/**
 * 奖励SDK的日志入口：按级别输出日志；initCloudMessage 记录云控通道绑定的设备id
 */
object AdclogHelper {
    var appContext: Context? = null
        private set
    var cloudDid: String? = null
        private set

    fun log(level: Int, tag: String, msg: String, tr: Throwable?) {
        Log.println(level, tag, if (tr == null) msg else msg + "\n" + Log.getStackTraceString(tr))
    }

    fun initAdclog(context: Context) {
        // Keeps the application context rather than the one passed, so an activity is not held
        // after it ends.
        appContext = context.applicationContext
    }

    fun initCloudMessage(context: Context, did: String) {
        cloudDid = did
        log(Log.INFO, "pangrowth-reward-Adclog", "cloud message bound, did = $did", null)
    }
}
