// Stand-in for ByteDance AppLog (DataRangers, com.bytedance.applog.AppLog); AppLog is not served.
// init starts a session; the device id (did) is kept in this app's preferences. On the first start
// it is registered a moment later (on the main thread), as the real SDK's device registration is,
// and the observers are told through onIdLoaded.
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    private static final List<IDataObserver> observers = new CopyOnWriteArrayList<>();
    private static volatile String did = "";
    private static String sessionId = "";

    public static void init(Context context, InitConfig initConfig) {
        sessionId = UUID.randomUUID().toString();
        final SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("applog_stats", Context.MODE_PRIVATE);
        did = prefs.getString("device_id", "");
        if (!did.isEmpty()) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            String id = prefs.getString("device_id", "");
            if (id.isEmpty()) {
                // Ids come from no server here: a random 13-digit number, kept in preferences.
                id = String.valueOf(1_000_000_000_000L + (new Random().nextLong() & Long.MAX_VALUE) % 9_000_000_000_000L);
                prefs.edit().putString("device_id", id).apply();
            }
            did = id;
            for (IDataObserver o : observers) o.onIdLoaded(id, "", "");
        });
    }

    public static String getDid() {
        return did;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void addDataObserver(IDataObserver observer) {
        observers.add(observer);
    }
}
