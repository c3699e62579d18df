/*
 * Forwards count and timing reports to a single static listener; reports made while none is set
 * are dropped.
 */
package app.webview.bridge;

/**
 * App端提供的上报接口。
 */
public class StatsDispatcher {
    public static StatsListener listener;
    public static void setListener(StatsListener listen) {
        listener = listen;
    }

    public static void reportCount(int count) {
        // The local copy keeps a concurrent setListener(null) from nulling the listener between
        // the check and the call.
        StatsListener current = listener;
        if(current != null) {
            current.onCount(count);
        }
    }
    public static void reportTiming(long v1, long v2, int type) {
        StatsListener current = listener;
        if(current != null) {
            current.onTiming(v1, v2, type);
        }
    }
}
