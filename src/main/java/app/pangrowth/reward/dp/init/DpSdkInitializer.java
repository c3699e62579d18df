package app.pangrowth.reward.dp.init;

import android.app.Application;

import com.bytedance.pangrowth.reward.api.RewardConfig;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;

import app.alvenix.PangrowthManager;
import app.pangrowth.reward.dp.InitCallback;

/**
 * DP SDK 初始化：用 RewardConfig 的视频配置初始化，成功后接入奖励回调
 */
public class DpSdkInitializer {
    public static void init(Application application, RewardConfig config, InitCallback callback) {
        DPSdkConfig.Builder builder = new DPSdkConfig.Builder()
                .debug(config.isDebug())
                .appId(config.getAppId())
                .initListener(success -> {
                    if (success) {
                        // Callbacks are injected before the caller hears of success, so they are
                        // in place once it continues.
                        injectCallbacks();
                    }
                    if (callback != null) {
                        callback.onInitFinished(success);
                    }
                });
        // Without a video config, partner and secure key stay unset.
        if (config.getVideoConfig() != null) {
            builder.partner(config.getVideoConfig().getDpPartner()).secureKey(config.getVideoConfig().getDpSecureKey());
        }
        DPSdk.init(application, builder.build());
    }

    public static void injectCallbacks() {
        RewardConfig config = PangrowthManager.getInstance().getRewardConfig();
        // Does nothing until the manager holds a reward config.
        if (config != null) {
            DPSdk.setAdVideoEventCallback(config.getAdVideoEventCallback());
        }
    }
}
