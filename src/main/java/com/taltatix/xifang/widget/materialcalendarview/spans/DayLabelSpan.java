/*
 * LineBackgroundSpan that draws a short label at the top right of the line's box using the shared
 * text paint. It saves the paint's colour, text size and alignment, changes them to the label's,
 * and restores all three afterwards so the day text is unaffected.
 */
package com.taltatix.xifang.widget.materialcalendarview.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * 日期右上角的小标签文字（如 "迟"、"休"）
 */
public class DayLabelSpan implements LineBackgroundSpan {
    private final String label;
    private final int color;
    private final float textSize;

    public DayLabelSpan(String label, int color, float textSize) {
        this.label = label;
        this.color = color;
        this.textSize = textSize;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline,
                               int bottom, CharSequence text, int start, int end, int lineNum) {
        // A null label draws nothing and leaves the paint untouched.
        if (label == null) {
            return;
        }
        int oldColor = paint.getColor();
        float oldSize = paint.getTextSize();
        Paint.Align oldAlign = paint.getTextAlign();
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        // Left alignment with x set to right minus the label width puts the label's right edge on
        // the line's right bound; right 100 with a 12px-wide label gives x 88.
        float x = right - paint.measureText(label);
        // ascent is negative, so this places the baseline half an ascent below top; an ascent of
        // -20 gives y = top + 10.
        float y = top - paint.getFontMetrics().ascent / 2f;
        canvas.drawText(label, x, y, paint);
        paint.setColor(oldColor);
        paint.setTextSize(oldSize);
        paint.setTextAlign(oldAlign);
    }
}
