package app.html.links;

import android.os.Build;

public class DeviceUtil {

    /**
     * One line describing the device, for logs.
     */
    public static String getDeviceInfo() {
        // Manufacturer, model, release and SDK level, separated by spaces.
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
    }
}
