/*
 * Forwards each scroll change of a plain WebView to one optional listener, with the new and old
 * horizontal and vertical offsets.
 */
package com.galrato.answer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class TestWebView extends WebView {

    /**
     * Holds at most one listener; setting a new one replaces it, and null stops the callbacks.
     */
    public OnCustomScrollChangeListener scrollListener;

    public TestWebView(Context context) {
        super(context);
    }

    public TestWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TestWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs the framework's scroll handling first, then passes the same four values on.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        //这里只需要在滚动的时候回调调一下监听的接口 把数据传过去即可
        if (scrollListener != null) {
            scrollListener.onCustomScrollChanged(l, t, oldl, oldt);
        }
    }

    //滚动监听接口
    public interface OnCustomScrollChangeListener {
        void onCustomScrollChanged(int l, int t, int oldl, int oldt);
    }

    public void setOnCustomScrollChangeListener(OnCustomScrollChangeListener listener) {
        this.scrollListener = listener;
    }

}
