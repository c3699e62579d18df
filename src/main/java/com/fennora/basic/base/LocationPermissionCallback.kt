/*
 * Runs the given callback once location permission is granted; denial does nothing.
 */
package com.fennora.basic.base

import com.fennora.basic.permission.PermissionActivity

class LocationPermissionCallback(private val callback: () -> Unit) : PermissionActivity.PermissionCallback {

    override fun onGranted() {
        callback.invoke()
    }

    override fun onDenied() {

    }
}
