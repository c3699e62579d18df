// Stand-in for Umeng's common SDK (com.umeng.commonsdk.UMConfigure), not served by any registry.
// Init calls are accepted. getOaid answers as a device with an identifier service does: one
// stable id per install, made on the first ask and kept in the stand-in's own preferences.
package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.util.UUID;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    /**
     * The id here is a random UUID kept in app preferences, not the device OAID that Umeng reads.
     */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_standin", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).apply();
        }
        if (listener != null) {
            listener.onGetOaid(oaid);
        }
    }
}
