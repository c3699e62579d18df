/*
 * Gathers app-wide helpers behind a lazily created singleton: version comparison and
 * upgrade-prompt throttling kept in PrefsStore, APK install and settings intents, permission
 * checks and requests, a WeChat API handle and mini-program launch, clipboard reading, error
 * reports to UMCrash, per-URL encryption flags, and cache and web-data clearing. Most methods act
 * on BaseActivity.Companion.getCurrentActivity() or BaseApplication, so a live activity or
 * application must exist first. State shared across calls lives in instance fields such as the
 * error counters, the encryption maps, installApkPath, pendingContent and forceClearCache.
 * Persisted counters and timestamps sit in PrefsStore under keys built from a version string. Many
 * methods catch their failures, print them and return a default value.
 */
package app.ads;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebIconDatabase;
import android.webkit.WebViewDatabase;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.fennora.basic.base.BaseActivity;
import com.fennora.basic.base.BaseApplication;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.umcrash.UMCrash;
import com.galrato.answer.bean.EncryptBean;

import app.ads.bridge.ResultCallback;
import core.tools.app.helper.PermissionHelper;
import app.device.HeaderUtil;
import app.html.links.DeviceUtil;
import app.html.links.Logger;
import app.html.links.StringUtil;
import app.share.AppConstants;
import app.share.PrefsStore;
import app.wechat.auth.WxLoginResultHandler;
import app.wechat.auth.WxAuthHelper;
import app.wechat.auth.WxLoginCallback;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The constructor is public, so getInstance does not prevent other instances; only the static
 * instance field is shared, and each object keeps its own counters, maps and flags.
 */
public class WzManager {

    /**
     * Assigned by getInstance on first call. openWxMiniProgram goes through it rather than through
     * this, so it always uses the WeChat handle of this shared object.
     */
    public static WzManager instance;

    public static final String TAG = "WZManager";

    /**
     * Created by registerWxApi; getWxApi fills it on first use.
     */
    public IWXAPI wxApi;

    public static String extraData;



    public WzManager() {

        init();

    }

    /**
     * Number of reports already sent by reportSinaWeiboError. It is checked before it is
     * incremented, so each object sends at most four such reports.
     */
    public int sinaWeiboErrorCount = 0;

    public int sinaWeiboOverrideErrorCount = 0;

    /**
     * When non-empty, getClipboardContent returns this value instead of reading the system
     * clipboard.
     */
    public String pendingContent;

    /**
     * One handler object reused for every login. prepareWxLoginResultHandler only changes its
     * type, so a new login overwrites the type of one still in progress.
     */
    public WxLoginResultHandler wxLoginResultHandler = new WxLoginResultHandler();

    private void requestInstallPackagePermission(String apkPath){
        String per = Manifest.permission.REQUEST_INSTALL_PACKAGES;
        String text = "请打开安装未知应用的许可！";
        // The result arrives through PermissionHelper under request code 19, the same code the
        // phone-state requests further down use.
        PermissionHelper.requestPermissions(BaseActivity.Companion.getCurrentActivity(), text, 19, new String[]{per});
    }

