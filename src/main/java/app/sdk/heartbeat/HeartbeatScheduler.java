package app.sdk.heartbeat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.galrato.logsdk.alarm.AlarmReceiver;

/**
 * 心跳安排器
 */
public class HeartbeatScheduler {
    /**
     * Default half an hour; scheduleAlarm reads it each time, so changes apply to the next alarm.
     */
    public static long intervalMillis = AlarmManager.INTERVAL_HALF_HOUR;

    public static void start(Context context) {

        //注册闹钟广播
        AlarmReceiver alarmReceiver = new AlarmReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrato.sdk.alarm.heartbeat");
        context.registerReceiver(alarmReceiver, intentFilter);

        //进行闹钟设置
        scheduleAlarm(context);
    }

    //计划闹钟
    public static void scheduleAlarm(Context context) {
        // The first trigger is one full interval from now, not immediate.
        long firstTime = System.currentTimeMillis() + intervalMillis;
        try {
            Intent intent = new Intent();
            intent.setAction("com.galrato.sdk.alarm.heartbeat");
            // Request code 0 with the same action gives the same PendingIntent, so rescheduling
            // replaces the earlier alarm. Android 12+ requires a mutability flag.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
            android.app.AlarmManager am = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                // A zero-length window fires once at firstTime without repeating; only the
                // pre-KitKat branch repeats every intervalMillis.
                am.setWindow(android.app.AlarmManager.RTC_WAKEUP, firstTime, 0, pendingIntent);
            } else {
                am.setInexactRepeating(android.app.AlarmManager.RTC_WAKEUP, firstTime, intervalMillis, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
