package app.base.log.util;

import app.device.PrefKeys;

/**
 * 广告类型校验：只接受 PrefKeys 中的广告类型
 */
public class AdTypeChecker {
    public static boolean isValidAdType(String adType) {
        // Null or any other string gives false; the comparison is case-sensitive.
        return PrefKeys.SPLASH.equals(adType) || PrefKeys.INTERSTITIAL.equals(adType)
                || PrefKeys.INTERSTITIAL_IMG.equals(adType) || PrefKeys.NATIVE.equals(adType)
                || PrefKeys.DRAW.equals(adType);
    }
}
