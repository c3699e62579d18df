/*
 * Counts page views in a static counter; flush sends the total as one "ttwebview_pv" event and
 * then resets it to zero.
 */
package app.webview.bridge;

import com.bytedance.lynx.webview.internal.EventStatistics;

import java.util.HashMap;
import java.util.Map;

public class PvCounter {
    static public int pvCount = 0;

    static public void increment() {
        pvCount ++;
    }

    static public void flush() {
        // A zero count sends nothing, so repeated flushes produce no empty events.
        if(pvCount != 0) {
            Map<String, Object> metricsContent = new HashMap<>();
            metricsContent.put("PV", pvCount);
            EventStatistics.sendEvent("ttwebview_pv", metricsContent, new HashMap<>());
            pvCount = 0;
        }
    }
}
