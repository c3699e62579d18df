// Stand-in for the Pangrowth reward SDK's host function hooks (com.bytedance.pangrowth.reward.api); not served.
package com.bytedance.pangrowth.reward.api;

import android.content.Context;

import com.bytedance.pangrowthsdk.luckycat.api.basic.IPangrowthPendantClickListener;
import com.bytedance.pangrowthsdk.luckycat.api.mode.DpSDKClickType;

import java.util.Map;

public abstract class AbsRedPackageFunc {
    public void clickDPButton(Context context, DpSDKClickType type, Map<String, String> extra) {
    }

    public boolean openSchema(Context context, String schema) {
        return false;
    }

    public IPangrowthPendantClickListener pendantClickListenerProvider() {
        return null;
    }

    public void clickMicroAppButton(Context context, String schema) {
    }
}
