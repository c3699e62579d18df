// Stand-in for the Pangrowth reward SDK's DP video config (com.bytedance.pangrowth.reward.api); not served.
package com.bytedance.pangrowth.reward.api;

public class VideoConfig {
    private final String dpPartner;
    private final String dpSecureKey;

    public VideoConfig(String dpPartner, String dpSecureKey) {
        this.dpPartner = dpPartner;
        this.dpSecureKey = dpSecureKey;
    }

    public String getDpPartner() { return dpPartner; }

    public String getDpSecureKey() { return dpSecureKey; }
}
