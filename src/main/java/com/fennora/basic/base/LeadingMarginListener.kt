/*
 * Pre-draw listener that indents only the first line of a title TextView by another view's width
 * plus 7dp, so the title starts beside that view.
 */
package com.fennora.basic.base

import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan.Standard
import android.view.View
import android.view.ViewTreeObserver.OnPreDrawListener
import android.widget.TextView

import app.html.links.DensityUtils

class LeadingMarginListener(private val text: String, private val view: View, private val mTitle: TextView) :
    OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        val spannableString = SpannableString(text)
        val indent = view.width + DensityUtils.dpToPx(view.context, 7f)
        spannableString.setSpan(Standard(indent, 0), 0, spannableString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        mTitle.text = spannableString
        view.viewTreeObserver.removeOnPreDrawListener(this)
        // Runs once. Returning false cancels this frame's draw, so the next frame shows the
        // indented text.
        return false
    }

}
