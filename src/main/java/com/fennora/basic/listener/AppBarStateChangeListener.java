/*
 * Sorts each vertical offset of an AppBarLayout into expanded (offset 0), collapsed (offset
 * magnitude at least the total scroll range) or idle (anything between), and calls the subclass's
 * onStateChanged only when that state differs from the last one. The public state field holds the
 * last state between calls and starts as IDLE, so offsets that stay partway never fire.
 */
package com.fennora.basic.listener;

import com.google.android.material.appbar.AppBarLayout;

/**
 * desc:AppBarLayout折叠监听器
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED, COLLAPSED, IDLE;
    }

    /**
     * Starts as IDLE, so the first partial offset fires nothing while a first offset of 0 reports
     * EXPANDED.
     */
    public State state = State.IDLE;

    /***
     * AppBarLayout位移变化监听回调
     * @param appBarLayout AppBarLayout
     * @param vOffset AppBarLayout纵向偏移量-负数
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int vOffset) {
        // The offset is 0 or negative, so the magnitude is compared; with a scroll range of 300,
        // -300 collapses and -150 is idle.
        if (vOffset==0) {
            if (state != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED,vOffset);
            }
            // The field is set after the callback, so within onStateChanged this field still holds
            // the previous state.
            state=State.EXPANDED;
        } else if (Math.abs(vOffset) >= appBarLayout.getTotalScrollRange()) {
            if (state != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED,vOffset);
            }
            state=State.COLLAPSED;
        }else{
            if (state != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE,vOffset);
            }
            state=State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state,int vOffset);
}
