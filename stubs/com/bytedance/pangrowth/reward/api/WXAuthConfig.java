// Stand-in for the Pangrowth reward SDK's WeChat-auth config (com.bytedance.pangrowth.reward.api); not served.
package com.bytedance.pangrowth.reward.api;

import java.util.Map;

public class WXAuthConfig {
    public interface IAuthCallback {
        void onFailed(int code, String msg);

        void onSuccess(Map<String, ?> result);
    }

    private final String appId;
    private final IAuthCallback callback;

    public WXAuthConfig(String appId, IAuthCallback callback) {
        this.appId = appId;
        this.callback = callback;
    }

    public String getAppId() { return appId; }

    public IAuthCallback getCallback() { return callback; }
}
