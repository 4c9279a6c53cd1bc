/*
 * Draws a small circle centered horizontally under a calendar day's text, using the given radius
 * and color, and puts the paint's color back afterwards so later drawing with the shared paint is
 * unaffected.
 */
package com.taltatix.xifang.widget.materialcalendarview.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * 日期下方的小圆点（有提醒的日子）
 */
public class DotSpan1 implements LineBackgroundSpan {
    private final float radius;
    private final int color;

    public DotSpan1(float radius, int color) {
        this.radius = radius;
        this.color = color;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline,
                               int bottom, CharSequence text, int start, int end, int lineNum) {
        int oldColor = paint.getColor();
        // A color of 0 keeps whatever color the paint already has.
        if (color != 0) {
            paint.setColor(color);
        }
        // 放在农历文字的下面
        canvas.drawCircle((left + right) / 2f, bottom + radius * 5, radius, paint);
        paint.setColor(oldColor);
    }
}
