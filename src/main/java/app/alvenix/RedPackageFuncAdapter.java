/*
 * Adapts the host's AbsRedPackageFunc and ad callback to the red packet SDK's custom function
 * interface. Click callbacks first run the base class behaviour and then forward to the host
 * function when one was given. Schema opening and the pendant listener prefer the host's version
 * and fall back to the base class or a built-in default. The default pendant listener is created
 * on first use and reused after that.
 */
package app.alvenix;

import android.content.Context;

import com.bytedance.pangrowth.reward.api.AbsRedPackageFunc;
import com.bytedance.pangrowthsdk.base.SDKIncludeStatus;
import com.bytedance.pangrowthsdk.base.SDKIncludeUtils;
import com.bytedance.pangrowthsdk.luckycat.api.IPangrowthDefaultPendantClickListener;
import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsExcitingAdEventCallback;
import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsRedPackageCustomFunc;
import com.bytedance.pangrowthsdk.luckycat.api.basic.IPangrowthPendantClickListener;
import com.bytedance.pangrowthsdk.luckycat.api.mode.DpSDKClickType;
import com.bytedance.sdk.dp.DPUpdate;
import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK;
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel;

import app.pangrowth.reward.dp.DefaultPendantListener;

import java.util.Map;

public class RedPackageFuncAdapter extends AbsRedPackageCustomFunc {
    private final String adapterTag = "funcAdapter";

    /**
     * Null when the host config supplies no function; each override checks for that.
     */
    private AbsRedPackageFunc redPackageFunc;
    private AbsExcitingAdEventCallback adCallback;
    private DefaultPendantListener defaultListener;
    /**
     * Fallback pendant handler that opens an SDK page with the title bar and status bar hidden,
     * and always reports the click as handled.
     */
    private IPangrowthPendantClickListener pendantClickListener = new IPangrowthPendantClickListener() {

        @Override
        public boolean a(Context context, boolean isLightTheme) {
            LuckyCatSDK.openSchema(context, new SchemaModel.Builder().setPageType(2).setHideBar(true).setHideStatusBar(true).setNeedEncode(true).build());
            return true;
        }
    };

    public RedPackageFuncAdapter(AbsRedPackageFunc func, AbsExcitingAdEventCallback adCallback) {
        redPackageFunc = func;
        this.adCallback = adCallback;
    }

    /**
     * The base handler runs first. Extras go to the video SDK only if it is included, and then to
     * the host, and both steps are skipped when there is no host function.
     */
    @Override
    public void a(Context context, DpSDKClickType type, Map<String, String> extra) {
        super.clickDPButton(context, type, extra);
        if (redPackageFunc != null) {
            if (SDKIncludeUtils.getDPSDKStatus() == SDKIncludeStatus.INCLUDE_STATUS) {
                DPUpdate.setExtraFromAlvenix(extra);
            }
            redPackageFunc.clickDPButton(context, type, extra);
        }
    }

    /**
     * The host function decides whenever it is present; otherwise the base class openSchema is
     * used.
     */
    public boolean b(Context context, String schema) {
        return redPackageFunc != null ? redPackageFunc.openSchema(context, schema) : super.openSchema(context, schema);
    }

    /**
     * Created on the first call, and the same instance is returned on every later call.
     */
    public IPangrowthDefaultPendantClickListener c() {
        if (defaultListener == null) {
            defaultListener = new DefaultPendantListener();
        }
        return defaultListener;
    }

    /**
     * Prefers a non-null listener from the host's provider, and otherwise uses the built-in one.
     */
    @Override
    public IPangrowthPendantClickListener b() {
        if (redPackageFunc != null && redPackageFunc.pendantClickListenerProvider() != null) {
            return redPackageFunc.pendantClickListenerProvider();
        }
        return pendantClickListener;
    }

    /**
     * The base handler always runs; the host is notified only when a function was given.
     */
    @Override
    public void a(Context context, String schema) {
        super.clickMicroAppButton(context, schema);
        if (redPackageFunc != null) {
            redPackageFunc.clickMicroAppButton(context, schema);
        }
    }

    /**
     * Returns the callback given at construction, which may be null.
     */
    @Override
    public AbsExcitingAdEventCallback a() {
        return adCallback;
    }

}
