/*
 * Sets up the LogReport SDK with device ids and first-start and time-leave flags kept in shared
 * preferences, and forwards ad show and click events to it.
 */
package app.logreport

import android.content.Context
import android.text.TextUtils
import app.ads.EventTracker
import app.html.links.SharedPrefsUtils
import app.html.links.TimeFormatter
import app.share.DeviceIds
import com.bytedance.msdk.api.GMAdEcpmInfo
import com.galrato.logsdk.LogReport

object LogReporter {

    /**
     * The jhZytfSdk event is recorded through LogReportManager and EventTracker before LogReport
     * itself is initialised.
     */
    fun init(context: Context) {
        LogReportManager.reportCrash(LogInnerType.jhZytfSdk)
        EventTracker.trackEvent(context, LogInnerType.jhZytfSdk)
        LogReport.init(context, "YOUR_LOGREPORT_APP_KEY")
        LogReport.setOaid(SharedPrefsUtils.getDefaultValue(context, "zzsb_hwuser_oaid", ""))
        LogReport.setUUID(DeviceIds.getPhoneId(context))
        LogReport.setDebug(false)
        LogReport.setStart(SharedPrefsUtils.getDefaultValue(context, "zzsb_hwapp_start", true))
        // Time-leave is reported at most once: only while the flag is unset, a register time is
        // stored, and it differs from today's formatted date; the flag is then set.
        if (!SharedPrefsUtils.getDefaultValue(context, "zzsb_hwtime_leave", false)) {
            val oldTime = SharedPrefsUtils.getDefaultValue(context, "zzsb_hwuser_register_time", "")
            if (!TextUtils.isEmpty(oldTime) && !TimeFormatter.formatDate(System.currentTimeMillis()).equals(oldTime)) {
                LogReport.setTimeLeave()
                SharedPrefsUtils.putValueDefault(context, "zzsb_hwtime_leave", true)
            }
        }
        SharedPrefsUtils.putValueDefault(context, "zzsb_hwapp_start", false)
    }

    fun onEcpm(ecpm: Double) {}

    fun onChannelInfo(adId: Int?, adName: String?) {}

    fun onChannelData(rit: Int, subType: String?) {}

    fun reportAdShow(type: String?, info: GMAdEcpmInfo?, showId: String) {
        if (info == null) {
            return
        }
        val rit: String?
        val ecpm: String
        rit = info.getAdNetworkRitId()
        // preEcpm is parsed as a double, truncated to Int, then integer-divided by 100, e.g.
        // "1234.5" gives 1234, then 12, sent as "12".
        ecpm = (java.lang.Double.parseDouble(info.getPreEcpm()).toInt() / 100).toString()
        LogReport.setAdShow(type, rit, "", ecpm, showId)
    }

    fun reportAdClick(type: String?, info: GMAdEcpmInfo?, showId: String) {
        if (info == null) {
            return
        }
        val rit = info.getAdNetworkRitId()
        LogReport.setAdClick(type, rit, "", showId)
    }

    /**
     * Maps known network ids to short names, e.g. 28 gives "ks"; any other id gives an empty
     * string.
     */
    private fun getChannelName(id: Int): String {
        return when (id) {
            15 -> "csj"
            28 -> "ks"
            8 -> "ylh"
            6 -> "mintegral"
            29 -> "sigmob"
            else -> ""
        }
    }
}
