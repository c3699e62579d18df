/*
 * Applies spans to TextView text. One indents the first line of a title by the measured width of a
 * tag view, and the other blurs all of a TextView's text.
 */
package app.html.links

import android.graphics.BlurMaskFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.style.LeadingMarginSpan
import android.text.style.MaskFilterSpan
import android.view.ViewTreeObserver
import android.widget.TextView

/**
 * 功能：span富文本属性
 */
object TextSpanUtils {

    /**
     * The width of tag is known only after layout, so the indent is computed in a pre-draw
     * callback rather than here.
     */
    fun applyLeadingIndent(tag: TextView, title: TextView, text: String) {
        tag.viewTreeObserver.addOnPreDrawListener(LeadingIndentListener(text, tag, title))
    }

    class LeadingIndentListener(
        private val text: String,
        private val tag: TextView,
        private val title: TextView
    ) : ViewTreeObserver.OnPreDrawListener {
        /**
         * Example: a tag 120 px wide and a dpToPx result of 21 give a first-line margin of 141 px,
         * while later lines get 0. The listener removes itself, so it runs for a single frame.
         */
        override fun onPreDraw(): Boolean {
            val spannableString = SpannableString(text)
            spannableString.setSpan(
                LeadingMarginSpan.Standard(
                    tag.width + DensityUtils.dpToPx(tag.context, 7f),
                    0
                ),
                0, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            title.text = spannableString
            tag.viewTreeObserver.removeOnPreDrawListener(this)

            //返回false，会取消绘制
            return false
        }

    }

    fun applyBlurMask(tv: TextView) {
        val s = SpannableString(tv.text.toString())
        /**
         * 使用BlurMaskFilter使TextView里的文字产生模糊效果
         * BlurMaskFilter.Blur.NORMAL 表示模糊样式为外部和内部都模糊
         */
        val blurMaskFilter = BlurMaskFilter(10f, BlurMaskFilter.Blur.NORMAL)
        // Uses radius 10 with NORMAL blur over the whole text. Only the string of tv.text is
        // copied, so any spans it had are replaced.
        val bms = MaskFilterSpan(blurMaskFilter)
        s.setSpan(bms, 0, s.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tv.text = s
    }
}
