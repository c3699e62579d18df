// Stand-in for the Pangrowth reward SDK's init config (com.bytedance.pangrowth.reward.api); not served.
package com.bytedance.pangrowth.reward.api;

import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsExcitingAdEventCallback;

public class RewardConfig {
    private String appId, mockSessionId;
    private boolean debug, initApplog = true, initDpSDK, initMicroGame;
    private VideoConfig videoConfig;
    private RedConfig redConfig;
    private AbsExcitingAdEventCallback adVideoEventCallback;
    private WXAuthConfig wxAuthConfig;
    private GameConfig gameConfig;

    public String getAppId() { return appId; }

    public boolean isDebug() { return debug; }

    public VideoConfig getVideoConfig() { return videoConfig; }

    public String getMockSessionId() { return mockSessionId; }

    public RedConfig getRedConfig() { return redConfig; }

    public AbsExcitingAdEventCallback getAdVideoEventCallback() { return adVideoEventCallback; }

    public boolean isInitDpSDK() { return initDpSDK; }

    public boolean isInitMicroGame() { return initMicroGame; }

    public boolean isInitApplog() { return initApplog; }

    public WXAuthConfig getWXAuthConfig() { return wxAuthConfig; }

    public GameConfig getGameConfig() { return gameConfig; }

    public static class Builder {
        private final RewardConfig c = new RewardConfig();

        public Builder appId(String v) { c.appId = v; return this; }

        public Builder debug(boolean v) { c.debug = v; return this; }

        public Builder videoConfig(VideoConfig v) { c.videoConfig = v; return this; }

        public Builder mockSessionId(String v) { c.mockSessionId = v; return this; }

        public Builder redConfig(RedConfig v) { c.redConfig = v; return this; }

        public Builder adVideoEventCallback(AbsExcitingAdEventCallback v) { c.adVideoEventCallback = v; return this; }

        public Builder initDpSDK(boolean v) { c.initDpSDK = v; return this; }

        public Builder initMicroGame(boolean v) { c.initMicroGame = v; return this; }

        public Builder initApplog(boolean v) { c.initApplog = v; return this; }

        public Builder wxAuthConfig(WXAuthConfig v) { c.wxAuthConfig = v; return this; }

        public Builder gameConfig(GameConfig v) { c.gameConfig = v; return this; }

        public RewardConfig build() { return c; }
    }
}
