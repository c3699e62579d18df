// Stand-in for the Pangrowth SDK's account (com.bytedance.pangrowthsdk.luckycat.api.mode); not served.
package com.bytedance.pangrowthsdk.luckycat.api.mode;

public class PangrowthAccount {
    private final long userId;
    private final boolean login;
    private final String sessionId;

    public PangrowthAccount(long userId, boolean login, String sessionId) {
        this.userId = userId;
        this.login = login;
        this.sessionId = sessionId;
    }

    public long getUserId() { return userId; }

    public boolean isLogin() { return login; }

    public String getSessionId() { return sessionId; }
}
