package core.tools.app.helper;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Status-bar colouring: setColor records a screen's colour, apply paints it and picks dark icons
 * on a light colour.
 */
public class StatusBarHelper {

    /**
     * Weak keys stop a finished activity from being held here once nothing else refers to it.
     */
    private static final Map<Activity, Integer> colors = new WeakHashMap<>();

    public static void setColor(Activity activity, int color) {
        colors.put(activity, color);
    }

    public static void apply(Activity activity) {
        Integer color = colors.get(activity);
        // With no recorded colour, the window is left untouched.
        if (color == null) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag must be cleared and bar backgrounds enabled, or setStatusBarColor
        // has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int vis = decor.getSystemUiVisibility();
        // For example, white gives 1.0 and gets dark icons. 0x2196F3 gives (9.87 + 88.05 + 27.70)
        // / 255 ≈ 0.49, so it keeps light icons.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (luminance > 0.5) {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(vis);
    }
}
