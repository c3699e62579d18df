/*
 * Shows the dialog after a wrong answer, with one button that runs success and one that runs next,
 * each followed by dismiss. Its wording depends on a stored status string: only "0" shows the
 * remaining-count message, and any other value switches to a plainer form. The back key closes it
 * without running either callback.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.html.links.SharedPrefsUtils
import app.recycler.BaseDialogFragment
import com.palm.answer.R

/**
 * titleCount appears only in the "0" case; a null value prints as "null" in the text.
 */
class AnswerFailedDialog(
    val titleCount: Int?,
    val success: () -> Unit,
    val next: () -> Unit,
) : BaseDialogFragment() {

    override fun createContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater!!.inflate(R.layout.dialog_answer_failed, container)
        bindViews(root)
        return root
    }

    override fun onBackPressed() {
        dismiss()
    }

    private fun bindViews(root: View?) {
        val tvAnswerFailedFuhuo = root?.findViewById<TextView>(R.id.tvAnswerFailedFuhuo)
        val tvAnswerFailedContent = root?.findViewById<TextView>(R.id.tvAnswerFailedContent)
        val tvAnswerFailedNext = root?.findViewById<TextView>(R.id.tvAnswerFailedNext)
        val tvAnswerFailedTip = root?.findViewById<TextView>(R.id.tvAnswerFailedTip)
        val naturalStatus = SharedPrefsUtils.getDefaultValue(context, "zzsb_hwnatural_status", "-1")
        // A missing key yields the default "-1", so this branch also runs when nothing is stored;
        // it hides the content and tip, relabels both buttons and clears the first button's
        // drawables.
        if (naturalStatus != "0") {
            tvAnswerFailedFuhuo?.text = "继续加油"
            tvAnswerFailedContent?.visibility = View.GONE
            tvAnswerFailedTip?.visibility = View.GONE
            tvAnswerFailedNext?.text = "下一题"
            tvAnswerFailedFuhuo?.setCompoundDrawables(null, null, null, null)
        } else {
            tvAnswerFailedContent?.text = "继续答对${titleCount}道题，可以提现哦"
        }

        tvAnswerFailedFuhuo?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                success()
                dismiss()
            }
        })
        tvAnswerFailedNext?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                next()
                dismiss()
            }
        })
    }

}
