/*
 * Hosts a BaseWebView page inside MainActivity, moves it between in-app routes and asks the loaded
 * page to refresh its data through JavaScript calls. initView binds the views, registers for
 * EventBus events (unregistered in onDestroy), sets up the web view and clears the
 * shared-preference value zzsb_hwshow_ocode after a short delay. onHiddenChanged repeats the
 * reload and the delayed reset each time the fragment becomes visible. reloadForSource stores a
 * source string under that same key and then refreshes the page. currentUrl records the last route
 * opened and decides which reloadPageData argument is used.
 */
package com.galrato.answer.fragment

import android.annotation.SuppressLint
import android.view.KeyEvent
import android.view.View
import android.widget.ProgressBar
import app.answer.presenter.TaskPresenter
import app.html.links.Logger
import app.html.links.SharedPrefsUtils
import app.html.links.ToastUtils
import com.fennora.basic.base.BaseApplication
import com.fennora.basic.base.BaseFragment
import com.galrato.answer.R
import com.galrato.answer.activity.MainActivity
import com.galrato.answer.bean.WXStatusEvent
import com.galrato.answer.view.BaseWebView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TaskFragment :
    BaseFragment<TaskFragment, TaskPresenter, MainActivity>() {

    var lastFrom = ""
    /**
     * Written only by openSettings, openTaskPage and openMinePage; reloadForSource compares it
     * with the task route to choose argument 1 or 2.
     */
    var currentUrl = ""
    lateinit var wvWebView: BaseWebView
    lateinit var pbWebView: ProgressBar
    lateinit var tvNoNetWork: View
    lateinit var layoutNoNetWork: View

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            wvWebView.reloadPage()
            // The reset runs 300 ms later on a GlobalScope coroutine, off the main thread, after
            // reloadPage has already been called.
            GlobalScope.launch {
                delay(300);
                SharedPrefsUtils.putValueDefault(BaseApplication.appContext,"zzsb_hwshow_ocode","")
            };
        }
    }

    override val layoutId = R.layout.fragment_webview

    override fun createPresenter() = TaskPresenter()

    override fun getTitle(): String? = "TaskFragment"

    override fun initView(view: View) {
        super.initView(view)
        wvWebView = view.findViewById(R.id.wvWebView)
        pbWebView = view.findViewById(R.id.pbWebView)
        tvNoNetWork = view.findViewById(R.id.tvNoNetWork)
        layoutNoNetWork = view.findViewById(R.id.layoutNoNetWork)
        // Stays registered until onDestroy, and onEvent receives WXStatusEvent only in that span.
        EventBus.getDefault().register(this)
        initWebView()
        // 延迟后重置 zzsb_hwshow_ocode
        GlobalScope.launch {
            delay(300);
            SharedPrefsUtils.putValueDefault(BaseApplication.appContext,"zzsb_hwshow_ocode","")
        }
        // Retry hides the error overlay and reloads the current page; if the load fails again,
        // onLoadError shows the overlay again.
        tvNoNetWork.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Logger.logErrorWithTag(logTag, "initView: $currentUrl")
                    layoutNoNetWork.visibility = View.GONE
                    wvWebView.reload()
                }
            })
    }

    @SuppressLint("JavascriptInterface")
    fun initWebView() {
        // Any exception during setup is printed and swallowed, so initView still goes on to the
        // delayed reset and the retry listener.
        try {
            if (wvWebView != null) {
                if (pbWebView != null) {
                    wvWebView
                        .setLoadProgressBar(pbWebView)
                }
                wvWebView
                    .setOnBaseWebViewLoadListener(object : BaseWebView.LoadListener {
                        override fun success() {
                        }

                        // Only a failed load changes the UI; success does not hide the overlay,
                        // which the retry click does instead.
                        override fun onLoadError() {
                            layoutNoNetWork.visibility =
                                View.VISIBLE
                        }
                    })
                wvWebView.initWebView()
                wvWebView
                    .jsCallableManager.addBindData("activityPageKey", activity)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun onBackRequested(keyCode: Int) {
        // Only the back key is forwarded, and it goes to the page's own back handler rather than
        // leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && wvWebView != null) {
            wvWebView.post {
                wvWebView.loadUrl("javascript:window.UI.back()")
            }
        }
    }

    fun openSettings() {
        // Opens the setup route without any reloadPageData call, unlike the task and mine routes.
        currentUrl = "https://m.quizsite.example/zzsb/#/mine/setup"
        Logger.logErrorWithTag(logTag, "initView: $currentUrl")
        wvWebView.loadUrl(currentUrl)
    }

    fun openTaskPage() {
        currentUrl = "https://m.quizsite.example/zzsb/#/task"
        Logger.logErrorWithTag(logTag, "initView: $currentUrl")
        // The JavaScript call is posted, so when this runs on the main thread the route load below
        // is issued first and the refresh runs afterwards.
        wvWebView.post {
            wvWebView.loadUrl("javascript:reloadPageData(1)")
        }
        wvWebView.loadUrl(currentUrl)
    }

    fun openMinePage() {
        // Same sequence as openTaskPage, with argument 2 for the mine route.
        currentUrl = "https://m.quizsite.example/zzsb/#/mine"
        Logger.logErrorWithTag(logTag, "initView: $currentUrl")
        wvWebView.post {
            wvWebView.loadUrl("javascript:reloadPageData(2)")
        }
        wvWebView.loadUrl(currentUrl)
    }

    @Subscribe
    fun onEvent(event: WXStatusEvent) {
        Logger.logErrorWithTag(logTag, "onEvent: ${event.isSuccess}")
        // Success refreshes with argument 2, the same as the mine route; failure shows the event's
        // message as a short toast. post moves the JavaScript call onto the view's thread,
        // whichever thread delivered the event.
        if (event.isSuccess) {
            wvWebView.post {
                wvWebView.loadUrl("javascript:reloadPageData(2)")
            }
        } else
            ToastUtils.showShort(event.msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun reloadForSource(from: String) {
        // The source is stored before the refresh is queued. After openTaskPage,
        // reloadForSource("x") sets the key to x and calls reloadPageData(1); with any other
        // currentUrl, including the empty value before a route is opened, it calls
        // reloadPageData(2). The next time the fragment becomes visible, the delayed reset clears
        // the key again.
        SharedPrefsUtils.putValueDefault(BaseApplication.appContext,"zzsb_hwshow_ocode",from)
        activity?.runOnUiThread {
            if (wvWebView != null) {
                if (currentUrl == "https://m.quizsite.example/zzsb/#/task")
                    wvWebView.post {
                        wvWebView
                            .loadUrl("javascript:reloadPageData(1)")
                    }
                else
                    wvWebView.post {
                        wvWebView
                            .loadUrl("javascript:reloadPageData(2)")
                    }
            }
        }
    }
}
