/*
 * Base fragment that connects a presenter, the host activity, skeleton placeholders, a loading
 * dialog and an error view for subclasses. onCreateView creates the presenter, attaches this
 * fragment to it and inflates layoutId. onViewCreated then stores the root view and calls initView
 * before initData, and onDestroy detaches the presenter. Presenter callbacks dismiss the loading
 * dialog, and onError shows errorView only for one exact message. Helpers hide the keyboard, build
 * multi-colored text and indent a title beside another view.
 */
package com.fennora.basic.base

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.recycler.CachedViewFragment
import app.recycler.BaseView

import com.fennora.basic.bean.Value
import com.fennora.basic.widget.ProgressDialogs

import me.samlss.broccoli.Broccoli
import me.samlss.broccoli.BroccoliGradientDrawable
import me.samlss.broccoli.PlaceholderParameter

/**
 * 全能fragment，封装了skeleton
 * lifecycle：onCreateView--->>createPresenter--->>initView---->>initData-->....onDestroyView---->>onDestroy
 */

abstract class BaseFragment<V : BaseView, T : BasePresenter<V>, Y : AppCompatActivity> :
    CachedViewFragment(),
    BaseView {

    /**
     * Set in onCreateView and detached in onDestroy; it is null before the view is first created.
     */
    @JvmField
    var presenter: T? = null
    /**
     * Host activity stored in onCreateView; it stays null until then.
     */
    @JvmField
    var activity: Y? = null

    var rootView: View?=null
    var errorView: View?=null //网络错误时展示errorView

    /**
     * Reads the runtime class, so each subclass gets its own name, not BaseFragment.
     */
    val logTag: String = this::class.java.simpleName



    /**
     * Defers the indent until tag has a measured width. The listener applies it on the next
     * pre-draw pass and then removes itself.
     */
    fun indentOnPreDraw(tag: View, title: TextView, text: String) {
        tag.viewTreeObserver.addOnPreDrawListener(LeadingMarginListener(text, tag, title))
    }


    open fun hideSkeleton() {
        skeleton.clearAllPlaceholders()
    }

    /**
     * Hiding needs a window token, so the input manager is called only when the activity's decor
     * view already exists.
     */
    fun hideKeyboard() {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        val activity = getActivity()
        var peekDecorView: View? = null
        if (activity != null) {
            peekDecorView = activity.window?.peekDecorView()
        }
        if (manager != null && peekDecorView != null) {
            manager.hideSoftInputFromWindow(peekDecorView.applicationWindowToken, 0)
        }
    }

    /**
     * One placeholder set per fragment: showSkeleton replaces its contents and hideSkeleton clears
     * them.
     */
    var skeleton: Broccoli = Broccoli()


    /**
     * @param views the views you want to show skeleton
     */
    open fun showSkeleton(views: List<View?>) {
        // Clears earlier placeholders so repeated calls don't stack; null entries in views are
        // skipped.
        skeleton.removeAllPlaceholders()
        for (view in views) {
            if (view != null) {
                // Each non-null view gets its own gradient drawable, animated with a linear
                // interpolator.
                skeleton.addPlaceholder(
                    PlaceholderParameter.Builder().setView(view)
                        .setDrawable(
                            BroccoliGradientDrawable(
                                Color.parseColor("#DDDDDD"),
                                Color.parseColor("#CCCCCC"),
                                0.0f,
                                1000,
                                LinearInterpolator()
                            )
                        ).build()
                )
            }
        }
        skeleton.show()
    }

    /**
     * Returns the host activity rather than the nullable fragment context. Callers get a non-null
     * Context, but the call throws IllegalStateException when the fragment is not attached.
     */
    override fun getContext(): Context {
        return requireActivity()
    }

    abstract val layoutId: Int
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The presenter is created and attached before inflation, so it already exists when
        // initView and initData run.
        presenter = createPresenter()
        // Unchecked cast: the concrete subclass must itself implement V.
        presenter?.attachView(this as V)
        activity = getActivity() as Y
        // A layoutId of 0 falls back to Fragment's default view creation. attachToRoot is false
        // because the fragment manager adds the view to container itself.
        if (layoutId != 0) {
            return LayoutInflater.from(getActivity()).inflate(layoutId, container, false)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    abstract fun createPresenter(): T
    override fun onDestroy() {
        // The presenter can be null if the fragment is destroyed before its view was ever created.
        if (presenter != null) {
            presenter!!.detachView()
        }
        super.onDestroy()
    }

    override fun onError(errStr: String) {
        // Only this exact string makes errorView visible; any other error just dismisses the
        // loading dialog.
        if (errStr == "网络错误") {
            errorView?.setVisibility(View.VISIBLE)
        }
        progressDialog.dismissLoading()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // rootView is assigned before initView and initData, so both can use it.
        rootView = view
        initView(view)
        initData()
    }

    override fun showToast(msg: String) {
        errorView?.visibility = View.GONE
        progressDialog.dismissLoading()
    }

    /**
     * Created on first use, bound to the activity attached at that moment.
     */
    val progressDialog: ProgressDialogs by lazy {
        ProgressDialogs(getActivity())
    }



    override fun showLoading() {
        progressDialog.showLoading()
    }

    open fun initView(view: View) {}
    open fun initData() {}


    /**
     * Looks up the platform's status_bar_height dimension by name and returns it in pixels. If the
     * lookup finds nothing, the id is 0 and getDimensionPixelSize throws
     * Resources.NotFoundException.
     */
    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    /**
     * Concatenates each Value's content in list order, each colored with its own color. For
     * example, ("Total ", "#000000") then ("5", "#FF0000") yields "Total 5" with the 5 in red. A
     * null list returns an empty builder, never null.
     */
    fun buildColoredText(values: List<Value>?): SpannableStringBuilder? {
        val result = SpannableStringBuilder("")
        if (values == null) {
            return result
        }
        // Color.parseColor throws IllegalArgumentException for an unparseable color, which aborts
        // the whole build.
        for (v in values) {
            // 使用SpannableStringBuilder的构造函数，传入你要设置颜色的文本
            val coloredText = SpannableStringBuilder(v.content)

            // 设置颜色
            coloredText.setSpan(
                ForegroundColorSpan(Color.parseColor(v.color)),
                0,
                v.content.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // 将设置颜色的文本添加到结果中
            result.append(coloredText)

        }
        return result


    }
}
