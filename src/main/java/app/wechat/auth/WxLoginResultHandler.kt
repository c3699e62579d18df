/*
 * Receives WeChat authorization outcomes and turns them either into a login through WxLoginHelper
 * or into a failure event. Both success callbacks start the code exchange with the app id and
 * code, then clear the shared WzManager.extraData so a later callback starts from null. Errors
 * post a failed WXStatusEvent and show the message as a toast.
 */
package app.wechat.auth

import app.ads.WzManager
import app.wx.login.WxLoginHelper
import app.html.links.Logger
import app.html.links.ToastUtils
import com.galrato.answer.bean.WXStatusEvent
import org.greenrobot.eventbus.EventBus

/**微信登录结果回调*/
class WxLoginResultHandler : WxLoginCallback {

    val tag = WxLoginResultHandler::class.java.simpleName
    var type: String = ""

    override fun onSuccess(code: String?) {
        Logger.logErrorWithTag(tag, "wxLoginSuccess: $")
        // Only an extraData of exactly "yes" forwards "yes"; null or any other value forwards
        // "no".
        if ("yes" == WzManager.extraData) {
            WxLoginHelper.login(WxAuthHelper.appId, code, "yes")
        } else {
            WxLoginHelper.login(WxAuthHelper.appId, code, "no")
        }
        WzManager.extraData = null
    }

    override fun onResult(code: String?, extra: String?) {
        Logger.logErrorWithTag(tag, "wxAleardyLogin: ")
        if ("no" == WzManager.extraData) {
            WxLoginHelper.login(WxAuthHelper.appId, code, "no")
        } else {
            WxLoginHelper.login(WxAuthHelper.appId, code, "no")
        }
        WzManager.extraData = null
    }

    override fun onError(errorCode: Int, message: String?) {
        Logger.logErrorWithTag(tag, "wxLoginFailed: $message")
        // Subscribers get the WeChat error code and message unchanged, unlike helper failures,
        // which report AppConstants.LOGIN_ERROR.
        EventBus.getDefault().post(WXStatusEvent(false, errorCode, message))
        ToastUtils.showShort(message)
    }
}
