// Stand-in for Android-PickerView (not served): wheels for year, month, day, hour, minute and
// second as the type flags choose; the day wheel follows the month's length.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
    private final OnTimeSelectListener listener;
    private final NumberPicker[] pickers = new NumberPicker[6];

    public TimePickerView(Context context, boolean isDialog, boolean[] type, OnTimeSelectListener listener) {
        super(context, isDialog);
        this.listener = listener;
        for (int i = 0; i < 6; i++) {
            pickers[i] = addWheel();
            pickers[i].setMinValue(RANGES[i][0]);
            pickers[i].setMaxValue(RANGES[i][1]);
            pickers[i].setVisibility(i < type.length && type[i] ? View.VISIBLE : View.GONE);
        }
        pickers[0].setOnValueChangedListener((p, o, n) -> fitDays());
        pickers[1].setOnValueChangedListener((p, o, n) -> fitDays());
        setDate(Calendar.getInstance());
    }

    public void setDate(Calendar date) {
        for (int i = 0; i < 6; i++) {
            pickers[i].setValue(date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        }
        fitDays();
    }

    private Calendar picked() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1);
        return calendar;
    }

    private void fitDays() {
        pickers[2].setMaxValue(picked().getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void returnData(View clickView) {
        Calendar calendar = picked();
        for (int i = 2; i < 6; i++) {
            calendar.set(FIELDS[i], pickers[i].getValue());
        }
        if (listener != null) {
            listener.onTimeSelect(calendar.getTime(), clickView);
        }
    }
}
