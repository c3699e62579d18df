package app.pangrowth.reward.dp;

import android.content.Context;

import com.bytedance.pangrowthsdk.luckycat.api.IPangrowthDefaultPendantClickListener;
import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK;
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel;

/**
 * 默认挂件点击：打开任务页
 */
public class DefaultPendantListener implements IPangrowthDefaultPendantClickListener {
    @Override
    public boolean a(Context context, boolean isLightTheme) {
        // Returns whether the SDK opened the page; the page type, bar and encoding flags are
        // fixed.
        return LuckyCatSDK.openSchema(context, new SchemaModel.Builder().setPageType(2).setHideBar(true).setHideStatusBar(true).setNeedEncode(true).build());
    }
}
