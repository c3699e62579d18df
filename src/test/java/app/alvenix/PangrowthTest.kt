package app.alvenix

import android.content.Context
import com.bytedance.applog.AppLog
import com.bytedance.framwork.core.apm.SDKMonitorUtils
import com.bytedance.pangolin.game.PangrowthGameSDK
import com.bytedance.pangrowth.reward.api.AbsRedPackageFunc
import com.bytedance.pangrowth.reward.api.RedConfig
import com.bytedance.pangrowth.reward.api.RewardConfig
import com.bytedance.pangrowth.reward.api.VideoConfig
import com.bytedance.pangrowth.reward.api.WXAuthConfig
import com.bytedance.pangrowthsdk.luckycat.api.RedPackageSDK
import com.bytedance.pangrowthsdk.luckycat.api.mode.DpSDKClickType
import com.bytedance.pangrowthsdk.luckycat.api.mode.PangrowthAccount
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPUpdate
import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK
import com.bytedance.ug.sdk.luckycat.api.redpacket.RedManager
import com.bytedance.ug.sdk.luckycat.impl.wxauth.WXAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.robolectric.RuntimeEnvironment
import standin.waitUntil

@RunWith(RobolectricTestRunner::class)
class PangrowthTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The host app's red-packet functions. */
    class HostFunc : AbsRedPackageFunc() {
        // Records each host call in order, so the test can check what reached the host.
        val calls = ArrayList<String>()
        override fun clickDPButton(context: Context, type: DpSDKClickType, extra: Map<String, String>) {
            calls += "dp:$type"
        }

        // ArrayList.add always returns true, so the schema counts as opened.
        override fun openSchema(context: Context, schema: String): Boolean = calls.add("schema:$schema")
        override fun clickMicroAppButton(context: Context, schema: String) {
            calls += "micro:$schema"
        }
    }

    /**
     * The app id must be numeric, as aNonNumericAppIdStopsInit shows. DP init is switched on here
     * so its result can be checked.
     */
    private fun config(appId: String) = RewardConfig.Builder().appId(appId).debug(true).initDpSDK(true)
        .videoConfig(VideoConfig("partner", "secure"))
        .redConfig(RedConfig.Builder().catFunction(HostFunc()).needPrecreate(true).redPacketConfig { true }.build())
        .wxAuthConfig(WXAuthConfig("wx123", null))
        .build()

    @Test
    fun initWaitsForTheDeviceIdAndReportsItsResult() {
        val results = ArrayList<Boolean>()
        PangrowthManager.getInstance().init(config("5001"), app) { results += it }
        // Right after init no device id exists yet, and the result callback has not run.
        assertEquals("", AppLog.getDid())
        assertTrue(results.isEmpty())
        waitUntil { results.isNotEmpty() }
        assertEquals(listOf(true), results)
        // The device id that arrives is copied to AdclogHelper.cloudDid.
        assertEquals(AppLog.getDid(), AdclogHelper.cloudDid)
        assertEquals("5001", RedPackageSDK.config.appId)
        // The host's function is wrapped in RedPackageFuncAdapter rather than passed on as is.
        assertTrue(RedPackageSDK.config.function is RedPackageFuncAdapter)
        assertTrue(RedPackageSDK.config.webviewConfig.needPrecreate)
        assertTrue(RedManager.INSTANCE.enabled)
        assertTrue(WXAuth.getInstance(app).registered)
        assertTrue(DPSdk.isInitSuccess())
        // the monitor SDK is in the build, the crash SDK is not
        assertEquals("不包含apm crash sdk", ShadowToast.getTextOfLatestToast())
        // Events are looked up under the same id that was passed to getInstance.
        val events = SDKMonitorUtils.getInstance("YOUR_APM_APP_ID").events
        assertTrue(events.any { it.getString("service") == "pangrowth_webview_loaded" })
    }

    @Test(expected = NumberFormatException::class)
    fun aNonNumericAppIdStopsInit() {
        // Init throws before the result callback can run.
        PangrowthManager.getInstance().init(config("app"), app) { throw AssertionError("reported") }
    }

    @Test
    fun onlyAccountsWithAUserIdReachTheGameSdk() {
        // A user id of 0 counts as no user, so the game SDK gets no user info.
        PangrowthManager.getInstance().applyAccount(PangrowthAccount(0, true, "s0"))
        assertNull(PangrowthGameSDK.userInfo)
        PangrowthManager.getInstance().applyAccount(PangrowthAccount(42, true, "s1"))
        assertEquals("42", PangrowthGameSDK.userInfo.userId)
        // The second account's session id is the one kept.
        assertEquals("s1", RedPackageSDK.account.sessionId)
    }

    @Test
    fun redPackageFuncAdapterAnswersThroughTheHostOrItsDefaults() {
        val host = HostFunc()
        val adapter = RedPackageFuncAdapter(host, null)
        adapter.a(app, DpSDKClickType.DRAW_VIDEO, mapOf("k" to "v"))
        assertTrue(adapter.b(app, "sslocal://task"))
        adapter.a(app, "mini")
        // The host saw the three calls in the order they were made.
        assertEquals(listOf("dp:DRAW_VIDEO", "schema:sslocal://task", "micro:mini"), host.calls)
        assertEquals(mapOf("k" to "v"), DPUpdate.extra)
        assertSame(adapter.c(), adapter.c())
        assertTrue(adapter.b().a(app, true))
        assertEquals(2, LuckyCatSDK.lastOpened.pageType)
        // With no host function the adapter answers by itself and opens nothing.
        val bare = RedPackageFuncAdapter(null, null)
        assertFalse(bare.b(app, "sslocal://task"))
        assertNull(bare.a())
    }
}
