/*
 * LineBackgroundSpan that fills a circle of fixed radius centred in the line's box. It borrows the
 * paint it is given and puts back that paint's colour and style afterwards, so text drawn later
 * keeps its own settings.
 */
package com.taltatix.xifang.widget.materialcalendarview.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * 日历日期的圆形背景（颜色、半径），画在日期数字后面
 */
public class DayBackgroundSpan implements LineBackgroundSpan {
    private final int color;
    private final float radius;

    public DayBackgroundSpan(int color, float radius) {
        this.color = color;
        this.radius = radius;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline,
                               int bottom, CharSequence text, int start, int end, int lineNum) {
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // The centre is the midpoint of left and right and of top and bottom; left 0, right 40,
        // top 0, bottom 40 gives (20, 20).
        canvas.drawCircle((left + right) / 2f, (top + bottom) / 2f, radius, paint);
        // Restoring matters because the same Paint is used afterwards to draw the day's text.
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
