// Stand-in for the Pangrowth reward SDK's red-packet config (com.bytedance.pangrowth.reward.api); not served.
package com.bytedance.pangrowth.reward.api;

import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedPacketConfig;

public class RedConfig {
    private Object debugSettings, accountService, appConfig, privacyConfig, alveNixImageLoader;
    private AbsRedPackageFunc catFunction;
    private boolean needPrecreate;
    private IRedPacketConfig redPacketConfig;

    public Object getDebugSettings() { return debugSettings; }

    public AbsRedPackageFunc getCatFunction() { return catFunction; }

    public Object getAccountService() { return accountService; }

    public Object getAppConfig() { return appConfig; }

    public boolean isNeedPrecreate() { return needPrecreate; }

    public Object getPrivacyConfig() { return privacyConfig; }

    public Object getAlveNixImageLoader() { return alveNixImageLoader; }

    public IRedPacketConfig getRedPacketConfig() { return redPacketConfig; }

    public static class Builder {
        private final RedConfig c = new RedConfig();

        public Builder debugSettings(Object v) { c.debugSettings = v; return this; }

        public Builder catFunction(AbsRedPackageFunc v) { c.catFunction = v; return this; }

        public Builder accountService(Object v) { c.accountService = v; return this; }

        public Builder appConfig(Object v) { c.appConfig = v; return this; }

        public Builder needPrecreate(boolean v) { c.needPrecreate = v; return this; }

        public Builder privacyConfig(Object v) { c.privacyConfig = v; return this; }

        public Builder alveNixImageLoader(Object v) { c.alveNixImageLoader = v; return this; }

        public Builder redPacketConfig(IRedPacketConfig v) { c.redPacketConfig = v; return this; }

        public RedConfig build() { return c; }
    }
}
