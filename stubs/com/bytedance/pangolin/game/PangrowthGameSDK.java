// Stand-in for the Pangrowth mini-game SDK entry (com.bytedance.pangolin.game.PangrowthGameSDK); not served.
// It keeps the config and the signed-in user it is given.
package com.bytedance.pangolin.game;

import android.app.Application;

import com.bytedance.pangolin.game.user.UserInfo;

public class PangrowthGameSDK {
    public static PangrowthGameConfig config;
    public static UserInfo userInfo;

    public static void init(Application application, PangrowthGameConfig gameConfig) {
        config = gameConfig;
    }

    public static void updateUserInfo(UserInfo info) {
        userInfo = info;
    }
}
