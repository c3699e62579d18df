// Stand-in for GroMore (msdk) GMPrivacyConfig: what the app lets the ad SDK read.
package com.bytedance.msdk.api.v2;

public abstract class GMPrivacyConfig {
    public String getMacAddress() { return ""; }

    public GMAdConstant.ADULT_STATE getAgeGroup() { return GMAdConstant.ADULT_STATE.AGE_ADULT; }

    public boolean isCanUsePhoneState() { return false; }
}
