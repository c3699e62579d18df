package com.galrato.answer.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.webkit.WebSettings
import android.webkit.WebView
import app.answer.presenter.MainPresenter
import app.download.common.core.setup.DownloadComponent
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.galrato.answer.MyApplication
import com.galrato.answer.R
import com.galrato.answer.fragment.AnswerFragment
import com.galrato.answer.fragment.TaskFragment
import com.galrato.answer.view.TestWebView
import com.liulishuo.okdownload.OkDownload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.Host
import standin.Host.app
import standin.Host.pref
import standin.Host.put
import standin.StandIn
import standin.waitUntil

@RunWith(RobolectricTestRunner::class)
class StartPathTest {

    @Before
    fun setUp() {
        StandIn.emulateDevice(app)
        StandIn.pointApp(app)
        StandIn.state.users.clear()
    }

    /**
     * Null when nothing was started. Each call takes the intent it returns off the queue, so the
     * next call sees the following start.
     */
    private fun nextActivity() = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun launchStartsTheApplicationThenTheSplash() {
        assertTrue(app is MyApplication)
        assertTrue(OkDownload.with().connectionFactory() is DownloadComponent)
        // The Application alone leaves the first-run counter at 0. The splash raises it to 1, and
        // MainActivity later raises it to 2.
        assertEquals(0, pref<Int>("zzsb_hwISFIRSTMAIN", -1))
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(1, pref<Int>("zzsb_hwISFIRSTMAIN", -1))
        assertEquals("SplashActivity", pref("zzsb_hwsave_activity_status", ""))
        assertEquals(0L, pref("zzsb_hwad_interval_time", 0L))
        // The ad interval time is written only once the splash leaves the foreground.
        splash.pause().stop()
        assertTrue(pref("zzsb_hwad_interval_time", 0L) > 0)
    }

    @Test
    fun withoutNetworkTheSecurityDialogRetriesAndQuits() {
        // Kept so the network can be restored later in the test.
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        cm.setActiveNetworkInfo(null)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = splash.supportFragmentManager.findFragmentByTag("NETWORK_DIALOG")!!.requireView()
        assertEquals("连接失败，请检查网络", dialog.findViewById<TextView>(com.palm.answer.R.id.tvDialogSecurity).text.toString())
        Host.tapDialog(splash, "NETWORK_DIALOG", com.palm.answer.R.id.tvDialogSecuritySure)
        // Retrying while still offline leaves the network dialog up.
        shadowOf(splash.mainLooper).idle()
        assertNotNull(splash.supportFragmentManager.findFragmentByTag("NETWORK_DIALOG"))
        // Cancel exits with status 0. exitStatus returns the status passed on exit, or null when
        // nothing exited.
        assertEquals(0, Host.exitStatus { Host.tapDialog(splash, "NETWORK_DIALOG", com.palm.answer.R.id.tvDialogSecurityCancel) })
        cm.setActiveNetworkInfo(network)
        Host.tapDialog(splash, "NETWORK_DIALOG", com.palm.answer.R.id.tvDialogSecuritySure)
        shadowOf(splash.mainLooper).idle()
        // Once online, the retry moves on to the agreement dialog, since nothing was agreed yet.
        assertNotNull(splash.supportFragmentManager.findFragmentByTag("AGREEMENT_DIALOG"))
    }

    @Test
    fun firstRunAgreementOpensItsPagesAndAgreeGoesOn() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val text = splash.supportFragmentManager.findFragmentByTag("AGREEMENT_DIALOG")!!.requireView()
            .findViewById<TextView>(com.palm.answer.R.id.tvDialogSecurity)
        val links = (text.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        links[1].onClick(text)
        val page = shadowOf(app).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        assertEquals(StandIn.server.rootUrl() + "xy/zzsb/ysxy/hw.html?c=answer_hw", page.getStringExtra("url"))
        Host.tapDialog(splash, "AGREEMENT_DIALOG", com.palm.answer.R.id.tvDialogSecuritySure)
        assertFalse(pref("zzsb_hwshowAgreement", true))
        // Waits for the login started by agreeing to store a uid before a second splash is built.
        waitUntil { pref("zzsb_hwuser_uid", "").isNotEmpty() }
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNull(again.supportFragmentManager.findFragmentByTag("AGREEMENT_DIALOG"))
    }

