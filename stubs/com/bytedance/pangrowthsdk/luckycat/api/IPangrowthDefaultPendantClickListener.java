// Stand-in for the Pangrowth SDK's default pendant-click handler type (com.bytedance.pangrowthsdk.luckycat.api); not served.
package com.bytedance.pangrowthsdk.luckycat.api;

import android.content.Context;

public interface IPangrowthDefaultPendantClickListener {
    boolean a(Context context, boolean isLightTheme);
}
