/*
 * Shows a reward amount with two actions. Watch dismisses the dialog and then runs the click
 * callback, while close and the back key only dismiss. The amount string is placed straight into
 * the text with a plus sign in front and a currency character after it.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.recycler.BaseDialogFragment
import com.palm.answer.R

/**
 * money is shown as given, with no parsing or formatting.
 */
class TaskCongratulationsDialog(val money: String, val click: () -> Unit) :
    BaseDialogFragment() {

    override fun createContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 父容器无需石锤
        val view: View = inflater!!.inflate(R.layout.dialog_task_congratulations, container)
        initViews(view)
        return view
    }

    private fun initViews(view: View) {
        val tvTaskCongratulations = view.findViewById<TextView>(R.id.tvTaskCongratulations)
        val tvTaskCongratulationsWatch = view.findViewById<TextView>(R.id.tvTaskCongratulationsWatch)
        val ivTaskCongratulationsClose = view.findViewById<TextView>(R.id.ivTaskCongratulationsClose)
        // For example, a money value of "0.3" is shown as "+0.3元".
        tvTaskCongratulations?.text = "+${money}元"
        // dismiss is requested before click runs, so the callback runs with the dialog already
        // closing.
        tvTaskCongratulationsWatch?.setOnClickListener {
            dismiss()
            click.invoke()
        }
        // Closing here does not run the click callback.
        ivTaskCongratulationsClose?.setOnClickListener { dismiss() }
    }

    override fun onBackPressed() {
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
