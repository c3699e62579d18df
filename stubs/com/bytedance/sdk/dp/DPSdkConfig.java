// Stand-in for the ByteDance DP content SDK's config (com.bytedance.sdk.dp); not served.
package com.bytedance.sdk.dp;

public class DPSdkConfig {
    public interface InitListener {
        void onInitComplete(boolean success);
    }

    public boolean debug;
    public String partner, secureKey, appId;
    public InitListener initListener;

    public static class Builder {
        private final DPSdkConfig c = new DPSdkConfig();

        public Builder debug(boolean v) { c.debug = v; return this; }

        public Builder partner(String v) { c.partner = v; return this; }

        public Builder secureKey(String v) { c.secureKey = v; return this; }

        public Builder appId(String v) { c.appId = v; return this; }

        public Builder initListener(InitListener v) { c.initListener = v; return this; }

        public DPSdkConfig build() { return c; }
    }
}
