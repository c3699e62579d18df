/*
 * Gives every Animation.AnimationListener callback an empty body, so subclasses override only the
 * ones they need.
 */
package app.ui.anim

import android.view.animation.Animation

open class AnimationAdapter : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) = Unit

    override fun onAnimationEnd(animation: Animation?) = Unit

    override fun onAnimationRepeat(animation: Animation?) = Unit
}
