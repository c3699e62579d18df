/*
 * On grant, places a phone call to mobile through an ACTION_CALL intent on the current activity;
 * without a current activity, or on denial, nothing happens.
 */
package com.fennora.basic.base

import android.content.Intent
import android.net.Uri

import app.activity.ActivityUtils

import com.fennora.basic.permission.PermissionActivity

class CallPermissionCallback(private val mobile: String) : PermissionActivity.PermissionCallback {

    override fun onGranted() {
        var intent = Intent()
        intent.action = Intent.ACTION_CALL;
        intent.data = Uri.parse("tel:${mobile}");
        ActivityUtils.getCurrentActivity()?.startActivity(intent)
    }

    override fun onDenied() {

    }
}
