// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), not served by any registry:
// the calls this app makes, accepted and dropped (no analytics service here).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    /**
     * Does nothing here, while Umeng's onResume starts recording a page session.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
