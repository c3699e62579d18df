// Stand-in for the Pangrowth reward SDK's micro-game login hook (com.bytedance.pangrowth.reward.api); not served.
package com.bytedance.pangrowth.reward.api;

import android.content.Context;
import android.content.Intent;

import com.bytedance.pangrowthsdk.luckycat.api.mode.PangrowthLoginType;

import java.util.HashMap;

public interface IGameLoginService {
    boolean login(Context context, PangrowthLoginType type, HashMap<String, Object> params);

    boolean handleMicroGameActivityLoginResult(int requestCode, int resultCode, Intent data);
}
