// Stand-in for Android-PickerView (not served): up to three option wheels; with setPicker the
// second and third follow the selection before them, with setNPicker they are independent.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final NumberPicker[] pickers = new NumberPicker[3];
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private List<T> nItems2;
    private List<T> nItems3;

    public OptionsPickerView(Context context, boolean isDialog, OnOptionsSelectListener listener) {
        super(context, isDialog);
        this.listener = listener;
        for (int i = 0; i < 3; i++) {
            pickers[i] = addWheel();
            pickers[i].setVisibility(View.GONE);
        }
        pickers[0].setOnValueChangedListener((p, o, n) -> linkFrom(1));
        pickers[1].setOnValueChangedListener((p, o, n) -> linkFrom(2));
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
        nItems2 = null;
        nItems3 = null;
        fill(pickers[0], options1);
        linkFrom(1);
    }

    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        items1 = options1;
        items2 = null;
        items3 = null;
        nItems2 = options2;
        nItems3 = options3;
        fill(pickers[0], options1);
        fill(pickers[1], options2);
        fill(pickers[2], options3);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        pickers[0].setValue(option1);
        linkFrom(1);
        pickers[1].setValue(option2);
        linkFrom(2);
        pickers[2].setValue(option3);
    }

    private void linkFrom(int column) {
        if (nItems2 != null || nItems3 != null) {
            return;
        }
        if (column == 1) {
            fill(pickers[1], items2 == null || pickers[0].getValue() >= items2.size() ? null : items2.get(pickers[0].getValue()));
        }
        List<List<T>> third = items3 == null || pickers[0].getValue() >= items3.size() ? null : items3.get(pickers[0].getValue());
        fill(pickers[2], third == null || pickers[1].getValue() >= third.size() ? null : third.get(pickers[1].getValue()));
    }

    private void fill(NumberPicker picker, List<T> items) {
        if (items == null || items.isEmpty()) {
            picker.setVisibility(View.GONE);
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(0);
            return;
        }
        List<String> labels = new ArrayList<>();
        for (T item : items) {
            labels.add(String.valueOf(item));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(items.size() - 1);
        picker.setDisplayedValues(labels.toArray(new String[0]));
        picker.setValue(0);
        picker.setVisibility(View.VISIBLE);
    }

    @Override
    protected void returnData(View clickView) {
        if (listener != null) {
            listener.onOptionsSelect(pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue(), clickView);
        }
    }
}
