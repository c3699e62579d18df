// Stand-in for GroMore (msdk) GMAdConfig: the SDK configuration built with a Builder.
package com.bytedance.msdk.api.v2;

public class GMAdConfig {
    public String appId;
    public String appName;
    public boolean debug;
    public GMConfigUserInfoForSegment userInfoForSegment;
    public String publisherDid;
    public boolean openAdnTest;
    public GMPangleOption pangleOption;
    public GMPrivacyConfig privacyConfig;

    public static class Builder {
        private final GMAdConfig c = new GMAdConfig();

        public Builder setAppId(String v) { c.appId = v; return this; }
        public Builder setAppName(String v) { c.appName = v; return this; }
        public Builder setDebug(boolean v) { c.debug = v; return this; }
        public Builder setConfigUserInfoForSegment(GMConfigUserInfoForSegment v) { c.userInfoForSegment = v; return this; }
        public Builder setPublisherDid(String v) { c.publisherDid = v; return this; }
        public Builder setOpenAdnTest(boolean v) { c.openAdnTest = v; return this; }
        public Builder setPangleOption(GMPangleOption v) { c.pangleOption = v; return this; }
        public Builder setPrivacyConfig(GMPrivacyConfig v) { c.privacyConfig = v; return this; }
        public GMAdConfig build() { return c; }
    }
}
