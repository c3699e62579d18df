// Stand-in for ByteDance TTWebView's settings store (com.bytedance.lynx.webview.internal); not served.
// The core's switches and crash counters, in one SharedPreferences file.
package com.bytedance.lynx.webview.internal;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {
    private final SharedPreferences prefs;

    public SettingsStore(Context context) {
        prefs = context.getSharedPreferences("ttwebview_settings", Context.MODE_PRIVATE);
    }

    public int getCrashCount() { return prefs.getInt("crash_count", 0); }

    public void setCrashCount(int count) { prefs.edit().putInt("crash_count", count).apply(); }

    public long getFirstCrashTime() { return prefs.getLong("first_crash_time", 0L); }

    public void setFirstCrashTime(long time) { prefs.edit().putLong("first_crash_time", time).apply(); }

    public boolean isEnabled() { return prefs.getBoolean("enabled", true); }

    public void setEnabled(boolean enabled) { prefs.edit().putBoolean("enabled", enabled).apply(); }

    public boolean isUpdateEnabled() { return prefs.getBoolean("update_enabled", true); }

    public void setUpdateEnabled(boolean enabled) { prefs.edit().putBoolean("update_enabled", enabled).apply(); }

    public boolean isCrashTooMany() { return prefs.getBoolean("crash_too_many", false); }

    public void setCrashTooMany(boolean tooMany) { prefs.edit().putBoolean("crash_too_many", tooMany).apply(); }
}
