/*
 * Draws a single vertical grey line down the left edge of the view, dashed by default or solid
 * after drawDashedLine(false). onMeasure records the pixel size, and onDraw uses it as the stroke
 * width and the line length.
 */
package com.taltatix.xifang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class DashedLineView extends View {
    /**
     * These hold measured sizes in pixels, not measure specs.
     */
    private int widthMeasureSpec;
    private int heightMeasureSpec;
    private boolean isDashedLine = true;

    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only sets the flag; no invalidate is issued here, so the change shows on the next draw.
     */
    public void drawDashedLine(boolean isDash) {
        isDashedLine = isDash;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Taking the max with the current size means the view never measures smaller than it
        // already is; mode bits are dropped, so wrap_content takes the full size offered.
        this.heightMeasureSpec = Math.max(MeasureSpec.getSize(heightMeasureSpec), getHeight());
        this.widthMeasureSpec = Math.max(MeasureSpec.getSize(widthMeasureSpec), getWidth());
        setMeasuredDimension(this.widthMeasureSpec, this.heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#bdbdbd"));
        // The stroke is as wide as the whole view and centred on x = 0, so only its right half,
        // width / 2 pixels, falls inside the canvas.
        paint.setStrokeWidth(widthMeasureSpec);

        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(0, heightMeasureSpec);

        if (isDashedLine) {
            // Dashes 8 pixels on and 8 off, starting 5 pixels into the pattern.
            PathEffect effects = new DashPathEffect(new float[]{8, 8}, 5);
            paint.setPathEffect(effects);
        }
        canvas.drawPath(path, paint);
    }
}
