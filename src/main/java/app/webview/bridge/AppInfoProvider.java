/*
 * Single-method interface that hands back an AppInfo object on request.
 */
package app.webview.bridge;

import com.bytedance.lynx.webview.internal.AppInfo;

public interface AppInfoProvider {
   public AppInfo getAppInfo();
}
