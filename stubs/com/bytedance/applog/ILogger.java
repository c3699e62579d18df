// Stand-in for ByteDance AppLog's logger interface (com.bytedance.applog); AppLog is not served.
package com.bytedance.applog;

public interface ILogger {
    void log(String message, Throwable throwable);
}
