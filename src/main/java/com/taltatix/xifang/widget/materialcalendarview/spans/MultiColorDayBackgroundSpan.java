/*
 * Fills a circle of fixed radius centered in the day's line box, painting its left half in one
 * color and its right half in another, then restores the paint's color and style.
 */
package com.taltatix.xifang.widget.materialcalendarview.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.LineBackgroundSpan;

/**
 * 两种颜色的圆形背景：左半圆为上午（第一种颜色），右半圆为下午（第二种颜色）
 */
public class MultiColorDayBackgroundSpan implements LineBackgroundSpan {
    private final int leftColor;
    private final int rightColor;
    private final float radius;

    public MultiColorDayBackgroundSpan(int leftColor, int rightColor, float radius) {
        this.leftColor = leftColor;
        this.rightColor = rightColor;
        this.radius = radius;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline,
                               int bottom, CharSequence text, int start, int end, int lineNum) {
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(leftColor);
        // Angles run clockwise from the positive x axis, so starting at 90 (bottom) and sweeping
        // 180 covers the left half; useCenter true closes each half as a wedge through the center.
        canvas.drawArc(oval, 90, 180, true, paint);
        paint.setColor(rightColor);
        // Starting at 270 (top) and sweeping 180 covers the right half.
        canvas.drawArc(oval, 270, 180, true, paint);
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
