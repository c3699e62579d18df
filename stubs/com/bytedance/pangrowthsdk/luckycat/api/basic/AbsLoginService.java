// Stand-in for the Pangrowth SDK's login service (com.bytedance.pangrowthsdk.luckycat.api.basic); not served.
package com.bytedance.pangrowthsdk.luckycat.api.basic;

import android.content.Context;
import android.content.Intent;

import com.bytedance.pangrowthsdk.luckycat.api.mode.PangrowthLoginType;

import java.util.HashMap;

public abstract class AbsLoginService {
    public abstract boolean a(Context context, PangrowthLoginType loginType, HashMap<String, Object> params);

    public abstract boolean a(int requestCode, int resultCode, Intent data);
}
