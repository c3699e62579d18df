// Stand-in for the Pangrowth SDK's custom-function base (com.bytedance.pangrowthsdk.luckycat.api.basic); not served.
// The SDK calls the short-named hooks; each falls back to the named default.
package com.bytedance.pangrowthsdk.luckycat.api.basic;

import android.content.Context;

import com.bytedance.pangrowthsdk.luckycat.api.IPangrowthDefaultPendantClickListener;
import com.bytedance.pangrowthsdk.luckycat.api.mode.DpSDKClickType;

import java.util.Map;

public abstract class AbsRedPackageCustomFunc {
    public void clickDPButton(Context context, DpSDKClickType type, Map<String, String> extra) {
    }

    public boolean openSchema(Context context, String schema) {
        return false;
    }

    public void clickMicroAppButton(Context context, String schema) {
    }

    public void a(Context context, DpSDKClickType type, Map<String, String> extra) {
        clickDPButton(context, type, extra);
    }

    public boolean b(Context context, String schema) {
        return openSchema(context, schema);
    }

    public IPangrowthPendantClickListener b() {
        return null;
    }

    public IPangrowthDefaultPendantClickListener c() {
        return null;
    }

    public void a(Context context, String schema) {
        clickMicroAppButton(context, schema);
    }

    public AbsExcitingAdEventCallback a() {
        return null;
    }
}
