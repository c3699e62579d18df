package ui.recycler.animators.utils;

import android.view.View;

public class AnimationHelper {

    /**
     * Puts a recycled item view back to its resting state: opaque, unscaled, unmoved, unrotated,
     * pivot in the middle, no pending animation delay.
     */
    public static void reset(View v) {
        v.setAlpha(1);
        v.setScaleY(1);
        v.setScaleX(1);
        v.setTranslationY(0);
        v.setTranslationX(0);
        v.setRotation(0);
        v.setRotationY(0);
        v.setRotationX(0);
        // The pivot uses the measured size, so a view that was never measured gets a pivot of 0.
        v.setPivotY(v.getMeasuredHeight() / 2f);
        v.setPivotX(v.getMeasuredWidth() / 2f);
        // Clears the interpolator and delay left by an earlier animation. An animation already
        // running is not cancelled.
        v.animate().setInterpolator(null).setStartDelay(0);
    }
}
