// Stand-in for Broccoli (me.samlss:broccoli, not served): shows placeholders over views while
// their data loads. show() swaps each view's background for its placeholder (a TextView's text
// goes transparent); clearing puts the views back as they were.
package me.samlss.broccoli;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class Broccoli {
    private final Map<View, PlaceholderParameter> placeholders = new HashMap<>();
    private final Map<View, Drawable> savedBackgrounds = new HashMap<>();
    private final Map<View, ColorStateList> savedTextColors = new HashMap<>();

    public Broccoli addPlaceholder(PlaceholderParameter parameter) {
        if (parameter != null && parameter.getView() != null) {
            placeholders.put(parameter.getView(), parameter);
        }
        return this;
    }

    public void show() {
        for (PlaceholderParameter parameter : placeholders.values()) {
            View view = parameter.getView();
            if (!savedBackgrounds.containsKey(view)) {
                savedBackgrounds.put(view, view.getBackground());
                if (view instanceof TextView) {
                    savedTextColors.put(view, ((TextView) view).getTextColors());
                }
            }
            view.setBackground(parameter.getDrawable());
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.TRANSPARENT);
            }
            if (parameter.getDrawable() instanceof BroccoliGradientDrawable) {
                ((BroccoliGradientDrawable) parameter.getDrawable()).startAnimation();
            }
        }
    }

    /**
     * Puts every view back and keeps the placeholders for the next show().
     */
    public void clearAllPlaceholders() {
        for (PlaceholderParameter parameter : placeholders.values()) {
            View view = parameter.getView();
            if (parameter.getDrawable() instanceof BroccoliGradientDrawable) {
                ((BroccoliGradientDrawable) parameter.getDrawable()).stopAnimation();
            }
            if (savedBackgrounds.containsKey(view)) {
                view.setBackground(savedBackgrounds.remove(view));
            }
            ColorStateList colors = savedTextColors.remove(view);
            if (colors != null) {
                ((TextView) view).setTextColor(colors);
            }
        }
    }

    /**
     * Puts every view back and forgets the placeholders.
     */
    public void removeAllPlaceholders() {
        clearAllPlaceholders();
        placeholders.clear();
    }
}
