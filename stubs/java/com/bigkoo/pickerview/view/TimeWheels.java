// Stand-in for the wheels of Android-PickerView (com.contrarywind / com.bigkoo, not served): a row of Android NumberPickers
// (year, month, day, hour, minute, second; each shown or hidden) kept within a min/max range.
// Hidden fields keep the value of the starting time; seconds are 0 unless shown.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

class TimeWheels {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Calendar min = Calendar.getInstance();
    private final Calendar max = Calendar.getInstance();
    /** year, month (1-12), day, hour, minute, second */
    private final int[] value = new int[6];
    /** the starting time, which hidden fields keep (within min/max) */
    private final int[] initial = new int[6];
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final LinearLayout view;

    TimeWheels(Context context, boolean[] shown, String[] labels, long minMillis, long maxMillis,
               long currentMillis, boolean cyclic, int normalColor, int selectedColor, int textSizeSp) {
        min.setTimeInMillis(minMillis);
        max.setTimeInMillis(Math.max(minMillis, maxMillis));
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(Math.min(Math.max(currentMillis, minMillis), max.getTimeInMillis()));
        for (int i = 0; i < 6; i++) {
            value[i] = get(current, i);
        }
        if (!shown[5]) {
            value[5] = 0;
        }
        System.arraycopy(value, 0, initial, 0, 6);

        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (!shown[i]) {
                continue;
            }
            final int index = i;
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            if (Build.VERSION.SDK_INT >= 29) {
                picker.setTextColor(selectedColor != 0 ? selectedColor : normalColor);
                if (textSizeSp > 0) {
                    picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                            context.getResources().getDisplayMetrics()));
                }
            }
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    value[index] = newVal;
                    update();
                }
            });
            pickers[i] = picker;
            picker.setTag(cyclic);
            view.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            if (labels[i] != null && labels[i].length() > 0) {
                TextView label = new TextView(context);
                label.setText(labels[i]);
                label.setTextColor(normalColor);
                label.setGravity(Gravity.CENTER);
                view.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        update();
    }

    View getView() {
        return view;
    }

    /** The time on the wheels. */
    long getTimeInMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(value[0], value[1] - 1, value[2], value[3], value[4], value[5]);
        return calendar.getTimeInMillis();
    }

    private static int get(Calendar c, int index) {
        int v = c.get(FIELDS[index]);
        return index == 1 ? v + 1 : v;
    }

    /** Narrows each field to what min/max allow given the fields before it. */
    private void update() {
        boolean atMin = true;
        boolean atMax = true;
        for (int i = 0; i < 6; i++) {
            int lo;
            int hi;
            switch (i) {
                case 0: lo = 1; hi = 9999; break;
                case 1: lo = 1; hi = 12; break;
                case 2: {
                    Calendar c = Calendar.getInstance();
                    c.clear();
                    c.set(value[0], value[1] - 1, 1);
                    lo = 1;
                    hi = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                    break;
                }
                case 3: lo = 0; hi = 23; break;
                default: lo = 0; hi = 59; break;
            }
            if (atMin) {
                lo = Math.max(lo, get(min, i));
            }
            if (atMax) {
                hi = Math.min(hi, get(max, i));
            }
            if (hi < lo) {
                hi = lo;
            }
            if (pickers[i] == null) {
                value[i] = initial[i];
            }
            value[i] = Math.min(Math.max(value[i], lo), hi);
            atMin = atMin && value[i] == get(min, i);
            atMax = atMax && value[i] == get(max, i);
            NumberPicker picker = pickers[i];
            if (picker != null) {
                picker.setDisplayedValues(null);
                picker.setMinValue(lo);
                picker.setMaxValue(hi);
                String[] shownValues = new String[hi - lo + 1];
                for (int v = lo; v <= hi; v++) {
                    shownValues[v - lo] = i == 0 ? String.valueOf(v) : String.format("%02d", v);
                }
                picker.setDisplayedValues(shownValues);
                picker.setValue(value[i]);
                picker.setWrapSelectorWheel(Boolean.TRUE.equals(picker.getTag()));
            }
        }
    }
}
