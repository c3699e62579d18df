/*
 * Submits a Runnable under a queue name and returns a boolean result.
 */
package app.webview.bridge;

public interface TaskSubmitter {
    boolean submit(String queueName, Runnable task);
}
