package com.galrato.answer.activity

import android.os.Build
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fennora.basic.base.BaseActivity
import com.galrato.answer.R
import com.galrato.answer.view.TestWebView
import app.answer.presenter.WebPresenter

class WebActivity : BaseActivity<WebActivity, WebPresenter>() ,View.OnClickListener{
    private var webUrl: String? =null
    private var fromSource:Int = 0
    var ready:Boolean = false
    var pageTitle: String? = null
    var loadMore:Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun afterCreate() {
        super.afterCreate()

        fromSource = intent.getIntExtra("from", 0)
        findViewById<LinearLayout>(R.id.layout_Web).visibility = View.VISIBLE
        loadWebView()
        findViewById<ImageView>(R.id.ivTopBarBack).setOnClickListener(this)

        pageTitle = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tvTopBarTitle).text = pageTitle
    }

    fun loadWebView() {
        val sourceUrl = intent.getStringExtra("url")
        findViewById<TestWebView>(R.id.webview).getSettings().setJavaScriptEnabled(true)
        findViewById<TestWebView>(R.id.webview).getSettings().setJavaScriptCanOpenWindowsAutomatically(true)
        findViewById<TestWebView>(R.id.webview).getSettings().blockNetworkImage = false
        findViewById<TestWebView>(R.id.webview).getSettings().domStorageEnabled = true
        findViewById<TestWebView>(R.id.webview).getSettings().defaultTextEncodingName = "utf-8"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<TestWebView>(R.id.webview).getSettings().mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        if (sourceUrl != null) {
            findViewById<TestWebView>(R.id.webview).loadUrl(sourceUrl)
        }

        findViewById<TestWebView>(R.id.webview).setOnCustomScrollChangeListener(object : TestWebView.OnCustomScrollChangeListener {
            override fun onCustomScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                val contentHeight = findViewById<TestWebView>(R.id.webview).contentHeight.toFloat()
                val webViewContent = findViewById<TestWebView>(R.id.webview).scale * contentHeight
                // webview的高度加上滚动距离
                val webViewHeight = findViewById<TestWebView>(R.id.webview).height + findViewById<TestWebView>(R.id.webview).getScrollY().toFloat()

                val bottom = webViewContent - webViewHeight
                if (bottom < 10.0f && loadMore) {
                    pageTitle?.let {

                    }
                    loadMore = false
                }
            }
        })
    }

    override fun createPresenter(): WebPresenter = WebPresenter()

    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.ivTopBarBack)){
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
