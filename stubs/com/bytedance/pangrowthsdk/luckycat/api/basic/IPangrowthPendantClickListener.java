// Stand-in for the Pangrowth SDK's pendant-click listener (com.bytedance.pangrowthsdk.luckycat.api.basic); not served.
package com.bytedance.pangrowthsdk.luckycat.api.basic;

import android.content.Context;

public interface IPangrowthPendantClickListener {
    boolean a(Context context, boolean isLightTheme);
}
