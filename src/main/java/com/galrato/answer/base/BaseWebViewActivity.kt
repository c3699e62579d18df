package com.galrato.answer.base

import android.annotation.SuppressLint
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.widget.ProgressBar
import android.widget.TextView
import com.fennora.basic.base.BasePresenter
import com.galrato.answer.R
import com.galrato.answer.view.BaseWebView
import app.ads.WzManager
import app.device.HeaderUtil
import app.recycler.BaseView
import app.html.links.Logger

@SuppressLint("SetJavaScriptEnabled")
public abstract class BaseWebViewActivity<V : BaseView, T : BasePresenter<V>>(): BaseEventBusActivity<V, T>() {

    var webView: BaseWebView? = null
    var progressBar: ProgressBar? = null
    var currentUrl: String? = null

    /**
     * 初始化WebView
     */
    @SuppressLint("JavascriptInterface")
    fun initWebView() {
        try {
            webView = findViewById(R.id.x5_webview)
            progressBar = findViewById(R.id.progress_base_webview)
            if (webView != null) {
                if (progressBar != null) {
                    webView!!.setLoadProgressBar(progressBar)
                }
                webView?.setOnBaseWebViewLoadListener(object : BaseWebView.LoadListener {
                        override fun onLoadError() {
                            findViewById<View>(R.id.layoutNoNetWork).visibility = View.VISIBLE
                        }

                        override fun success() {
                        }
                    })

                webView!!.initWebView()

                //将当前页面绑定到JS回调管理器
                webView!!.getJSCallableManager().addBindData("activityPageKey", this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_base_web_view_layout
    }

    public abstract fun bindWebData();

    override fun afterCreate() {
        super.afterCreate()
        initWebView()

        findViewById<TextView>(R.id.tvNoNetWork).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                Logger.logErrorWithTag(tag, "initView: " + currentUrl)
                findViewById<View>(R.id.layoutNoNetWork).visibility = View.GONE
                webView?.reload()
            }
        })
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            //更新WZ-TCODE cookie
            try {
                val wzManager: WzManager = WzManager.getInstance()
                HeaderUtil.updateHeaderValue("WZ-TCODE", wzManager.clipboardContent)
                val cookieManager: CookieManager = CookieManager.getInstance()
                var wzTcodeUrl = WzManager.getInstance().encodeTcodeUrl(HeaderUtil.getHeaderValue("WZ-TCODE"))
                cookieManager.setCookie("https://m.service.example/mobile-server/", "WZ-TCODE=" + wzTcodeUrl);
                CookieSyncManager.getInstance().sync()
                Logger.logWarn(TAG, "update cookieTemp:" + cookieManager.getCookie(currentUrl))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        const val TAG = "BaseWebViewActivity"
    }
}
