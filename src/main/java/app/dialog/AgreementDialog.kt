/*
 * Shows a consent dialog with two red, tappable titles that open the user agreement and the
 * privacy policy in WebActivity. It also has two buttons that report an event, run the success or
 * cancel callback and then close the dialog. createContentView inflates the layout and hands it to
 * bindViews, which does all the wiring. Touches outside the dialog and the back key are both
 * ignored, so only one of the two buttons can close it.
 */
package app.dialog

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
import android.widget.TextView
import app.recycler.BaseDialogFragment
import app.html.links.SharedPrefsUtils
import app.logreport.LogReportManager
import app.logreport.LogInnerType
import com.palm.answer.R
import com.galrato.answer.activity.WebActivity

/**
 * success runs when the user accepts and cancel runs when the user declines, and each runs before
 * dismiss.
 */
class AgreementDialog(
    val success: () -> Unit,
    val cancel: () -> Unit,
) : BaseDialogFragment() {

    override fun createContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater!!.inflate(R.layout.dialog_agreement, container)
        bindViews(root)
        return root
    }

    private fun bindViews(view: View?) {
        val tvDialogSecurity = view?.findViewById<TextView>(R.id.tvDialogSecurity)
        val tvDialogSecuritySure = view?.findViewById<TextView>(R.id.tvDialogSecuritySure)
        val tvDialogSecurityCancel = view?.findViewById<TextView>(R.id.tvDialogSecurityCancel)
        getDialog()!!.setCanceledOnTouchOutside(false)
        val str = "欢迎您使用${context!!.getString(com.qq.e.R.string.app_name)}。我们将严格遵守法律法规和隐私政策保护您的个人信息。请您在使用前阅读并同意"
        // The span offsets below are computed from str, so the text must keep this order: str, the
        // six-character user agreement title, one separator character, then the six-character
        // privacy title.
        val ssb = SpannableStringBuilder("$str《用户协议》、《隐私政策》。\n\n\n如您同意且已满18岁，请点击下方按钮开始接受我们的服务。")
        // Covers the user agreement title including its brackets; with a 40-character str the
        // range is [40, 46).
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 用户协议点击事件，展示用户协议内容
                startActivity(Intent(context, WebActivity::class.java).apply {
                    putExtra("title", "用户协议")
                    // The address is the stored agreement_url value, or the built-in base when
                    // none is saved, with a fixed path appended.
                    putExtra("url", SharedPrefsUtils.getDefaultValue(context, "agreement_url", "https://m.agreements.example/") + "xy/zzsb/yhxy/hw.html?c=answer_hw")
                })
            }
        }, str.length, str.length + "《用户协议》".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 隐私政策点击事件，展示隐私政策内容
                startActivity(Intent(context, WebActivity::class.java).apply {
                    putExtra("title", "隐私协议")
                    putExtra("url", SharedPrefsUtils.getDefaultValue(context, "agreement_url", "https://m.agreements.example/") + "xy/zzsb/ysxy/hw.html?c=answer_hw")
                })
            }
        },
            str.length + "《用户协议》".length + 1,
            "$str《用户协议》、《隐私政策》".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The color spans reuse the click ranges exactly, so the red text is the tappable text.
        ssb.setSpan(ForegroundColorSpan(resources.getColor(com.fennora.basic.R.color.main_red)),
            str.length,
            str.length + "《用户协议》".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(ForegroundColorSpan(resources.getColor(com.fennora.basic.R.color.main_red)),
            str.length + "《用户协议》".length + 1,
            "$str《用户协议》、《隐私政策》".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the ClickableSpan ranges are drawn but do not receive taps.
        tvDialogSecurity?.movementMethod = LinkMovementMethod.getInstance()
        tvDialogSecurity?.setHintTextColor(resources.getColor(android.R.color.transparent))
        tvDialogSecurity?.text = ssb
        tvDialogSecuritySure?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Accept and decline report different event types before running their callbacks.
                LogReportManager.reportCrash(LogInnerType.bhRegister)
                success()
                dismiss()
            }
        })

        tvDialogSecurityCancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LogReportManager.reportCrash(LogInnerType.cfHxClick)
                cancel()
                dismiss()
            }
        })
    }

    /**
     * Left empty so the back key does not close the dialog.
     */
    override fun onBackPressed() {

    }
}
