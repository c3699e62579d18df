// Stand-in for the Pangrowth SDK's inclusion probe (com.bytedance.pangrowthsdk.base); not served.
// Like the real one it looks for each SDK's entry class in the build.
package com.bytedance.pangrowthsdk.base;

public class SDKIncludeUtils {
    public static SDKIncludeStatus getDPSDKStatus() {
        return probe("com.bytedance.sdk.dp.DPSdk");
    }

    public static SDKIncludeStatus getPangrowthGameSDKStatus() {
        return probe("com.bytedance.pangolin.game.PangrowthGameSDK");
    }

    public static SDKIncludeStatus getPartnerAlvenixStatus() {
        return probe("com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK");
    }

    private static SDKIncludeStatus probe(String className) {
        try {
            Class.forName(className);
            return SDKIncludeStatus.INCLUDE_STATUS;
        } catch (ClassNotFoundException e) {
            return SDKIncludeStatus.NOT_INCLUDE_STATUS;
        }
    }
}
