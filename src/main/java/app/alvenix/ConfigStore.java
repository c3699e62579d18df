/*
 * Process-wide holder, reached through the static instance, for the app id, debug flag, video
 * partner id and key, and mock session id that PangrowthManager copies from the reward config
 * during init. Until then the fields keep their defaults, null or false.
 */
package app.alvenix;

public class ConfigStore {
    public static final ConfigStore instance = new ConfigStore();

    private String appId;
    private boolean debugMode;

    private String dpSecureKey;
    private String dpPartner;
    private String mockSessionId;

    public void setMockSessionId(String sessionId) {
        this.mockSessionId = sessionId;
    }

    public void setDpPartner(String partner) {
        this.dpPartner = partner;
    }

    public void setDpSecureKey(String secureKey) {
        this.dpSecureKey = secureKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDebugMode(boolean isDebugMode) {
        this.debugMode = isDebugMode;
    }
}