    @Test
    fun disagreeFinishesAndAsksAgainNextTime() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        Host.tapDialog(splash, "AGREEMENT_DIALOG", com.palm.answer.R.id.tvDialogSecurityCancel)
        assertTrue(splash.isFinishing)
        // Disagreeing leaves the flag at true, so the agreement is asked again.
        assertTrue(pref("zzsb_hwshowAgreement", true))
    }

    @Test
    fun webActivityShowsTitleLoadsThePageAndGoesBack() {
        val url = StandIn.server.rootUrl() + "xy/zzsb/yhxy/hw.html?c=answer_hw"
        val web = Robolectric.buildActivity(WebActivity::class.java,
            Intent(app, WebActivity::class.java).putExtra("title", "用户协议").putExtra("url", url)).setup().get()
        assertEquals("用户协议", web.findViewById<TextView>(R.id.tvTopBarTitle).text.toString())
        assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.findViewById<WebView>(R.id.webview).settings.mixedContentMode)
        TestWebView(web).scrollTo(0, 40)
        web.findViewById<View>(R.id.ivTopBarBack).performClick()
        assertTrue(web.isFinishing)
    }

    @Test
    fun loginMovesOnThroughTheLaunchGateToMain() {
        // Skips the agreement dialog so the splash logs in straight away.
        put("zzsb_hwshowAgreement", false)
        StandIn.state.newUserStatus = "0"
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        waitUntil { pref("zzsb_hwuser_uid", "").isNotEmpty() }
        val user = StandIn.state.users.values.first { it.uid.toString() == pref("zzsb_hwuser_uid", "") }
        assertEquals(user.token, pref("zzsb_hwuser_token", ""))
        assertEquals("0", pref("zzsb_hwnatural_status", ""))
        // Natural status "0" puts the ad SDK's segment channel at "unnatural".
        assertEquals("unnatural", GMMediationAdSdk.getConfig().userInfoForSegment.channel)
        waitUntil { nextActivity() == SplashLaunchActivity::class.java.name }
        val gate = Robolectric.buildActivity(SplashLaunchActivity::class.java).setup().get()
        gate.findViewById<View>(R.id.tvSplashLaunch).performClick()
        assertEquals(MainActivity::class.java.name, nextActivity())
        assertTrue(gate.isFinishing)
        // setUp clears only the users, so the status is set back to "1" for the tests after this
        // one.
        StandIn.state.newUserStatus = "1"
    }

    @Test
    fun launchGateOpensMainAfterThreeSeconds() {
        val gate = Robolectric.buildActivity(SplashLaunchActivity::class.java).setup().get()
        assertEquals("点击这里开启答题", gate.findViewById<TextView>(R.id.tvSplashLaunch).text.toString())
        // At 2.5 s nothing has started yet. waitUntil(3) then gives the three-second auto-open
        // until about 5.5 s.
        Thread.sleep(2500)
        assertNull(nextActivity())
        waitUntil(3) { nextActivity() == MainActivity::class.java.name }
    }

    /**
     * Prefs are written before setup so onCreate reads them. Without ISFIRSTMAIN at 1,
     * MainActivity returns to the splash, as the restart test shows.
     */
    private fun main(status: String) = Robolectric.buildActivity(MainActivity::class.java).also {
        put("zzsb_hwnatural_status", status)
        put("zzsb_hwISFIRSTMAIN", 1)
        it.setup()
        shadowOf(it.get().mainLooper).idle()
    }

    @Test
    fun mainShowsThreeTabsForPaidUsersAndSwitchesBetweenThem() {
        val controller = main("0")
        val main = controller.get()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.llItemTask).visibility)
        assertTrue(main.findViewById<View>(R.id.ivItemIconAnswer).isSelected)
        // Kept so the test can check it is hidden rather than removed after the switch.
        val answer = main.supportFragmentManager.fragments.first { it is AnswerFragment }
        main.findViewById<View>(R.id.llItemTask).performClick()
        shadowOf(main.mainLooper).idle()
        val task = main.supportFragmentManager.fragments.first { it is TaskFragment }
        assertTrue(answer.isHidden && !task.isHidden)
        assertTrue(main.findViewById<View>(R.id.ivItemTextTask).isSelected)
        assertEquals(main.resources.getDimensionPixelSize(R.dimen.dp_55), main.findViewById<View>(R.id.ivItemTextTask).layoutParams.width)
        main.findViewById<View>(R.id.llItemMine).performClick()
        assertTrue(main.findViewById<View>(R.id.ivItemIconMine).isSelected)
        // Opening main moves the counter from 1 to 2.
        assertEquals(2, pref<Int>("zzsb_hwISFIRSTMAIN", -1))
        // An intent with "New" set brings the answer tab back.
        controller.newIntent(Intent().putExtra("New", true))
        shadowOf(main.mainLooper).idle()
        assertTrue(main.findViewById<View>(R.id.ivItemIconAnswer).isSelected && !answer.isHidden)
    }

    @Test
    fun mainShowsTwoTabsForNaturalUsersHidesTheBarAndQuitsOnDoubleBack() {
        val main = main("1").get()
        assertEquals(View.GONE, main.findViewById<View>(R.id.llItemTask).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.llItemMine).visibility)
        main.setBottomBarVisible(false)
        assertEquals(View.GONE, main.findViewById<View>(R.id.mainBottomWidgetLayout).visibility)
        // A hidden bar drops flMain's bottom margin to 0. Showing the bar puts the dp_m_30 margin
        // back.
        assertEquals(0, (main.findViewById<View>(R.id.flMain).layoutParams as RelativeLayout.LayoutParams).bottomMargin)
        main.setBottomBarVisible(true)
        assertEquals(main.resources.getDimensionPixelSize(R.dimen.dp_m_30),
            (main.findViewById<View>(R.id.flMain).layoutParams as RelativeLayout.LayoutParams).bottomMargin)
        // The first back only arms the exit, and the second one exits with 0.
        assertNull(Host.exitStatus { main.onKeyDown(KeyEvent.KEYCODE_BACK, null) })
        assertEquals(0, Host.exitStatus { main.onKeyDown(KeyEvent.KEYCODE_BACK, null) })
    }

    @Test
    fun mainAfterAProcessRestartGoesBackToTheSplash() {
        // ISFIRSTMAIN stays at the Application's 0, so main treats this as a restarted process.
        put("zzsb_hwnatural_status", "1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(SplashActivity::class.java.name, nextActivity())
        assertTrue(main.isFinishing)
        assertTrue(main.presenter is MainPresenter)
    }
}
