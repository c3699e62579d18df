// Stand-in for ByteDance LuckyCat (com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK); LuckyCat is not served.
// openSchema would open one of the SDK's own pages; here it remembers the page asked for.
package com.bytedance.ug.sdk.luckycat.api;

import android.content.Context;

import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel;

public class LuckyCatSDK {
    public static final int VERSION_CODE = 673;
    public static final String VERSION_NAME = "6.7.3";
    public static SchemaModel lastOpened;

    public static boolean openSchema(Context context, SchemaModel model) {
        lastOpened = model;
        return true;
    }
}
