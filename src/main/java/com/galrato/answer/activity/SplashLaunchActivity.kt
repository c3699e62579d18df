/*
 * Intermediate screen after the splash that opens MainActivity either when its text is tapped or
 * after three seconds, whichever comes first. Both paths start MainActivity and finish this
 * screen; the tap cancels the timer job first, so MainActivity is not started twice.
 */
package com.galrato.answer.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.fennora.basic.permission.PermissionActivity
import com.galrato.answer.R

import app.html.links.SharedPrefsUtils

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashLaunchActivity : PermissionActivity() {

    var launchJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash_launch)

        findViewById<TextView>(R.id.tvSplashLaunch).setOnClickListener {
            launchJob?.cancel()
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }

        // Label text is replaced unless the status is "0"; an unset key reads as "-1" and so also
        // gets the new text.
        if (SharedPrefsUtils.getDefaultValue(this, "zzsb_hwnatural_status", "-1") != "0") {
            val tvLaunch = findViewById<TextView>(R.id.tvSplashLaunch)
            tvLaunch.text = "点击这里开启答题"
        }

        // Runs on a background dispatcher and after 3000 ms does the same as a tap.
        launchJob = GlobalScope.launch {
            delay(3000)
            val intent = Intent(this@SplashLaunchActivity, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops the delayed start if the screen is destroyed before the timer
        // ends.
        launchJob?.cancel()
    }

}
