/*
 * Resolves request header values by key and caches each non-empty result in one static concurrent
 * map, so repeated lookups skip recomputation. getHeaderValue checks that map first, then builds
 * the value from fixed strings, SharedPrefsUtils entries, Build fields, system services or the
 * helper methods here. IMEI, Android ID and MAC are also written to preferences, so after
 * clearHeaderValues or a process restart they are read back instead of queried again.
 * updateHeaderValue writes straight into the same map, and clearHeaderValues empties it so the
 * next lookup recomputes.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.fennora.basic.base.BaseApplication;
import com.fennora.basic.encrypt.YrysEncrypUtil;

import app.ads.WzManager;
import app.html.links.AppSignUtil;
import app.html.links.AppUtil;
import app.html.links.Logger;
import app.html.links.NetworkUtil;
import app.html.links.SharedPrefsUtils;
import app.html.links.StringUtil;
import app.share.DeviceIds;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HeaderUtil {

    public static final String HEADER_PLATFORM = "PLATFORM";
    public static final String HEADER_CHANNEL = "CHANNEL";
    public static final String HEADER_MODULE = "MODULE";
    public static final String HEADER_WZ_TOKEN = "WZ_TOKEN";
    public static final String HEADER_VERSION = "VERSION";
    public static final String HEADER_WZ_GYRO = "WZ-GYRO";
    public static final String HEADER_BRAND = "BRAND";
    public static final String HEADER_MODEL = "MODEL";
    public static final String HEADER_OSVERSION = "OSVERSION";
    public static final String HEADER_MAC = "MAC";
    public static final String HEADER_IMEI = "IMEI";
    public static final String HEADER_ANDROIDID = "ANDROIDID";
    public static final String HEADER_OAID = "OAID";
    public static final String HEADER_DID = "DID";
    public static final String HEADER_PKG = "PKG";
    public static final String HEADER_HARDINFO = "HARDINFO"; //硬件信息
    public static final String HEADER_PROM_KEY = "PROM-KEY";
    public static final String HEADER_USER_AGENT = "User-Agent";
    public static final String HEADER_WZ_TCODE = "WZ-TCODE";
    public static final String HEADER_WZ_ADV_PLATFORM = "WZ-ADV-PLATFORM"; //广告平台
    public static final String HEADER_NET_TYPE = "NET-TYPE"; //网络类型
    public static final String HEADER_L_PRO = "L-PRO"; //省份
    public static final String HEADER_L_CITY = "L-CITY"; //市区
    public static final String HEADER_PKG_KEY = "PKG_KEY";
    public static final String HEADER_NATURAL_STATUS = "NATURAL_STATUS";
    public static final String HEADER_RESOLUTION = "RESOLUTION"; //当前屏幕分辨率
    /**
     * Shared by getHeaderValue, updateHeaderValue and clearHeaderValues. ConcurrentHashMap rejects
     * null keys and values, so callers only put non-empty strings.
     */
    public static Map<String, String> headerValues = new ConcurrentHashMap<>();

    /**
     * Returns null for an empty key, and for a key that matches no branch below and has no cached
     * entry.
     */
    public static String getHeaderValue(String key) {
        String value = null;
        if (TextUtils.isEmpty(key)) {
            return value;
        }
        value = headerValues.get(key);
        if (TextUtils.isEmpty(value)) {
            if (HEADER_PLATFORM.equals(key)) {
                value = "android";
            } else if (HEADER_CHANNEL.equals(key)) {
                value = "answer_hw";
            } else if (HEADER_MODULE.equals(key)) {
                value = "answer_zzsb";
            } else if (HEADER_WZ_TOKEN.equals(key)) {
                // Once a non-empty token is cached, later token changes in preferences are not
                // seen until updateHeaderValue or clearHeaderValues runs. The same holds for every
                // preference-backed key here.
                value = SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, PrefKeys.KEY_USER_TOKEN, "");
            } else if (HEADER_VERSION.equals(key)) {
                value = AppUtil.getVersionName(BaseApplication.appContext);
            } else if (HEADER_IMEI.equals(key)) {
                // Two-level cache: the in-memory map, then the "IMEI" preference, then the
                // telephony service. getImei returns "" on failure, and "" is what gets stored, so
                // the next process start queries the telephony service again.
                if (!SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "IMEI", "").isEmpty()) {
                    value = SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "IMEI", "");
                } else {
                    value = getImei(BaseApplication.appContext);
                    SharedPrefsUtils.putValueDefault(BaseApplication.appContext, "IMEI", value);
                }
            } else if (HEADER_ANDROIDID.equals(key)) {
                if (!SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "ANDROID_ID", "").isEmpty()) {
                    value = SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "ANDROID_ID", "");
                } else {
                    // The result is saved under "ANDROID_ID", so later process starts take it from
                    // preferences before querying the system.
                    value = Settings.System.getString(BaseApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                    SharedPrefsUtils.putValueDefault(BaseApplication.appContext, "ANDROID_ID", value);
                }
            } else if (HEADER_OAID.equals(key)) {
                value = SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, PrefKeys.KEY_USER_OAID, "");
            } else if (HEADER_MAC.equals(key)) {
                // Same preference-first order as IMEI, with the branches swapped: query only when
                // the "MAC" preference is empty.
                if (SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "MAC", "").isEmpty()) {
                    value = getMacAddress();
                    SharedPrefsUtils.putValueDefault(BaseApplication.appContext, "MAC", value);
                } else {
                    value = SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "MAC", "");
                }
            } else if (HEADER_MODEL.equals(key)) {
                value = android.os.Build.MODEL;
            } else if (HEADER_OSVERSION.equals(key)) {
                value = android.os.Build.VERSION.RELEASE;
            } else if (HEADER_WZ_GYRO.equals(key)) {
                value = getGyroValue();
            } else if (HEADER_BRAND.equals(key)) {
                value = android.os.Build.BRAND;
            } else if (HEADER_PKG.equals(key)) {
                value = BaseApplication.appContext.getPackageName();
            } else if (HEADER_DID.equals(key)) {//获取did
                value = SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, PrefKeys.KEY_SM_DID, "");

            } else if (HEADER_HARDINFO.equals(key)) {
                value = DeviceIds.getPhoneId(BaseApplication.appContext);
            } else if (HEADER_PROM_KEY.equals(key)) {
                value = "YOUR_PROM_KEY";
            } else if (HEADER_WZ_ADV_PLATFORM.equals(key)) {
                value = "gromore";
            } else if (HEADER_WZ_TCODE.equals(key)) {
                value = WzManager.getInstance().getClipboardContent();
            } else if (HEADER_USER_AGENT.equals(key)) {
                value = getUserAgent();
            } else if (HEADER_NET_TYPE.equals(key)) {
                value = NetworkUtil.getNetworkType(BaseApplication.appContext);
            } else if (HEADER_L_PRO.equals(key)) { //省份
                value = SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, PrefKeys.KEY_L_PRO, "");
            } else if (HEADER_L_CITY.equals(key)) { //城市
                value = SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, PrefKeys.KEY_L_CITY, "");
            } else if (HEADER_PKG_KEY.equals(key)) {//获取sign 信息
                String signInfo = "getHeaderValue1: " + AppSignUtil.getSignature(BaseApplication.appContext) + "_" +
                        (String) SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, PrefKeys.KEY_USER_TOKEN, "");
                // Encrypts the app signature and the token joined by "_". For a signature "abc"
                // and token "t1" the plaintext is "abc_t1"; with no token saved yet it is "abc_",
                // and that result is still cached because it is non-empty.
                value = new YrysEncrypUtil().encrypt(AppSignUtil.getSignature(BaseApplication.appContext) + "_" +
                        (String) SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, PrefKeys.KEY_USER_TOKEN, ""));
                String encryptedInfo = "getHeaderValue2: " + value;
            } else if (HEADER_RESOLUTION.equals(key)) {// 获取屏幕分辨率
                DisplayMetrics metrics = BaseApplication.appContext.getResources().getDisplayMetrics();
                int screenWidth = metrics.widthPixels;
                int screenHeight = metrics.heightPixels;
                // Gives width*height in pixels, e.g. "1080*2340". Because the result is cached, it
                // reflects the orientation at the first lookup.
                value = screenWidth + "*" + screenHeight;
            } else if (HEADER_NATURAL_STATUS.equals(key)) {
                // Defaults to "-1" when nothing is stored. Since "-1" is non-empty, it is cached
                // right away.
                value = SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, PrefKeys.KEY_NATURAL_STATUS, "-1");
            }
            // Empty results, such as a token not yet saved, are not cached, so the next call tries
            // again.
            if (!TextUtils.isEmpty(value)) {
                headerValues.put(key, value);
            }
        }
        return value;
    }

    /**
     * Tries three sources in turn: WifiInfo, then getFallbackMac (eth1 or wlan0), then on API 24+
     * every interface. "02:00:00:00:00:00" counts as no address at each step.
     */
    public static String getMacAddress() {
        String strMacAddr = "";
        try {
            WifiManager wifi = (WifiManager) BaseApplication.appContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            strMacAddr = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null WifiManager or WifiInfo throws inside the try, leaving "" and falling through to
        // the fallback.
        if (TextUtils.isEmpty(strMacAddr) || "02:00:00:00:00:00".equals(strMacAddr)) {
            strMacAddr = getFallbackMac();
        }

        if (!TextUtils.isEmpty(strMacAddr) && !"02:00:00:00:00:00".equals(strMacAddr)) {
            return strMacAddr;
        }

        // Below API 24 the fallback result is returned as is, which can be "" or
        // "02:00:00:00:00:00". From API 24 the result may be null when interfaces cannot be
        // listed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getMacFromInterfaces();
        }

        return strMacAddr;
    }

    /**
     * Returns null when the interface list is unavailable. Otherwise it returns the address of the
     * first interface that has a hardware address, or "" when none has one.
     */
    public static String getMacFromInterfaces() {
        String macSerial = "";
        Enumeration<NetworkInterface> networkInterface = null;
        try {
            networkInterface = NetworkInterface.getNetworkInterfaces();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (networkInterface == null) {
            return null;
        }
        while (networkInterface.hasMoreElements()) {
            NetworkInterface nif = networkInterface.nextElement();
            // getHardwareAddress can throw. Catching it per interface lets the loop move on to the
            // next one.
            try {
                macSerial = bytesToMac(nif.getHardwareAddress());
                // 遇到有硬件地址的网卡时停止遍历
                if (!macSerial.isEmpty()) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return macSerial;
    }

    public static String getFallbackMac() {
        // Starts from "02:00:00:00:00:00", so that string comes back when neither interface exists
        // or a lookup throws. eth1 is preferred over wlan0.
        String strMacAddr = "02:00:00:00:00:00";
        try {
            NetworkInterface eth1 = NetworkInterface.getByName("eth1");
            if (eth1 == null) {
                eth1 = NetworkInterface.getByName("wlan0");
            }
            if (eth1 != null) {
                byte[] mac = eth1.getHardwareAddress();
                // An interface without a hardware address yields "" here, not the initial string.
                strMacAddr = bytesToMac(mac);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strMacAddr;
    }

    /**
     * Below API 17 it reads the http.agent property. Otherwise it uses the WebView default agent
     * and falls back to http.agent if that throws.
     */
    public static String getUserAgent() {
        String ua = "";
        try {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ua = System.getProperty("http.agent");
            } else {
                try {
                    ua = WebSettings.getDefaultUserAgent(BaseApplication.appContext);
                } catch (Exception e) {
                    ua = System.getProperty("http.agent");
                }
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0, length = ua.length(); i < length; i++) {
                char c = ua.charAt(i);
                if (c > 31 && c < 127) {
                    sb.append(c);
                } else {
                    sb.append(String.format("\\u%04x", (int) c));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            // If ua is null, the NullPointerException from ua.length() is caught and null is
            // returned below.
            e.printStackTrace();
        }
        return ua;
    }

    /**
     * Forces recomputation on the next lookup. IMEI, Android ID and MAC still come from their
     * preference copies.
     */
    public static void clearHeaderValues() {
        headerValues.clear();
    }

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei == null ? "" : imei;
    }

    /**
     * Formats each byte as two uppercase hex digits joined by colons, e.g. {0x0A, 0x1B} gives
     * "0A:1B". With %X, negative bytes print unsigned, so -1 gives "FF".
     */
    public static String bytesToMac(byte[] bytes) {

        if (null == bytes || bytes.length == 0) {
            return "";
        }
        StringBuilder macSerial = new StringBuilder();
        try {
            for (byte b : bytes) {
                //以AA格式输出，每个之间以:分隔
                macSerial.append(String.format("%02X:", b));
            }
            // Removes the colon left after the last byte.
            if (macSerial.length() > 0) {
                macSerial.deleteCharAt(macSerial.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macSerial.toString();
    }

    /**
     * 更新请求头数据
     */
    public static void updateHeaderValue(String header, String value) {
        try {
            if (StringUtil.isEmpty(header) || StringUtil.isEmpty(value) || headerValues == null) {
                return;
            }
            headerValues.put(header, value);
            Logger.logWarn("TAG", "updateHeaderValue name-->" + header + "  ,value-->" + value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Constant "0", served as the WZ-GYRO header value.
     */
    public static String getGyroValue() {
        return "0";
    }
}
