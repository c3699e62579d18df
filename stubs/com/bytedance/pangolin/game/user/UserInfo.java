// Stand-in for the Pangrowth mini-game SDK's user (com.bytedance.pangolin.game.user); not served.
package com.bytedance.pangolin.game.user;

public class UserInfo {
    public String avatarUrl;
    public String nickName;
    public String userId;
    public String sessionId;
    public boolean isLogin;
}
