/*
 * Wraps a WebView with a fixed setup for the app's H5 pages. initWebView registers a
 * JSCallableManager as "YgApi", applies cache, storage and file-access settings, installs the two
 * clients below and writes header values as cookies. The chrome client animates the optional
 * ProgressBar and fades it out once progress reaches 100. The view client tracks loadError from
 * page start to finish so it can tell the LoadListener about success or failure. Navigation stays
 * in the view only for the current page's scheme and host; other links go to the system.
 */
package com.galrato.answer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fennora.basic.base.BaseApplication;
import com.galrato.answer.manager.JSCallableManager;

import app.html.links.SharedPrefsUtils;
import app.html.links.StringUtil;
import app.html.links.Logger;
import app.device.HeaderUtil;
import app.ads.WzManager;
import app.share.AppConstants;

public class BaseWebView extends WebView {
    public static final String TAG = "BaseWebView";

    /**
     * Optional; every progress method returns early while it is null, so the view works without a
     * bar.
     */
    public ProgressBar loadProgressBar;

    /**
     * Bar value read at the latest progress callback; animateProgress starts its animation from
     * here.
     */
    public int progress;
    /**
     * Cleared by the first onPageFinished, so only the first page load makes the bar visible again
     * in onPageStarted.
     */
    public boolean showProgressOnStart = true;
    /**
     * Set when progress first reaches 100 so the fade starts only once; the end of the fade clears
     * it for the next load.
     */
    public boolean loadFinished = false;
    /**
     * Reset at each page start and set by the legacy error callback, so onPageFinished reports
     * success only for a load with no error.
     */
    public boolean loadError = false;

    public LoadListener loadListener;

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Null until initWebView creates it, so getJSCallableManager returns null before that call.
     */
    public JSCallableManager jsCallableManager;

    public JSCallableManager getJSCallableManager() {
        return jsCallableManager;
    }

    public void setLoadProgressBar(ProgressBar loadProgressBar) {
        this.loadProgressBar = loadProgressBar;
    }

    public void setOnBaseWebViewLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Call once before loading a URL, since the clients and the "YgApi" object are only attached
     * here.
     */
    public void initWebView() {
        WebSettings settings;
        jsCallableManager = new JSCallableManager(this);
        // Pages loaded here can call the manager's JavaScript-exposed methods through
        // window.YgApi.
        addJavascriptInterface(jsCallableManager, "YgApi");
        // The force-clear flag is read here and again for the cache mode, so a true value both
        // wipes cache and history and keeps later loads off the cache.
        if (WzManager.getInstance().getForceClearCache()) {
            this.clearCache(true);
            clearHistory();
        }
        requestFocus();
        settings = getSettings();

        settings.setPluginState(WebSettings.PluginState.ON); // Flash
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        if(WzManager.getInstance().getForceClearCache()) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }else{
            // 缓存方案
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染的优先级
        settings.setLightTouchEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true); // 打开本地缓存提供JS调用
        settings.setBlockNetworkImage(false);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(getContext().getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath());

