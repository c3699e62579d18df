/* Stand-in for marqueen (com.gongwen.marqueen, not served): one TextView per text item. */
package com.gongwen.marqueen;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class SimpleMF<E extends CharSequence> extends MarqueeFactory<TextView, E> {
    public SimpleMF(Context context) {
        super(context);
    }

    @Override
    protected TextView generateMarqueeItemView(E data) {
        TextView view = new TextView(mContext);
        view.setText(data);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        return view;
    }
}
