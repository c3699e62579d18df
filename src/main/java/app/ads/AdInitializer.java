/*
 * Builds the mediation ad SDK configuration and starts the SDK through initAds, guarded by a
 * static flag. buildConfig reads a stored status flag to pick the user segment channel. It then
 * adds the app name, the Android ID as publisher device ID, Pangle display options and a fixed
 * privacy config. initAds passes the result to GMMediationAdSdk.initialize and then sets sInit, so
 * later calls skip initialization.
 */
package app.ads;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.qq.e.R;

import app.html.links.SharedPrefsUtils;

public class AdInitializer {
    /**
     * Set only after initialize returns without throwing, so a failed initialize leaves it false
     * and the next initAds call tries again.
     */
    public static boolean sInit = false;

    /**
     * Builds a new config on every call, so the channel reflects the preference value at the
     * moment initAds runs.
     */
    public static GMAdConfig buildConfig(Context context) {
        GMConfigUserInfoForSegment userInfoForSegment = new GMConfigUserInfoForSegment();
        // A stored "0" selects "unnatural"; any other value, including the "-1" default returned
        // when the key is missing, selects "natural".
        if(SharedPrefsUtils.getDefaultValue(context,"zzsb_hwnatural_status","-1").equals("0")){
            userInfoForSegment.setChannel("unnatural");
        }else{
            userInfoForSegment.setChannel("natural");
        }

        return new GMAdConfig.Builder()
                .setAppId("YOUR_APP_ID")
                .setAppName(context.getString(R.string.app_name))
                .setDebug(true)
                .setConfigUserInfoForSegment(userInfoForSegment)
                .setPublisherDid(getAndroidId(context))
                .setOpenAdnTest(false)
                .setPangleOption(new GMPangleOption.Builder()
                        .setIsPaid(false)
                        .setTitleBarTheme(1)//穿山甲落地页主题,
                        .setAllowShowNotify(true)//是否允许sdk展示通知栏提示
                        .setAllowShowPageWhenScreenLock(true)//是否在锁屏场景支持展示广告落地页
                        .setDirectDownloadNetworkType(4, 3) //允许直接下载的网络模式
                        .setIsUseTextureView(true) //使用TextureView控件播放视频
                        .setNeedClearTaskReset()
                        .setKeywords("")
                        .build())
                .setPrivacyConfig(new GMPrivacyConfig() {

                    @Override
                    public String getMacAddress() {
                        return "";//不传
                    }

                    @Override
                    public GMAdConstant.ADULT_STATE getAgeGroup() {
                        return GMAdConstant.ADULT_STATE.AGE_ADULT;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }
                })
                .build();
    }

    public static void initAds(@NonNull Context context) {
        if (!sInit) {
            GMMediationAdSdk.initialize(context, buildConfig(context));
            sInit = true;
        }
    }

    /**
     * Returns null when the lookup throws, because the exception is only printed; buildConfig then
     * passes that null on as the publisher device ID.
     */
    public static String getAndroidId(Context context) {
        String mAndroidId = null;
        try {
            mAndroidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mAndroidId;
    }
}
