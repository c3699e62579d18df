package app.webview.bridge;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.lynx.webview.internal.TTWebContext;

/**
 * 内核下发的开关配置（保存在 ttwebview_lynx_settings 文件中）
 */
public class LynxSettings {
    public static final String FILE_NAME = "ttwebview_lynx_settings";
    private static final LynxSettings instance = new LynxSettings();

    public static LynxSettings getInstance() {
        return instance;
    }

    /**
     * The preferences are looked up on every read, not cached. Each read therefore needs
     * TTWebContext.W().getContext() to be available at that moment.
     */
    private SharedPreferences prefs() {
        return TTWebContext.W().getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }
}
