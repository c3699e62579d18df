/*
 * Bridges a BaseWebView page to native code. The page calls each @JavascriptInterface method on
 * the WebView's bridge thread, and the method does native work such as hashing, AES, preference
 * reads, HTTP calls, ad hooks or dialogs. Request-style calls answer through androidReturnJsValue,
 * which posts javascript:returnResult(type, content[, callId]) back onto the WebView; the page
 * tells replies apart by the CODE_ or TYPE_ tag and the callId. Dialogs are shown on the current
 * activity with runOnUiThread, and page-specific actions look up the screen that the owner
 * registered with addBindData under BIND_KEY_ACTIVITY_PAGE. After clearBindData nulls the WebView,
 * replies and page calls become no-ops.
 */
package com.galrato.answer.manager;

import android.content.Context;
import android.graphics.Color;
import android.webkit.JavascriptInterface;

import com.bytedance.sdk.dp.utils.JSON;
import com.fennora.basic.base.BaseActivity;
import com.fennora.basic.base.BaseApplication;
import com.fennora.basic.base.BaseFragment;
import com.fennora.basic.bean.BaseBean;
import com.galrato.answer.activity.MainActivity;
import com.galrato.answer.base.BaseEventBusActivity;
import com.galrato.answer.base.BaseWebViewActivity;
import com.galrato.answer.bean.OnToPageEvent;
import com.galrato.answer.bean.ShowRewardVideoAdWithH5AdIdBean;
import com.galrato.answer.bean.TokenRefreshBean;
import com.galrato.answer.dialog.TaskAwardDialog;
import com.galrato.answer.dialog.WeixinLoginDialog;
import com.galrato.answer.logreport.LogAdType;
import com.galrato.answer.view.BaseWebView;
import com.galrato.answer.view.MyToast;

