/*
 * Runs once before the next draw: it indents the first line of title by view's width plus 7 dp,
 * removes itself, and returns false so that frame is cancelled and redrawn with the new text.
 */
package com.fennora.basic.base

import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import app.html.links.DensityUtils

class IndentPreDrawListener(private val text: String, val view: View, private val title: TextView) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        val ss = SpannableString(text)
        //得到控件的宽度
        val width = view.width
        ss.setSpan(LeadingMarginSpan.Standard(width + DensityUtils.dpToPx(view.context, 7f), 0), 0, ss.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        title.setText(ss)
        view.viewTreeObserver.removeOnPreDrawListener(
                this)
        return false
    }
}
