// Stand-in for ByteDance TTWebView's host app info (com.bytedance.lynx.webview.internal.AppInfo); not served.
package com.bytedance.lynx.webview.internal;

public class AppInfo {
    private final String appId, deviceId, channel, updateVersionCode;

    public AppInfo(String appId, String deviceId, String channel, String updateVersionCode) {
        this.appId = appId;
        this.deviceId = deviceId;
        this.channel = channel;
        this.updateVersionCode = updateVersionCode;
    }

    public String getAppId() { return appId; }

    public String getDeviceId() { return deviceId; }

    public String getChannel() { return channel; }

    public String getUpdateVersionCode() { return updateVersionCode; }
}
