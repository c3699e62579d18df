package app.ads.bridge

import com.galrato.answer.logreport.LogAdType

/**
 * 激励视频播放回调
 */
interface AdRewardCallback {
    fun onReward(ecpm: Double, showId: String?)
    /**
     * Called when the rewarded video closes, with its ecpm, ids and reward outcome.
     */
    fun onRewardedVideoAdClosed(ecpm: Double, adId: String, adType: LogAdType?, isReward: Boolean, rewardType: String?, toponplacementid: String?)
    fun click()
    fun show()
    fun timeout()
    fun close()
}
