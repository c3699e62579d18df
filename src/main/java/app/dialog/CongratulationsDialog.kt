/*
 * Shows a dialog whose three texts come from the constructor and whose single button runs click
 * and then closes it. The back key closes it without running click.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.recycler.BaseDialogFragment
import com.palm.answer.R

class CongratulationsDialog(
    val title :String,
    val content :String,
    val button :String,
    val click: () -> Unit
) : BaseDialogFragment() {

    override fun createContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater!!.inflate(R.layout.dialog_congratulations, container)
        bindViews(root)
        return root
    }

    override fun onBackPressed() {
        dismiss()
    }

    /**
     * Each field goes into a view with a different name: title into tvCongratulationsContent,
     * content into tvCongratulationsNext, and button into tvCongratulations, which is the only
     * view with a listener.
     */
    private fun bindViews(root: View?) {
        val tvCongratulationsContent = root?.findViewById<TextView>(R.id.tvCongratulationsContent)
        val tvCongratulationsNext = root?.findViewById<TextView>(R.id.tvCongratulationsNext)
        val tvCongratulations = root?.findViewById<TextView>(R.id.tvCongratulations)
        tvCongratulationsContent?.text = title
        tvCongratulationsNext?.text = content
        tvCongratulations?.text = button

        tvCongratulations?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                click()
                dismiss()
            }
        })
    }
}
