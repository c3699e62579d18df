/*
 * Callbacks that StatsDispatcher calls for count and timing reports.
 */
package app.webview.bridge;

public interface StatsListener {
    void onCount(int count);
    void onTiming(long v1, long v2, int type);
}
