/*
 * Shows a withdrawal dialog with an amount, a spinning shine image and an action button that runs
 * the caller's callback. createContentView inflates the layout and hands it straight to
 * startShineAnimation, which sets the amount text, starts the endless rotation and wires the click
 * handler. Pressing back only dismisses, so the callback runs only from the button.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import app.recycler.BaseDialogFragment
import com.palm.answer.R

class WithdrawCashDialog(val money: String, val click: () -> Unit) : BaseDialogFragment() {

    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflater is force-unwrapped, so a null inflater throws here before any view is set
        // up.
        val view = inflater!!.inflate(R.layout.dialog_withdraw_cash, container)
        startShineAnimation(view)
        return view
    }

    override fun onBackPressed() {
        dismiss()
    }

    private fun startShineAnimation(view: View?) {
        val ivWithdrawCashShine = view?.findViewById<ImageView>(R.id.ivWithdrawCashShine)
        val tvWithdrawCashQuestionNum = view?.findViewById<TextView>(R.id.tvWithdrawCashQuestionNum)
        val tvWithdrawCashAction = view?.findViewById<TextView>(R.id.tvWithdrawCashAction)
        // Pivots at half the image's own width and height, so it spins around its centre rather
        // than a corner.
        val animation = RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        // One full turn takes 10000 ms; with the linear interpolator and infinite repeat the shine
        // turns at a constant speed until the view goes away.
        animation.setDuration(10000)
        animation.fillAfter = true
        animation.setRepeatMode(RotateAnimation.RESTART)
        animation.interpolator = LinearInterpolator()
        animation.repeatCount = RotateAnimation.INFINITE
        ivWithdrawCashShine?.startAnimation(animation)
        // The amount is shown as passed, with the 元 suffix appended, e.g. "0.3" becomes "0.3元".
        tvWithdrawCashQuestionNum?.text = "${money}元"
        tvWithdrawCashAction?.setOnClickListener {
            // The dialog is dismissed before the callback, so anything the callback opens appears
            // after this dialog is gone.
            dismiss()
            click.invoke()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
