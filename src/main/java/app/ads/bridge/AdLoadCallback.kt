package app.ads.bridge

import com.galrato.answer.logreport.LogAdType

/**
 * 广告加载结果回调
 */
interface AdLoadCallback {
    fun loadInterstitial()
    fun loadInterstitialFail()
    fun loadSplash()
    fun loadSplashFail()
    fun loadNative()
    fun loadNativeFail()
    /**
     * Only the rewarded-video success reports which ad type loaded.
     */
    fun loadRewardedVideo(type: LogAdType)
    fun loadRewardedVideoFail()
}
