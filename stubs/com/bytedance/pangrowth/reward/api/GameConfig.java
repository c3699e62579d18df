// Stand-in for the Pangrowth reward SDK's micro-game config (com.bytedance.pangrowth.reward.api); not served.
package com.bytedance.pangrowth.reward.api;

public class GameConfig {
    public IGameLoginService gameLoginService;
    public String excitingVideoId, siteId, channel, hostAppName, versionName, fileProviderAuthority;
    public boolean hideFeedbackMenu, hideShareMenu;
    public Object gameProvider;
    public int expressViewAcceptedHeight, expressViewAcceptedWidth, imageAcceptedHeight, imageAcceptedWith, versionCode;

    public IGameLoginService getGameLoginService() { return gameLoginService; }

    public String getExcitingVideoId() { return excitingVideoId; }

    public boolean isHideFeedbackMenu() { return hideFeedbackMenu; }

    public Object getGameProvider() { return gameProvider; }

    public boolean isHideShareMenu() { return hideShareMenu; }

    public int getExpressViewAcceptedHeight() { return expressViewAcceptedHeight; }

    public int getExpressViewAcceptedWidth() { return expressViewAcceptedWidth; }

    public int getImageAcceptedHeight() { return imageAcceptedHeight; }

    public int getImageAcceptedWith() { return imageAcceptedWith; }

    public String getSiteId() { return siteId; }

    public String getChannel() { return channel; }

    public String getHostAppName() { return hostAppName; }

    public int getVersionCode() { return versionCode; }

    public String getVersionName() { return versionName; }

    public String getFileProviderAuthority() { return fileProviderAuthority; }
}