import app.base.common.crypto.cipher.AesDecryptor;
import app.html.links.AppUtil;
import app.html.links.JsonUtils;
import app.html.links.Logger;
import app.html.links.SharedPrefsUtils;
import app.html.links.Md5Utils;
import app.html.links.StringUtil;
import app.html.links.ToastUtils;
import app.ads.WzManager;
import app.ads.bridge.AdLoadCallback;
import app.ads.bridge.AdRewardCallback;
import app.ads.bridge.JsBridge;
import app.device.HeaderUtil;
import app.dialog.CongratulationsDialog;
import app.dialog.TaskCongratulationsDialog;
import app.logreport.LogReportManager;
import app.logreport.LogInnerType;
import app.answer.api.RetrofitClient;
import app.config.AppConfig;
import app.share.PrefsStore;
import app.wechat.auth.WxAuthHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class JSCallableManager implements JsBridge, AdLoadCallback, AdRewardCallback, Serializable {
    public static final String TAG = "JSCallableManager";
    /**
     * WebView that receives every reply and page call. It is set in the constructor and nulled by
     * clearBindData, after which androidReturnJsValue and the androidCallJs methods skip their
     * work.
     */
    public BaseWebView bindWebView;
    /**
     * Objects the owner registers by key; the only key read here is BIND_KEY_ACTIVITY_PAGE, which
     * holds an activity or a fragment. It is a ConcurrentHashMap because bridge calls read it off
     * the main thread while the owner writes it. The map rejects null keys and values, which
     * addBindData filters out first.
     */
    public Map<String, Object> bindDataMap;
    public static final String BIND_KEY_ACTIVITY_PAGE = "activityPageKey";

    /**
     * Reply tags sent as the first returnResult argument: getUid replies with CODE_1, getEnSign
     * with CODE_2, checkIfNeedEncrypt with CODE_5 and checkPermission with CODE_9. CODE_0 and
     * CODE_1 are also reused as the "0"/"1" content of some replies.
     */
    public static final String CODE_1 = "1";
    public static final String CODE_2 = "2";
    public static final String CODE_3 = "3";
    public static final String CODE_4 = "4";
    public static final String CODE_5 = "5";
    public static final String CODE_6 = "6";
    public static final String CODE_0 = "0";
    public static final String CODE_7 = "7";
    public static final String CODE_8 = "8";
    public static final String CODE_9 = "9";
    public static final String CODE_10 = "10";
    public static final String CODE_11 = "11";
    public static final String CODE_12 = "12";
    public static final String CODE_13 = "13";

    public static final String TYPE_CHECK_APP_EXIST = "16";
    public static final String TYPE_OPEN_WX_MINIPG = "19";
    /**
     * Used as the yes value "1" in checkIfNeedEncrypt and checkPermission, paired with CODE_0 for
     * no.
     */
    public static final String NEED_EN = "1";
    public static final String TYPE_UPLOAD_ARTICLE = "14";

    public static final String TYPE_BACK_ARTICLE_LIST = "15";

    public static final String TYPE_ALBUM_PHOTO = "17";

    public static final String TYPE_GET_CLIPBOARD = "18";
    public static final String TYPE_AD_CLOSE = "22";
    public static final String TYPE_VIDEO_ADV = "21";
    public static final String TYPE_POP_RECEIVE = "23";
    public static final String TYPE_POP_REMINDER_GO = "24";
    public static final String TYPE_LJD_CD_TIME = "25";
    public static final String TYPE_TASK_AWARD_INFO = "26";
    public static final String TYPE_REQUEST_INFO_FAIL = "27";
    public static final String TYPE_REQUEST_INFO_SUCCESS = "28";

    /**
     * Holds the last dialog built by toWxLogin; each call replaces it.
     */
    public WeixinLoginDialog weixinLoginDialog = null;


    /**
     * Only the WebView is known here. The page object must be added with addBindData before
     * exitPage, setStatusBarColor, showOrHideBottomNav or exitAccount can act on it.
     */
    public JSCallableManager(BaseWebView baseWebView) {
        this.bindWebView = baseWebView;
        bindDataMap = new ConcurrentHashMap<>();
    }

    /**
     * Replies with CODE_2 carrying the string Md5Utils.md5 returns for content, upper-cased. Like
     * the other synchronized bridge calls it locks this instance, so those calls run one at a
     * time. Both the input and the result go to the log.
     */
    @JavascriptInterface
    @Override
    public synchronized void getEnSign(String content, String callBackId) {
        Logger.logErrorWithTag(TAG, "js call getEnSign callId:" + callBackId + "....before：" + content);
        String encryptedContent = Md5Utils.md5(content).toUpperCase();
        Logger.logErrorWithTag(TAG, "js call getEnSign callId:" + callBackId + "....after:" + encryptedContent);
        androidReturnJsValue(CODE_2, encryptedContent, callBackId);
    }

    /**
     * Replies with CODE_3 carrying content encrypted by AesDecryptor.encrypt with the fixed key
     * string in the call; the plain input is logged first.
     */
    @JavascriptInterface
    @Override
    public synchronized void getEnTimestamp(String content, String callBackId) {
        Logger.logErrorWithTag(TAG, "js call getEnTimestamp callId:" + callBackId + "....before：" + content);
        String encryptedContent = AesDecryptor.encrypt(content, "ENCRYPT_KEY_HERE");
        String encryptedContent2 = null;
        Logger.logErrorWithTag(TAG, "js call getEnTimestamp callId:" + callBackId + "....after:" + encryptedContent + ",after2:" + encryptedContent2);
        androidReturnJsValue(CODE_3, encryptedContent, callBackId);
    }


    /**
     * Decrypts content with AesDecryptor and the fixed key string in the call, then replies with
     * CODE_4; nothing is logged here.
     */
    @JavascriptInterface
    @Override
    public synchronized void decryptContent(String content, String callbackId) {
        String de = AesDecryptor.decrypt(content, "DECRYPT_KEY_HERE");
        androidReturnJsValue(CODE_4, de, callbackId);
    }

    /**
     * Asks the bound page to run bindWebData when it is a BaseWebViewActivity; any other bound
     * object, or none, makes this a no-op. It runs on the bridge thread, and any exception is only
     * printed.
     */
    @JavascriptInterface
    @Override
    public void exitPage() {
        Logger.logWarn(TAG, "js call exitPage.....");
        try {
            // The map is read a second time inside the branch; the instanceof test on that second
            // value decides what is called.
            if (bindDataMap != null && bindDataMap.get(BIND_KEY_ACTIVITY_PAGE) != null) {
                Object bindObj = bindDataMap.get(BIND_KEY_ACTIVITY_PAGE);
                if (bindObj instanceof BaseWebViewActivity) {
                    ((BaseWebViewActivity) bindObj).bindWebData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the JSON argument into ShowRewardVideoAdWithH5AdIdBean and forwards its ocode, callId
     * and taskId to showRewardVideoAd, which only logs them.
     */
    @JavascriptInterface
    @Override
    public void showRewardVideoAdWithH5AdId(String jsonString) {
        Logger.logErrorWithTag(TAG, "showRewardVideoAdWithH5AdId: " + jsonString);
        ShowRewardVideoAdWithH5AdIdBean rewardVideoAdWithH5AdIdBean = JsonUtils.fromJson(jsonString, ShowRewardVideoAdWithH5AdIdBean.class);
        showRewardVideoAd(rewardVideoAdWithH5AdIdBean.ocode, rewardVideoAdWithH5AdIdBean.callId, rewardVideoAdWithH5AdIdBean.taskId);
    }

    private void showRewardVideoAd(String ocode, String callId, String taskId) {
        Logger.logErrorWithTag(TAG, "showRewardVideoAd: " + ocode + callId);
    }

    @JavascriptInterface
    @Override
    public void changeTabSelected(final String tabName) {
        try {
            if (bindDataMap != null && bindDataMap.get(BIND_KEY_ACTIVITY_PAGE) != null) {
                Object bindObj = bindDataMap.get(BIND_KEY_ACTIVITY_PAGE);
                if (bindObj instanceof MainActivity) {
                    if (!BaseActivity.Companion.isActivityGone()) {
                        BaseActivity.Companion.getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity mainActivity = (MainActivity) bindDataMap.get(BIND_KEY_ACTIVITY_PAGE);

                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the login dialog on the UI thread of the current activity and shows it. content goes
     * to the dialog and, when the dialog's callback fires, to WxAuthHelper.login with the
     * application context. Nothing happens when isActivityGone reports no activity.
     */
    @JavascriptInterface
    @Override
    public void toWxLogin(String content) {
        Logger.logErrorWithTag(TAG, "toWxLogin: " + content);
        if (!BaseActivity.Companion.isActivityGone()) {
            BaseActivity.Companion.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    weixinLoginDialog = new WeixinLoginDialog(content, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            WxAuthHelper.login(BaseApplication.appContext, content);
                            return null;
                        }
                    });
                    weixinLoginDialog.show(BaseActivity.Companion.getCurrentActivity().getSupportFragmentManager(), "WEIXIN_LOGIN_DIALOG");
                }
            });
        }
    }

    /**
     * Shows TaskAwardDialog built from the raw content string. getCurrentActivity is read again
     * inside the runnable, so the dialog goes to whatever activity is current when the runnable
     * runs.
     */
    @JavascriptInterface
    @Override
    public void showTaskAwardDialog(String content) {
        if (!BaseActivity.Companion.isActivityGone()) {
            BaseActivity.Companion.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new TaskAwardDialog(content).show(BaseActivity.Companion.getCurrentActivity().getSupportFragmentManager(), "TASKAWARDDIALOG");
                }
            });
        }
    }

    /**
     * Same pattern as showTaskAwardDialog but with TaskCongratulationsDialog, whose callback just
     * returns null.
     */
    @JavascriptInterface
    @Override
    public void showTaskCongratulationsDialog(String content) {
        if (!BaseActivity.Companion.isActivityGone()) {
            BaseActivity.Companion.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new TaskCongratulationsDialog(content, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            return null;
                        }
                    }).show(BaseActivity.Companion.getCurrentActivity().getSupportFragmentManager(), "TASKCONGRATULATIONSDIALOG");
                }
            });
        }
    }

    /**
     * Hands the launch to WzManager on the UI thread. paramsLog is built up front so that, if the
     * launch throws, reportCustomLog receives the type, package, class and params followed by the
     * exception message.
     */
    @JavascriptInterface
    @Override
    public void startApp(final int typePkg, final String content, final String path, final String param) {
        final String paramsLog = "js call startApp type:" + typePkg + " ,pkgName:" + content + " ,className:" + path + " ,params:" + param;
        if (!BaseActivity.Companion.isActivityGone()) {
            BaseActivity.Companion.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        WzManager.getInstance().startApp(typePkg, content, path, param);
                    } catch (Exception e) {
                        e.printStackTrace();
                        WzManager.getInstance().reportCustomLog(paramsLog + "  exception....." + e.getLocalizedMessage());
                    }
                }
            });
        }
    }

    /**
     * Wraps the three strings in LogInnerType and reports them through
     * LogReportManager.reportCrash; the five-argument overload below uses reportEvent instead and
     * adds coordinates.
     */
    @JavascriptInterface
    @Override
    public void sendInnerEvent(String behaviorCode, String behaviorName, String page) {
        LogReportManager.reportCrash(new LogInnerType(behaviorCode, behaviorName, page));
    }

    /**
     * Color.parseColor accepts strings such as "#1A2B3C" or "#801A2B3C" and throws
     * IllegalArgumentException otherwise. That exception, and a ClassCastException from a bound
     * object that is neither a BaseActivity nor a BaseFragment, end in the catch below.
     */
    @JavascriptInterface
    @Override
    public void setStatusBarColor(String barColor) {
        Logger.logWarn(TAG, "js call setStatusBarColor:" + barColor);
        try {
            if (bindDataMap != null && bindDataMap.get(BIND_KEY_ACTIVITY_PAGE) != null) {
                Object bindObj = bindDataMap.get(BIND_KEY_ACTIVITY_PAGE);
                // A bound fragment is resolved to its host activity, which is cast to
                // BaseActivity. A fragment with no host gives null there, so the call throws into
                // the catch.
                if (bindObj instanceof BaseActivity) {
                    ((BaseActivity) bindObj).setStatusBarColor(Color.parseColor(barColor));
                } else {
                    ((BaseActivity) ((BaseFragment) bindObj).getActivity()).setStatusBarColor(Color.parseColor(barColor));
                }
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    @Override
    public void preDownloadThumb(String configs) {

    }

    @JavascriptInterface
    @Override
    public void toDownload(String downloadConfig, int downloadType) {
    }

    /**
     * When the current activity is MainActivity it switches the tab itself. Otherwise the current
     * activity is finished and an OnToPageEvent is posted on the default EventBus for a subscriber
     * to open the page. This runs directly on the bridge thread, so the subscriber's thread mode
     * decides where the event is handled.
     */
    @JavascriptInterface
    @Override
    public void toPage(String pageName, String pageToPath) {
        if (BaseActivity.Companion.getCurrentActivity() instanceof MainActivity) {
            ((MainActivity) BaseActivity.Companion.getCurrentActivity()).redirectTab(pageName, pageToPath);
        } else {
            BaseActivity.Companion.getCurrentActivity().finish();
            EventBus.getDefault().post(new OnToPageEvent(pageName, pageToPath));
        }
    }

    @Override
    public void onReward(double ecpm, String showId) {

    }

    @Override
    public void onRewardedVideoAdClosed(double ecpm, @NotNull String adId, LogAdType adType, boolean isReward, String rewardType, String toponplacementid) {

    }

    @Override
    public void click() {

    }

    /**
     * Resets shareH5Sid to the empty string, so a sid stored by an earlier sid-taking overload is
     * not left behind.
     */
    @JavascriptInterface
    @Override
    public void shareImg(int platformType, String localImg) {
        PrefsStore.getInstance().putValue("shareH5Sid", "");
    }

    /**
     * Like shareImg without sid: only resets shareH5Sid to the empty string.
     */
    @JavascriptInterface
    @Override
    public void share(int platformType, String shareTitle, String sharePlaceHolder, String localImg, String shareUrl) {
        PrefsStore.getInstance().putValue("shareH5Sid", "");
    }

    /**
     * Shows a short toast only while an activity is present and the message is non-empty;
     * exceptions are printed, not rethrown.
     */
    @JavascriptInterface
    @Override
    public void showToastTip(String toastMsg) {
        try {
            if (!BaseActivity.Companion.isActivityGone()) {
                if (!StringUtil.isEmpty(toastMsg)) {
                    ToastUtils.showShort(toastMsg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects device-state flags and replies with TYPE_TASK_AWARD_INFO carrying them as JSON. The
     * flags use opposite polarity: proxy and charging map true to "1", while gvt and sim map true
     * to "0". A charging device whose SIM reads true therefore yields charging "1" and sim "0".
     * vol and qoe become text by concatenation with an empty string.
     */
    @JavascriptInterface
    @Override
    public synchronized void getTaskAwardInfo(String callId) {

        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("proxy", AppUtil.isProxy(BaseApplication.appContext) ? "1" : "0");
        dataMap.put("gvt", AppUtil.isGvt(BaseApplication.appContext) ? "0" : "1");
        dataMap.put("sim", AppUtil.readSIMCard(BaseApplication.appContext) ? "0" : "1");
        dataMap.put("vol", "" + AppUtil.getVolume(BaseApplication.appContext));
        dataMap.put("charging", AppUtil.isCharging(BaseApplication.appContext) ? "1" : "0");
        dataMap.put("qoe", "" + AppUtil.getQoe(BaseApplication.appContext));
        String jsonData = JsonUtils.toJson(dataMap);
        androidReturnJsValue(TYPE_TASK_AWARD_INFO, jsonData, callId);
    }

    /**
     * Passes a null callId, so the reply takes the two-argument returnResult form; the stored uid
     * defaults to the empty string.
     */
    @JavascriptInterface
    @Override
    public synchronized void getUid() {
        androidReturnJsValue(CODE_1, SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "zzsb_hwuser_uid", ""), null);
    }

    /**
     * Same lookup as the no-argument getUid, but the reply carries callBackId.
     */
    @JavascriptInterface
    @Override
    public synchronized void getUid(String callBackId) {
        androidReturnJsValue(CODE_1, SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "zzsb_hwuser_uid", ""), callBackId);
    }

    /**
     * Replies with TYPE_LJD_CD_TIME and the stored long as decimal text, or "0" when the key is
     * absent because the default is a Long 0. The preference is read twice, once for the log and
     * once for the reply.
     */
    @JavascriptInterface
    @Override
    public void getLJDCDTime(String callBackId) {
        Context context = BaseApplication.appContext;
        Long defaultTime = 0L;
        Logger.logErrorWithTag(TAG, "getLJDCDTime: " + SharedPrefsUtils.getDefaultValue(context, "zzsb_hwljd_cd_time", defaultTime).toString());
        androidReturnJsValue(TYPE_LJD_CD_TIME, SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "zzsb_hwljd_cd_time", defaultTime).toString(), callBackId);
    }

    @JavascriptInterface
    @Override
    public synchronized void updateEnclist(String data) {
    }


    /**
     * Logs the event, then reports it with reportEvent plus a JSON object of the two coordinates,
     * such as {"x":"12","y":"40"}; key order follows HashMap iteration.
     */
    @JavascriptInterface
    @Override
    public void sendInnerEvent(String behaviorCode, String behaviorName, String page, String x, String y) {
        Logger.logErrorWithTag(TAG, "sendInnerEvent: " + behaviorCode + "," + behaviorName + "," + page);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("x", x);
        paramsMap.put("y", y);
        LogReportManager.INSTANCE.reportEvent(new LogInnerType(behaviorCode, behaviorName, page), JsonUtils.toJson(paramsMap));
    }

    @JavascriptInterface
    @Override
    public void openPopup(String url, String callId) {
    }

    // type 0: GET, 1: POST with a JSON body, 2: POST with the JSON fields as query parameters
    @JavascriptInterface
    @Override
    public void requestUrl(final String path, final String json, final int type, final String callId) {
        // Takes the OkHttpClient instance held by RetrofitClient rather than building a new one.
        OkHttpClient client = RetrofitClient.Companion.getInstance().getOkHttpClient();
        // The base address comes from the "url" preference, falling back to
        // AppConfig.API_BASE_URL. path is appended by plain concatenation, so the two must join
        // into a valid address, for example a base without a trailing slash plus a path with a
        // leading one.
        String baseUrl = SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "url", AppConfig.API_BASE_URL);
        Request request = null;
        // For type 0 json is ignored and a plain GET is built.
        if (type == 0) {
            request = new Request.Builder().url(baseUrl + path).get().build();
        } else if (type == 1) {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            request = new Request.Builder().url(baseUrl + path).post(body).build();
        } else if (type == 2) {
            // HttpUrl.parse returns null when baseUrl + path is not a valid http or https URL.
            // Each top-level field from parseJsonToMap is added through toString as an encoded
            // query parameter, so {"tag":"a b"} becomes ?tag=a%20b. The request is then sent as a
            // POST with an empty body and no media type.
            HttpUrl.Builder builder = HttpUrl.parse(baseUrl + path).newBuilder();
            for (Map.Entry entry : JsonUtils.parseJsonToMap(json).entrySet()) {
                builder.addQueryParameter((String) entry.getKey(), entry.getValue().toString());
            }
            request = new Request.Builder().url(builder.build()).post(RequestBody.create(null, "")).build();
        }
        // The call is enqueued, so both callbacks run on an OkHttp worker thread, and
        // androidReturnJsValue posts the reply back to the WebView. A transport failure replies
        // with TYPE_REQUEST_INFO_FAIL and the exception message.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                androidReturnJsValue(TYPE_REQUEST_INFO_FAIL, e.getMessage(), callId);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                try {
                    // The body can be read only once. Every non-801 body, including one sent with
                    // an HTTP error status, reaches the page as TYPE_REQUEST_INFO_SUCCESS text.
                    // The TokenRefreshBean parse serves only to read the code.
                    String result = response.body().string();
                    BaseBean bean = JsonUtils.fromJson(result, TokenRefreshBean.class);
                    // code 801: send the same request again
                    if (bean != null && bean.getCode() == 801) {
                        // Going back through requestUrl rereads the base URL preference and builds
                        // a fresh request from the original arguments; only a non-801 response
                        // reaches the page.
                        requestUrl(path, json, type, callId);
                    } else {
                        androidReturnJsValue(TYPE_REQUEST_INFO_SUCCESS, result, callId);
                    }
                } catch (IOException e) {
                    androidReturnJsValue(TYPE_REQUEST_INFO_FAIL, e.getMessage(), callId);
                }
            }
        });
    }

    /**
     * Replies with TYPE_VIDEO_ADV using the callId stored under "dvVideoAdvCallId"; an empty
     * stored id selects the two-argument returnResult form. JSONObject.put throws for a NaN or
     * infinite ecpm, and the content then falls back to "1". A null showId, rewardType or
     * placement id is left out, since put with a null value removes the key.
     */
    public void returnJsRewardVideoAdvVerify(double ecpm, String showId, String toponPlacementId, boolean isReward, String rewardType) {
        String callId = SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "dvVideoAdvCallId", "");
        String result;
        try {
            JSONObject object = new JSONObject();
            object.put("ecpm", ecpm);
            object.put("showId", showId);
            object.put("isReward", isReward);
            object.put("rewardType", rewardType);
            object.put("toponplacementid", toponPlacementId);
            result = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = "1";
        }
        androidReturnJsValue(TYPE_VIDEO_ADV, result, callId);
    }

    /**
     * Same as the five-argument overload but without rewardType in the JSON.
     */
    public void returnJsRewardVideoAdvVerify(double ecpm, String showId, String toponPlacementId, boolean isReward) {
        String callId = SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "dvVideoAdvCallId", "");
        String result;
        try {
            JSONObject object = new JSONObject();
            object.put("ecpm", ecpm);
            object.put("showId", showId);
            object.put("isReward", isReward);
            object.put("toponplacementid", toponPlacementId);
            result = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = "1";
        }
        androidReturnJsValue(TYPE_VIDEO_ADV, result, callId);
    }

    /**
     * Stores sid under shareH5Sid; the other share arguments are not used here.
     */
    @JavascriptInterface
    @Override
    public void share(int platformType, String shareTitle, String sharePlaceHolder, String localImg, String shareUrl, String sid) {
        PrefsStore.getInstance().putValue("shareH5Sid", sid);
    }

    @JavascriptInterface
    @Override
    public void shareImg(int platformType, String localImg, String sid) {
        PrefsStore.getInstance().putValue("shareH5Sid", sid);
    }

    /**
     * Stores sid under shareH5Sid; the two-argument overload at the end resets it to empty
     * instead.
     */
    @JavascriptInterface
    @Override
    public void showIncome(int type, String score, String sid) {
        PrefsStore.getInstance().putValue("shareH5Sid", sid);
    }

    /**
     * Shows CongratulationsDialog on the UI thread. Its callback opens the "答题" page for
     * redirectType 0 and the "我的" page for any other value, but only when the activity current at
     * that moment is MainActivity.
     */
    @JavascriptInterface
    @Override
    public void showCongratulationsDialog(String title, String content, String toastMsg, int redirectType) {
        if (!BaseActivity.Companion.isActivityGone()) {
            BaseActivity.Companion.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new CongratulationsDialog(title, content, toastMsg, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            if (redirectType == 0) {
                                if (BaseActivity.Companion.getCurrentActivity() instanceof MainActivity) {
                                    ((MainActivity) BaseActivity.Companion.getCurrentActivity()).openPage("答题");
                                }
                            } else {
                                if (BaseActivity.Companion.getCurrentActivity() instanceof MainActivity) {
                                    ((MainActivity) BaseActivity.Companion.getCurrentActivity()).openPage("我的");
                                }
                            }

                            return null;
                        }
                    }).show(BaseActivity.Companion.getCurrentActivity().getSupportFragmentManager(), "CONGRATULATIONSDIALOG");
                }
            });
        }
    }

    /**
     * Stores both sid and aid, each under its own key.
     */
    @JavascriptInterface
    @Override
    public void share(int platformType, String shareTitle, String sharePlaceHolder, String localImg, String shareUrl, String sid, String aid) {
        PrefsStore.getInstance().putValue("shareH5Sid", sid);
        PrefsStore.getInstance().putValue("shareH5Aid", aid);
    }

    private void showMainBottomBannerAd(boolean isH5ad, String orderId, String ocode, String adScene, String ecpm, String toponPlacementid, String thirdInfo, String isClick) {
        try {
            if (bindDataMap != null && bindDataMap.get(BIND_KEY_ACTIVITY_PAGE) != null) {
                boolean isMainActivity = bindDataMap.get(BIND_KEY_ACTIVITY_PAGE) instanceof MainActivity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMineBottomNativeAd(boolean isH5ad, String orderId, String ocode, String adScene, String ecpm, String toponPlacementid, String thirdInfo, String isClick) {
        try {
            if (bindDataMap != null && bindDataMap.get(BIND_KEY_ACTIVITY_PAGE) != null) {
                boolean isMainActivity = bindDataMap.get(BIND_KEY_ACTIVITY_PAGE) instanceof MainActivity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPopNativeAd(boolean isH5ad, String orderId, String ocode, String adScene, String ecpm, String toponPlacementid, String rewardAmtDefault, String rewardAmtReal, String taskId, String thirdInfo, String isClick) {

    }

    private void showPluginScreenAd(boolean isH5ad, String orderId, String ocode, String adScene, String ecpm, String toponPlacementid, String thirdInfo, String isOldPlugin, String isClick) {

    }


    /**
     * Acts only on a bound MainActivity. State 1 shows the bottom bar, and every other value, not
     * just 0, hides it. The toggle runs on the UI thread because it changes views.
     */
    @JavascriptInterface
    @Override
    public void showOrHideBottomNav(final int state) {//1:show 0:hide
        Logger.logWarn(TAG, "js call showOrHideBottomNav--->" + state);
        try {
            if (bindDataMap != null && bindDataMap.get(BIND_KEY_ACTIVITY_PAGE) != null) {
                Object bindObj = bindDataMap.get(BIND_KEY_ACTIVITY_PAGE);
                if (bindObj instanceof MainActivity) {
                    if (!BaseActivity.Companion.isActivityGone()) {
                        BaseActivity.Companion.getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity mainActivity = (MainActivity) bindDataMap.get(BIND_KEY_ACTIVITY_PAGE);
                                if (state == 1) {
                                    mainActivity.setBottomBarVisible(true);
                                } else {
                                    mainActivity.setBottomBarVisible(false);
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The AdId variants call the private helpers with isH5ad false and a null thirdInfo, while the
     * H5AdId variants pass true and the page's thirdInfo.
     */
    @JavascriptInterface
    @Override
    public void showMainBottomBannerAdWithAdId(String orderId, String ocode, String adScene, String ecpm, String toponPlacementid, String isClick) {
        showMainBottomBannerAd(false, orderId, ocode, adScene, ecpm, toponPlacementid, null, isClick);
    }

    @JavascriptInterface
    @Override
    public void showMainBottomBannerAdWithH5AdId(String orderId, String ocode, String adScene, String ecpm, String toponPlacementid, String thirdInfo, String isClick) {
        showMainBottomBannerAd(true, orderId, ocode, adScene, ecpm, toponPlacementid, thirdInfo, isClick);
    }

    /**
     * Delegates to WzManager; any exception is printed and not passed back to the page.
     */
    @JavascriptInterface
    @Override
    public void clearCacheFile() {
        try {
            WzManager.getInstance().clearCacheFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void showMineBottomNativeAdWithAdId(String orderId, String ocode, String adScene, String ecpm, String toponPlacementid, String isClick) {
        showMineBottomNativeAd(false, orderId, ocode, adScene, ecpm, toponPlacementid, null, isClick);
    }

    @JavascriptInterface
    @Override
    public void showMineBottomNativeAdWithH5AdId(String orderId, String ocode, String adScene, String ecpm, String toponPlacementid, String thirdInfo, String isClick) {
        showMineBottomNativeAd(true, orderId, ocode, adScene, ecpm, toponPlacementid, thirdInfo, isClick);
    }

    @JavascriptInterface
    @Override
    public void showPopNativeAdWithAdId(String orderId, String ocode, String adScene, String ecpm, String toponPlacementid, String rewardAmtDefault, String rewardAmtReal, String taskId, String isClick) {
        showPopNativeAd(false, orderId, ocode, adScene, ecpm, toponPlacementid, rewardAmtDefault, rewardAmtReal, taskId, null, isClick);
    }

    @JavascriptInterface
    @Override
    public void showPopNativeAdWithH5AdId(String orderId, String ocode, String adScene, String ecpm, String toponPlacementid, String rewardAmtDefault, String rewardAmtReal, String taskId, String thirdInfo, String isClick) {
        showPopNativeAd(true, orderId, ocode, adScene, ecpm, toponPlacementid, rewardAmtDefault, rewardAmtReal, taskId, thirdInfo, isClick);
    }

    @JavascriptInterface
    @Override
    public void showPluginScreenAdWithAdId(String orderId, String ocode, String adScene, String ecpm, String toponPlacementid, String isClick) {
        showPluginScreenAd(false, orderId, ocode, adScene, ecpm, toponPlacementid, null, null, isClick);
    }

    /**
     * Passes only ocode and taskId to showRewardVideoAd, with a null callId.
     */
    @JavascriptInterface
    @Override
    public void showRewardVideoAdWithAdId(int showCallBack, String orderId, String ocode, String adScene, String ecpm, String toponPlacementid, String taskId, String isClick) {
        showRewardVideoAd(ocode, null, taskId);
    }

    @JavascriptInterface
    @Override
    public void showPluginScreenAdWithH5AdId(String orderId, String ocode, String adScene, String ecpm, String toponPlacementid, String thirdInfo, String isClick) {
        showPluginScreenAd(true, orderId, ocode, adScene, ecpm, toponPlacementid, thirdInfo, null, isClick);
    }

    /**
     * Same as showPluginScreenAdWithH5AdId except that isOldPlugin is "1".
     */
    @JavascriptInterface
    @Override
    public void showOldPluginScreenAdWithH5AdId(String orderId, String ocode, String adScene, String ecpm, String toponPlacementid, String thirdInfo, String isClick) {
        showPluginScreenAd(true, orderId, ocode, adScene, ecpm, toponPlacementid, thirdInfo, "1", isClick);
    }

    /**
     * Replies with CODE_5 and "1" when WzManager reports that this request content needs
     * encryption, otherwise "0".
     */
    @JavascriptInterface
    @Override
    public synchronized void checkIfNeedEncrypt(String content, String callBackId) {
        androidReturnJsValue(CODE_5, WzManager.getInstance().isReqNeedEncrypt(content) ? NEED_EN : CODE_0, callBackId);
    }

    /**
     * Replies with CODE_9 and "1" only when permissionName is non-empty and WzManager reports it
     * granted. An empty or null name yields "0" without asking WzManager, because &&
     * short-circuits.
     */
    @JavascriptInterface
    @Override
    public void checkPermission(String callBackId, String permissionName) {


        androidReturnJsValue(CODE_9, (!StringUtil.isEmpty(permissionName) && WzManager.getInstance().checkPermission(permissionName)) ? NEED_EN : CODE_0, callBackId);
    }

    @Override
    public void loadInterstitial() {

    }

    @Override
    public void loadInterstitialFail() {

    }

    @Override
    public void loadSplash() {

    }

    @Override
    public void loadSplashFail() {

    }

    @Override
    public void loadNative() {

    }

    @Override
    public void loadNativeFail() {

    }

    /**
     * Only logs the ad code of the requested type.
     */
    @Override
    public void loadRewardedVideo(@NotNull LogAdType type) {
        Logger.logErrorWithTag(TAG, "loadRewardedVideo: " + type.getAdcode());
    }

    /**
     * On a failed rewarded-video load, dismisses the waiting overlay of the current activity when
     * it is a BaseEventBusActivity, after constructing a MyToast with the application context.
     */
    @Override
    public void loadRewardedVideoFail() {
        if (BaseActivity.Companion.getCurrentActivity() instanceof BaseEventBusActivity) {
            new MyToast(BaseApplication.appContext);
            ((BaseEventBusActivity) BaseActivity.Companion.getCurrentActivity()).dismissLineUp();
        }
    }

    /**
     * Dismisses the same overlay when the ad shows, and close does likewise, so the overlay is
     * cleared on fail, show or close.
     */
    @Override
    public void show() {
        if (BaseActivity.Companion.getCurrentActivity() instanceof BaseEventBusActivity) {
            ((BaseEventBusActivity) BaseActivity.Companion.getCurrentActivity()).dismissLineUp();
        }
    }

    /**
     * Returns the advScene string from a JSON params text, or null. The indexOf test only checks
     * for the text: {"k":"advScene"} passes it, then getString throws and the catch leaves null.
     * {"advScene":"home"} yields "home".
     */
    private String getAdvScene(String params) {
        String advScene = null;
        try {
            if (!StringUtil.isEmpty(params) && params.indexOf("advScene") != -1) {
                JSONObject jsonObject = JSON.build(params);
                advScene = jsonObject.getString("advScene");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return advScene;
    }

    @Override
    public void timeout() {
    }

    @Override
    public void close() {
        if (BaseActivity.Companion.getCurrentActivity() instanceof BaseEventBusActivity) {
            ((BaseEventBusActivity) BaseActivity.Companion.getCurrentActivity()).dismissLineUp();
        }
    }

    // Text for a '...' argument of a javascript: address: quotes, backslashes and control characters
    // escaped for JS, and % escaped too, since the address is percent-decoded before it runs
    private static String jsText(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : String.valueOf(text).toCharArray()) {
            if (c == '\\' || c == '\'') {
                out.append('\\').append(c);
            } else if (c < 0x20 || c == '%' || c == '\u2028' || c == '\u2029') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    // Passes a result to the page's returnResult(type, content[, callId]) function
    public void androidReturnJsValue(final String returnType, final String content, final String callId) {
        // With no WebView bound, for example after clearBindData, the reply is dropped.
        try {
            if (bindWebView != null) {
                // WebView.loadUrl must run on the WebView's own thread, while bridge methods and
                // OkHttp callbacks arrive on other threads, so the call is posted. The runnable
                // reads bindWebView again when it runs; if clearBindData nulled it in between, the
                // inner catch takes the resulting exception.
                bindWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An empty or null callId selects the two-argument form. Type "5",
                            // content "1" and callId "abc" produce
                            // javascript:returnResult('5','1','abc').
                            if (StringUtil.isEmpty(callId)) {
                                bindWebView.loadUrl("javascript:returnResult('" + returnType + "','" + jsText(content) + "')");
                            } else {
                                bindWebView.loadUrl("javascript:returnResult('" + returnType + "','" + jsText(content) + "','" + jsText(callId) + "')");
                            }
                            Logger.logWarn(TAG, "js call androidReturnJsValue....retType：" + returnType + "  ,retContent:" + content + " ，callId:" + callId);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.logWarn(TAG, "js call androidReturnJsValue exception....");
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores an empty key or a null object, which ConcurrentHashMap would reject with a
     * NullPointerException; an existing key is overwritten.
     */
    public void addBindData(final String key, Object object) {
        if (StringUtil.isEmpty(key) || object == null) {
            return;
        }
        try {
            bindDataMap.put(key, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After this, androidReturnJsValue and the androidCallJs methods find no WebView and do
     * nothing; runnables already posted are covered by their own catch.
     */
    public void clearBindData() {
        try {
            bindDataMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            bindWebView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the page to run its showRecommend() function, posted to the WebView's thread like every
     * reply.
     */
    public void androidCallJsExistPopView() {
        try {
            if (bindWebView != null) {
                bindWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            bindWebView.loadUrl("javascript:showRecommend()");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the page's gotoWebRouter with path escaped by jsText, so a quote or % in the path
     * cannot end the string literal or be percent-decoded into another character.
     */
    public void androidCallJsChangeRoutePath(final String path) {
        try {
            if (bindWebView != null) {
                bindWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            bindWebView.loadUrl("javascript:gotoWebRouter('" + jsText(path) + "')");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void goldCoinPlay() {

    }

    @Override
    @JavascriptInterface
    public void phoneLoginToken(String token) {

    }

    @JavascriptInterface
    @Override
    public void shareWord(int type, String word) {

    }

    @JavascriptInterface
    @Override
    public synchronized void getShareAppid(int type, String callBackId) {

    }

    /**
     * Stores callBackId under "selectAlubmCallId" before openAlbum is called; no reply is sent
     * from this method.
     */
    @JavascriptInterface
    @Override
    public void uploadPhotoFromAlbum(String callBackId) {
        PrefsStore.getInstance().putValue("selectAlubmCallId", callBackId);
        WzManager.getInstance().openAlbum();
    }

    /**
     * Replies with TYPE_GET_CLIPBOARD. An empty clipboard is reported as "0", so the page cannot
     * tell it apart from a clipboard holding exactly 0.
     */
    @JavascriptInterface
    @Override
    public void getClipboardContent(String callbackId) {
        String clipboardContent = WzManager.getInstance().getClipboardContent();
        androidReturnJsValue(TYPE_GET_CLIPBOARD, StringUtil.isEmpty(clipboardContent) ? CODE_0 : clipboardContent, callbackId);
    }

    /**
     * Replies with TYPE_OPEN_WX_MINIPG and "1" or "0" from the boolean that WzManager returns for
     * the open attempt.
     */
    @JavascriptInterface
    @Override
    public void openWxMiniPg(String pkg, String path, int type, String callBackId) {
        boolean openSuccess = WzManager.getInstance().openWxMiniProgram(pkg, path, type);
        androidReturnJsValue(TYPE_OPEN_WX_MINIPG, openSuccess ? CODE_1 : CODE_0, callBackId);
    }

    @JavascriptInterface
    @Override
    public void checkAppExist(String packageName, String callBackId) {
    }

    @JavascriptInterface
    @Override
    public void openPopDetailPage(String orderId, String ocode, String adScene, String getEcpm, String rewardAmtDefault) {
        WzManager.getInstance().openPopDetailActivity(orderId, ocode, adScene, getEcpm, rewardAmtDefault);
    }

    /**
     * Clears the stored user info and the header values, then switches a bound MainActivity to the
     * "答题" page.
     */
    @JavascriptInterface
    @Override
    public void exitAccount() {
        SharedPrefsUtils.putValueDefault(BaseApplication.appContext, "zzsb_hwwx_user_info", "");
        HeaderUtil.clearHeaderValues();
        if (bindDataMap != null && bindDataMap.get(BIND_KEY_ACTIVITY_PAGE) != null) {
            Object bindObj = bindDataMap.get(BIND_KEY_ACTIVITY_PAGE);
            if (bindObj instanceof MainActivity) {
                ((MainActivity) bindObj).openPage("答题");
            }
        }
    }

    @JavascriptInterface
    @Override
    public void changeWxBind() {

    }

    @JavascriptInterface
    @Override
    public void getPhoneNumber(String callbackId) {

    }

    /**
     * Opens the given intent action and data through WzManager; no reply is sent with callbackId.
     */
    @Override
    @JavascriptInterface
    public void gotoSystemSetting(String callbackId, String action, String data) {
        WzManager.getInstance().openIntentUri(action, data);
    }

    @JavascriptInterface
    @Override
    public void addCalendarEvent(String title, String content) {

    }

    @JavascriptInterface
    @Override
    public void delCalendarEventWithTitle(String title, String startDate, String endDate) {

    }

    @JavascriptInterface
    @Override
    public void showDialog(String content) {

    }

    @JavascriptInterface
    @Override
    public void refreshTip() {
    }

    @JavascriptInterface
    @Override
    public void showCongratulationsDialog(int type, int amount, String callbackId) {
        BaseActivity.Companion.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @JavascriptInterface
    @Override
    public void nativeGuideDownApkThenInstall(String downUrl, String fileName, String description) {

    }

    @JavascriptInterface
    @Override
    public void nativeDownApkThenInstall(String downUrl, String fileName) {

    }

    /**
     * Resets shareH5Sid to empty, the counterpart of the three-argument showIncome that stores a
     * sid.
     */
    @JavascriptInterface
    @Override
    public void showIncome(int type, String score) {
        PrefsStore.getInstance().putValue("shareH5Sid", "");
    }
}