        // Pages from file URLs may not read other origins or other files;
        // setAllowFileAccess(false) below also turns off file access for the view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // file 页不许跨域
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An HTTPS page never loads HTTP subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        // Only the stored value "1" pins text zoom at 100 percent; anything else, including the
        // empty default, leaves the system font scale in effect.
        String textZoom = SharedPrefsUtils.getDefaultValue(getContext(), AppConstants.KEY_TEXT_ZOOM_FIXED, "");
        if ("1".equals(textZoom)) {
            settings.setTextZoom(100);
        }
        // On API 11 to 16 the platform itself exposes these three JavaScript objects, so they are
        // removed; a failure is only printed and setup goes on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                removeJavascriptInterface("searchBoxJavaBridge_");
                removeJavascriptInterface("accessibility");
                removeJavascriptInterface("accessibilityTraversal");
            } catch(Throwable t) {
                t.printStackTrace();
            }
        }

        // Clients are set after the settings and before syncCookies, so the cookies are written
        // once everything else is in place.
        setWebChromeClient(chromeClient);
        setWebViewClient(webViewClient);
        syncCookies();
    }

    /**
     * Asks the view to reload and then rewrites the cookies; exceptions from either are printed
     * and swallowed.
     */
    public void reloadPage() {
        try {
            reload();
            syncCookies();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public and non-final, but attached to the view only in initWebView, so replacing the field
     * afterwards changes nothing unless the client is set again.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                if (loadProgressBar == null) return;
                // Each callback first snapshots the bar's value so the animation starts from where
                // the bar is now.
                progress = loadProgressBar.getProgress();
                // Only the first callback at 100 starts the fade; later ones while loadFinished is
                // still true go to animateProgress. Example: callbacks 30, 80 and 100 animate 0 to
                // 30 and then 30 to 80, then jump to 100 and start the 1.5 second fade.
                if (newProgress >= 100 && !loadFinished) {
                    loadFinished = true;
                    loadProgressBar.setProgress(newProgress);
                    fadeOutProgress(loadProgressBar.getProgress());
                } else {
                    animateProgress(newProgress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public final WebViewClient webViewClient = new WebViewClient() {
        /**
         * 加载失败
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Legacy main-frame error callback: it marks the load failed, tells the listener, and
            // reports failed "sinaweibo:" URLs to WzManager.
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.logErrorWithTag(TAG, "onReceivedError: " + failingUrl);
            loadError = true;
            if (loadListener != null) loadListener.onLoadError();
            if (!StringUtil.isEmpty(failingUrl) && failingUrl.startsWith("sinaweibo:")) {
                WzManager.getInstance().reportSinaWeiboError(failingUrl);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // The framework's default forwards main-frame errors to the legacy overload above,
            // which is where loadError is handled; this method itself only logs, and
            // getDescription needs API 23.
            super.onReceivedError(view, request, error);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Logger.logErrorWithTag(TAG, "onReceivedError: " + error.getDescription());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.logWarn(TAG, "shouldOverrideUrlLoading:" + url);
            // String.valueOf turns a null URL into "null", so Uri.parse never gets null; such a
            // URL has no authority and fails the same-site test.
            Uri target = Uri.parse(String.valueOf(url));
            Uri page = Uri.parse(String.valueOf(view.getUrl()));
            if (!StringUtil.isEmpty(url) && url.startsWith("sinaweibo://") ) {
                Logger.logWarn(TAG, "shouldOverrideUrlLoading get sinaweibo error url,do nothing....");
                WzManager.getInstance().reportSinaWeiboOverrideError("shouldOverrideUrlLoading get sinaweibo error url,do nothing....");
            }else if (target.getAuthority() != null && target.getAuthority().equals(page.getAuthority()) && String.valueOf(target.getScheme()).equals(page.getScheme())){
                view.loadUrl(url);
            }else{
                // 别的站点交给系统打开，不在带 YgApi 的本页里加载
                try {
                    // If no app can handle the URI, startActivity throws and the link is dropped
                    // after the trace is printed.
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returning true in every branch means the WebView never navigates by itself; loads
            // happen only through the explicit loadUrl.
            return true;
        }

        /**
         * 加载完成
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.logErrorWithTag(TAG, "onPageFinished: ");
            // From now on onPageStarted no longer shows the bar.
            showProgressOnStart = false;
            // Success is reported only when no legacy error arrived since the matching
            // onPageStarted.
            if (!loadError && loadListener != null) loadListener.success();
        }

        /**
         * 开始加载
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Clearing the flag here limits loadError to this load.
            loadError = false;
            if (showProgressOnStart && loadProgressBar != null) {
                loadProgressBar.setVisibility(View.VISIBLE);
                // Alpha is restored because a finished fade leaves it at 0.
                loadProgressBar.setAlpha(1);
            }
        }

        /**
         * 证书校验失败时拒绝加载
         */
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(webView, handler, error);
            if (handler != null) {
                // Cancelling refuses the page or resource with the bad certificate, so that load
                // does not go on.
                handler.cancel();
            }
        }
        /**
         * 页面缩放大小监听
         */
        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            if (view != null) {
                // Redraws the view after the zoom scale changes.
                view.invalidate();
            }
        }
    };

    /**
     * Writes app header values as cookies for the H5 host, each as "NAME=value" from HeaderUtil;
     * exceptions are printed and swallowed, so a failure can leave only some cookies set.
     */
    public void syncCookies() {
        try {
            // Must come before CookieSyncManager.getInstance below, which throws if no instance
            // was created.
            CookieSyncManager.createInstance(getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // Below Lollipop the calling thread blocks for one second before the cookies
                    // are written.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Logger.logException("ThreadUtil", e.getLocalizedMessage(), e);
                }
            }
            String h5Url = "https://m.quiz-host.example/";
            cookieManager.setCookie(h5Url, "PLATFORM=" + HeaderUtil.getHeaderValue("PLATFORM"));
            cookieManager.setCookie(h5Url, "CHANNEL=" + HeaderUtil.getHeaderValue("CHANNEL"));
            cookieManager.setCookie(h5Url, "MODULE=" + HeaderUtil.getHeaderValue("MODULE"));
            cookieManager.setCookie(h5Url, "VERSION=" + HeaderUtil.getHeaderValue("VERSION"));
            cookieManager.setCookie(h5Url, "IMEI=" + HeaderUtil.getHeaderValue("IMEI"));
            cookieManager.setCookie(h5Url, "MAC=" + HeaderUtil.getHeaderValue("MAC"));
            cookieManager.setCookie(h5Url, "WZ-GYRO=" + HeaderUtil.getHeaderValue("WZ-GYRO"));
            cookieManager.setCookie(h5Url, "BRAND=" + HeaderUtil.getHeaderValue("BRAND"));
            cookieManager.setCookie(h5Url, "MODEL=" + HeaderUtil.getHeaderValue("MODEL"));
            cookieManager.setCookie(h5Url, "HARDINFO=" + HeaderUtil.getHeaderValue("HARDINFO"));
            cookieManager.setCookie(h5Url, "OSVERSION=" + HeaderUtil.getHeaderValue("OSVERSION"));
            cookieManager.setCookie(h5Url, "User-Agent=" + HeaderUtil.getHeaderValue("User-Agent"));
            // This is the only header value passed through WzManager.encodeTcodeUrl; the others go
            // in as HeaderUtil returns them.
            cookieManager.setCookie(h5Url, "WZ-TCODE=" + WzManager.getInstance().encodeTcodeUrl(HeaderUtil.getHeaderValue("WZ-TCODE")));
            cookieManager.setCookie(h5Url, "PKG=" + HeaderUtil.getHeaderValue("PKG"));
            cookieManager.setCookie(h5Url, "OAID=" + HeaderUtil.getHeaderValue("OAID"));
            cookieManager.setCookie(h5Url, "DID=" + HeaderUtil.getHeaderValue("DID"));
            cookieManager.setCookie(h5Url, "ANDROIDID=" + HeaderUtil.getHeaderValue("ANDROIDID"));
            cookieManager.setCookie(h5Url, "WZ-ADV-PLATFORM=" + HeaderUtil.getHeaderValue("WZ-ADV-PLATFORM"));
            cookieManager.setCookie(h5Url, "WZ_TOKEN=" + HeaderUtil.getHeaderValue("WZ_TOKEN"));
            cookieManager.setCookie(h5Url, "PROM-KEY=" + HeaderUtil.getHeaderValue("PROM-KEY"));
            cookieManager.setCookie(h5Url, "NET-TYPE=" + HeaderUtil.getHeaderValue("NET-TYPE"));
            cookieManager.setCookie(h5Url, "L-PRO=" + HeaderUtil.getHeaderValue("L-PRO"));
            cookieManager.setCookie(h5Url, "L-CITY=" + HeaderUtil.getHeaderValue("L-CITY"));
            cookieManager.setCookie(h5Url, "PKG_KEY=" + HeaderUtil.getHeaderValue("PKG_KEY"));
            cookieManager.setCookie(h5Url, "NATURAL_STATUS=" + HeaderUtil.getHeaderValue("NATURAL_STATUS"));
            // Read from shared preferences, with an empty value when nothing is stored.
            cookieManager.setCookie(h5Url, "ocode=" + SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "zzsb_hwshow_ocode",""));
            // 更新cookies到WebView
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
            // 不输出cookie内容，其中含有登录凭证
            Logger.logErrorWithTag(TAG, "syncCookie: done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates the bar from the snapshotted progress to newProgress over 300 ms, slowing toward
     * the end.
     */
    private void animateProgress(int newProgress) {
        if (loadProgressBar == null) {
            return;
        }
        try {
            ObjectAnimator progressAnimator = ObjectAnimator.ofInt(loadProgressBar, "progress", progress, newProgress);
            progressAnimator.setDuration(300);
            progressAnimator.setInterpolator(new DecelerateInterpolator());
            progressAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades the bar from opaque to transparent over 1.5 seconds while pushing its value toward
     * 100, then hides and resets it; the parameter shadows the progress field.
     */
    private void fadeOutProgress(int progress) {
        if (loadProgressBar == null) {
            return;
        }
        try {
            ObjectAnimator viewAnimator = ObjectAnimator.ofFloat(loadProgressBar, "alpha", 1.0f, 0.0f);
            viewAnimator.setDuration(1500);
            viewAnimator.setInterpolator(new DecelerateInterpolator());
            viewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        float fraction = animation.getAnimatedFraction();
                        // Fills the rest of the way to 100 by the animated fraction. Example:
                        // starting at 60, a fraction of 0.5 gives 60 + 40 × 0.5 = 80; starting at
                        // 100, the value stays at 100.
                        loadProgressBar.setProgress((int) (progress + ((100 - progress) * fraction)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            viewAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        loadProgressBar.setProgress(0);
                        loadProgressBar.setVisibility(View.GONE);
                        // Clearing loadFinished lets the next load that reaches 100 fade out
                        // again.
                        loadFinished = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            viewAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * success comes from onPageFinished when the load had no error; onLoadError comes from the
     * legacy error callback.
     */
    public interface LoadListener {
        /**
         * WebView加载完成
         */
        void success();

        /**
         * 加载错误
         */
        void onLoadError();
    }

}
