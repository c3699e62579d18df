/*
 * Optionally starts two monitoring SDKs, a crash collector and an event monitor, and forwards
 * custom events to the monitor. Each SDK is probed once by class lookup and the result is cached
 * in a static state, so the class works whether or not the SDK is in the build. When an SDK is
 * absent, init shows a toast only if the reward config is in debug mode, and otherwise returns
 * quietly. Both init methods read the reward config through PangrowthManager, so
 * PangrowthManager.init must have stored it first. reportMonitorEvent looks the monitor up by the
 * same app id that initMonitor registers.
 */
package app.alvenix;

import android.content.Context;

import com.apm.insight.MonitorCrash;
import com.bytedance.applog.AppLog;
import com.bytedance.framwork.core.apm.SDKMonitor;
import com.bytedance.framwork.core.apm.SDKMonitorUtils;
import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK;

import app.ads.detect.DebugToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * <pre>
 *
 * app performance monitor
 */
public class ApmMonitor {

    /**
     * The same id serves as the aid in the monitor config, as the key for the config and report
     * URLs, as the crash SDK id, and as the lookup key in reportMonitorEvent, so every use must
     * agree.
     */
    private static final String APM_APP_ID = "YOUR_APM_APP_ID";

    private static String tag = "APMHelper";

    /**
     * Probe cache: 0 means not yet checked, 1 present, 2 absent. Once it is set to 1 or 2 it is
     * not checked again for the life of the process.
     */
    private static int crashSdkState = 0;
    private static int monitorSdkState = 0;

    /**
     * Package names passed to MonitorCrash.initSDK, alongside the empty array below as its last
     * argument.
     */
    private static final String[] crashSdkPackages = new String[]{
            "com.bytedance.pangrowthsdk",
            "com.bytedance.ug",
            "com.bytedance.pangolin.game"
    };

    private static final String[] noExtraPackages = new String[]{};

    /**
     * Set only by initCrashMonitor. It stays null if the SDK is absent or if initSDK throws.
     */
    private static MonitorCrash crashMonitor;

    /**
     * <pre>
     *
     * init apm crash
     *
     * @param context Context
     */
    public static void initCrashMonitor(Context context) {
        // The absence path calls getRewardConfig().isDebug(), so a null config at this point would
        // throw a NullPointerException.
        if (!isCrashSdkAvailable()) {
            if (PangrowthManager.getInstance().getRewardConfig().isDebug()) {
                DebugToast.instance.show(context, "不包含apm crash sdk");
            }
            return;
        }
        // Any Throwable from initSDK, including linkage errors, is swallowed so that a crash SDK
        // failure cannot stop reward init. crashMonitor then keeps its previous value.
        try {

            crashMonitor = MonitorCrash.initSDK(
                    context,
                    APM_APP_ID,
                    LuckyCatSDK.VERSION_CODE,
                    LuckyCatSDK.VERSION_NAME,
                    crashSdkPackages,
                    noExtraPackages
            );
        } catch (Throwable ignored) {
        }
    }

    /**
     * Looks up SDKMonitorUtils by name once. Only ClassNotFoundException marks it absent; other
     * errors propagate and leave the state at 0, so the next call probes again.
     */
    public static boolean isMonitorSdkAvailable() {
        if (monitorSdkState == 0) {
            try {
                Class.forName("com.bytedance.framwork.core.apm.SDKMonitorUtils");
                monitorSdkState = 1;
            } catch (ClassNotFoundException e) {
                monitorSdkState = 2;
            }
        }
        return monitorSdkState == 1;
    }


    /**
     * <pre>
     *
     * init apm monitor
     *
     * @param context Context
     * @param hostAid host appId
     */
    public static void initMonitor(Context context, int hostAid) {
        if (!isMonitorSdkAvailable()) {
            if (PangrowthManager.getInstance().getRewardConfig().isDebug()) {
                DebugToast.instance.show(context, "不包含apm monitor sdk");
            }
            return;
        }
        // If a put fails, the stack trace is printed and the config is still used with whatever
        // keys were set before the failure.
        JSONObject config = new JSONObject();
        try {
            config.put("aid", APM_APP_ID);
            config.put("device_id", AppLog.getDid());
            config.put("host_aid", hostAid);
            config.put("app_version", "6.7.3");
            config.put("channel", "release");
            config.put("update_version_code", String.valueOf(LuckyCatSDK.VERSION_CODE));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Both URLs are registered under the same app id before initMonitor is called with that id
        // below.
        SDKMonitorUtils.setConfigUrl(APM_APP_ID, Arrays.asList("https://tbm.snssdk.com/settings/get"));
        SDKMonitorUtils.setDefaultReportUrl(APM_APP_ID, Collections.singletonList("https://tbm.snssdk.com/monitor/collect/c/performance/"));
        // Passing the application context keeps the monitor from holding an Activity. The session
        // id is read from AppLog fresh on every getSessionId call.
        SDKMonitorUtils.initMonitor(context.getApplicationContext(), APM_APP_ID, config, true, new SDKMonitor.IGetExtendParams() {
            @Override
            public String getSessionId() {
                return AppLog.getSessionId();
            }

            @Override
            public Map<String, String> getCommonParams() {
                return null;
            }
        });
    }

    /**
     * <pre>
     *
     * report to apm service
     *
     * @param path event name
     * @param categories category
     * @param metricsMap metrics data
     */
    public static void reportMonitorEvent(String path, Map<String, String> categories, Map<String, Double> metricsMap) {
        // Returns without reporting when the monitor SDK is absent, so callers need not check
        // first.
        if (!isMonitorSdkAvailable()) {
            return;
        }
        SDKMonitorUtils.getInstance(APM_APP_ID).monitorEvent(path, categories, metricsMap);
    }

    /**
     * Probes a native crash class rather than MonitorCrash itself, with the same caching and
     * exception rule as isMonitorSdkAvailable.
     */
    public static boolean isCrashSdkAvailable() {
        if (crashSdkState == 0) {
            try {
                Class.forName("com.apm.insight.nativecrash.NativeImpl");
                crashSdkState = 1;
            } catch (ClassNotFoundException e) {
                crashSdkState = 2;
            }
        }
        return crashSdkState == 1;
    }

}
