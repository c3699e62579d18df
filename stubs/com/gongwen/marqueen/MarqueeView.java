/* Stand-in for marqueen (com.gongwen.marqueen, not served): a ViewFlipper that shows its factory's views one
 * after another, each sliding in from below every 3 s. It flips on its own main-looper clock from
 * startFlipping() until stopFlipping() or until it leaves the window. */
package com.gongwen.marqueen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

public class MarqueeView<T extends View, E> extends ViewFlipper {
    private static final int INTERVAL = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            showNext();
            handler.postDelayed(this, INTERVAL);
        }
    };
    private boolean flipping;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float from, float to) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        a.setDuration(500);
        return a;
    }

    public void setMarqueeFactory(MarqueeFactory<T, E> factory) {
        factory.attach(this);
        removeAllViews();
        for (T view : factory.getMarqueeViews()) {
            if (view.getParent() == null) addView(view);
        }
    }

    @Override
    public void startFlipping() {
        stopFlipping();
        flipping = true;
        handler.postDelayed(flip, INTERVAL);
    }

    @Override
    public void stopFlipping() {
        flipping = false;
        handler.removeCallbacks(flip);
    }

    @Override
    public boolean isFlipping() {
        return flipping;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopFlipping();
        super.onDetachedFromWindow();
    }
}
