// Stand-in for ByteDance LuckyCat's WeChat-auth helper (com.bytedance.ug.sdk.luckycat.impl.wxauth); not served.
// WeChat itself is a sign-in service; this keeps the app id and callbacks and passes results on.
package com.bytedance.ug.sdk.luckycat.impl.wxauth;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAuth {
    public abstract static class AuthCallback {
        public abstract void a(int code, String msg);

        public abstract void a(Map<String, ?> result);
    }

    private static WXAuth instance;
    public final List<AuthCallback> callbacks = new CopyOnWriteArrayList<>();
    public String appId;
    public boolean registered;

    public static synchronized WXAuth getInstance(Context context) {
        if (instance == null) instance = new WXAuth();
        return instance;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void addCallback(AuthCallback callback) {
        callbacks.add(callback);
    }

    public void regToWX() {
        registered = appId != null && !appId.isEmpty();
    }
}
