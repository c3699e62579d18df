// Stand-in for Umeng Push (com.umeng.message.PushAgent), not served by any registry: no push
// service here, so the app-start report is accepted and dropped.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /**
     * Does nothing here, while Umeng's onAppStart reports the app start for push statistics.
     */
    public void onAppStart() {
    }
}
