/*
 * Adapts java.net.CookieManager so that get and put read and write the WebView cookie store
 * through android.webkit.CookieManager, keyed by the URL string, with no local CookieStore.
 */
package app.util.net;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewCookieManager extends CookieManager {

    public android.webkit.CookieManager webCookieManager;

    public WebViewCookieManager() {
        this(null, null);
    }

    public WebViewCookieManager(final CookieStore store, final CookiePolicy policy) {
        // The store argument is ignored; the policy reaches the superclass, but the overridden get
        // and put never consult it.
        super(null, policy);
        webCookieManager = android.webkit.CookieManager.getInstance();
    }

    @Override
    public CookieStore getCookieStore() {
        // We don't use any local storage
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, List<String>> get(final URI uri, final Map<String, List<String>> requestHeaders) throws IOException {
        // Argument is valid?
        if (uri == null || requestHeaders == null) {
            return null;
        }

        // Get cookies for uri
        final String url = uri.toString();
        // The WebView manager returns all cookies for the URL as one "a=1; b=2" string, or null
        // when there are none, which leaves the returned map empty.
        final String cookie = this.webCookieManager.getCookie(url);

        // Prepare the response
        Map<String, List<String>> cookieHeader = new HashMap<String, List<String>>();
        if (cookie != null) {
            cookieHeader.put("Cookie", Arrays.asList(cookie));
        }

        return cookieHeader;
    }

    @Override
    public void put(final URI uri, final Map<String, List<String>> responseHeaders) throws IOException {
        // Argument is valid?
        if (uri == null || responseHeaders == null) {
            return;
        }

        // Save cookies for uri
        final String url = uri.toString();
        for (final String headerKey : responseHeaders.keySet()) {
            // Ignore headers which aren't cookie related
            if ((headerKey == null)
                    || !(headerKey.equalsIgnoreCase("Set-Cookie2") || headerKey.equalsIgnoreCase("Set-Cookie"))) {
                continue;
            }

            // Process each of the headers
            for (final String headerValue : responseHeaders.get(headerKey)) {
                // Each header value is stored on its own against the full request URL.
                this.webCookieManager.setCookie(url, headerValue);
            }
        }
    }

}
