/*
 * Shows a fixed message with two buttons: one retries and one ends the process. Outside taps do
 * not cancel the dialog and the back key does nothing, so the buttons are the only way out. Retry
 * runs the success callback and then dismisses. Exit uses a shared listener object that logs and
 * calls exitProcess(0).
 */
package app.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.html.links.Logger
import app.recycler.BaseDialogFragment
import com.palm.answer.R
import kotlin.system.exitProcess

/**
 * success runs on retry before dismiss, while the dialog is still showing.
 */
class SecurityDialog(val success: () -> Unit) : BaseDialogFragment() {

    override fun createContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 父容器无需石锤
        val view: View = inflater!!.inflate(R.layout.dialog_agreement, container)
        initViews(view)
        return view
    }

    @SuppressLint("SetTextI18n", "CutPasteId")
    private fun initViews(view: View) {
        // Unlike the waiting dialog, this one ignores taps outside it.
        dialog!!.setCanceledOnTouchOutside(false)
        val tvialogSecurityTitle = view.findViewById<TextView>(R.id.tvialogSecurityTitle)
        val tvDialogSecurity = view.findViewById<TextView>(R.id.tvDialogSecurity)
        val tvDialogSecuritySure = view.findViewById<TextView>(R.id.tvDialogSecuritySure)
        val tvDialogSecurityCancel = view.findViewById<TextView>(R.id.tvDialogSecurityCancel)
        tvialogSecurityTitle?.text = "提示"
        // The builder holds plain text with no spans. LinkMovementMethod would only make clickable
        // spans in it respond to taps.
        val ssb = SpannableStringBuilder("连接失败，请检查网络")
        tvDialogSecurity?.movementMethod = LinkMovementMethod.getInstance()
        // A transparent hint color makes any hint text invisible.
        tvDialogSecurity?.setHintTextColor(resources.getColor(android.R.color.transparent));
        tvDialogSecurity?.text = ssb
        tvDialogSecuritySure?.text = "重试"
        tvDialogSecurityCancel?.text = "退出应用"
        tvDialogSecuritySure?.setOnClickListener {
            success.invoke()
            dismiss()
        }
        tvDialogSecurityCancel?.setOnClickListener(ExitClickListener)
    }

    /**
     * A single object with no reference to the dialog, so every dialog shares one listener
     * instance.
     */
    private object ExitClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            Logger.logErrorWithTag("ExitRunnable", "run: ")
            // exitProcess ends the process with status 0. Nothing after it runs, including
            // dismiss.
            exitProcess(0)
        }
    }

    override fun onBackPressed() {
        // 空实现, 禁用返回键
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
