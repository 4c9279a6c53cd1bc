/*
 * Draws the fixed left axis of the histogram: a vertical line, a "0" at the baseline and two value
 * labels beside the grid lines that HistogramView draws. Its height is half the screen width, as
 * in HistogramView, and its top and bottom paddings are the same, so the labels line up with that
 * grid. setData picks the label strings and widens paddingLeft to fit the widest one. It then
 * requests a new layout, because onMeasure reports paddingLeft as the view's width.
 */
package com.taltatix.xifang.widget.cartogtramView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.ScreenUtils;

import java.text.DecimalFormat;

public class AxisView extends View {

    private int width;
    private int height;
    private Paint linePaint;
    private Paint textPaint;
    private String[] leftContent;
    //边框空白
    private int paddingLeft;
    private int paddingTop;
    private int paddingBottom;
    private int baseLeftPadding;//基础左边距
    private int rightTextPadding; //左侧文字与刻度线之间的间距
    private int textHeight; //左侧文字的高

    public AxisView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        width = ScreenUtils.getScreenWidth(context);
        height = width / 2;
        baseLeftPadding = DisplayUtil.dip2px(context, 5);
        paddingLeft = DisplayUtil.dip2px(context, 30);
        paddingTop = DisplayUtil.dip2px(context, 30);
        paddingBottom = DisplayUtil.dip2px(context, 40);
        rightTextPadding = DisplayUtil.dip2px(context, 8);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtil.dip2px(context, 1f));
        linePaint.setColor(Color.parseColor("#e9e9e9"));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        Rect textRect = new Rect();
        String sampleText = "20";
        textPaint.setTextSize(DisplayUtil.sp2px(context, 10));
        textPaint.getTextBounds(sampleText, 0, sampleText.length(), textRect);
        // Height of "20" at 10sp, used to center the labels vertically on their lines.
        textHeight = textRect.height();
        textPaint.setColor(Color.parseColor("#888888"));
        textPaint.setTextAlign(Paint.Align.RIGHT);

        leftContent = new String[2];
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs, so the view is exactly as wide as the axis offset
        // and all labels lie left of the line.
        setMeasuredDimension(paddingLeft, height);
    }

    /**
     * 设置动态的paddingleft
     */
    private void initLeftPadding(float maxvalue) {

        DecimalFormat df = new DecimalFormat("#.#");
        String tempStr = df.format(maxvalue);
        Rect rect = new Rect();
        textPaint.getTextBounds(tempStr, 0, tempStr.length(), rect);
        // Grows only: paddingLeft becomes the larger of its current value and base gap + label
        // width + text gap, so a later, smaller maximum keeps the width reached before.
        int tempPaddingLeft = baseLeftPadding + rect.width() + rightTextPadding;
        //设置为tempPaddingLeft与paddingLeft中大者
        paddingLeft = paddingLeft < tempPaddingLeft ? tempPaddingLeft : paddingLeft;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // "0" is right-aligned to end rightTextPadding left of the line, and half the text height
        // is added to its baseline so the digit's middle sits about on the baseline.
        super.onDraw(canvas);
        //竖线
        canvas.drawLine(paddingLeft, 0, paddingLeft, height - paddingBottom, linePaint);
        //竖线上0的位置
        canvas.drawText("0", paddingLeft - rightTextPadding, height - paddingBottom + textHeight / 2, textPaint);
        //画上两个值
        if (TextUtils.isEmpty(leftContent[0]) || TextUtils.isEmpty(leftContent[1])) {
            // Both labels stay null until setData, so before then only the line and "0" appear;
            // the single space used for small maxima passes this check but shows nothing.
            return;
        }
        int innerHeight = height - paddingTop - paddingBottom;
        canvas.drawText(leftContent[0], paddingLeft - rightTextPadding, paddingTop + textHeight / 2, textPaint);
        canvas.drawText(leftContent[1], paddingLeft - rightTextPadding, paddingTop + innerHeight / 2 + textHeight / 2, textPaint);
    }

    public void setData(float maxValue) {
        // Examples: 0 gives "20" and "10"; 1.5 gives "1.5" and a blank; 7 gives "7" and (int)(3.5
        // + 0.5) = 4.
        if (maxValue == 0) {
            leftContent[0] = "20";
            leftContent[1] = "10";
        } else if (maxValue < 2) {
            DecimalFormat df = new DecimalFormat("#.#");
            leftContent[0] = df.format(maxValue);
            leftContent[1] = " ";
        } else {
            int half = (int) (maxValue / 2 + 0.5f);
            DecimalFormat df = new DecimalFormat("#.#");
            leftContent[0] = df.format(maxValue);
            leftContent[1] = "" + half;
        }
        initLeftPadding(maxValue);
        // requestLayout makes onMeasure take up the new paddingLeft as the width, and invalidate
        // redraws the labels.
        requestLayout();
        invalidate();
    }
}
