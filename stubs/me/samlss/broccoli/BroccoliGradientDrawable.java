// Stand-in for Broccoli (not served): a rounded placeholder whose colour runs from the base to the
// highlight colour and back while it is shown.
package me.samlss.broccoli;

import android.animation.ArgbEvaluator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;

public class BroccoliGradientDrawable extends GradientDrawable {
    private final ValueAnimator animator;

    public BroccoliGradientDrawable(int baseColor, int highLightColor, float radius, int animationDuration, TimeInterpolator interpolator) {
        setColor(baseColor);
        setCornerRadius(radius);
        // The whole fill fades here, unlike Broccoli's drawable, which sweeps a gradient across
        // it.
        animator = ValueAnimator.ofObject(new ArgbEvaluator(), baseColor, highLightColor);
        animator.setDuration(animationDuration);
        animator.setInterpolator(interpolator);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(a -> setColor((Integer) a.getAnimatedValue()));
    }

    public void startAnimation() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopAnimation() {
        animator.cancel();
    }

    public boolean isAnimating() {
        return animator.isStarted();
    }
}
