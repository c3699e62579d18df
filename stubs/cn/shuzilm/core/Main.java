// Stand-in for the shuzilm (数盟) device-id SDK (cn.shuzilm.core.Main); the SDK is not served.
// It answers a query, on the main thread, with an id derived from this device's ANDROID_ID,
// the package name and the app key given to init.
package cn.shuzilm.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Main {
    private static String appKey;

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static void getQueryID(Context context, String channel, String message, int type, final Listener listener) {
        if (appKey == null) throw new IllegalStateException("Main.init not called");
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String qid;
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((appKey + androidId + context.getPackageName()).getBytes("UTF-8"));
            qid = "D2" + String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.handler(qid));
    }
}
