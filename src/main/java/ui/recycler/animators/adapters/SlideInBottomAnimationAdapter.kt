/*
 * Wrapping adapter that slides each bound item up by its own measured height to translationY 0. A
 * view not yet measured has height 0 and so does not move.
 */
package ui.recycler.animators.adapters

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class SlideInBottomAnimationAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) :
    BaseAnimationAdapter(adapter) {

    override fun getAnimators(view: View): Array<Animator> {
        return arrayOf(
            ObjectAnimator.ofFloat(
                view, "translationY",
                view.measuredHeight.toFloat(), 0f
            )
        )
    }

}
