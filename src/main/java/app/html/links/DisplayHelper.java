/*
 * Resizes an activity's first content child so it sits above the soft keyboard in portrait and
 * fills the root view in landscape. The constructor measures the navigation bar with the static
 * size helpers, then registers a global layout listener. On each pass the listener compares the
 * window's visible bottom with the last one handled and, only on a change, sets the child's height
 * and requests layout.
 */
package app.html.links;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;

public class DisplayHelper {

        public View contentView;
        public FrameLayout.LayoutParams contentParams;
        /**
         * Visible bottom from the last handled layout pass; it starts at 0, so the first pass with
         * any visible frame always resizes.
         */
        public int lastVisibleBottom;
        public boolean hasBackKey = false;
        public boolean hasMenuKey = false;
        public int navBarHeight = 0;

        public DisplayHelper(final Activity activity) {
            // 检测是否有虚拟按钮
            hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            navBarHeight = getNavBarSize(activity).y;

            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            // Only the first child of the content frame is resized, and its layout params must be
            // FrameLayout.LayoutParams for the cast below.
            contentView = content.getChildAt(0);
            // The listener runs on later layout passes, after contentParams is set below, and
            // holds this helper, so attach may drop its reference.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Resources resources = activity.getResources();
                            Configuration config = resources.getConfiguration();
                            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                restoreFullHeight();
                            } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                                adjustForKeyboard();
                            }
                        }
                    });
            contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        }

        public static void attach(Activity activity) {
            new DisplayHelper(activity);
        }

        /**
         * 横屏状态时，全屏
         */
        private void restoreFullHeight() {
            int visibleBottom = getVisibleBottom();
            // Skipping an unchanged bottom keeps the requestLayout below from triggering resize
            // after resize.
            if (visibleBottom != lastVisibleBottom) {
                int h = contentView.getRootView().getHeight();
                contentParams.height = h;
                contentView.requestLayout();
                lastVisibleBottom = visibleBottom;
            }
        }

        /**
         * 竖屏时，根据软键盘弹出与否，决定Activity是否全屏
         */
        private void adjustForKeyboard() {
            int visibleBottom = getVisibleBottom();
            if (visibleBottom != lastVisibleBottom) {
                int h = contentView.getRootView().getHeight();
                int keyboardHeight = h - visibleBottom;
                // A gap over a quarter of the root counts as a keyboard. With root 2000 and bottom
                // 1200 the gap is 800 > 500, so the height is 1200; with bottom 1880 the gap of
                // 120 gives 2000 minus navBarHeight.
                if (keyboardHeight > (h / 4)) {
                    contentParams.height = h - keyboardHeight;
                } else {
                    contentParams.height = h - navBarHeight;
                }
                contentView.requestLayout();
                lastVisibleBottom = visibleBottom;
            }
        }

        public static Point getScreenSize(Context context) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return size;
        }

        /**
         * 获取内容区域底部，随着键盘弹出收缩。
         * 主要思路是，Activity最外层的Layout会隐藏在键盘下面，所以最外层Layout的屏幕可见高度就是内容区域底部了
         */
        private int getVisibleBottom() {
            Rect rect = new Rect();
            // Fills rect with the window's visible area in screen coordinates; its bottom moves up
            // when the keyboard covers the window.
            contentView.getWindowVisibleDisplayFrame(rect);
            return rect.bottom;
        }

        public static Point getRealScreenSize(Context context) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // we have to use reflection :(

            Point size = new Point();
            // Below API 17 the getRawWidth and getRawHeight methods are looked up by reflection; a
            // reflection failure, or an API below 14, leaves the point at (0, 0).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                try {
                    size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                    size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
                } catch (IllegalAccessException e) {
                } catch (InvocationTargetException e) {
                } catch (NoSuchMethodException e) {
                }
            }

            return size;
        }

        /**
         * 获取虚拟按钮的高度
         */
        public static Point getNavBarSize(Context context) {
            // The usable size excludes system decorations while the real size does not, so a
            // difference on one axis shows where the bar sits; width is checked first.
            Point appUsableSize = getScreenSize(context);
            Point realScreenSize = getRealScreenSize(context);

            // navigation bar on the right
            if (appUsableSize.x < realScreenSize.x) {
                // Here x is the bar's width and y the usable height; if the real size stayed (0,
                // 0), neither test passes.
                return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
            }

            // navigation bar at the bottom
            if (appUsableSize.y < realScreenSize.y) {
                return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
            }

            // navigation bar is not present
            return new Point();
        }

    }
