/*
 * Shows a start dialog with a single button that only dismisses it, as the back key does. It takes
 * no callback, so the caller cannot tell how it was closed.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.recycler.BaseDialogFragment
import com.palm.answer.R

class StartAnswerDialog() : BaseDialogFragment() {

    override fun createContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater!!.inflate(R.layout.dialog_start_answer, container)
        bindViews(root)
        return root
    }

    override fun onBackPressed() {
        dismiss()
    }

    private fun bindViews(view: View?) {
        val tvStartAnswer = view?.findViewById<TextView>(R.id.tvStartAnswer)

        // If the layout lacks tvStartAnswer, the safe call skips the listener and only the back
        // key can close the dialog.
        tvStartAnswer?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

}
