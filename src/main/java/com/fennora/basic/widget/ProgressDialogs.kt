package com.fennora.basic.widget

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The loading dialog of a base screen: a spinner with a message, built on first use. Nothing is
 * shown without a live activity.
 */
class ProgressDialogs(private val activity: Activity?) {

    private var dialog: Dialog? = null
    private var messageView: TextView? = null

    fun showLoading() {
        showLoading("加载中...")
    }

    fun showLoading(msg: String) {
        val act = activity ?: return
        // A finishing activity can no longer show a window, so the request is dropped.
        if (act.isFinishing) return
        // Built once and then reused, so later calls only replace the message text.
        if (dialog == null) {
            val layout = LinearLayout(act)
            layout.orientation = LinearLayout.VERTICAL
            layout.gravity = Gravity.CENTER
            layout.setPadding(40, 40, 40, 40)
            layout.setBackgroundColor(Color.parseColor("#CC000000"))
            layout.addView(ProgressBar(act))
            val text = TextView(act)
            text.setTextColor(Color.WHITE)
            layout.addView(text)
            messageView = text
            dialog = Dialog(act).apply {
                setContentView(layout)
                // Not cancelable, so only dismissLoading closes it.
                setCancelable(false)
                // A transparent window background means only the translucent black layout shows,
                // not the default dialog frame.
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        messageView?.text = msg
        // Shown only when hidden, so repeated calls change the text without reshowing.
        if (dialog?.isShowing == false) dialog?.show()
    }

    fun dismissLoading() {
        if (dialog?.isShowing == true) dialog?.dismiss()
    }
}
