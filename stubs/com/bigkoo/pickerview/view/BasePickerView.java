// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served): the picker
// base. A bar with cancel, title and confirm over a row of wheels (android.widget.NumberPicker),
// shown in a dialog or laid over the screen's content at the bottom.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public abstract class BasePickerView {
    protected final Context context;
    protected final boolean isDialog;
    protected final LinearLayout contentContainer;
    protected final LinearLayout wheels;
    protected final TextView tvTitle;
    private FrameLayout rootView;
    private Dialog dialog;
    private boolean showing;

    protected BasePickerView(Context context, boolean isDialog) {
        this.context = context;
        this.isDialog = isDialog;
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView btnCancel = button("取消");
        btnCancel.setOnClickListener(v -> dismiss());
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.BLACK);
        TextView btnSubmit = button("确定");
        btnSubmit.setOnClickListener(v -> {
            returnData(v);
            dismiss();
        });
        bar.addView(btnCancel);
        bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(btnSubmit);
        contentContainer.addView(bar);
        wheels = new LinearLayout(context);
        contentContainer.addView(wheels);
        if (isDialog) {
            FrameLayout dialogView = new FrameLayout(context);
            dialogView.addView(contentContainer);
            dialog = new Dialog(context);
            dialog.setContentView(dialogView);
            dialog.setOnDismissListener(d -> showing = false);
        }
    }

    private TextView button(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor("#057dff"));
        view.setPadding(30, 20, 30, 20);
        return view;
    }

    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setWrapSelectorWheel(false);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * Hands the picked values to the listener; runs when confirm is tapped.
     */
    protected abstract void returnData(View clickView);

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    /**
     * The dialog in dialog mode, null otherwise.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }

    public void show() {
        if (isDialog) {
            dialog.show();
        } else if (!showing) {
            ViewGroup decor = ((Activity) context).findViewById(android.R.id.content);
            rootView = new FrameLayout(context);
            rootView.setBackgroundColor(0x60000000);
            rootView.setOnClickListener(v -> dismiss());
            rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            decor.addView(rootView);
        }
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        if (isDialog) {
            dialog.dismiss();
        } else if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            rootView.removeView(contentContainer);
            rootView = null;
        }
        showing = false;
    }
}
