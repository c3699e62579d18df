// Stand-in for ByteDance LuckyCat's red-packet manager (a Kotlin object in the SDK); not served.
package com.bytedance.ug.sdk.luckycat.api.redpacket;

import android.content.Context;

public final class RedManager {
    public static final RedManager INSTANCE = new RedManager();
    public boolean enabled;
    public IRedPacketConfig config;

    public void init(Context context, boolean enabled, IRedPacketConfig config) {
        this.enabled = enabled;
        this.config = config;
    }
}
