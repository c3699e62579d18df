package app.ads.detect;

import android.content.Context;

import app.html.links.ToastUtils;

/**
 * 调试提示
 */
public class DebugToast {
    public static final DebugToast instance = new DebugToast();

    public void show(Context context, String msg) {
        ToastUtils.INSTANCE.showShort(msg);
    }
}
