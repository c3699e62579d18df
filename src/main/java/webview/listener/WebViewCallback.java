/*
 * Listener for a WebView's URL and title changes and for errors with a code and description.
 */
package webview.listener;

import android.webkit.WebView;

public interface WebViewCallback {
    void onUrlChanged(WebView webView, String url);
    void onTitleChanged(WebView webView, String title);

    void onError(WebView webView, int errorCode, String description);
}
