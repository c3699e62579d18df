package app.html.links;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.device.HeaderUtil;

/**
 * App and device facts sent with the risk-control parameters.
 */
public class AppUtil {

    /**
     * The phone's IMEI, or "" without the phone-state permission.
     */
    public static String getDeviceId(Context context) {
        return HeaderUtil.getImei(context);
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName reads as "", the same as a failed lookup.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True when an HTTP proxy is set for this process.
     */
    public static boolean isProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // A port of "-1" counts as no proxy, even when a host is set.
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port) && !"-1".equals(port);
    }

    /**
     * True when the device has a gravity sensor (emulators usually have none).
     */
    public static boolean isGvt(Context context) {
        if (context == null) return false;
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // No sensor service and no gravity sensor both give false.
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_GRAVITY) != null;
    }

    /**
     * True when a SIM card is ready.
     */
    public static boolean readSIMCard(Context context) {
        if (context == null) return false;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any state other than ready, including absent or locked, gives false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Current media volume.
     */
    public static int getVolume(Context context) {
        if (context == null) return 0;
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // This is the music stream's step index, from 0 up to the device's stream maximum, not a
        // percentage.
        return am == null ? 0 : am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static boolean isCharging(Context context) {
        if (context == null) return false;
        // A null receiver reads the sticky battery broadcast once without registering anything.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_PLUGGED is 0 on battery and nonzero for any charger, so every power source counts.
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    /**
     * Network quality as the active network's downstream bandwidth in kbps, 0 when unknown.
     */
    public static int getQoe(Context context) {
        if (context == null) return 0;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return 0;
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        // The bandwidth is the system's estimate, not a measurement.
        return caps == null ? 0 : caps.getLinkDownstreamBandwidthKbps();
    }

    public static int getBrightness(Context context) {
        if (context == null) return 0;
        // The stored brightness setting; 0 when it is missing.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }
}
