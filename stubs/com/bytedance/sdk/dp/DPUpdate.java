// Stand-in for the ByteDance DP content SDK's update hook (com.bytedance.sdk.dp.DPUpdate); not served.
package com.bytedance.sdk.dp;

import java.util.HashMap;
import java.util.Map;

public class DPUpdate {
    public static final Map<String, String> extra = new HashMap<>();

    public static void setExtraFromAlvenix(Map<String, String> map) {
        extra.clear();
        if (map != null) extra.putAll(map);
    }
}
