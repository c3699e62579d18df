// Stand-in for the ByteDance DP content SDK's JSON helper (com.bytedance.sdk.dp.utils.JSON); not served.
// build parses a JSON object, giving an empty object for text that is not one.
package com.bytedance.sdk.dp.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSON {
    public static JSONObject build(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }
}
