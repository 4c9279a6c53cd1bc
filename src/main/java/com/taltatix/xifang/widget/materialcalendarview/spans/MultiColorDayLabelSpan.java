/*
 * Draws a short label in the top-right corner of a day cell one character at a time, so that each
 * character can take its own color, then restores the paint's color, size and alignment.
 */
package com.taltatix.xifang.widget.materialcalendarview.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * 日期右上角的多色标签：第 i 个字用 colors[i]（字比颜色多时用最后一种颜色），如 "班/休"
 */
public class MultiColorDayLabelSpan implements LineBackgroundSpan {
    private final String label;
    private final int[] colors;
    private final float textSize;

    public MultiColorDayLabelSpan(String label, int[] colors, float textSize) {
        this.label = label;
        this.colors = colors;
        this.textSize = textSize;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline,
                               int bottom, CharSequence text, int start, int end, int lineNum) {
        // A null label, null colors or an empty color array draws nothing.
        if (label == null || colors == null || colors.length == 0) {
            return;
        }
        int oldColor = paint.getColor();
        float oldSize = paint.getTextSize();
        Paint.Align oldAlign = paint.getTextAlign();
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        // The whole label is measured first so that its last character ends at the right edge.
        float x = right - paint.measureText(label);
        // Ascent is negative, so the baseline lands half an ascent below the top of the line.
        float y = top - paint.getFontMetrics().ascent / 2f;
        for (int i = 0; i < label.length(); i++) {
            String ch = label.substring(i, i + 1);
            // The index clamps to the last color: label "班休" with one color draws both characters
            // in colors[0].
            paint.setColor(colors[Math.min(i, colors.length - 1)]);
            canvas.drawText(ch, x, y, paint);
            x += paint.measureText(ch);
        }
        paint.setColor(oldColor);
        paint.setTextSize(oldSize);
        paint.setTextAlign(oldAlign);
    }
}
