/*
 * Wrapping adapter that slides each bound item in from the right, starting one root-view width to
 * the right (positive translationX) and ending at 0.
 */
package ui.recycler.animators.adapters

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class SlideInRightAnimationAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) :
    BaseAnimationAdapter(adapter) {

    override fun getAnimators(view: View): Array<Animator> {
        return arrayOf(
            ObjectAnimator.ofFloat(
                view, "translationX", view.rootView.width.toFloat(), 0f
            )
        )
    }

}
