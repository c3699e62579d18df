package app.logreport

import com.galrato.answer.logreport.LogAdType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.Host.app
import standin.Host.pref
import standin.Host.put
import standin.StandIn
import standin.waitUntil

/** In-app and ad event logs: queued as JSON lists, uploaded to inner/log and ad/log, kept on failure. */
@RunWith(RobolectricTestRunner::class)
class LogReportTest {

    /**
     * The nanoTime suffix gives each run a new device, whose token is valid on the StandIn server.
     */
    @Before
    fun setUp() {
        StandIn.emulateDevice(app)
        StandIn.pointApp(app)
        put("zzsb_hwuser_token", StandIn.state.register("log-device-" + System.nanoTime()).token)
    }

    @After
    fun tearDown() {
        // Uploads are switched off again so a later test does not start sending.
        LogReportManager.reportEnabled = false
    }

    /**
     * Counts the server's logs of one kind whose body holds the event code.
     */
    private fun served(kind: String, code: String) = StandIn.state.logs(kind).count { it.contains(code) }

    @Test
    fun eventsAreQueuedThenUploadedToInnerAndAdLog() {
        val inner = served("inner", "TOURIST")
        val ad = served("ad", "LAND_APP_SPLASH")
        LogReportManager.reportEvent(LogInnerType.tourist)
        LogReportManager.reportAdEvent(LogAdType.SPLASH, LogReportManager.typeCodeA, "splash", "placement-1")
        // Events wait in preferences as a JSON list of strings until an upload.
        assertTrue(pref("zzsb_hwlog_crash_inner", "").startsWith("[\""))
        assertTrue(pref("zzsb_hwlog_crash_ad", "").contains("placement-1"))
        assertEquals(1, pref<Int>("zzsb_hwseq_num_inner", 0))
        LogReportManager.reportEnabled = true
        LogReportManager.refreshCrashData(app)
        waitUntil { served("inner", "TOURIST") == inner + 1 && served("ad", "LAND_APP_SPLASH") == ad + 1 }
        // A successful upload empties both queues.
        assertEquals("", pref("zzsb_hwlog_crash_inner", ""))
        assertEquals("", pref("zzsb_hwlog_crash_ad", ""))
    }

    @Test
    fun aFailedUploadIsKeptAndSentAgain() {
        val token = pref("zzsb_hwuser_token", "")
        val before = served("inner", "NO_NETWORK")
        // The stale token makes the upload fail, so the event must stay queued.
        put("zzsb_hwuser_token", "stale")
        LogReportManager.reportEvent(LogInnerType.noNetwork)
        LogReportManager.refreshCrashData(app)
        waitUntil { StandIn.server.requests.last().endsWith("inner/log") && pref("zzsb_hwlog_crash_inner", "").contains("NO_NETWORK") }
        // The server counted nothing for the failed attempt.
        assertEquals(before, served("inner", "NO_NETWORK"))
        put("zzsb_hwuser_token", token)
        LogReportManager.refreshCrashData(app)
        waitUntil { served("inner", "NO_NETWORK") == before + 1 }
    }
}
