// Stand-in for GroMore (msdk) GMMediationAdSdk: no ad network here; initialize keeps the config
// it was given so the SDK counts as set up.
package com.bytedance.msdk.api.v2;

import android.content.Context;

public class GMMediationAdSdk {
    private static GMAdConfig config;

    public static void initialize(Context context, GMAdConfig adConfig) {
        config = adConfig;
    }

    public static boolean configLoadSuccess() {
        return config != null;
    }

    public static GMAdConfig getConfig() {
        return config;
    }
}
