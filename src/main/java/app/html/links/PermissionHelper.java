/*
 * Requests Android runtime permissions and routes the outcome to one stored callback.
 * requestPermissions checks each permission. If all are already held, or the platform is below API
 * 23, it reports success at once; otherwise it stores the callback and asks the system with
 * request code 100. The activity must forward its onRequestPermissionsResult to this helper, which
 * clears the stored callback and reports either granted or denied. getInstance gives a lazily
 * created shared instance.
 */
package app.html.links;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fennora.basic.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    public static final String TAG = "PermissionUtils";

    /**
     * Must match the literal 100 checked in onRequestPermissionsResult.
     */
    public final int requestCode = 100;

    /**
     * When true, any denial is reported through onPermissionsDeniedForever rather than
     * onPermissionsDenied; nothing here checks whether the user chose not to be asked again.
     */
    public static boolean useForeverDeniedCallback = true;

    /**
     * A single callback is stored, and only while a request is out, so a new request that asks
     * again replaces the previous callback before earlier results arrive.
     */
    public PermissionCallback callback;

    /**
     * Request code used when opening the app's system settings screen; that result comes back to
     * the activity, not to this helper.
     */
    public static final int SETTINGS_REQUEST_CODE = 1001;

    public PermissionHelper() {

    }

    public static PermissionHelper instance;

    public static synchronized PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }


    public void requestPermissions(Activity context, String[] permissions, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.onPermissionsGranted(permissions);
            }
            return;
        }
        List<String> retList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            int put = ContextCompat.checkSelfPermission(context, permissions[i]);
            if (put != PackageManager.PERMISSION_GRANTED) {
                //未授权
                retList.add(permissions[i]);
            }
        }
        if (retList.size() > 0) {
            this.callback = callback;
            // The full array is requested, including permissions already held, so the result lists
            // every permission asked for.
            ActivityCompat.requestPermissions(context, permissions, requestCode);
        } else {
            if (callback != null) {
                callback.onPermissionsGranted(permissions);
            }
        }
    }

    public boolean hasPermission(String permission) {
        return hasPermission(BaseApplication.appContext, permission);
    }

    public boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean ret = true;
            // A failing check is logged and leaves ret true.
            try {
                ret = ContextCompat.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String msg = "chekIfHadPermission permission:" + permission + " ,ret:" + ret;

            return ret;
        }
        return true;
    }

    public void onRequestPermissionsResult(Activity context,
                                           int requestCode, String[] permissions, int[] grantResults) {
        if (100 == requestCode) {
            // The callback is taken and cleared first, so a result is delivered once and a later
            // request starts with no stale callback.
            PermissionCallback callback = this.callback;
            this.callback = null;
            boolean isAllGranted = true;

            // 判断是否所有的权限都已经授予了
            List<String> deniedPermission = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isAllGranted = false;
                    // Guards against a permissions array shorter than grantResults; such entries
                    // still count as denied but are not named in the list.
                    if (permissions != null && i < permissions.length) {
                        deniedPermission.add(permissions[i]);
                    }
                }
            }

            //授权被拒绝
            if (!isAllGranted) {
                if (useForeverDeniedCallback) {
                    if (callback != null) {
                        callback.onPermissionsDeniedForever(deniedPermission);
                    }
                } else {
                    if (callback != null) {
                        callback.onPermissionsDenied(deniedPermission);
                    }
                }
            } else {
                if (callback != null) {
                    // An empty grantResults array leaves isAllGranted true, so this branch runs.
                    callback.onPermissionsGranted(permissions);
                }
            }
        }

    }

    public void openAppSettings(Activity activity) {
        try {
            Uri packageURI = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface PermissionCallback {
        abstract void onPermissionsDenied(List<String> deniedPermission);

        abstract void onPermissionsGranted(String[] permissions);

        abstract void onPermissionsDeniedForever(List<String> deniedForeverPermission);
    }
}
