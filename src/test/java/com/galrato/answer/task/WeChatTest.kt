package com.galrato.answer.task

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.galrato.answer.R
import com.galrato.answer.dialog.AgreementWxDialog
import com.galrato.answer.dialog.WeixinLoginDialog
import com.galrato.answer.wxapi.BaseWXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.waitUntil
import java.time.Duration

/** WeChat is not rebuilt: the SDK talks to it through intents, and its replies come back as intents. */
@RunWith(RobolectricTestRunner::class)
class WeChatTest : TaskTestBase() {

    /** WeChat installed, signed with the certificate the SDK checks for. */
    private fun installWeChat() {
        // The SDK class file carries the certificate it checks for; reading it from the classpath
        // gives the fake package the same signature without copying the value into this test.
        val sdk = javaClass.classLoader!!.getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class")!!.readBytes()
        // ISO-8859-1 maps every byte to one char, so the hex text inside the class file reaches
        // the regex unchanged, and the match runs to the last hex digit.
        val cert = Regex("308202eb[0-9a-f]+").find(String(sdk, Charsets.ISO_8859_1))!!.value
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(cert))
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        })
    }

    /** WeChat's answer to the auth request, delivered the way WeChat delivers it, to WXEntryActivity. */
    private fun wechatAnswers(errCode: Int, code: String?) {
        // State "login" is the state the login request sends, as the first test asserts.
        val b = Bundle().also { SendAuth.Resp().apply { this.errCode = errCode; this.code = code; state = "login" }.toBundle(it) }
        b.putString("wx_token_key", "com.tencent.mm.openapi.token")
        MMessageActV2.send(app, MMessageActV2.Args().apply { targetPkgName = app.packageName; bundle = b; content = "weixin://sendresp" })
        // Robolectric records the activity MMessageActV2 starts instead of starting it, so the
        // reply intent is taken from here.
        val intent = shadowOf(app).nextStartedActivity
        // The reply resolves to an entry whose target is BaseWXEntryActivity, which proves the
        // manifest routes WeChat's answers there.
        assertEquals(BaseWXEntryActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.targetActivity)
        val entry = Robolectric.buildActivity(BaseWXEntryActivity::class.java, intent).setup()
        // The entry activity must handle the reply and finish during setup; if it stayed open, the
        // reply would not be handled the way WeChat expects.
        assertTrue(entry.get().isFinishing)
        entry.destroy()
    }

    private fun <T> dialog(tag: String): T {
        // Dialogs are shown through fragment transactions; without running the pending ones first,
        // findFragmentByTag returns null.
        main.supportFragmentManager.executePendingTransactions()
        @Suppress("UNCHECKED_CAST")
        return main.supportFragmentManager.findFragmentByTag(tag) as T
    }

    private fun click(d: androidx.fragment.app.DialogFragment, id: Int) {
        d.dialog!!.findViewById<View>(id).performClick()
        // A click can dismiss one dialog and show another, so the transactions are committed
        // before the next lookup.
        main.supportFragmentManager.executePendingTransactions()
    }

    private fun toast(): String {
        // Toasts can be posted to the main looper; 500 ms of looper time lets them appear before
        // the latest is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun loginDialogIsGatedByTheAgreementAndSendsTheAuthRequest() {
        open()
        bridge.toWxLogin("login")
        idle()
        click(dialog<WeixinLoginDialog>("WEIXIN_LOGIN_DIALOG"), R.id.tvWeixinLoginSure)
        val agreement = dialog<AgreementWxDialog>("AGREEMENT_LOGIN_DIALOG")
        // Confirming while the agreement is unticked replaces the login dialog with the agreement
        // dialog.
        assertNull(main.supportFragmentManager.findFragmentByTag("WEIXIN_LOGIN_DIALOG"))
        click(agreement, R.id.tvDialogSecurityWxCancel)
        val again = dialog<WeixinLoginDialog>("WEIXIN_LOGIN_DIALOG")
        click(again, R.id.llWeixinLoginAgreement)
        assertTrue(again.dialog!!.findViewById<View>(R.id.cbWeixinLoginAgreement).isSelected)
        click(again, R.id.tvWeixinLoginSure)
        // No com.tencent.mm package is installed yet, so only a toast comes and no activity is
        // started.
        assertEquals("未安装微信客户端", toast())
        assertNull(shadowOf(app).nextStartedActivity)

        installWeChat()
        bridge.toWxLogin("login")
        idle()
        click(dialog<WeixinLoginDialog>("WEIXIN_LOGIN_DIALOG"), R.id.tvWeixinLoginSure)
        click(dialog<AgreementWxDialog>("AGREEMENT_LOGIN_DIALOG"), R.id.tvDialogSecurityWxSure)
        // Other activities may be started before WeChat's, so they are skipped until one targets
        // com.tencent.mm.
        val req = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.packageName == "com.tencent.mm" }
        assertEquals("snsapi_userinfo", req.getStringExtra("_wxapi_sendauth_req_scope"))
        assertEquals("login", req.getStringExtra("_wxapi_sendauth_req_state"))
    }

    @Test
    fun wechatsAnswerSignsInOrIsReportedToTheTaskPage() {
        open()
        js()
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "CODE-1")
        // The code is exchanged over the network off the main thread, so the test polls until the
        // user info is stored.
        waitUntil { pref("zzsb_hwwx_user_info").isNotEmpty() }
        assertTrue(JSONObject(pref("zzsb_hwwx_user_info")).getString("openid").startsWith("o"))
        assertEquals("javascript:reloadPageData(2)", js())

        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null)
        assertEquals("已微信登录", toast())
        wechatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null)
        assertEquals("微信登录被拒绝", toast())
        // A second answer carrying the code already used ends in the error toast, not in a
        // sign-in.
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "CODE-1")
        waitUntil { toast() == "微信登录异常" }
    }

    class WeChatProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, args: Array<String>?, o: String?): Cursor? {
            // Records the method (last path segment) and the selection args, which is where the
            // mini program's id and path arrive.
            asked.add(uri.lastPathSegment + ":" + args!!.joinToString(","))
            return null
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        /**
         * The list is static and never cleared, so the checks look for a matching entry with any
         * rather than by position.
         */
        companion object { val asked = ArrayList<String>() }
    }

    @Test
    fun opensAMiniProgramInWeChat() {
        open()
        installWeChat()
        // The SDK launches mini programs through a query to this authority; registering the
        // provider there captures that query.
        Robolectric.setupContentProvider(WeChatProvider::class.java, "com.tencent.mm.sdk.comm.provider")
        // The path arrives URL-encoded; the provider must see it decoded, as "pages/index?a=1".
        bridge.openWxMiniPg("gh_abc", "pages%2Findex%3Fa%3D1", 0, "m1")
        assertEquals("javascript:returnResult('19','1','m1')", js())
        assertTrue(WeChatProvider.asked.toString(), WeChatProvider.asked.any { it.startsWith("launchWXMiniprogram:") && it.contains("gh_abc") && it.contains("pages/index?a=1") })
        // An empty path makes the page report '0' under the same request id.
        bridge.openWxMiniPg("gh_abc", "", 0, "m2")
        assertEquals("javascript:returnResult('19','0','m2')", js())
    }
}
