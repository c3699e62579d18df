/*
 * Asks for runtime permissions and reports the outcome through a single PermissionCallback kept in
 * the callback field. askPermissions stores the callback and checks the permissions with
 * PermissionHelper, calling onGranted at once if they are already held and otherwise requesting
 * them under REQUEST_CODE. The system's answer reaches onRequestPermissionsResult, which hands it
 * to PermissionHelper along with this activity as the receiver of onAllGranted and
 * onPermissionsDenied. Each askPermissions call replaces the stored callback, so only the latest
 * request is notified. The lifecycle overrides only call super.
 */
package com.fennora.basic.permission;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fennora.basic.R;

import core.tools.app.helper.PermissionHelper;
import core.tools.app.helper.StatusBarHelper;
import app.html.links.Logger;

import java.util.List;

/**
 * 文件描述：权限控制页面
 */

public class PermissionActivity extends AppCompatActivity implements PermissionHelper.PermissionCallbacks {

    public static int askAgainRes = R.string.ask_again;

    /**
     * Passed with every request made by askPermissions and handed back to PermissionHelper with
     * the result.
     */
    public static final int REQUEST_CODE = 123;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    public void setStatusBarColor(String hexColor) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", e.g. "#FF0000", and
        // throws IllegalArgumentException on text it cannot parse.
        int statusBarColor = Color.parseColor(hexColor);
        StatusBarHelper.setColor(this, statusBarColor);
        StatusBarHelper.apply(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper receives this activity as its callback target, so results come back through
        // the overrides below.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onAllGranted() {
        // The callback is optional, so a null one makes the result go unreported.
        if (this.callback != null) {
            this.callback.onGranted();
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs; the stored callback is notified from onAllGranted instead.
        Logger.logError("--------");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> denySet) {
        Logger.logErrorWithTag("TAG)OOO", "onPermissionsDenied: ");
        // The denied list goes to the helper with the perm_tip text and the setting and cancel
        // labels before onDenied is called.
        PermissionHelper.checkDeniedPermissions(this, this.getString(R.string.perm_tip), R.string.setting, R.string.cancel, null, denySet);
        if (this.callback != null) {
            this.callback.onDenied();
        }

    }

    public void askPermissions(PermissionActivity.PermissionCallback callback, int message, String... permissions) {
        this.callback = callback;
        // If every permission is already held, no request is made and onGranted runs synchronously
        // within this call.
        if (PermissionHelper.hasPermissions(this, permissions)) {
            if (this.callback != null) {
                this.callback.onGranted();
            }
        } else {
            PermissionHelper.requestPermissions(this, this.getString(message), REQUEST_CODE, permissions);
        }

    }

    /**
     * Checks and requests through the given context, and reads the message from it, but stores the
     * callback on this activity, so the result is reported only if it comes back through this
     * activity's overrides.
     */
    public void askPermissions(Context mContext, PermissionActivity.PermissionCallback callback, int message, String... permissions) {
        this.callback = callback;
        if (PermissionHelper.hasPermissions(mContext, permissions)) {
            if (this.callback != null) {
                this.callback.onGranted();
            }
        } else {
            PermissionHelper.requestPermissions(mContext, mContext.getString(message), REQUEST_CODE, permissions);
        }

    }

    /**
     * Overwritten by each askPermissions call and checked for null before every use.
     */
    public PermissionActivity.PermissionCallback callback;

    public interface PermissionCallback {
        void onDenied();

        void onGranted();
    }
}
