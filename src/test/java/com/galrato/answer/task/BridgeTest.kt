package com.galrato.answer.task

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ads.WzManager
import app.base.common.crypto.cipher.AesDecryptor
import app.dialog.CongratulationsDialog
import app.html.links.SharedPrefsUtils
import app.share.PrefsStore
import app.ads.SoundPlayer
import com.fennora.basic.base.BasePresenter
import com.galrato.answer.R
import com.galrato.answer.base.BaseWebViewActivity
import com.galrato.answer.bean.EncryptBean
import com.galrato.answer.dialog.TaskAwardDialog
import com.galrato.answer.view.BaseWebView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import standin.StandIn
import standin.waitUntil
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.time.Duration

/** The page's calls into YgApi, made on the main thread the way a page makes them. */
@RunWith(RobolectricTestRunner::class)
class BridgeTest : TaskTestBase() {

    /** The value of returnResult('type','value','callId'), checked for type and callId. */
    private fun result(type: String, callId: String): String {
        // The script must start with returnResult('type',' and end with ','callId'). What lies
        // between is returned still escaped. For example, javascript:returnResult('2','AB','s1')
        // gives "AB" for type 2, callId s1.
        val script = js()
        val head = "javascript:returnResult('$type','"
        assertTrue(script, script.startsWith(head) && script.endsWith("','$callId')"))
        return script.substring(head.length, script.length - "','$callId')".length)
    }

    /**
     * Skips entries with requestCode -1, which plain startActivity calls leave. Returns null once
     * the queue is empty.
     */
    private fun nextForResult() = generateSequence { shadowOf(main).nextStartedActivityForResult }.firstOrNull { it.requestCode != -1 }

    private fun answer(type: String, callId: String): String {
        // requestUrl answers off the calling thread, so wait until a script ends with this callId
        // before reading it.
        waitUntil { js().endsWith("'$callId')") }
        return result(type, callId)
    }

    @Test
    fun signsEncryptsAndDecryptsForThePage() {
        open()
        bridge.getEnSign("a=1&timestamp=2", "s1")
        // The sign is the MD5 of the exact input string, as 32 hex digits (zero-padded) in upper
        // case.
        val md5 = BigInteger(1, MessageDigest.getInstance("MD5").digest("a=1&timestamp=2".toByteArray())).toString(16).padStart(32, '0')
        assertEquals(md5.uppercase(), result("2", "s1"))
        bridge.getEnTimestamp("1700000000", "s2")
        // The timestamp is encrypted with one key, while decryptContent decrypts with another.
        assertEquals("1700000000", AesDecryptor.decrypt(result("3", "s2"), "ENCRYPT_KEY_HERE"))
        bridge.decryptContent(AesDecryptor.encrypt("{\"a\":1}", "DECRYPT_KEY_HERE"), "s3")
        assertEquals("{\"a\":1}", result("4", "s3"))
        // Only paths listed in the encrypt config answer "1"; any other path answers "0".
        WzManager.getInstance().updateEncryptConfig(listOf(EncryptBean.Data("1", 1, "1", "/task/receive")))
        bridge.checkIfNeedEncrypt("/task/receive", "s4")
        assertEquals("1", result("5", "s4"))
        bridge.checkIfNeedEncrypt("/task/userInfo", "s5")
        assertEquals("0", result("5", "s5"))
    }

