package app.ads.detect;

import android.util.Log;

import app.alvenix.AdclogHelper;

/**
 * <pre>
 *
 * Log utility that forwards messages, tagged with the module class name, to AdclogHelper.
 */
public class RewardLogger {
    /**
     * Stored only; no send method here reads it, so messages are forwarded to AdclogHelper at
     * their own level whatever this is set to.
     */
    private static int logLevel = Log.ERROR;

    /**
     * set log level
     *
     * @param level Log level
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * <pre>
     *
     * Output info level log, using AdclogHelper in it.
     */
    public static void logInfo(String className, String msg) {
        // A null message is dropped silently rather than forwarded; an empty string still goes
        // through.
        if (msg != null) {
            // Tag is the fixed prefix plus the caller's class name, e.g. "PangrowthManager" gives
            // "pangrowth-reward-PangrowthManager".
            AdclogHelper.INSTANCE.log(Log.INFO, "pangrowth-reward-" + className, msg, null);
        }
    }

    /**
     * <pre>
     *
     * Output warn level log, using AdclogHelper in it.
     */
    public static void logWarn(String className, String msg) {
        if (msg != null) {
            AdclogHelper.INSTANCE.log(Log.WARN, "pangrowth-reward-" + className, msg, null);
        }
    }

    /**
     * <pre>
     *
     * Output error level log, using AdclogHelper in it.
     */
    public static void logError(String className, String msg) {
        if (msg != null) {
            AdclogHelper.INSTANCE.log(Log.ERROR, "pangrowth-reward-" + className, msg, null);
        }
    }

    /**
     * <pre>
     *
     * Output debug level log, using AdclogHelper in it.
     */
    public static void logDebug(String className, String msg) {
        if (msg != null) {
            AdclogHelper.INSTANCE.log(Log.DEBUG, "pangrowth-reward-" + className, msg, null);
        }
    }

}
