// Stand-in for the Pangrowth red-packet SDK entry (com.bytedance.pangrowthsdk.luckycat.api.RedPackageSDK);
// not served. It keeps the config and account it is given; its task tab is a plain fragment.
package com.bytedance.pangrowthsdk.luckycat.api;

import android.app.Application;

import androidx.fragment.app.Fragment;

import com.bytedance.pangrowthsdk.luckycat.api.mode.PangrowthAccount;
import com.bytedance.pangrowthsdk.luckycat.impl.RedPackageConfig;

public class RedPackageSDK {
    public static RedPackageConfig config;
    public static PangrowthAccount account;

    public static void init(Application application, RedPackageConfig redPackageConfig) {
        config = redPackageConfig;
    }

    public static IPangrowthTaskTabFragment getFragment() {
        if (config == null) return null;
        Fragment fragment = new Fragment();
        return () -> fragment;
    }

    public static void applyAccount(PangrowthAccount pangrowthAccount) {
        account = pangrowthAccount;
    }
}
