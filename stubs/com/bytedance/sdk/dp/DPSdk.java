// Stand-in for the ByteDance DP content SDK entry (com.bytedance.sdk.dp.DPSdk); not served.
// As the real SDK, init needs a partner and a secure key and answers on the main thread.
package com.bytedance.sdk.dp;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsExcitingAdEventCallback;

public class DPSdk {
    private static boolean initSuccess;
    public static AbsExcitingAdEventCallback adVideoEventCallback;

    public static void init(Application application, final DPSdkConfig config) {
        initSuccess = !TextUtils.isEmpty(config.partner) && !TextUtils.isEmpty(config.secureKey);
        final boolean result = initSuccess;
        if (config.initListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> config.initListener.onInitComplete(result));
        }
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static void setAdVideoEventCallback(AbsExcitingAdEventCallback callback) {
        adVideoEventCallback = callback;
    }
}
