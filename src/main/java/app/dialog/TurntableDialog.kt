/*
 * Plays a Lottie animation from the assets once and closes itself when the animation ends. The
 * back key is ignored. The dismiss override calls super.dismiss and then mDismiss, so the caller's
 * callback also fires after this automatic close.
 */
package app.dialog

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.palm.answer.R
import app.recycler.BaseDialogFragment
import java.util.ArrayList

class TurntableDialog(val mDismiss: () -> Unit) : BaseDialogFragment() {

    val items = ArrayList<Any>()

    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 父容器无需石锤
        val view: View = inflater!!.inflate(R.layout.dialog_turntable, container)
        initViews(view)
        return view
    }

    private fun initViews(view: View) {
        val lavHomeTurntable = view.findViewById<LottieAnimationView>(R.id.lavHomeTurntable)
        // The animation JSON and the folder for the images it references are both set before
        // playAnimation starts.
        lavHomeTurntable?.setAnimation("zpqt/data.json")
        lavHomeTurntable?.setImageAssetsFolder("zpqt/images/")
        lavHomeTurntable?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            // Only the end of the animation closes the dialog. A cancel leaves it open, and so
            // does the back key.
            override fun onAnimationEnd(animation: Animator?) {
                dismiss()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
        lavHomeTurntable?.playAnimation()
    }

    override fun onBackPressed() {
    }

    /**
     * Every close that goes through this method, including the automatic one at the end of the
     * animation, reaches mDismiss after super.dismiss.
     */
    override fun dismiss() {
        super.dismiss()
        mDismiss.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
