/*
 * Starts a WeChat user-info authorization for a caller's callback id, using the shared API object
 * from WzManager. When WeChat is not installed, or any step throws, the error goes to the handler
 * WzManager prepares for that id. Otherwise sendReq dispatches the request.
 */
package app.wechat.auth;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.share.AppConstants;
import app.ads.WzManager;

public class WxAuthHelper {

     public static String appId = "YOUR_WECHAT_APP_ID";
    public static final String appSecret = "YOUR_WECHAT_APP_SECRET";

    public static void login(final Context context,
                             final String callbackId) {

        try {
            IWXAPI wxapi = WzManager.getInstance().getWxApi();
            // Registration is skipped on null so the check below reports a missing client instead
            // of throwing.
            if (wxapi != null) wxapi.registerApp(appId);
            // 判断是否安装微信
            if (wxapi == null || !wxapi.isWXAppInstalled()) {
                WzManager.getInstance().prepareWxLoginResultHandler(callbackId).onError(AppConstants.NO_WX, "未安装微信客户端");
                return;
            }
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The callback id goes in as the request state.
            req.state = callbackId;
            wxapi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            WzManager.getInstance().prepareWxLoginResultHandler(callbackId).onError(AppConstants.OPEN_ERR, "微信登录异常");
        }


    }
}
