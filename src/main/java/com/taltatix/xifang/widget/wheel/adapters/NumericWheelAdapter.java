/*
 * Maps each wheel index to the integer minValue + index over the inclusive range
 * minValue..maxValue, formatted with String.format when a format is set. For 1..12 with "%02d"
 * there are 12 items, and index 0 shows "01". getItemObject and getItemIndex convert between index
 * and value in both directions. The setters only store the new bound and do not notify observers.
 */
package com.taltatix.xifang.widget.wheel.adapters;

import android.content.Context;

/**
 * Wheel adapter for the numbers minValue..maxValue, each shown with the optional format
 * (for example "%02d").
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    /** The default min value */
    public static final int DEFAULT_MAX_VALUE = 9;

    /** The default max value */
    private static final int DEFAULT_MIN_VALUE = 0;

    private int minValue;
    private int maxValue;

    private String format;

    public NumericWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * The value shown at the index
     */
    public int getNumber(int index) {
        // There is no range check, so with minValue 5, index -1 gives 4 and index 100 gives 105.
        return minValue + index;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Counts the range inclusively: 0..9 gives 10. If maxValue is below minValue, for example
        // 5..3, the result is clamped to 0 instead of -1.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    protected Object getItemObject(int index) {
        return minValue + index;
    }

    @Override
    protected int getItemIndex(Object item) {
        if (item instanceof Integer) {
            // This is the inverse of getItemObject. An Integer outside the range gives an index
            // outside 0..count-1, and any other object gives -1.
            return (Integer) item - minValue;
        }
        return -1;
    }
}
