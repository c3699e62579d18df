// Stand-in for the Pangrowth red-packet SDK's config (com.bytedance.pangrowthsdk.luckycat.impl); not served.
// app.alvenix's LogService and WebviewConfig are this SDK's own classes, re-packaged into the app.
package com.bytedance.pangrowthsdk.luckycat.impl;

import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsRedPackageCustomFunc;

import app.alvenix.LogService;
import app.alvenix.WebviewConfig;

public class RedPackageConfig {
    public boolean debug, innerInitDp, innerInitMicroApp;
    public Object debugSettings, accountService, privacyConfig, imageLoader;
    public AbsRedPackageCustomFunc function;
    public String appId;
    public LogService logService;
    public WebviewConfig webviewConfig;

    public static class Builder {
        private final RedPackageConfig c = new RedPackageConfig();

        public Builder isDebug(boolean v) { c.debug = v; return this; }

        public Builder debugSettings(Object v) { c.debugSettings = v; return this; }

        public Builder redPackageFunction(AbsRedPackageCustomFunc v) { c.function = v; return this; }

        public Builder appId(String v) { c.appId = v; return this; }

        public Builder isPangrowthInnerInitDp(boolean v) { c.innerInitDp = v; return this; }

        public Builder isPangrowthInnerInitMicroApp(boolean v) { c.innerInitMicroApp = v; return this; }

        public Builder accountService(Object v) { c.accountService = v; return this; }

        public Builder logService(LogService v) { c.logService = v; return this; }

        public Builder setWebviewConfig(WebviewConfig v) { c.webviewConfig = v; return this; }

        public Builder privacyConfig(Object v) { c.privacyConfig = v; return this; }

        public Builder setAlveNixImageLoader(Object v) { c.imageLoader = v; return this; }

        public RedPackageConfig build() { return c; }
    }
}
