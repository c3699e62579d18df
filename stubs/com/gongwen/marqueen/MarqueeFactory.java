/* Stand-in for marqueen (com.gongwen.marqueen, not served): turns data items into the views a MarqueeView flips. */
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MarqueeFactory<T extends View, E> {
    protected Context mContext;
    protected List<T> mViews = new ArrayList<>();
    private MarqueeView<T, E> marqueeView;

    public MarqueeFactory(Context context) {
        mContext = context;
    }

    protected abstract T generateMarqueeItemView(E data);

    public void setData(List<E> datas) {
        mViews = new ArrayList<>();
        if (datas != null) for (E data : datas) mViews.add(generateMarqueeItemView(data));
        if (marqueeView != null) marqueeView.setMarqueeFactory(this);
    }

    public List<T> getMarqueeViews() {
        return mViews;
    }

    void attach(MarqueeView<T, E> view) {
        marqueeView = view;
    }
}