    @Test
    fun answersUidDeviceInfoClipboardAndPermissions() {
        open()
        bridge.getUid("u1")
        assertEquals(user.uid.toString(), result("1", "u1"))
        // Without a callId the script carries just two arguments.
        bridge.getUid()
        assertEquals("javascript:returnResult('1','${user.uid}')", js())
        bridge.getTaskAwardInfo("u2")
        // The award info holds exactly these six keys, no more.
        assertEquals(setOf("proxy", "gvt", "sim", "vol", "charging", "qoe"), JSONObject(result("26", "u2")).keys().asSequence().toSet())
        SharedPrefsUtils.putValueDefault(app, "zzsb_hwljd_cd_time", 1234L)
        bridge.getLJDCDTime("u3")
        assertEquals("1234", result("25", "u3"))
        bridge.getClipboardContent("u4")
        // An empty clipboard answers "0".
        assertEquals("0", result("18", "u4"))
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("t", "WZ-8899"))
        bridge.getClipboardContent("u5")
        assertEquals("WZ-8899", result("18", "u5"))
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("t", "it's\n100%"))
        bridge.getClipboardContent("u'5")
        assertEquals("""javascript:returnResult('18','it\'s\u000a100\u0025','u\'5')""", js())
        WzManager.getInstance().setPendingContent("PENDING")
        bridge.getClipboardContent("u6")
        // Pending content takes precedence over what is on the clipboard.
        assertEquals("PENDING", result("18", "u6"))
        bridge.checkPermission("u7", Manifest.permission.READ_PHONE_STATE)
        assertEquals("0", result("9", "u7"))
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        bridge.checkPermission("u8", Manifest.permission.READ_PHONE_STATE)
        assertEquals("1", result("9", "u8"))
        // REQUEST_INSTALL_PACKAGES is not a runtime permission, so it is answered from
        // canRequestPackageInstalls.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        bridge.checkPermission("u9", Manifest.permission.REQUEST_INSTALL_PACKAGES)
        assertEquals("1", result("9", "u9"))
    }

    @Test
    fun proxiesRequestsToTheServer() {
        open()
        bridge.requestUrl("task/userInfo", "", 0, "r1")
        assertEquals(user.uid, JSONObject(answer("28", "r1")).getJSONObject("data").getInt("uid"))
        bridge.requestUrl("task/receive", "{\"taskId\":\"t1\"}", 1, "r2")
        assertEquals(1, JSONObject(answer("28", "r2")).getJSONObject("data").getInt("received"))
        bridge.requestUrl("task/receive", "{\"taskId\":\"t2\"}", 2, "r3")
        assertEquals(2, JSONObject(answer("28", "r3")).getJSONObject("data").getInt("received"))
        assertEquals("POST /mobile-server/task/receive", StandIn.server.requests.last())
        // Receiving t1 a second time answers code 1 instead of data.
        bridge.requestUrl("task/receive", "{\"taskId\":\"t1\"}", 2, "r4")
        assertEquals(1, JSONObject(answer("28", "r4")).getInt("code"))

        // With the token expired, one page call makes two server requests, and the stored token
        // ends up equal to the server's current one.
        user.tokenExpiresAt = 0
        val before = StandIn.server.requests.size
        bridge.requestUrl("task/userInfo", "", 0, "r5")
        assertEquals(user.uid, JSONObject(answer("28", "r5")).getJSONObject("data").getInt("uid"))
        assertEquals(2, StandIn.server.requests.size - before)
        assertEquals(user.token, pref("zzsb_hwuser_token"))

        // Nothing listens on port 1, so the request fails and is answered as type 27 with a
        // non-empty message.
        SharedPrefsUtils.putValueDefault(app, "url", "http://127.0.0.1:1/mobile-server/")
        bridge.requestUrl("task/userInfo", "", 0, "r6")
        assertTrue(answer("27", "r6").isNotEmpty())
    }

    @Test
    fun controlsTabsBottomBarStatusBarToastAndLogout() {
        open()
        bridge.toPage("任务", "我的")
        assertEquals(MINE_URL, web.lastLoadedUrl)
        bridge.showOrHideBottomNav(0)
        val flMain = main.findViewById<View>(R.id.flMain)
        assertEquals(View.GONE, main.findViewById<View>(R.id.mainBottomWidgetLayout).visibility)
        // A hidden bar leaves the content a 0 bottom margin. Shown again, the margin is dp_m_30.
        assertEquals(0, (flMain.layoutParams as RelativeLayout.LayoutParams).bottomMargin)
        bridge.showOrHideBottomNav(1)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mainBottomWidgetLayout).visibility)
        assertEquals(main.resources.getDimension(R.dimen.dp_m_30).toInt(), (flMain.layoutParams as RelativeLayout.LayoutParams).bottomMargin)
        bridge.setStatusBarColor("#123456")
        idle()
        assertEquals(0xFF123456.toInt(), main.window.statusBarColor)
        bridge.showToastTip("已完成")
        // Advances the main looper 500 ms so the toast posted by the bridge appears.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("已完成", ShadowToast.getTextOfLatestToast())

        SharedPrefsUtils.putValueDefault(app, "zzsb_hwwx_user_info", "{\"openid\":\"o1\"}")
        bridge.exitAccount()
        idle()
        assertEquals("", pref("zzsb_hwwx_user_info"))
        // Logout clears the stored user info and hides the task fragment.
        assertTrue(task.isHidden)
    }

    /**
     * A minimal web page screen. left counts bindWebData calls.
     */
    class PageActivity : BaseWebViewActivity<PageActivity, BasePresenter<PageActivity>>() {
        var left = 0
        override fun bindWebData() { left++ }
        override fun createPresenter() = BasePresenter<PageActivity>()
    }

    @Test
    fun aWebPageScreenCarriesTheBridgeAndLeavesWhenThePageSaysSo() {
        open()
        val screen = Robolectric.buildActivity(PageActivity::class.java).setup()
        val page = screen.get()
        val pageBridge = page.webView!!.jsCallableManager
        assertEquals(page, pageBridge.bindDataMap["activityPageKey"])
        // Page screens refuse mixed content and universal access from file URLs.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView!!.settings.mixedContentMode)
        assertFalse(page.webView!!.settings.allowUniversalAccessFromFileURLs)
        val client = shadowOf(page.webView).webViewClient
        client.onReceivedError(page.webView, -2, "net::ERR", "https://m.quizsite.example/")
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layoutNoNetWork).visibility)
        page.findViewById<View>(R.id.tvNoNetWork).performClick()
        assertEquals(View.GONE, page.findViewById<View>(R.id.layoutNoNetWork).visibility)
        var loaded = 0
        page.webView!!.setOnBaseWebViewLoadListener(object : BaseWebView.LoadListener {
            override fun success() { loaded++ }
            override fun onLoadError() {}
        })
        client.onPageStarted(page.webView, TASK_URL, null)
        client.onPageFinished(page.webView, TASK_URL)
        assertEquals(1, loaded)

        page.webView!!.loadUrl(TASK_URL)
        // A URL on the page's own host loads in place.
        client.shouldOverrideUrlLoading(page.webView, MINE_URL)
        assertEquals(MINE_URL, shadowOf(page.webView).lastLoadedUrl)
        // A URL on another host leaves the WebView where it was and is handed to an ACTION_VIEW
        // activity.
        client.shouldOverrideUrlLoading(page.webView, "https://m.other.example/act")
        assertEquals(MINE_URL, shadowOf(page.webView).lastLoadedUrl)
        assertEquals(Uri.parse("https://m.other.example/act"), shadowOf(page).nextStartedActivity.data)
        pageBridge.exitPage()
        // The main screen's bridge exitPage does not touch the page screen, so left stays 1.
        bridge.exitPage()
        assertEquals(1, page.left)
        screen.pause().stop().destroy()
    }

    @Test
    fun rewardDialogsFlyCoinsPlayTheSoundAndRedirect() {
        // Every sound reports a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        open()
        bridge.showTaskAwardDialog("0.5")
        main.supportFragmentManager.executePendingTransactions()
        val award = main.supportFragmentManager.findFragmentByTag("TASKAWARDDIALOG") as TaskAwardDialog
        assertEquals("+0.5元", award.dialog!!.findViewById<TextView>(R.id.tvTaskAward).text.toString())
        val coins = award.dialog!!.findViewById<FrameLayout>(R.id.flTaskAward)
        val sound = SoundPlayer.player!!
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(sound).state)
        idle()
        // The coin container's one existing child plus 11 flying coins.
        assertEquals(1 + 11, coins.childCount)
        // Once idle, the dialog is gone and the sound player has ended and been released.
        assertNull(main.supportFragmentManager.findFragmentByTag("TASKAWARDDIALOG"))
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).state)
        assertNull(SoundPlayer.player)

        bridge.showCongratulationsDialog("恭喜", "+1元", "去看看", 1)
        idle()
        val dialog = main.supportFragmentManager.findFragmentByTag("CONGRATULATIONSDIALOG") as CongratulationsDialog
        // Tapping the button with redirect argument 1 loads the mine page.
        dialog.dialog!!.findViewById<View>(R.id.tvCongratulations).performClick()
        assertEquals(MINE_URL, web.lastLoadedUrl)
    }

    @Test
    fun opensAppsClearsTheCacheAndPicksFromTheAlbum() {
        open()
        // Type 3 opens the URL with ACTION_VIEW. Type 1 starts the named component with the query
        // pairs as extras, e.g. id=7.
        bridge.startApp(3, "", "", "https://m.example.com/act")
        val view = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse("https://m.example.com/act"), view.data)
        bridge.startApp(1, "com.other.app", "com.other.app.Main", "from=answer&id=7")
        val explicit = shadowOf(main).nextStartedActivity
        assertEquals("com.other.app.Main", explicit.component!!.className)
        assertEquals("7", explicit.getStringExtra("id"))
        // A package that is not installed starts nothing.
        bridge.startApp(0, "com.not.installed", "", "")
        assertNull(shadowOf(main).nextStartedActivity)
        bridge.gotoSystemSetting("g1", Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:com.galrato.answer")
        // Settings open for a result with request code 1001.
        assertEquals(1001, nextForResult()!!.requestCode)

        val files = listOf("/BDQHB2/share/a.png", "/BDQHB2/shareIncome/b/c.png").map {
            File(app.getExternalFilesDir(null)!!.path + it).apply { parentFile!!.mkdirs(); writeText("x") }
        }
        PrefsStore.getInstance().putValue("CLOSE_CLEAR_CACHE", "1")
        bridge.clearCacheFile()
        // Gives any background deletion time to run, so the check that nothing was deleted means
        // something.
        Thread.sleep(200)
        assertTrue(files.all { it.exists() })
        PrefsStore.getInstance().putValue("CLOSE_CLEAR_CACHE", "0")
        bridge.clearCacheFile()
        waitUntil { files.none { it.exists() } }

        // Without storage permission, the callId is kept and the permission requested. One
        // request-code-20 launch follows, but no picker.
        bridge.uploadPhotoFromAlbum("p1")
        assertEquals("p1", PrefsStore.getInstance().getValue("selectAlubmCallId", ""))
        assertTrue(shadowOf(main).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
        assertEquals(20, nextForResult()!!.requestCode)
        assertNull(nextForResult())
        shadowOf(main.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        bridge.uploadPhotoFromAlbum("p2")
        val pick = nextForResult()!!
        // With permission, the picker is an ACTION_GET_CONTENT request with code 100133.
        assertEquals(100133, pick.requestCode)
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
    }

    @Test
    fun storesShareIdsAndTracksPageEvents() {
        open()
        bridge.share(1, "t", "p", "img", "https://m.example.com/s", "sid-1", "aid-1")
        assertEquals("sid-1", PrefsStore.getInstance().getValue("shareH5Sid", ""))
        assertEquals("aid-1", PrefsStore.getInstance().getValue("shareH5Aid", ""))
        bridge.showIncome(1, "5")
        // showIncome clears the stored share sid.
        assertEquals("", PrefsStore.getInstance().getValue("shareH5Sid", ""))

        bridge.sendInnerEvent("A0301", "TASK_SIGN", "3")
        bridge.sendInnerEvent("A0302", "TASK_TAP", "3", "12", "34")
        // An event may still sit in the saved pref or may already have reached the server, so both
        // are searched.
        val events = {
            val saved = JSONArray(pref("zzsb_hwlog_crash_inner").ifEmpty { "[]" })
            ((0 until saved.length()).map { saved.getString(it) } + StandIn.state.logs("inner")).map { JSONObject(it) }
        }
        waitUntil { events().any { it.optString("ocode") == "TASK_TAP" } }
        val tap = events().first { it.optString("ocode") == "TASK_TAP" }
        assertEquals("A0302", tap.getString("type"))
        assertEquals("3", tap.getString("otype"))
        // The extra arguments land in the data JSON; here 12 is x.
        assertEquals("12", JSONObject(tap.getString("data")).getString("x"))
        assertTrue(events().any { it.optString("ocode") == "TASK_SIGN" && it.getString("type") == "A0301" })
    }
}
