package com.fennora.basic.base

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import app.html.links.Logger
import com.fennora.basic.R

/**
 * Base for services that run in the foreground; every instance binds HelpService as soon as it is
 * created.
 */
open class BaseService : Service() {

    val pid = android.os.Process.myPid()
    var connection: ServiceConnection? = null

    override fun onCreate() {
        super.onCreate()
        bindHelpService()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // A connection still set was never connected, so it is unbound here.
        connection?.let { unbindService(it) }
        connection = null
        // Passing true also removes the foreground notification.
        stopForeground(true)
    }

    private fun createForegroundNotification(): Notification {
        //Notification兼容8.0
        if (Build.VERSION.SDK_INT >= 26) {
            val CHANNEL_ONE_ID = "12334"
            val CHANNEL_ONE_NAME = "12321"
            // The channel id here must match the one passed to the builder below, or the
            // notification has no channel on API 26 and above.
            val notificationChannel = NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.setShowBadge(true)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(notificationChannel)
        }
        val intent = Intent(this, BaseService::class.java)
        val pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        val builder: Notification.Builder = if (Build.VERSION.SDK_INT >= 26) {
            Notification.Builder(this, "12334")
        } else {
            Notification.Builder(this)
        }
        val notification = builder.setTicker("Nature")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("这是一个测试标题")
                .setContentIntent(pendingIntent)
                .setContentText("这是一个测试内容")
                .build()
        // FLAG_NO_CLEAR stops the user from clearing the notification.
        notification.flags = notification.flags or Notification.FLAG_NO_CLEAR
        // Building the notification also starts this service's foreground state, under the same
        // id pid that the callers use.
        startForeground(pid, notification)
        return notification
    }


    fun bindHelpService() {
        // Below API 18 there is no helper binding, so this service enters the foreground directly.
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(pid, createForegroundNotification())
        } else {
            if (connection == null) {
                connection = ForegroundServiceConnection()
            }
            val intent = Intent(this, HelpService::class.java)
            bindService(intent, connection!!, Context.BIND_AUTO_CREATE)
        }
    }

    inner class ForegroundServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Logger.logDebug("ForegroundService: onServiceConnected")
            val helper = (service as HelpService.HelpBinder).getService()
            // Both services post a notification under the same id, pid. HelpService then stops its
            // foreground state and removes it, while this service stays in the foreground.
            this@BaseService.startForeground(pid, createForegroundNotification())
            helper.startForeground(pid, createForegroundNotification())
            helper.stopForeground(true)
            // Unbinding and clearing the connection means a later bindHelpService call binds again
            // with a new ForegroundServiceConnection.
            if (null != connection) this@BaseService.unbindService(connection!!)
            connection = null
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Logger.logDebug("ForegroundService: onServiceDisconnected")
        }

    }
}
