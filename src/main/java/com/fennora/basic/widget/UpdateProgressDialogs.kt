package com.fennora.basic.widget

import android.app.Activity
import android.app.Dialog
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The download progress dialog for an app update: shown by the first progress report, filled at
 * completion, closed by dismissProgress.
 */
class UpdateProgressDialogs(private val activity: Activity) {

    private var dialog: Dialog? = null
    private lateinit var bar: ProgressBar
    private lateinit var text: TextView

    /**
     * bar and text are lateinit and assigned only here. Every method that touches them must call
     * this first.
     */
    private fun ensureDialog(): Dialog {
        dialog?.let { return it }
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(40, 40, 40, 40)
        text = TextView(activity)
        bar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
        bar.max = 100
        layout.addView(text)
        layout.addView(bar)
        return Dialog(activity).apply {
            setContentView(layout)
            setCancelable(false)
            dialog = this
        }
    }

    fun updateProgress(progress: Int) {
        if (activity.isFinishing) return
        val d = ensureDialog()
        // The bar's max is 100, so progress is read as a percentage. For example, 37 fills the bar
        // to 37 and shows "37%". The text always shows the raw number.
        bar.progress = progress
        text.text = "正在下载 $progress%"
        if (!d.isShowing) d.show()
    }

    /**
     * This does not show the dialog. If no progress was reported before, the dialog is built here
     * but stays hidden.
     */
    fun completeProgress() {
        if (activity.isFinishing) return
        ensureDialog()
        bar.progress = 100
        text.text = "下载完成"
    }

    fun dismissProgress() {
        if (dialog?.isShowing == true) dialog?.dismiss()
    }
}
