package com.galrato.answer.task

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import app.ads.WzManager
import com.galrato.answer.R
import com.galrato.answer.manager.JSCallableManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.waitUntil
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TaskPagesTest : TaskTestBase() {

    @Test
    fun taskAndMinePagesLoadWithBridgeAndCookies() {
        // Writes straight to the "weifeng" prefs file, where the ocode cookie value is read from.
        app.getSharedPreferences("weifeng", 0).edit().putString("zzsb_hwshow_ocode", "A1").commit()
        open()
        assertEquals(TASK_URL, web.lastLoadedUrl)
        // reloadPageData(1) follows the task page and reloadPageData(2) the mine page.
        assertEquals("javascript:reloadPageData(1)", js())
        assertTrue(web.getJavascriptInterface("YgApi") is JSCallableManager)
        assertSame(main, bridge.bindDataMap["activityPageKey"])
        val cookies = CookieManager.getInstance().getCookie("https://m.quiz-host.example/")
        // NET-TYPE is only checked for presence; its value is not.
        for (c in listOf("CHANNEL=answer_hw", "MODULE=answer_zzsb", "WZ_TOKEN=${user.token}", "ocode=A1", "NET-TYPE=")) {
            assertTrue(cookies, cookies.contains(c))
        }
        main.findViewById<View>(R.id.llItemMine).performClick()
        assertEquals(MINE_URL, web.lastLoadedUrl)
        assertEquals("javascript:reloadPageData(2)", js())
    }

    @Test
    fun naturalUsersMineTabOpensSettings() {
        open(status = "1", tab = R.id.llItemMine)
        // Status "1" sends the mine tab to the setup page instead.
        assertEquals("https://m.quizsite.example/zzsb/#/mine/setup", js())
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals("javascript:window.UI.back()", js())
    }

    @Test
    fun shownAgainItReloadsWithTheNewSourceCodeThenClearsIt() {
        open()
        // The ocode is cleared after a load. Showing the tab again with a new ocode reloads once
        // and puts it in the cookie.
        waitUntil { pref("zzsb_hwshow_ocode") == "" }
        main.findViewById<View>(R.id.llItemAnswer).performClick()
        idle()
        assertTrue(task.isHidden)
        app.getSharedPreferences("weifeng", 0).edit().putString("zzsb_hwshow_ocode", "B2").commit()
        main.findViewById<View>(R.id.llItemTask).performClick()
        assertEquals(1, web.reloadInvocations)
        val cookies = CookieManager.getInstance().getCookie("https://m.quiz-host.example/")
        assertTrue(cookies, cookies.contains("ocode=B2"))
        waitUntil { pref("zzsb_hwshow_ocode") == "" }
    }

    @Test
    fun loadErrorShowsNoNetworkViewAndRetryReloads() {
        open()
        // Error -2 on the task page shows the no-network view. Retry hides it and reloads once.
        web.webViewClient.onReceivedError(task.wvWebView, -2, "net::ERR", TASK_URL)
        assertEquals(View.VISIBLE, task.layoutNoNetWork.visibility)
        task.tvNoNetWork.performClick()
        assertEquals(View.GONE, task.layoutNoNetWork.visibility)
        assertEquals(1, web.reloadInvocations)
    }

    @Test
    fun backOnTheTaskAndMinePagesIsHandedToThePageOtherKeysAreNot() {
        open()
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals("javascript:window.UI.back()", js())
        main.findViewById<View>(R.id.llItemMine).performClick()
        assertEquals("javascript:reloadPageData(2)", js())
        // Other keys are consumed but hand nothing to the page.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)))
        assertEquals("javascript:reloadPageData(2)", js())
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals("javascript:window.UI.back()", js())
    }

    @Test
    fun apkInstallUsesTheFileProviderAndAsksForTheInstallPermissionFirst() {
        open()
        val apk = File(app.externalCacheDir, "myApp.apk").apply { writeText("apk") }
        // Install permission not granted yet: REQUEST_INSTALL_PACKAGES is requested, and the
        // install intent still starts.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        main.onPermissionsGranted(0, listOf())
        assertTrue(shadowOf(main).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES))
        val install = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals(Uri.parse("content://com.palm.answer.fileprovider/external_cache/myApp.apk"), install.data)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The file provider URI serves the apk's bytes, with read permission granted.
        assertEquals("apk", app.contentResolver.openInputStream(install.data!!)!!.reader().readText())
        assertEquals(apk.path, WzManager.getInstance().installApkPath)

        shadowOf(main).clearNextStartedActivities()
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // Once allowed, nothing new is requested and exactly one install intent starts.
        val asked = shadowOf(main).lastRequestedPermission
        main.onPermissionsGranted(0, listOf())
        assertSame(asked, shadowOf(main).lastRequestedPermission)
        assertEquals(install.data, shadowOf(main).nextStartedActivity.data)
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
