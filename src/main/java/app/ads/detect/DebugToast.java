package app.ads.detect;

import android.content.Context;
import android.widget.Toast;

/**
 * 调试提示
 */
public class DebugToast {
    public static final DebugToast instance = new DebugToast();

    /**
     * Uses the short duration; call it from a thread with a Looper, usually the main thread.
     */
    public void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
