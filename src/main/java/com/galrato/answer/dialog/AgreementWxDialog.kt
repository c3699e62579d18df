/*
 * Shows a consent dialog whose text has two tappable titles, the privacy policy and the user
 * agreement. Each title opens WebActivity with a page title and a URL built from a stored base
 * plus a fixed path. The caller passes two lambdas: the confirm button runs success and the cancel
 * button runs cancel, and each then calls dismiss. createContentView inflates the layout and hands
 * it to initView, which attaches the spans and listeners. Outside taps and back presses do not
 * close the dialog, so only the two buttons end it.
 */
package com.galrato.answer.dialog

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.galrato.answer.R
import com.galrato.answer.activity.WebActivity

import app.recycler.BaseDialogFragment
import app.html.links.SharedPrefsUtils

class AgreementWxDialog(val success: () -> Unit, val cancel: () -> Unit) : BaseDialogFragment() {

    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.dialog_agreement_wx, container)
        initView(view)
        return view
    }

    /**
     * 初始化并设置协议文本
     */
    private fun initView(view: View?) {
        val tvialogDialogAgreementWxSecurity = view?.findViewById<TextView?>(R.id.tvialogDialogAgreementWxSecurity)
        val tvDialogSecurityWxSure = view?.findViewById<TextView?>(R.id.tvDialogSecurityWxSure)
        val tvDialogSecurityWxCancel = view?.findViewById<TextView?>(R.id.tvDialogSecurityWxCancel)
        dialog!!.setCanceledOnTouchOutside(false)
        // The span offsets below index this string: 0 to 6 is the privacy title with its brackets,
        // index 6 is the joining character, and 7 to 13 is the user-agreement title, 13 being the
        // full length.
        val builder = SpannableStringBuilder("《隐私政策》与《用户协议》")
        builder.setSpan(object : ClickableSpan(){
            override fun onClick(widget: View) {
                // The base is read through SharedPrefsUtils under agreement_url, with the literal
                // given as the default. The user-agreement path is appended, and WebActivity
                // receives the result with the title as extras.
                val url = SharedPrefsUtils.getDefaultValue(context, "agreement_url", "https://m.agreement-pages.example/") + "xy/zzsb/yhxy/hw.html?c=answer_hw"
                val intent = Intent(context, WebActivity::class.java)
                intent.putExtra("title", "用户协议")
                intent.putExtra("url", url)
                this@AgreementWxDialog.startActivity(intent)
            }
        }, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(object : ClickableSpan(){
            override fun onClick(widget: View) {
                val url = SharedPrefsUtils.getDefaultValue(context, "agreement_url", "https://m.agreement-pages.example/") + "xy/zzsb/ysxy/hw.html?c=answer_hw"
                val intent = Intent(context, WebActivity::class.java)
                intent.putExtra("title", "隐私协议")
                intent.putExtra("url", url)
                this@AgreementWxDialog.startActivity(intent)
            }
        }, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Added after the clickable spans so it turns off the underline they draw; the color spans
        // added next set the final color of both ranges.
        builder.setSpan(NoUnderlineSpan(), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(NoUnderlineSpan(), 7, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(resources.getColor(R.color.shit_color)), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(resources.getColor(R.color.shit_color)), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan
        // ranges.
        tvialogDialogAgreementWxSecurity?.movementMethod = LinkMovementMethod.getInstance()
        tvialogDialogAgreementWxSecurity?.setHintTextColor(resources.getColor(android.R.color.transparent))
        tvialogDialogAgreementWxSecurity?.text = builder
        tvDialogSecurityWxSure?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                success.invoke()
                dismiss()
            }
        })
        tvDialogSecurityWxCancel?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                cancel.invoke()
                dismiss()
            }
        })
    }

    /**
     * 协议文本的样式
     */
    class NoUnderlineSpan : UnderlineSpan() {
        /**
         * Copies the paint's link color and clears underlining; on these ranges the later
         * ForegroundColorSpan decides the color shown.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor
            ds.isUnderlineText = false
        }
    }

    /**
     * Empty body, so a back press routed here leaves the dialog open.
     */
    override fun onBackPressed() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
