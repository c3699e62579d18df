/*
 * Wrapping adapter that grows each bound item from `from` times its size to full size. It returns
 * separate scaleX and scaleY animators, which the base adapter starts together. The default 0.5
 * starts items at half size.
 */
package ui.recycler.animators.adapters

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class ScaleInAnimationAdapter @JvmOverloads constructor(
    adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
    private val from: Float = DEFAULT_FROM
) : BaseAnimationAdapter(adapter) {

    override fun getAnimators(view: View): Array<Animator> {
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", from, 1f)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", from, 1f)
        return arrayOf<Animator>(scaleXAnimator, scaleYAnimator)
    }

    companion object {
        const val DEFAULT_FROM = 0.5f
    }

}
