/*
 * Performs the WeChat OAuth code exchange as a single Observable that makes two blocking GET calls
 * in order: first the token request, then the user-info request using that token. One shared
 * OkHttpClient serves both calls. Every subscription is added to one CompositeDisposable. Success
 * and failure both end in a WXStatusEvent on EventBus.
 */
package app.wx.login

import app.device.PrefKeys
import app.html.links.Logger
import app.html.links.SharedPrefsUtils
import app.network.IoMainTransformer
import app.share.AppConstants
import app.wechat.auth.WxAuthHelper
import com.fennora.basic.base.BaseApplication
import com.galrato.answer.bean.WXStatusEvent
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

//登录管理
object WxLoginHelper {
    private val disposables = CompositeDisposable()

    private val client = OkHttpClient()

    /**
     * Exchanges the WeChat code for an access token, reads the user info with it, stores that under
     * zzsb_hwwx_user_info (cleared again by the page's log-out) and reports the result as a
     * WXStatusEvent. The WeChat API host comes from the "wx_url" setting, like Retrofit's "url".
     */
    fun login(wxAppId: String, code: String?, extraData: String?) {
        val context = BaseApplication.appContext
        val baseUrl = SharedPrefsUtils.getDefaultValue(context, "wx_url", "https://api.weixin.qq.com/")
        disposables.add(Observable.fromCallable {
            // getString throws when access_token or openid is missing, for example on a WeChat
            // error reply. That aborts the chain into the error branch, which posts LOGIN_ERROR.
            val token = JSONObject(get("${baseUrl}sns/oauth2/access_token".toHttpUrl().newBuilder()
                .addQueryParameter("appid", wxAppId).addQueryParameter("secret", WxAuthHelper.appSecret)
                .addQueryParameter("code", code).addQueryParameter("grant_type", "authorization_code").build().toString()))
            val userInfo = get("${baseUrl}sns/userinfo".toHttpUrl().newBuilder()
                .addQueryParameter("access_token", token.getString("access_token"))
                .addQueryParameter("openid", token.getString("openid")).build().toString())
            // The value read here is discarded. The call only makes a user-info reply without an
            // openid throw, so such a reply is never stored.
            JSONObject(userInfo).getString("openid")
            userInfo
        }.compose(IoMainTransformer()).subscribe({ userInfo ->
            SharedPrefsUtils.putValueDefault(context, PrefKeys.KEY_WX_USER_INFO, userInfo)
            EventBus.getDefault().post(WXStatusEvent(true, 0, null))
        }, { e ->
            Logger.logErrorWithTag("WxLoginHelper", "login: ${e.message}")
            EventBus.getDefault().post(WXStatusEvent(false, AppConstants.LOGIN_ERROR, "微信登录异常"))
        }))
    }

    /**
     * execute blocks the calling thread, and use closes the response. HTTP error statuses do not
     * throw here, so their body is returned and the JSON parsing decides. A null body fails on !!.
     */
    private fun get(url: String): String =
        client.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }
}
