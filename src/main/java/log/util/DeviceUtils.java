package log.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.device.HeaderUtil;

/**
 * 日志行的设备字段
 */
public class DeviceUtils {
    public static String getMacAddress(Context context) {
        return HeaderUtil.getMacAddress();
    }

    public static String getHardwareMacAddress() {
        return HeaderUtil.getMacFromInterfaces();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure yields an empty string instead of an exception.
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getImei(Context context) {
        return HeaderUtil.getImei(context);
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing id becomes "" so the log field is never null.
        return id == null ? "" : id;
    }
}
