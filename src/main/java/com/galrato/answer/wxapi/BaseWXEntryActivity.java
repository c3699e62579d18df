/*
 * Receives WeChat SDK callbacks and turns the result of a WeChat login into a call on the login
 * handler held by WzManager. onCreate takes the shared IWXAPI from WzManager and passes the
 * launching intent to handleIntent, which calls back onReq or onResp on this activity. onResp maps
 * the response's errCode to success (carrying the authorization code) or to one of three error
 * constants. It picks the handler through the SendAuth state, then finishes the activity. Separate
 * helpers fill the OAuth access-token and userinfo URL templates and fetch them with
 * AsyncHttpClient, requesting user info from inside the token callback.
 */
package com.galrato.answer.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.galrato.answer.R;

import app.wechat.auth.WxAuthHelper;
import app.share.AppConstants;
import app.ads.WzManager;
import app.html.links.Logger;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONObject;

public class BaseWXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    public static final String LOG_TAG = "WXEntryActivity";
    /**
     * Set in onCreate; onNewIntent uses it without a null check, so it relies on onCreate having
     * run first.
     */
    public IWXAPI wxApi;

    // 微信获取token接口
    public String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE" +
            "&grant_type=authorization_code";

    /**
     * Keeps its uppercase placeholders until buildUserInfoUrl writes the filled URL back into this
     * field; after that it no longer contains ACCESS_TOKEN or OPENID.
     */
    public String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

    /**
     * 构建获取accessToken URL
     * @param code
     * @return
     */
    private String buildAccessTokenUrl(String code) {
        // Each value is URL-encoded before it is substituted, so characters such as & or = inside
        // it cannot split the query string; the result is written back into the field.
        accessTokenUrl = accessTokenUrl.replace("APPID", urlEncode(WxAuthHelper.appId));
        accessTokenUrl = accessTokenUrl.replace("SECRET", urlEncode("YOUR_WECHAT_APP_SECRET"));
        accessTokenUrl = accessTokenUrl.replace("CODE", urlEncode(code));
        return accessTokenUrl;
    }

    /**
     * Fills the userinfo template with the token and openid from the access-token response,
     * encoding each value the same way.
     */
    private String buildUserInfoUrl(String accessToken, String openid) {
        userInfoUrl = userInfoUrl.replace("ACCESS_TOKEN", urlEncode(accessToken));
        userInfoUrl = userInfoUrl.replace("OPENID", urlEncode(openid));
        return userInfoUrl;
    }

    /**
     * 获取用户信息
     */
    private void requestUserInfo(String url) {
        // A new client per request; the handler's onSuccess overload for a JSON object body runs
        // when the reply parses as an object.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Logger.logWarn(LOG_TAG, LOG_TAG + " 获取用户信息成功:" + response);

                    if (!response.equals("")) {
                        // getString throws JSONException when a key is absent, which the catch
                        // below absorbs; the three values stay local to this block.
                        String openid = response.getString("openid");
                        String nickname = response.getString("nickname");
                        String headimgurl = response.getString("headimgurl");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 获取access token
     *
     * @param code
     */
    private void requestAccessToken(String code) {
        String url = buildAccessTokenUrl(code);

        AsyncHttpClient client = new AsyncHttpClient();
        // The token reply supplies both openid and access_token, the two values the userinfo URL
        // needs.
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    if (!response.equals("")) {
                        String openid = response.getString("openid");
                        String accessToken = response.getString("access_token");

                        // This local url shadows the outer one and holds the filled userinfo
                        // address.
                        String url = buildUserInfoUrl(accessToken, openid);

                        // Chained inside the token callback, so user info is requested only after
                        // the token request has succeeded and parsed.
                        requestUserInfo(url);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * Falls back to returning the input unchanged if encoding throws; for a null input URLEncoder
     * throws NullPointerException, which is caught, so null is returned.
     */
    private String urlEncode(String str) {

        String result = str;

        try {
            result = URLEncoder.encode(str, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No content view is set; the activity only relays the SDK result and then finishes.
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);

        wxApi = WzManager.getInstance().getWxApi();
        // handleIntent parses the SDK extras in the intent and calls onReq or onResp on this
        // handler.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent instead of the one that
        // first launched the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);

        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp != null) {
            // Stays empty unless the success branch reads an authorization code.
            String code = "";
            Logger.logWarn(LOG_TAG, LOG_TAG + " onResp resp.errCode:" + resp.errCode);
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED: { // 用户拒绝授权
                    // Each branch casts only when the type is COMMAND_SENDAUTH, since other
                    // response types are not SendAuth.Resp and the cast would throw; for them only
                    // finish runs.
                    if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH)
                    {
                        SendAuth.Resp authResp = (SendAuth.Resp) resp;
                        // state is passed back unchanged from the login request and selects which
                        // prepared result handler receives the outcome.
                        String actionType = authResp.state;
                        WzManager.getInstance().prepareWxLoginResultHandler(actionType).onError(AppConstants.LOGIN_DENIED, "微信登录被拒绝");
                    }
                    finish();
                }
                break;
                case BaseResp.ErrCode.ERR_USER_CANCEL: { // 用户取消
                    if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH)
                    {
                        SendAuth.Resp authResp = (SendAuth.Resp) resp;
                        String actionType = authResp.state;
                        WzManager.getInstance().prepareWxLoginResultHandler(actionType).onError(AppConstants.LOGIN_CANCELED, "已微信登录");
                    }
                    finish();
                }
                break;
                case BaseResp.ErrCode.ERR_OK: { // 成功
                    if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH)
                    {
                        SendAuth.Resp authResp = (SendAuth.Resp) resp;
                        code = authResp.code;
                        String actionType = authResp.state;
                        // Only the one-time authorization code is handed on; the access-token
                        // exchange above is not started from here.
                        WzManager.getInstance().prepareWxLoginResultHandler(actionType).onSuccess(code);
                    }

                    finish();
                }
                break;
                // Any other errCode, such as a failed send or an unsupported request, is reported
                // as LOGIN_ERROR.
                default: {
                    if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH)
                    {
                        SendAuth.Resp authResp = (SendAuth.Resp) resp;
                        String actionType = authResp.state;
                        WzManager.getInstance().prepareWxLoginResultHandler(actionType).onError(AppConstants.LOGIN_ERROR, "微信登录异常");
                    }
                    finish();
                }
                break;
            }
        } else {
            Logger.logWarn(LOG_TAG, LOG_TAG + " onResp is null");
            // Here resp is null, so there is no state to read and the error goes out without one.
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            String actionType = authResp == null ? null : authResp.state;
            WzManager.getInstance().prepareWxLoginResultHandler(actionType).onError(AppConstants.LOGIN_ERROR, "微信交互异常");
            finish();
        }
    }

}