    /**
     * Compares the cancel count with UPGRADE_TIP_MAX_COUNT, which falls back to 9 when missing or
     * empty. The test is strictly greater, so with the default a count of 9 still allows the tip
     * and 10 exceeds the limit. A non-numeric value in either string is caught and treated as not
     * exceeded.
     */
    private boolean exceedsMaxTipCount(String tipCount){
        try {
            String maxCount = PrefsStore.getInstance().getValue("UPGRADE_TIP_MAX_COUNT", "9");
            if (StringUtil.isEmpty(maxCount)){
                maxCount = "9";
            }
            Logger.logError(tipCount);
            Logger.logError(maxCount);

            return Integer.valueOf(tipCount) > Integer.valueOf(maxCount);

        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Synchronized so that two threads racing on the first call receive the same object.
     */
    public static synchronized WzManager getInstance(){
        if (instance == null){
            instance = new WzManager();
        }
        return instance;
    }

    /**
     * 打开允许安装未知应用的设置页
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void openUnknownSourceSettings() {
        // Uses this app's own package URI so the settings screen opens on its install-unknown-apps
        // switch. The result comes back with request code 100121, the same code openIntentUri uses
        // for this action.
        Uri packageURI = Uri.parse("package:" + BaseActivity.Companion.getCurrentActivity().getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        BaseActivity.Companion.getCurrentActivity().startActivityForResult(intent, 100121);
    }


    /**
     * Returns 1 when remoteVersion is newer, 0 when the two are equal and -1 otherwise, including
     * when either string is empty. With equal segment counts the segments are compared in order:
     * "1.2.3" against "1.3.0" returns 1 at the second segment.
     */
    public int compareVersion(String curVersion, String remoteVersion){
        int ret = -1;
        // 前面的段都相等后，后面的段解析失败时按相等返回
        int failRet = -1;
        try {
            if (StringUtil.isEmpty(curVersion) || StringUtil.isEmpty(remoteVersion)){
                return ret;
            }
            String[] curVersionArr = curVersion.split("\\.");
            String[] remoteVersionArr = remoteVersion.split("\\.");
            if (curVersionArr == null || remoteVersionArr == null){
                return ret;
            }
            if (curVersionArr.length >= 0 && curVersionArr.length == remoteVersionArr.length){
                for (int i = 0; i < curVersionArr.length; i++){
                    int curVersionVal = Integer.valueOf(curVersionArr[i]);
                    int remoteVersionVal = Integer.valueOf(remoteVersionArr[i]);
                    if (remoteVersionVal > curVersionVal){
                        ret = 1;
                        return ret;
                    }else if (remoteVersionVal != curVersionVal){
                        return ret;
                    }
                    // From here on a parse failure in a later segment returns 0. "1.2" against
                    // "1.x" gives 0, while "x.1" against "1.1" fails on the first segment and
                    // gives -1.
                    failRet = 0;
                }
                ret = 0;
            }else {
                // With different segment counts the dots are removed and both strings are compared
                // as whole numbers. "1.2" against "1.1.9" becomes 12 against 119 and returns 1, so
                // the digit count matters as much as the values. A number beyond int range throws
                // and returns -1 through failRet.
                String curVersionReplace = curVersion.replaceAll("\\.", "");
                String remoteVersionReplace = remoteVersion.replaceAll("\\.", "");
                int curVersionReplaceVal = Integer.valueOf(curVersionReplace);
                int remoteVersionReplaceVal = Integer.valueOf(remoteVersionReplace);
                if (remoteVersionReplaceVal > curVersionReplaceVal) {
                    ret = 1;
                } else if (remoteVersionReplaceVal == curVersionReplaceVal){
                    ret = 0;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            ret = failRet;
        }
        return ret;
    }






    public Map<String, String> sourceMap = new ConcurrentHashMap<>();

    /** 上报新浪微博异常 **/
    public void reportSinaWeiboError(String error){
        Logger.logWarn(TAG, "checkIfReportSinaWeiboError sinaWeiboErrorCount:" + sinaWeiboErrorCount);
        // Counts 0 through 3 pass this check, so the first four calls are reported. From the fifth
        // call on, only the log line above is written.
        if (sinaWeiboErrorCount <= 3){
            String errorInfo = error;
            if (StringUtil.isEmpty(errorInfo)){
                errorInfo = "sinaweibo://... error ,please check.....";
            }
            // Appends the count so each report can be told apart; the third report ends in "
            // ,count:2".
            errorInfo = errorInfo + " ,count:" + sinaWeiboErrorCount;
            reportCustomLog(errorInfo);
            sinaWeiboErrorCount ++;
        }
    }


    /**
     * Returns the argument unchanged when it is non-empty, and a fixed default package name when
     * it is empty or null.
     */
    public synchronized String getSharePluginPkg(String pkgName) {
        String sharePkg = pkgName;
        if (StringUtil.isEmpty(sharePkg)){
            sharePkg = "com.youguo.wz.shareplugin";
            Logger.logWarn(TAG, "getCurSharePluginPkg config is null....get from default...");
        }
        Logger.logWarn(TAG, "getCurSharePluginPkg pkg:" + sharePkg);
        return sharePkg;
    }

    /**
     * Returns null or empty unchanged when no login uid is stored. Otherwise the current epoch
     * milliseconds are appended, so a stored "42" becomes "42_" followed by the time.
     */
    public String getLoginUidWithTime() {
        PrefsStore store = PrefsStore.getInstance();
        String loginUid = store.getValue("wzLoginUid", null);
        if (!StringUtil.isEmpty(loginUid)){
            loginUid = loginUid + "_" + System.currentTimeMillis();
        }
        return loginUid;
    }

    /**
     * URL-encodes the whole string as UTF-8, so ':' becomes %3A, '/' becomes %2F and a space
     * becomes '+'. Empty or null input, or an encoding error, returns the input as it was.
     */
    public String encodeTcodeUrl(String url){
        String encodeUrl = url;
        if (StringUtil.isEmpty(url)){
            return encodeUrl;
        }
        try {
            encodeUrl = URLEncoder.encode(url, "utf-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        Logger.logWarn(TAG, "getTcodeUrlEncode before:" + url + " ,after:" + encodeUrl);
        return encodeUrl;
    }

    /**
     * Registers on the first call and returns the cached handle on later calls.
     */
    public IWXAPI getWxApi(){
        if (wxApi == null){
            registerWxApi();
        }
        return wxApi;

    }


    public Map<String, String> extraMap = new ConcurrentHashMap<>();

    /**
     * Filled by updateEncryptConfig and keyed by the exact request URL; the value "1" marks the
     * URL for encryption.
     */
    public Map<String, String> portalNeedEncryptMap = new ConcurrentHashMap<>();

    /**
     * Second source checked by isReqNeedEncrypt, with the same key and value format as
     * portalNeedEncryptMap.
     */
    public Map<String, String> defaultNeedEncryptMap = new ConcurrentHashMap<>();

    /**
     * A URL needs encryption when either map holds exactly "1" for it. The lookup uses the exact
     * string, so the same path with a different query or a trailing slash does not match.
     */
    public boolean isReqNeedEncrypt(String reqUrl) {
        if (StringUtil.isEmpty(reqUrl)){
            return false;
        }

        boolean isPortalNeedEn = false;
        String portalIsNeedEn = portalNeedEncryptMap.get(reqUrl);
        if (!StringUtil.isEmpty(portalIsNeedEn) && "1".equals(portalIsNeedEn)){
            isPortalNeedEn = true;
        }
        Logger.logWarn(TAG, "isReqNeedEncrypt reqUrl:" + reqUrl + " isPortalNeedEn:" + isPortalNeedEn);
        boolean isDefaultNeedEn = false;
        String defaultIsNeedEn = defaultNeedEncryptMap.get(reqUrl);
        if (!StringUtil.isEmpty(defaultIsNeedEn) && "1".equals(defaultIsNeedEn)){
            isDefaultNeedEn = true;
        }
        Logger.logWarn(TAG, "isReqNeedEncrypt reqUrl:" + reqUrl + " isDefaultNeedEn:" + isDefaultNeedEn);

        return isPortalNeedEn || isDefaultNeedEn;
    }


    /**
     * Returns true for an empty or null URL and for any URL except those containing
     * "/app/appConfig". For example, "/api/app/appConfig?x=1" returns false.
     */
    public synchronized boolean isReqNeedSwitchIp(String reqUrl){
        if (!StringUtil.isEmpty(reqUrl)){
            boolean ret = true;
            if (reqUrl.contains("/app/appConfig")){
                ret = false;
            }
            Logger.logWarn(TAG, "isReqNeedSwitchIp reqUrl:" + reqUrl + "  ,ret:" + ret);
            return ret;
        }
        return true;
    }



    public String[] wxAppIds = {"YOUR_WX_APP_ID_1", "YOUR_WX_APP_ID_2", "YOUR_WX_APP_ID_3", "YOUR_WX_APP_ID_4", "YOUR_WX_APP_ID_5", "YOUR_WX_APP_ID_6",
            "YOUR_WX_APP_ID_7", "YOUR_WX_APP_ID_8", "YOUR_WX_APP_ID_9", "YOUR_WX_APP_ID_10", "YOUR_WX_APP_ID_11", "YOUR_WX_APP_ID_12",
            "YOUR_WX_APP_ID_13", "YOUR_WX_APP_ID_14", "YOUR_WX_APP_ID_15"};


    /** 上报自定义异常日志 **/
    public void reportCustomLog(String content){
        // Builds the text as uid_BRAND_MODEL_content, logged under the WZCustomError type. When no
        // uid is stored, Java string concatenation puts the text "null" in its place. Any
        // exception is swallowed, so a report can be lost without notice.
        try {
            PrefsStore storage = PrefsStore.getInstance();
            String loginUid = storage.getValue("wzLoginUid", null);
            String product = Build.BRAND + "_" + Build.MODEL + "_";
            UMCrash.generateCustomLog(loginUid + "_" + product + content, "WZCustomError");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 记录升级取消的次数和取消时间
    // version 升级版本号
    // 记录格式：wzCancelCount_版本号:次数, wzCancelTime_版本号:时间戳
    public void saveUpgradeCancelInfo(String version) {
        try {
            String cancelCount = "wzCancelCount_" + version;
            String cancelTime = "wzCancelTime_" + version;
            String countStr = PrefsStore.getInstance().getValue(cancelCount, "0");
            // An empty stored count counts as 0, so the first cancel stores 1. A non-numeric
            // stored value throws here, and neither key is written.
            int count = Integer.valueOf(StringUtil.isEmpty(countStr) ? "0" : countStr) + 1;
            long time = System.currentTimeMillis();

            Logger.logWarn(TAG, "saveUpgradeCancelInfo " + cancelCount + ":" + count + "  ," +cancelTime + ":" + time);

            PrefsStore.getInstance().putValue(cancelCount,count + "");
            // The cancel time is refreshed only after UPGRADE_TIP_INTERVAL has passed since the
            // stored time, so repeated cancels inside one interval keep the earliest time. With
            // the default interval the initial stored 0 always counts as elapsed.
            long upgradeTime = Long.parseLong(PrefsStore.getInstance().getValue(cancelTime, "0"));
            if (isIntervalElapsed(System.currentTimeMillis(), upgradeTime)) {
                PrefsStore.getInstance().putValue(cancelTime, time + "");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Set it to null or empty to make getClipboardContent read the system clipboard again.
     */
    public void setPendingContent(String pendingContent){
        this.pendingContent = pendingContent;
    }


    public void clearWxLoginCode(){
        PrefsStore.getInstance().putValue("wxLoginCode", null);
    }



    /**
     * Throws NullPointerException to the caller when getExternalFilesDir returns null, which
     * Android does when shared storage is unavailable.
     */
    public String getExternalFilesPath(){
        return BaseApplication.instance.getExternalFilesDir(null).getPath();
    }

    /**
     * Reads the meta-data of the fixed package "com.fennora.basic", not of whichever package is
     * running. If that package is missing or has no meta-data, the exception is caught and null is
     * returned.
     */
    public String getAppMetaData(String key){
        String ret = null;
        try {
            PackageManager packageManager = BaseApplication.instance.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.fennora.basic", PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            ret = metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    public void startApkInstall(String apkPath) {
        Logger.logErrorWithTag(TAG, "startInstall: " + DeviceUtil.getDeviceInfo()+"===="+(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R));
        try {
            // Set before the intent is built, so the path is kept even when the launch later fails
            // or is skipped.
            installApkPath = apkPath;
            Intent installIntent = new Intent();
            installIntent.setAction(Intent.ACTION_VIEW);
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri data;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                installIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                data = FileProvider.getUriForFile(BaseActivity.Companion.getCurrentActivity(), "com.palm.answer.fileprovider", new File(apkPath));


                // On Android O and later a missing install-unknown-apps permission starts a
                // request. The install intent is still sent right after it, without waiting for
                // the answer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    PackageManager packageManager = BaseApplication.instance.getPackageManager();
                    boolean hasInstPermission = packageManager.canRequestPackageInstalls();
                    if (!hasInstPermission){
                        requestInstallPackagePermission(apkPath);
                    }
                }
            } else {
                data = Uri.fromFile(new File(apkPath));
            }
            installIntent.setDataAndType(data,
                    "application/vnd.android.package-archive");
            // When no activity is alive, nothing is launched, but installApkPath stays set.
            if (!BaseActivity.Companion.isActivityGone()){
                BaseActivity.Companion.getCurrentActivity().startActivity(installIntent);
            }
            Logger.logWarn(TAG, "permission send install intent finish....");
        }catch (Exception e){
            Logger.logErrorWithTag(TAG, "startInstall: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void reportSinaWeiboOverrideError(String error){
        Logger.logWarn(TAG, "checkIfReportSinaWeiboOverrideError sinaWeiboOverrideCount:" + sinaWeiboOverrideErrorCount);
        // Uses the same cap as reportSinaWeiboError but its own counter, so each kind of error
        // sends at most four reports per object.
        if (sinaWeiboOverrideErrorCount <= 3){
            String errorInfo = error;
            if (StringUtil.isEmpty(errorInfo)){
                errorInfo = "sinaweibo override... error ,please check.....";
            }

            errorInfo = errorInfo + " ,count:" + sinaWeiboOverrideErrorCount;
            reportCustomLog(errorInfo);
            sinaWeiboOverrideErrorCount ++;
        }
    }

    /** 检查是否有权限 */
    public boolean checkPermission(String perm){
        boolean ret = false;
        // REQUEST_INSTALL_PACKAGES is not a runtime permission. It is answered by
        // canRequestPackageInstalls on O and later and treated as granted before O. Every other
        // permission goes to the app.html.links PermissionHelper.
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(perm)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                ret = BaseApplication.instance.getPackageManager().canRequestPackageInstalls();
            }else {
                ret = true;
            }
        }else {
            ret = app.html.links.PermissionHelper.getInstance().hasPermission(perm);
        }
        Logger.logWarn(TAG, "checkPermission ret：" + ret + " ,permission:" + perm);
        return ret;
    }

    /**
     * Set to true by checkH5VersionThenClearCache whenever web data is cleared, and never set back
     * to false in this class. Both getForceClearCache and isForceClearCacheFlag read it.
     */
    public boolean forceClearCache = false;

    public boolean getForceClearCache(){
        return forceClearCache;
    }

    public void registerWxApi(){
        // Overwrites the static WxAuthHelper.appId, so later code that reads WxAuthHelper sees
        // this id. The true argument asks the SDK to verify the app signature.
        WxAuthHelper.appId = "YOUR_WX_APP_ID";

        wxApi = WXAPIFactory.createWXAPI(BaseApplication.appContext, WxAuthHelper.appId, true);
        wxApi.registerApp(WxAuthHelper.appId);

    }




    public String getClipboardContent() {
        String clipboardContent = null;
        try {
            // A non-empty pendingContent takes priority. Otherwise only the text of the first clip
            // item is read. On Android 10 and later, the system returns no clip unless the app has
            // input focus, and the result is then null.
            if (StringUtil.isEmpty(pendingContent)){
                ClipboardManager clipboardManager = (ClipboardManager) BaseApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null){
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    if (clipData != null){
                        ClipData.Item itemAt = clipData.getItemAt(0);
                        if (itemAt != null && itemAt.getText() != null){
                            clipboardContent = itemAt.getText().toString();
                        }
                    }
                }
            }else {
                clipboardContent = pendingContent;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Logger.logWarn(TAG, "getClipboardContent ret:" + clipboardContent);
        return clipboardContent;
    }



    /**
     * Tries the argument first, then the stored configMiniProgramType, then 0. A non-numeric value
     * also gives 0.
     */
    public int getMiniProgramType(String miniProgramType){
        if (StringUtil.isEmpty(miniProgramType)){
            miniProgramType = PrefsStore.getInstance().getValue("configMiniProgramType", null);
        }
        if (StringUtil.isEmpty(miniProgramType)){
            Logger.logWarn(TAG, "getMiniProgramType is null....return default 0");
            return 0;
        }
        try {
            return Integer.valueOf(miniProgramType);
        }catch (Exception e){
            e.printStackTrace();
            Logger.logWarn(TAG, "getMiniProgramType exception....return default 0");
            return 0;
        }
    }

    /**
     * Stores path as the handler's type and returns the one shared handler.
     */
    public WxLoginCallback prepareWxLoginResultHandler(String path){
        wxLoginResultHandler.setType(path);
        return wxLoginResultHandler;
    }

    /**
     * The last APK path passed to startApkInstall.
     */
    public String installApkPath = null;

    public String getInstallApkPath(){
        return installApkPath;
    }

    /**
     * Reads the stored default text zoom as a percentage. Empty or non-numeric values give 100.
     */
    public int getSysDefaultTextZoom(){
        String defaultTextZoom = PrefsStore.getInstance().getValue("sysDefaultTextZoom", "100");
        if (StringUtil.isEmpty(defaultTextZoom)){
            return 100;
        }
        int ret = 100;
        try {
            ret = Integer.valueOf(defaultTextZoom);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    /** 打开文件选择 */
    public boolean openFileChooser(){
        boolean ret = false;
        try {
            // Limits the picker to openable images and wraps it in a chooser. The result reaches
            // the current activity with request code 100135. The method returns true once the
            // request is sent, not when a file is picked.
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            BaseActivity.Companion.getCurrentActivity().startActivityForResult(Intent.createChooser(i,"文件选择"), 100135);
            ret = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }


    public boolean isAppOnForeground() {
        boolean ret = false;
        try {
            // Looks for the process named after the package with IMPORTANCE_FOREGROUND. Any
            // exception leaves the result false.
            android.app.ActivityManager activityManager = (android.app.ActivityManager) BaseApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = BaseApplication.appContext.getPackageName();
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    // The name of the process that this object is associated with.
                    if (appProcess.processName.equals(packageName)
                            && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        ret = true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Logger.logWarn(TAG, "isAppOnForeground--->ret：" + ret);
        return ret;
    }

    /** 按action和data跳转页面 */
    public void openIntentUri(String intentAction, String intentData){
        try {
            // The unknown-sources action uses request code 100121, like openUnknownSourceSettings;
            // app details and every other action use 1001. intentData is parsed as a URI exactly
            // as given, such as "package:" plus a package name. A null value, or an intent that no
            // activity can handle, is caught and ignored.
            if (Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(intentAction)){
                Uri packageURI = Uri.parse(intentData);
                Intent intent = new Intent(intentAction, packageURI);
                BaseActivity.Companion.getCurrentActivity().startActivityForResult(intent, 100121);
            }else if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intentAction)){
                Uri packageURI = Uri.parse(intentData);
                Intent intent = new Intent(intentAction, packageURI);
                BaseActivity.Companion.getCurrentActivity().startActivityForResult(intent, 1001);
            }else {
                Uri packageURI = Uri.parse(intentData);
                Intent intent = new Intent(intentAction, packageURI);
                BaseActivity.Companion.getCurrentActivity().startActivityForResult(intent, 1001);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Merges entries that have both a non-empty url and a non-empty needsign. Existing keys are
     * overwritten, and nothing is removed, so URLs missing from new data keep their old flag.
     */
    public void updateEncryptConfig(List<EncryptBean.Data> data) {
        if (data != null && !data.isEmpty()){
            for (EncryptBean.Data d : data){
                if (d != null && !StringUtil.isEmpty(d.getUrl()) && !StringUtil.isEmpty(d.getNeedsign())){
                    portalNeedEncryptMap.put(d.getUrl(), d.getNeedsign());
                }
            }
        }

    }


    // 权限描述
    public String getPermissionDescription(List<String> permissions) {
        // Adds one label for each of the three known permissions and then drops the trailing
        // enumeration comma. Storage plus phone state gives two labels separated by one comma.
        // Other permissions add nothing, so a list of only unknown permissions returns an empty
        // string.
        String permissionDesc = "";
        try {
            if (permissions != null && !permissions.isEmpty()){
                for (String permission : permissions){
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)){
                        permissionDesc += "存储、";
                    }else if (Manifest.permission.READ_PHONE_STATE.equals(permission)){
                        permissionDesc += "设备信息、";
                    }else if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)){
                        permissionDesc += "未知来源、";
                    }
                }
            }
            if (!StringUtil.isEmpty(permissionDesc) && permissionDesc.endsWith("、")){
                permissionDesc = permissionDesc.substring(0, permissionDesc.length() - 1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return permissionDesc;
    }

    public boolean inAppBrowser = false;



    /**
     * Returns the same field as getForceClearCache.
     */
    public boolean isForceClearCacheFlag(){
        return forceClearCache;
    }

    public String[] knownAppPackages = {"com.UCMobile",

            "com.baidu.searchbox",

            "com.baidu.browser.apps",

            "com.baidu.browser.apps",

            "com.sina.weibo",
            "com.ss.android.article.news",
            "com.baidu.input",
            "com.cubic.autohome",
            "com.baidu.netdisk",
            "com.iflytek.inputmethod",
            "com.netease.cloudmusic",
            "com.sankuai.meituan",
            "com.autonavi.minimap",
            "com.ximalaya.ting.android",
            "com.meitu.meiyancamera"};

    /**
     * False while a clearCacheFiles pass is pending or running. The worker thread sets it back to
     * true when it finishes, so a call made in between returns early.
     */
    public boolean cacheClearFinished = true;

    public void clearCacheFiles() {
        // When the config equals the close value, the method does nothing. The listing below runs
        // on the calling thread; only the deletion moves to a new thread.
        String clearCacheConfig = PrefsStore.getInstance().getValue(AppConstants.CLEAR_WEB_CACHE_CONFIG, null);
        if (AppConstants.CLEAR_WEB_CACHE_CONFIG_CLOSE_VALUE.equals(clearCacheConfig)){
            Logger.logWarn(TAG, "clearCacheFiles config close this function...return");
            return;
        }
        if (!cacheClearFinished){
            Logger.logWarn(TAG, "clearCacheFiles last clear unfinish....return");
            return;
        }
        cacheClearFinished = false;
        List<File> totalFiles = new ArrayList<File>();
        // Each folder is listed separately with a cap of 100, so one pass deletes at most 200
        // files; the remaining files are left for the next call.
        List<File> shareFiles = getAllFilesWithLimit(getExternalFilesPath() + AppConstants.sharePath, 100);
        List<File> shareIncomeFiles = getAllFilesWithLimit(getExternalFilesPath() + AppConstants.shareIncomePath, 100);
        if (shareFiles != null && !shareFiles.isEmpty()){
            totalFiles.addAll(shareFiles);
        }
        if (shareIncomeFiles != null && !shareIncomeFiles.isEmpty()){
            totalFiles.addAll(shareIncomeFiles);
        }
        Logger.logWarn(TAG, "clearCacheFiles need clear size：" + totalFiles.size());
        // The flag is reset here because no worker thread is started to reset it.
        if (totalFiles.isEmpty()){
            cacheClearFinished = true;
            return;
        }
        new Thread(()->{

            for (File file : totalFiles){
                // The listing holds only regular files, so the folder tree itself stays in place.
                if (file.exists()){
                    try {
                        boolean ret = file.delete();
                        Logger.logWarn(TAG, "clearCacheFiles del cache file：" + file.getAbsolutePath() + " ,ret:" + ret);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            cacheClearFinished = true;
        }).start();
    }

    /**
     * 递归获取目录下的文件，maxNum小于0时不限数量
     *
     * @param path
     * @return
     */
    private List<File> getAllFilesWithLimit(String path, int maxNum) {
        // An empty path, a missing path, a path that is not a directory, or an empty or unreadable
        // listing gives an empty list.
        List<File> listRet = new ArrayList<File>();
        if (StringUtil.isEmpty(path)) {
            return listRet;
        }
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            return listRet;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length <= 0) {
            return listRet;
        }
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f.isDirectory()) {
                // Each subdirectory receives only the remaining quota. With maxNum 100 and 40
                // files already collected, the recursion is capped at 60. Once the quota is used
                // up, the walk returns before entering further folders.
                int maxSubSize = -1;
                if (maxNum >= 0){
                    maxSubSize = maxNum - listRet.size();
                    if (maxSubSize <= 0){
                        return listRet;
                    }
                }
                List<File> subFiles = getAllFilesWithLimit(f.getAbsolutePath(), maxSubSize);
                if (subFiles != null && !subFiles.isEmpty()){
                    listRet.addAll(subFiles);
                }
            } else {
                // The quota is checked after the file is added, so with maxNum 0 a first plain
                // file is still returned, while a first subdirectory returns an empty list.
                listRet.add(f);
                if (maxNum >= 0){
                    int maxSubSize = maxNum - listRet.size();
                    if (maxSubSize <= 0){
                        Logger.logWarn(TAG, "getAllFileWithPath size over max：" + maxNum);
                        return listRet;
                    }
                }

            }
        }
        return listRet;
    }

    public void openAlbum(){
        try {
            // When storage is not yet granted, checkStorageBeforeOpenAlbum requests it and calls
            // openAlbum again on a grant, so the picker opens after the user allows access. The
            // result arrives with request code 100133.
            boolean isCanAccess = checkStorageBeforeOpenAlbum();
            if (!isCanAccess)return;
            if (BaseActivity.Companion.isActivityGone()){
                return;
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            BaseActivity.Companion.getCurrentActivity().startActivityForResult(intent, 100133);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** 计算是否能显示升级提示 */
    public boolean shouldShowUpgradeTip(String version){
        try {
            // Uses the per-version keys written by saveUpgradeCancelInfo. A version that was never
            // cancelled has the count "0" and always shows the tip.
            String cancelCountKey = "wzCancelCount_" + version;
            String cancelTimeKey = "wzCancelTime_" + version;
            String countStr = PrefsStore.getInstance().getValue(cancelCountKey, "0");
            String timeStr = PrefsStore.getInstance().getValue(cancelTimeKey, "0");
            // Reads a third counter whose key is the stored cancel timestamp string itself.
            // isUpgradeTipDue increments this counter to allow a few extra prompts inside one
            // interval.
            String countKeyVal = PrefsStore.getInstance().getValue(timeStr, "0");

            if (StringUtil.isEmpty(countStr) || "0".equals(countStr)){
                return true;
            }
            // Above the maximum count the tip is suppressed no matter how much time has passed.
            if (exceedsMaxTipCount(countStr)){
                return false;
            }
            long time = Long.valueOf(timeStr);
            return isUpgradeTipDue(System.currentTimeMillis(), time, Integer.valueOf(countKeyVal));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Any parse failure falls through to showing the tip.
        return true;
    }

    /**
     * The tip is due once UPGRADE_TIP_INTERVAL milliseconds have passed since time; the default is
     * 86400000, one day. A non-numeric interval also returns true.
     */
    private boolean isUpgradeTipDue(long current, long time, int responseNum) {
        try {
            String intervalStr = PrefsStore.getInstance().getValue("UPGRADE_TIP_INTERVAL", "86400000");
            Logger.logError(responseNum + "");
            Logger.logError(time + "");
            if (current - time >= Long.valueOf(intervalStr)){
                return true;
            }
            // Inside the interval the tip still shows while the counter is below 2. After a cancel
            // at time T, the first check stores 1 and returns true, the second stores 2 and
            // returns true, and the third returns false until a day has passed.
            if (responseNum < 2){
                PrefsStore.getInstance().putValue(String.valueOf(time), String.valueOf(responseNum + 1));
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Applies the same interval rule as isUpgradeTipDue but without the extra-prompt counter. With
     * the default 86400000, a stored time 90000000 ms ago counts as elapsed and one 1000 ms ago
     * does not. A non-numeric interval counts as elapsed.
     */
    private boolean isIntervalElapsed(long current, long time) {
        try {
            String intervalStr = PrefsStore.getInstance().getValue("UPGRADE_TIP_INTERVAL", "86400000");
            long interval = Long.valueOf(intervalStr);
            Logger.logError("1:" + current + "===" + time + "===" + interval);
            if (current - time >= interval){
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
            return true;
        }
        return false;
    }

    public boolean openMarket(Context ctx, String pkg, String targetPkg) {
        boolean ret = false;
        String url = "market://details?id=" + pkg;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK allows ctx to be a non-activity context. When no app handles the market URI, or
        // targetPkg is not installed, startActivity throws, and the method returns false.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (targetPkg != null){
            intent.setPackage(targetPkg);
        }

        try {
            ctx.startActivity(intent);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return ret;
    }

    public void setInAppBrowser(boolean inAppBrowser){
        this.inAppBrowser = inAppBrowser;
    }

    /**
     * appType chooses how the intent is built. 0 uses the package's launch intent, 1 and 2 target
     * an explicit activity with ACTION_MAIN, and 3 and 4 view extra as a URI, optionally pinned to
     * a class. Other types or missing fields leave the intent null and still return true; only a
     * thrown exception returns false.
     */
    public boolean startApp(int appType, String appName, String activityName, String extra){
        Intent intent = null;
        boolean ret = true;
        try {
            if (appType == 0) {
                if (!StringUtil.isEmpty(appName)){
                    PackageManager packageManager = BaseActivity.Companion.getCurrentActivity().getPackageManager();
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launch activity, which leads to the null branch below.
                    intent = packageManager.getLaunchIntentForPackage(appName);
                }
            }else if (appType == 1 || appType == 2){
                if (!StringUtil.isEmpty(appName) && !StringUtil.isEmpty(activityName)){
                    intent = new Intent(Intent.ACTION_MAIN);
                    ComponentName comp = new ComponentName(appName, activityName);
                    intent.setComponent(comp);
                }
            }else if (appType == 3 || appType == 4){
                if (!StringUtil.isEmpty(extra)){
                    Uri packageURI = Uri.parse(extra);
                    intent = new Intent(Intent.ACTION_VIEW, packageURI);
                    if (!StringUtil.isEmpty(appName) && !StringUtil.isEmpty(activityName)){
                        intent.setClassName(appName, activityName);
                    }
                }
            }
            if (intent != null) {
                // setFlags replaces any flags the launch intent already carried with NEW_TASK
                // alone.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // For types 0 to 2, extra is a list such as "a=1&b=2" that becomes string extras.
                // For types 3 and 4 it has already served as the data URI.
                if (!StringUtil.isEmpty(extra) && (appType == 0 || appType == 1 || appType == 2)) {
                    //给Intent批量添加key-value对
                    putIntentExtras(intent, extra);
                }
                BaseActivity.Companion.getCurrentActivity().startActivity(intent);
            }else {
                Logger.logWarn(TAG, "startApp failed,intent is null.....");
            }
        }catch (Exception e){
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Both originId and path are required. path arrives URL-encoded: "pages%2Findex%3Fid%3D1"
     * decodes to "pages/index?id=1", and a malformed escape keeps the raw path. The SDK's sendReq
     * result is returned, so true means the request was handed to WeChat, not that the mini
     * program opened.
     */
    public boolean openWxMiniProgram(String originId, String path, int miniType) {
        Logger.logWarn(TAG, "openWxMiniPg originId:" + originId + " ,path:" + path  + " ,miniType:" + miniType);
        if (StringUtil.isEmpty(originId) || StringUtil.isEmpty(path)){
            return false;
        }
        String decodePath = path;
        try {
            decodePath = URLDecoder.decode(path, "utf-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        Logger.logWarn(TAG, "openWxMiniPg decodePath:" + decodePath);

        try {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = originId; // 小程序原始id
            req.path = decodePath;            // 拉起小程序页面的路径
            req.miniprogramType = miniType;// 小程序版本类型
            return getInstance().getWxApi().sendReq(req);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;

    }

    public void openPopDetailActivity(final String source, final String hrefUrl, final String showTitleBack, final String showUploadBtn, final String showBackToMainBtn) {
        // Returns without effect when no activity is alive. Otherwise it posts a runnable to the
        // UI thread that logs the URL and two of the flags.
        if (BaseActivity.Companion.isActivityGone()){
            return;
        }
        BaseActivity.Companion.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.logWarn(TAG, "openPopDetailActivity hrefUrl:" + hrefUrl + " ,showTitleBack:" + showTitleBack  + " ,showUploadBtn:" + showUploadBtn);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    private void clearWebData(){
        // Clears cookies, saved credentials, form data, icons and geolocation grants for all
        // WebViews in the process. The null callback lets cookie removal finish in the background
        // without notice, and an exception stops the steps after it.
        try {
            //清理Cookies
            CookieManager.getInstance().removeAllCookies(null);
            //清理用户名密码
            WebViewDatabase.getInstance(BaseApplication.appContext).clearUsernamePassword();
            WebViewDatabase.getInstance(BaseApplication.appContext).clearHttpAuthUsernamePassword();
            //清理表单数据
            WebViewDatabase.getInstance(BaseApplication.appContext).clearFormData();
            WebIconDatabase.getInstance().removeAllIcons();
            GeolocationPermissions.getInstance().clearAll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * H5版本比上次记录的新，或要求强制清理时，清理网页数据
     */
    public void checkH5VersionThenClearCache(String h5Version, boolean needClear) {
        Logger.logWarn(TAG, "checkH5VersionThenClearCache--->h5Version:" + h5Version + " ,forceClear:" + needClear);
        // needClear skips the version logic entirely and does not record h5Version.
        if (needClear){
            forceClearCache = true;
            clearWebData();
            return;
        }
        if (StringUtil.isEmpty(h5Version)){
            return;
        }
        String lastVersion = PrefsStore.getInstance().getValue("H5_LAST_VERSION", null);
        Logger.logWarn(TAG, "checkH5VersionThenClearCache--->lastVersion:" + lastVersion);
        // The first version seen is only recorded and never triggers a clear.
        if (StringUtil.isEmpty(lastVersion)){
            PrefsStore.getInstance().putValue("H5_LAST_VERSION", h5Version);
            return;
        }
        int compare = compareVersion(lastVersion, h5Version);
        Logger.logWarn(TAG, "checkH5VersionThenClearCache--->compare result:" + compare);
        // Only a strictly newer H5 version clears data and is recorded. A stored "1.0.2" with an
        // incoming "1.0.3" compares to 1 and clears. An older, equal or unparsable version leaves
        // the stored one as it is.
        if (compare >= 1){
            forceClearCache = true;
            clearWebData();
            PrefsStore.getInstance().putValue("H5_LAST_VERSION", h5Version);
        }
    }

    public String[] formatFileSize(long size){
        // Returns the number and the unit separately, each number with two decimals. The "#.00"
        // pattern drops the leading zero, so 512 gives "512.00" B, 1536 gives "1.50" KB and 0
        // gives ".00".
        DecimalFormat df = new DecimalFormat("#.00");
        String sizeStr;
        String sizeUnit;
        if (size < 1024){
            sizeStr = df.format((double) size );
            sizeUnit = "B";
        } else if (size < 1024 * 1024){
            sizeStr = df.format((double) size / 1024);
            sizeUnit = "KB";
        } else if (size < 1024 * 1024 * 1024){
            sizeStr = df.format((double) size / (1024 * 1024));
            sizeUnit = "MB";
        } else {
            sizeStr = df.format((double) size / (1024 * 1024 * 1024));
            sizeUnit = "GB";
        }
        return new String[]{sizeStr, sizeUnit};
    }

    public boolean checkStorageBeforeOpenAlbum(){
        boolean hasPermission = false;
        // Either storage permission is enough. When neither is held, the method starts a request
        // with code 20 and returns false at once. Only a grant calls openAlbum again; a denial
        // does nothing.
        if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)){
            hasPermission = true;
        }else {
            String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            PermissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    openAlbum();
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {

                }

                @Override
                public void onRequestFinished() {

                }

                @Override
                public void onRequestPermissionsResult(int requestCode, @NonNull @NotNull String[] permissions, @NonNull @NotNull int[] grantResults) {

                }
            }, "您需要开启 存储 权限才能正常获取相册图片！", 20, perms);
        }
        Logger.logWarn(TAG, "checkStorageBeforeOpenAlbum ret:" + hasPermission);
        return hasPermission;
    }


    /**
     * Without READ_PHONE_STATE the method returns at once, and it runs again only if the
     * permission request started by checkImeiBeforeGetPhoneNumber is granted. getLine1Number may
     * return null or empty when the SIM does not expose the number. The callback receives imei
     * unchanged together with that result.
     */
    @SuppressLint("MissingPermission")
    public void getPhoneNumber(String imei, ResultCallback callback){
        if (!checkImeiBeforeGetPhoneNumber(imei, callback)){
            Logger.logWarn(TAG, "getPhoneNubmber phone permission failed....");
            return;
        }
        String result = null;
        try {
            TelephonyManager phoneMgr = (TelephonyManager) BaseApplication.appContext.
                    getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneMgr != null){
                result = phoneMgr.getLine1Number();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        if (callback != null){
            callback.onResult(imei, result);
        }
    }
    /**
     * 给Intent批量添加key-value对
     */
    private void putIntentExtras(Intent intent, String paramStr) {
        try {
            // Strings without '=' are ignored. Pairs are split on '&' and then on '='. A pair
            // without a value is skipped, and only the text between the first and second '=' is
            // kept, so "a=1&b&c=x=y" adds a=1 and c=x. Values are not URL-decoded.
            if (paramStr.indexOf("=") == -1){
                return;
            }
            String [] params = paramStr.split("&");
            if (params != null && params.length > 0) {
                for (String param : params) {
                    String [] psa = param.split("=");
                    if (psa != null && psa.length > 1){
                        intent.putExtra(psa[0], psa[1]);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public boolean checkIMEIBeforeShare(int shareType, String shareChannel, String shareContent, String shareExtra, String shareSign, String sharePackage){
        boolean ret = true;

        // A non-empty IMEI header returns true at once without checking permissions. Otherwise a
        // missing READ_PHONE_STATE returns false and starts a request whose callbacks are empty,
        // so the share does not resume after a grant.
        String imeiIdCode = HeaderUtil.getHeaderValue("IMEI");
        if (!StringUtil.isEmpty(imeiIdCode)){
            return true;
        }
        String perm = Manifest.permission.READ_PHONE_STATE;
        if (!checkPermission(perm)){
            ret = false;
            String text = "您需要开启 设备信息 权限才能正常分享获取收益！";
            PermissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {

                }

                @Override
                public void onRequestFinished() {

                }

                @Override
                public void onRequestPermissionsResult(int requestCode, @NonNull @NotNull String[] permissions, @NonNull @NotNull int[] grantResults) {

                }
            }, text, 19, new String[]{perm});
        }

        Logger.logWarn(TAG, "checkIMEIBeforeShare ret:" + ret);
        return ret;
    }

    public boolean checkImeiBeforeGetPhoneNumber(String imei, ResultCallback callback){
        boolean ret = true;
        String perm = Manifest.permission.READ_PHONE_STATE;
        // There is no IMEI header shortcut here, and a grant calls getPhoneNumber again with the
        // same imei and callback.
        if (!checkPermission(perm)){
            ret = false;
            String text = "您需要开启 设备信息 权限才能正常分享获取收益！";
            PermissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    getPhoneNumber(imei, callback);
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {

                }

                @Override
                public void onRequestFinished() {

                }

                @Override
                public void onRequestPermissionsResult(int requestCode, @NonNull @NotNull String[] permissions, @NonNull @NotNull int[] grantResults) {

                }
            }, text, 19, new String[]{perm});
        }

        Logger.logWarn(TAG, "checkIMEIBeforeGetPhoneNumber ret:" + ret);
        return ret;
    }

    public void init() {}

}
