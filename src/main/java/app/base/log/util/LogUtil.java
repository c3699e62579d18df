package app.base.log.util;

import android.util.Log;

/**
 * 日志SDK自身的日志，debug 打开时输出
 */
public class LogUtil {
    /**
     * Off by default; while false, log does nothing.
     */
    public static boolean debug = false;

    public static void log(String msg) {
        if (debug) {
            Log.d("LogReport", msg);
        }
    }
}
