/*
 * Wrapping adapter that fades each newly bound item from alpha `from` up to 1. The default of 0
 * starts items fully transparent, and @JvmOverloads lets Java callers leave out `from`.
 */
package ui.recycler.animators.adapters

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class FadeInAnimationAdapter @JvmOverloads constructor(
    adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
    private val from: Float = DEFAULT_FROM
) : BaseAnimationAdapter(adapter) {

    override fun getAnimators(view: View): Array<Animator> {
        return arrayOf(ObjectAnimator.ofFloat(view, "alpha", from, 1f))
    }

    companion object {
        const val DEFAULT_FROM = 0f
    }

}
