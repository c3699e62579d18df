// Stand-in for GroMore (msdk) com.bytedance.msdk.api.GMAdEcpmInfo: the ecpm data of a shown ad.
package com.bytedance.msdk.api;

public class GMAdEcpmInfo {
    private final String adNetworkRitId;
    private final int adNetworkPlatformId;
    private final String preEcpm;

    public GMAdEcpmInfo(String adNetworkRitId, int adNetworkPlatformId, String preEcpm) {
        this.adNetworkRitId = adNetworkRitId;
        this.adNetworkPlatformId = adNetworkPlatformId;
        this.preEcpm = preEcpm;
    }

    public String getAdNetworkRitId() { return adNetworkRitId; }

    public int getAdNetworkPlatformId() { return adNetworkPlatformId; }

    public String getPreEcpm() { return preEcpm; }
}
