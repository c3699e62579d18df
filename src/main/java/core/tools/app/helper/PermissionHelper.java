package core.tools.app.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.common.library.manager.ActivityStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions in the EasyPermissions way: check, ask (with the rationale first when the
 * system says to), and hand the results to the receivers' callbacks.
 */
public class PermissionHelper {

    /**
     * Implemented by screens; the screen forwards its results to onRequestPermissionsResult.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        /**
         * Called only when nothing was denied and at least one permission was granted.
         */
        void onAllGranted();

        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * A callback object as receiver: the request goes through the current screen, and its result
     * comes back here when that screen forwards it.
     */
    public interface PermissionCallback extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);

        void onRequestFinished();
    }

    /**
     * Keyed by request code. A second request under the same code replaces the first callback,
     * which then never hears back. An entry leaves only when a result for its code arrives.
     */
    private static final Map<Integer, PermissionCallback> pending = new HashMap<>();

    public static boolean hasPermissions(Context context, String... perms) {
        // Below API 23 permissions are granted at install, so all are treated as held. An empty
        // perms list also returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * receiver is an Activity, a Fragment, or a PermissionCallback (asked through the current
     * screen). Without a screen to ask through, a callback hears the denial at once.
     */
    public static void requestPermissions(Object receiver, String rationale, int requestCode, String... perms) {
        Activity activity;
        Fragment fragment = null;
        if (receiver instanceof Fragment) {
            fragment = (Fragment) receiver;
            // An unattached fragment has no activity, which leads to the no-activity paths below.
            activity = fragment.getActivity();
        } else if (receiver instanceof Activity) {
            activity = (Activity) receiver;
        } else {
            // Any other receiver asks through the screen at the top of ActivityStack.
            activity = ActivityStack.getInstance().currentActivity();
        }
        // An Activity that also implements PermissionCallback is registered in pending as well.
        if (receiver instanceof PermissionCallback) {
            PermissionCallback callback = (PermissionCallback) receiver;
            // With no screen, every permission is reported denied and the request is finished.
            // Nothing is stored.
            if (activity == null) {
                callback.onPermissionsDenied(requestCode, new ArrayList<>(Arrays.asList(perms)));
                callback.onRequestFinished();
                return;
            }
            pending.put(requestCode, callback);
        }
        // A receiver that is not a callback and has no activity gets no request and no answer.
        if (activity == null) {
            return;
        }
        boolean showRationale = false;
        // The rationale is shown when any one permission needs it. |= still checks them all.
        for (String perm : perms) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        Fragment target = fragment;
        // A fragment asks for itself, so the result arrives at the fragment's own
        // onRequestPermissionsResult.
        Runnable ask = () -> {
            if (target != null) {
                target.requestPermissions(perms, requestCode);
            } else {
                ActivityCompat.requestPermissions(activity, perms, requestCode);
            }
        };
        if (showRationale) {
            // Not cancelable: one of the two buttons must be pressed, so a registered callback
            // always gets its result.
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> ask.run())
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        // Cancel produces an all-denied result. Receivers then hear the same thing
                        // as a real denial, and the pending entry is cleared.
                        int[] denied = new int[perms.length];
                        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
                        onRequestPermissionsResult(requestCode, perms, denied, receiver);
                    })
                    .setCancelable(false)
                    .show();
        } else {
            ask.run();
        }
    }

    /**
     * Splits the results and tells each receiver, and the callback that asked under this code.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Stops at the shorter array. An empty result gives neither list, so PermissionCallbacks
        // receivers hear nothing. A pending callback still gets the raw result and
        // onRequestFinished.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
                // With two granted and one denied, onPermissionsGranted and then
                // onPermissionsDenied are called, and onAllGranted is not.
                if (!granted.isEmpty()) {
                    callbacks.onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    callbacks.onPermissionsDenied(requestCode, denied);
                } else if (!granted.isEmpty()) {
                    callbacks.onAllGranted();
                }
            }
        }
        // Removed before notifying, so a callback hears each result only once.
        PermissionCallback callback = pending.remove(requestCode);
        if (callback != null) {
            // The order is the raw result first, then the split lists, and onRequestFinished last.
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (!granted.isEmpty()) {
                callback.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callback.onPermissionsDenied(requestCode, denied);
            }
            callback.onRequestFinished();
        }
    }

    /**
     * When a denied permission may no longer be asked for, shows the rationale with a button to
     * the app's settings and returns true; otherwise returns false.
     */
    public static boolean checkDeniedPermissions(Activity activity, String rationale, int positiveButton, int negativeButton,
                                                 DialogInterface.OnClickListener negativeListener, List<String> deniedPerms) {
        // The first denied permission that can no longer be asked for opens the dialog, so only
        // one dialog is shown. An empty list returns false.
        for (String perm : deniedPerms) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                new AlertDialog.Builder(activity)
                        .setMessage(rationale)
                        .setPositiveButton(positiveButton, (dialog, which) -> {
                            // Opens this app's own details page in the system settings.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivity(intent);
                        })
                        .setNegativeButton(negativeButton, negativeListener)
                        .show();
                return true;
            }
        }
        return false;
    }
}
