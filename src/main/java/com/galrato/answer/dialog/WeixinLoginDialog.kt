/*
 * Shows a login prompt with an agreement line, a close icon and a confirm button, and reports
 * success through the success callback. The two bracketed titles in the agreement text are
 * tappable links that open WebActivity with a title and a page URL. The agreement checkbox is an
 * ImageView whose selected flag holds the checked state: tapping the agreement row flips it, and
 * the confirm button reads it. When it is set, confirming runs the callback and closes the dialog;
 * otherwise control passes to AgreementWxDialog. Back and the close icon dismiss the dialog
 * without calling the callback.
 */
package com.galrato.answer.dialog

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.recycler.BaseDialogFragment
import app.html.links.SharedPrefsUtils
import com.fennora.basic.base.BaseActivity
import com.galrato.answer.R
import com.galrato.answer.activity.WebActivity

class WeixinLoginDialog(
    val type: String,
    val success: () -> Unit
) : BaseDialogFragment() {

    /**
     * Inflates the layout into container and wires every control before returning the view;
     * inflater is asserted non-null with !!.
     */
    override fun createContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater!!.inflate(R.layout.dialog_weixin_login, container).also {
            initView(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBackPressed() {
        // Back closes the dialog without invoking success, the same as the close icon.
        dismiss()
    }

    /**
     * 绑定控件事件
     */
    private fun initView(view: View?) {
        // Every lookup is null-safe, so a control missing from the layout just leaves its wiring
        // skipped through the ?. calls below.
        val tvSure = view?.findViewById<TextView>(R.id.tvWeixinLoginSure)
        val llAgreement = view?.findViewById<LinearLayout>(R.id.llWeixinLoginAgreement)
        val cbAgreement = view?.findViewById<ImageView>(R.id.cbWeixinLoginAgreement)
        val tvAgreement = view?.findViewById<TextView>(R.id.tvWeixinLoginAgreement)
        val ivClose = view?.findViewById<ImageView>(R.id.ivWeixinClose)

        // Span offsets are character indices into this exact string: 7..13 covers 《用户协议》 and
        // 14..20 covers 《隐私政策》. Editing the text means recomputing all four ranges.
        val ssb = SpannableStringBuilder("我已阅读并同意《用户协议》与《隐私政策》")
        // Tapping the first title opens WebActivity on the user-agreement page. The base URL is
        // read from shared preferences under agreement_url, falling back to the default, and the
        // path is appended with no separator, so the base must supply the trailing slash, as the
        // default does.
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(context, WebActivity::class.java)
                intent.putExtra("title", "用户协议")
                intent.putExtra("url", SharedPrefsUtils.getDefaultValue(context, "agreement_url", "https://m.quizsite.example/") + "xy/zzsb/yhxy/hw.html?c=answer_hw")
                startActivity(intent)
            }
        }, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Tapping the second title opens the privacy page, built from the same base URL as the
        // agreement link.
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(context, WebActivity::class.java)
                intent.putExtra("title", "隐私协议")
                intent.putExtra("url", SharedPrefsUtils.getDefaultValue(context, "agreement_url", "https://m.quizsite.example/") + "xy/zzsb/ysxy/hw.html?c=answer_hw")
                startActivity(intent)
            }
        }, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The colour spans use the same ranges as the click spans, so the coloured text is exactly
        // the tappable text.
        ssb.setSpan(ForegroundColorSpan(resources.getColor(R.color.shit_color)), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(ForegroundColorSpan(resources.getColor(R.color.shit_color)), 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // LinkMovementMethod routes touches to the ClickableSpans; without it the titles would not
        // respond.
        tvAgreement?.movementMethod = LinkMovementMethod.getInstance()
        tvAgreement?.setHintTextColor(resources.getColor(android.R.color.transparent))
        tvAgreement?.text = ssb

        // The listener sits on the whole agreement row, so a tap anywhere in it, not only on the
        // icon, toggles the checkbox.
        llAgreement?.setOnClickListener(
            CheckToggleListener(
                checkTarget = cbAgreement,
                )
        )
        ivClose?.setOnClickListener { dismiss() }
        tvSure?.setOnClickListener {
            // A missing icon counts as unchecked, because null is not equal to true.
            val isChecked = cbAgreement?.isSelected == true
            if (isChecked) {
                completeLogin()
            } else {
                // When unchecked, this dialog is dismissed and replaced by the agreement dialog.
                // Its cancel reopens a fresh login dialog with the same type and callback, so the
                // user can return here.
                AgreementWxDialog(
                    success = { completeLogin() },
                    cancel = {
                        WeixinLoginDialog(type, success).show(
                            BaseActivity.getCurrentActivity()!!.supportFragmentManager,
                            "WEIXIN_LOGIN_DIALOG",
                        )
                    },
                ).show(
                    BaseActivity.getCurrentActivity()!!.supportFragmentManager,
                    "AGREEMENT_LOGIN_DIALOG",
                )
                dismiss()
            }
        }
    }

    /**
     * Shared by the direct confirm path and the agreement dialog's success path, so the caller's
     * callback runs either way, before the dismissal.
     */
    private fun completeLogin() {
        success.invoke()
        dismiss()
    }

    /**
     * Each click flips the target's selected flag; a null target makes the click do nothing.
     */
    private class CheckToggleListener(
        private val checkTarget: ImageView?,
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            checkTarget?.let {
                it.isSelected = !(it?.isSelected == true)
            }
        }
    }
}
