/*
 * Shows a waiting dialog with an optional caption and an image that spins without end.
 * createContentView inflates the layout and hands the view to initViews, which fills in the
 * caption and starts the rotation. When the view is torn down, the base class teardown runs first
 * and clearCache is called after it.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import app.recycler.BaseDialogFragment
import com.palm.answer.R

class LineUpDialog() : BaseDialogFragment() {

    /**
     * Optional caption. When it is null, the let block skips the assignment and the layout's own
     * text stays in place.
     */
    var title: String? = null

    /**
     * Only sets the caption. The no-argument primary constructor builds the dialog without one.
     */
    constructor(title: String) : this() {
        this.title = title
    }

    override fun createContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 父容器无需石锤
        val view: View = inflater!!.inflate(R.layout.dialog_line_up, container)
        initViews(view)
        return view
    }

    private fun initViews(view: View) {
        // Touching outside cancels the dialog, even though onBackPressed below does nothing.
        dialog!!.setCanceledOnTouchOutside(true)
        val ivDialogLineUp = view.findViewById<ImageView>(R.id.ivDialogLineUp)
        val tvDialogLineUp = view.findViewById<TextView>(R.id.tvDialogLineUp)
        title?.let { tvDialogLineUp?.text = it }
        // Pivots at 0.5/0.5 relative to the image itself, so it turns on its own center through 0
        // to 360 degrees. With a 1000 ms duration, a linear interpolator and INFINITE repeats in
        // RESTART mode, it turns at a steady one turn per second and does not slow down at each
        // turn.
        val rotateAnimation =
            RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.duration = 1000
        rotateAnimation.fillAfter = true
        rotateAnimation.repeatMode = Animation.RESTART
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.repeatCount = Animation.INFINITE
        ivDialogLineUp?.startAnimation(rotateAnimation)
    }

    override fun onBackPressed() {
        // 空实现, 禁用返回键
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
