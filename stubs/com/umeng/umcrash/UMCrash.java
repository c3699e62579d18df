// Stand-in for Umeng APM (com.umeng.umcrash.UMCrash), not served by any registry: custom error
// logs are accepted and dropped.
package com.umeng.umcrash;

public class UMCrash {
    /**
     * Does nothing here, while Umeng APM uploads the log.
     */
    public static void generateCustomLog(String content, String type) {
    }
}
