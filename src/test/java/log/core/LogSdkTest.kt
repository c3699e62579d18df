package log.core

import android.app.AlarmManager
import android.app.Application
import android.os.Looper
import app.html.links.SharedPrefsUtils
import com.galrato.logsdk.LogReport
import com.galrato.logsdk.manager.LogType
import log.constants.StorageKeys
import log.util.SpUtils
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import standin.StandIn
import standin.waitUntil
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LogSdkTest {
    private val server = StandIn.server
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun posted() = server.state().logs("prom").map { JSONObject(it) }
    /**
     * Counts the lines cached in the crashData preference, where an empty value means none.
     */
    private fun cached() = SpUtils.getString(app, StorageKeys.crashData, "").let { if (it.isEmpty()) 0 else JSONArray(it).length() }
    /**
     * One period of the report timer on the main looper.
     */
    private fun timerTick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LogManager.timerDelayMs))

    @Before
    fun setUp() {
        server.state().logs.clear()
        // Dropping the singleton makes init build a new manager bound to this test's Application.
        LogManager.instance = null
        StandIn.pointApp(app)
        LogReport.init(app, "KEY1")
    }

    @Test
    fun eachEventBuildsItsLineAndReachesTheServer() {
        LogReport.setOaid("oaid-1")
        LogReport.setUUID("uuid-1")
        LogReport.setStart(true)
        LogReport.setRegister("answer_hw", "42", "1600000000")
        LogReport.setLogin("answer_hw", "42")
        LogReport.setActive()
        LogReport.setStartPage("p1")
        LogReport.setExitPage("p1")
        LogReport.setTimeLeave()
        LogReport.setPay(6.0)
        LogReport.setRecharge(12.0)
        LogReport.setAdShow("Splash", "src", "loc", "100", "show1")
        LogReport.setAdClick("Splash", "src", "loc", "show1")
        LogReport.setEvent("evt1")
        LogReport.setExitApp()
        // start, register and ad show go at once; the rest wait for the report timer
        waitUntil { posted().size == 3 }
        // 12 lines in all: the 3 sent at once plus these 9 cached.
        assertEquals(9, cached())
        timerTick()
        waitUntil { posted().size == 12 && cached() == 0 }
        val byType = posted().associateBy { it.getInt("type") }
        assertEquals(setOf(1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12, 13), byType.keys)
        assertTrue(posted().all { it.getString("appkey") == "KEY1" && it.getString("uuid") == "uuid-1" && it.getString("oaid") == "oaid-1" })
        // The registration time given in seconds is sent in milliseconds: 1600000000 becomes
        // 1600000000000.
        assertEquals("1600000000000", byType.getValue(2).getString("registertime"))
        assertEquals("42", byType.getValue(1).getString("uid"))
        assertEquals(6.0, byType.getValue(4).getDouble("amount"), 0.0)
        assertEquals("100", byType.getValue(9).getString("ecpm"))
        assertEquals("p1", byType.getValue(11).getString("pagecode"))
        assertEquals("evt1", byType.getValue(12).getString("evtcode"))
        assertEquals("send_request_suc", SpUtils.getString(app, StorageKeys.sendRequestSuccess, null))
        // Each line carries its own sequence number, 1 to 12, none repeated.
        assertEquals((1..12).toSet(), posted().map { it.getInt("seq") }.toSet())
    }

    @Test
    fun failedPostIsKeptAndSentAgain() {
        LogReport.setOaid("oaid-1")
        // log_url now points at a path that fails, so the register line is cached after the failed
        // post.
        SharedPrefsUtils.putValueDefault(app, "log_url", server.rootUrl() + "down/")
        LogReport.setRegister("answer_hw", "7", null)
        waitUntil { SpUtils.getString(app, StorageKeys.sendRequestFail, null) != null }
        assertEquals(1, cached())
        // Points log_url back at the working server, so the next timer tick can resend the cached
        // line.
        StandIn.pointApp(app)
        LogReport.setLogin("answer_hw", "7")
        timerTick()
        waitUntil { posted().size == 2 && cached() == 0 }
        // The cached register line (2) is sent before the newer login line (1).
        assertEquals(listOf(2, 1), posted().map { it.getInt("type") })
    }

    @Test
    fun aResendAnsweredLateRemovesOnlyTheLinesItSent() {
        LogReport.setOaid("oaid-1")
        LogReport.setLogin("answer_hw", "7")
        // the timer fires again before the first resend is answered, and a line is cached meanwhile
        LogManager.resendCachedLogs(LogManager.getInstance(), app, LogType.LOGIN)
        LogManager.resendCachedLogs(LogManager.getInstance(), app, LogType.LOGIN)
        // Waits up to about 10 s for the two resends to be posted.
        repeat(1000) { if (posted().size < 2) Thread.sleep(10) }
        LogReport.setActive()
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, cached())
        timerTick()
        waitUntil { posted().size == 3 && cached() == 0 }
    }

    @Test
    fun withoutOaidTheFirstMinuteIsOnlyCached() {
        // No OAID is set, so during the first minute after the start, lines are only cached.
        LogReport.setStart(false)
        LogReport.setLogin("answer_hw", "7")
        timerTick()
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, posted().size)
        assertEquals(2, cached())
        // a minute after the start, lines go out again
        SpUtils.put(app, StorageKeys.startTime, System.currentTimeMillis() - 61_000)
        LogReport.setActive()
        timerTick()
        // Three posts: the two cached lines plus the active line.
        waitUntil { posted().size == 3 }
    }

    @Test
    fun adLinesNeedAKnownTypeAndAClickCountsOncePerShow() {
        LogReport.setOaid("oaid-1")
        LogReport.setAdShow("Reward", "src", "loc", "100", "show2")
        LogReport.setAdClick("Native", "src", "loc", "show2")
        LogReport.setAdClick("Native", "src", "loc", "show2")
        // Of the show and the two clicks, only one line is cached.
        assertEquals(1, cached())
    }

    @Test
    fun heartbeatFiresPostsAndReArms() {
        LogReport.setOaid("oaid-1")
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val alarm = alarms.scheduledAlarms.single()
        // The test requires the alarm's PendingIntent to be immutable.
        assertTrue(shadowOf(alarm.operation).isImmutable)
        // The first heartbeat is set more than 29 minutes ahead.
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() > 29 * 60_000L)
        alarms.fireAlarm(alarm)
        shadowOf(Looper.getMainLooper()).idle()
        // Firing the alarm arms exactly one next alarm.
        assertEquals(1, alarms.scheduledAlarms.size)
        timerTick()
        waitUntil { posted().any { it.getInt("type") == 8 } }
        // The heartbeat line (type 8) is the only one posted.
        assertEquals(1, posted().size)
    }
}
