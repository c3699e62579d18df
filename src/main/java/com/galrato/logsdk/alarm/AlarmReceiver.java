package com.galrato.logsdk.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.sdk.heartbeat.HeartbeatScheduler;
import log.core.LogManager;

/**
 * 心跳闹钟广播：上报心跳，并重新设置下一次闹钟（setWindow 只触发一次）
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogManager.getInstance().reportHeartbeat(context);
        // Rescheduling after each report keeps the chain going. Without it, heartbeats stop after
        // this one.
        HeartbeatScheduler.scheduleAlarm(context);
    }
}
