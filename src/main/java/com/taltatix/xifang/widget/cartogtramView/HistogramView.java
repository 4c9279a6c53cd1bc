/*
 * Draws the bars, baseline and two grid lines of the histogram for a list of HistogramData, at a
 * height of half the screen width. onMeasure first widens paddingLeft to fit the maximum's label,
 * with the same formula as AxisView so both start at the same x. It then sums the content width;
 * when that sum exceeds the screen, the view takes that width inside the scroll view and sets
 * scrollNum. onDraw then uses drawWhenBigSize, which places bars at a fixed pitch, or draw, which
 * spreads them across the screen width. Each bar is a thick vertical line whose stroke equals the
 * bar width, with the background drawn first and the foreground over it.
 */
package com.taltatix.xifang.widget.cartogtramView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.ScreenUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 直方图,主要用于与AxisView组合使用
 * 其中每根柱分为背景柱和前景柱
 */

public class HistogramView extends View {

    //列表数据源
    private List<HistogramData> list;
    /**
     * Screen width, the narrowest width the view measures to; height is half of it, as in
     * AxisView.
     */
    private int width;
    private int height;
    //底边线
    private Paint linePaint;
    //直方图背景
    private Paint rectBgPaint;
    //直方图前景
    private Paint rectPaint;
    //文字画笔
    private Paint textPaint;
    //测量文字高度用的矩形
    private Rect textRect;
    //文字的高
    private int textHeight;

    private int spaceWidth;//直方图间空白距离的宽度

    /**
     * Starts at 30dp and is only ever widened, by initLeftPadding.
     */
    private int paddingLeft;//边框空白
    private int paddingTop;
    private int paddingBottom;
    private int paddingRight;
    private int leftMargin;//直方图外边距离
    private int rightMargin;
    /**
     * Equal to the 20dp stroke of both bar paints, which is what makes a line drawn at a bar's
     * center cover exactly this width.
     */
    private int histogramWidth;//直方图宽度
    private int bottomTextPadding;//底边线与底文字间距离
    private int topTextPadding;//直方图顶文字与直方图间距离
    private int baseLeftPadding;//基础左边距
    private int rightTextPadding; //左侧文字与刻度线之间的间距
    private int textTextPadding;//底文字之间间距

    private int scrollNum;// 大于0表示内容超出屏幕宽度需要滑动,为0表示不滑动

    private Context mContext;

    public HistogramView(Context context) {
        super(context);
        init(context);
    }

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HistogramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        mContext = context;
        width = ScreenUtils.getScreenWidth(context);
        height = width / 2;

        baseLeftPadding = DisplayUtil.dip2px(mContext, 5);
        paddingLeft = DisplayUtil.dip2px(mContext, 30);
        paddingRight = DisplayUtil.dip2px(mContext, 30);
        paddingTop = DisplayUtil.dip2px(mContext, 30);
        paddingBottom = DisplayUtil.dip2px(mContext, 40);
        leftMargin = DisplayUtil.dip2px(mContext, 20);
        rightMargin = DisplayUtil.dip2px(mContext, 20);
        histogramWidth = DisplayUtil.dip2px(mContext, 20);
        bottomTextPadding = DisplayUtil.dip2px(mContext, 4);
        topTextPadding = DisplayUtil.dip2px(mContext, 10);
        rightTextPadding = DisplayUtil.dip2px(mContext, 8);
        textTextPadding = DisplayUtil.dip2px(mContext, 2);

        spaceWidth = DisplayUtil.dip2px(mContext, 50);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 1));
        linePaint.setColor(Color.parseColor("#e9e9e9"));

        rectBgPaint = new Paint();
        rectBgPaint.setAntiAlias(true);
        rectBgPaint.setDither(true);
        rectBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // A vertical line drawn with this stroke covers 10dp on either side of its x, forming a
        // bar histogramWidth wide.
        rectBgPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 20));
        rectBgPaint.setColor(Color.parseColor("#e9e9e9"));

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setDither(true);
        rectPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        rectPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 20));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textRect = new Rect();
        String sampleText = "图表";
        textPaint.setTextSize(DisplayUtil.sp2px(mContext, 10));
        textPaint.getTextBounds(sampleText, 0, sampleText.length(), textRect);
        // Height of a sample string at 10sp, used as the line step for the labels under the bars.
        textHeight = textRect.height();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (list != null && list.size() != 0) {
            // Must run before the width sum, because paddingLeft is part of it.
            initLeftPadding();
            //计算HistogramView的宽度内容
            int innerWidth = paddingLeft + paddingRight + leftMargin + rightMargin + histogramWidth * list.size() + spaceWidth * (list.size() - 1);
            // Example at density 1: 30 + 30 + 20 + 20 + 20 * 5 + 50 * 4 = 400px for five items
            // exceeds a 360px screen and scrolls; three items give 260px and fit.
            if (innerWidth > width) {
                // Any positive value selects drawWhenBigSize in onDraw; the count itself is not
                // read again.
                scrollNum = list.size();
                setMeasuredDimension(innerWidth, height);
            } else {
                scrollNum = 0;
                setMeasuredDimension(width, height);
            }

        } else {
            // With no data the view still fills the screen width, so onDraw can draw an empty
            // baseline.
            setMeasuredDimension(width, height);
        }
    }

    /**
     * 设置动态paddingleft
     */
    private void initLeftPadding() {

        // Only the first item's maximum is measured, the same value HistogramLayout gives
        // AxisView.
        float maxvalue = list.get(0).getMaxValue();
        DecimalFormat df = new DecimalFormat("#.#");
        String tempStr = df.format(maxvalue);
        Rect rect = new Rect();
        textPaint.getTextBounds(tempStr, 0, tempStr.length(), rect);
        // Same rule as AxisView: paddingLeft becomes the larger of its current value and base gap
        // + label width + text gap.
        int tempPaddingLeft = baseLeftPadding + rect.width() + rightTextPadding;
        //设置为tempPaddingLeft与paddingLeft中大者
        paddingLeft = paddingLeft < tempPaddingLeft ? tempPaddingLeft : paddingLeft;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (list != null && list.size() != 0) {
            // scrollNum comes from the last onMeasure, so the drawing path always follows the
            // width that was measured.
            if (scrollNum > 0) {
                drawWhenBigSize(canvas, list);
            } else {
                draw(canvas, list);
            }
        } else {
            //画横线
            textPaint.setColor(Color.parseColor("#888888"));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawLine(paddingLeft, height - paddingBottom, width - paddingLeft, height - paddingBottom, linePaint);
        }
    }

    /**
     * 小于屏幕宽时绘制
     */
    private void draw(Canvas canvas, List<HistogramData> list) {
        //画横线
        textPaint.setColor(Color.parseColor("#888888"));
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // The baseline sits at height - paddingBottom, the same y where AxisView prints "0".
        canvas.drawLine(paddingLeft, height - paddingBottom, width - paddingLeft, height - paddingBottom, linePaint);

        //画出两条分隔线
        float maxValue = list.get(0).getMaxValue();
        int half = (int) (maxValue / 2);
        DecimalFormat df = new DecimalFormat("#.#");
        String[] contents = new String[]{df.format(maxValue), half + ""};
        // The plot area lies between the top padding and the baseline, and the bar heights are
        // scaled to it as well.
        int innerHeight = height - paddingTop - paddingBottom;
        int lineNum = 2;
        for (int i = 0; i < lineNum; i++) {
            // i = 0 and 1 put lines at paddingTop and halfway down the plot area, where AxisView
            // prints its two labels; the baseline is drawn separately above.
            canvas.drawLine(paddingLeft, paddingTop + (innerHeight / lineNum) * i, width - paddingLeft, paddingTop + (innerHeight / lineNum) * i, linePaint);
        }
        //画柱形图
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Range left for bar offsets: the screen width less paddings, margins and one bar width,
        // so the last bar ends at the right margin.
        int innerWidth = width - paddingLeft - paddingRight - leftMargin - rightMargin - histogramWidth;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            // The i == 0 branch keeps a single item at offset 0 without dividing by count - 1.
            // Example: three items and innerWidth 200px give offsets 0, 100 and 200.
            int startMove = i == 0 ? 0 : ((innerWidth / (count - 1)) * i);
            /*画背景柱*/
            rectBgPaint.setColor(list.get(i).getBgColor());
            float maxHeightBg = this.getHistomgramHeight(list.get(i).getBgValue(), list.get(i).getMaxValue());
            // The bar center x is left padding plus margin plus half a bar width, then the offset;
            // the line rises from the baseline by the scaled value.
            canvas.drawLine(paddingLeft + leftMargin + histogramWidth / 2 + startMove,
                    height - paddingBottom,
                    paddingLeft + leftMargin + histogramWidth / 2 + startMove,
                    height - paddingBottom - maxHeightBg, rectBgPaint);

            /*画前景柱*/
            rectPaint.setColor(list.get(i).getForColor());
            // Drawn after the background so it covers it where they overlap; a foreground taller
            // than its background rises above it.
            float maxHeight = this.getHistomgramHeight(list.get(i).getForValue(), list.get(i).getMaxValue());
            canvas.drawLine(paddingLeft + leftMargin + histogramWidth / 2 + startMove,
                    height - paddingBottom,
                    paddingLeft + leftMargin + histogramWidth / 2 + startMove,
                    height - paddingBottom - maxHeight, rectPaint);
            //柱顶文字
            textPaint.setColor(Color.parseColor("#888888"));
            // The top label sits topTextPadding above the taller of the two bars.
            float maxHeightHis = Math.max(maxHeightBg, maxHeight);
            canvas.drawText(list.get(i).getTopText(),
                    paddingLeft + leftMargin + histogramWidth / 2 + startMove,
                    height - paddingBottom - maxHeightHis - topTextPadding,
                    textPaint);

            //底文字
            textPaint.setColor(Color.parseColor("#737373"));
            // The first bottom line's baseline is bottomTextPadding plus one text height below the
            // axis, so the text hangs under it.
            canvas.drawText(list.get(i).getBottomText(),
                    paddingLeft + leftMargin + histogramWidth / 2 + startMove,
                    height - paddingBottom + bottomTextPadding + textHeight,
                    textPaint);

            //底文字2
            if (!TextUtils.isEmpty(list.get(i).getBottomText2())) {
                // The second line goes one more text height plus textTextPadding lower.
                canvas.drawText(list.get(i).getBottomText2(),
                        paddingLeft + leftMargin + histogramWidth / 2 + startMove,
                        height - paddingBottom + bottomTextPadding + textHeight * 2 + textTextPadding,
                        textPaint);
            }
        }
    }

    /**
     * Draws the same layers as draw, but bars sit at a fixed pitch of histogramWidth + spaceWidth,
     * and the lines run to the measured content end instead of across the screen.
     */
    private void drawWhenBigSize(Canvas canvas, List<HistogramData> list) {
        int count = list.size();

        //画横线
        textPaint.setColor(Color.parseColor("#888888"));
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // The right end is the width summed in onMeasure, less paddingRight.
        canvas.drawLine(paddingLeft,
                height - paddingBottom
                , paddingLeft + leftMargin + rightMargin + histogramWidth * count + spaceWidth * (count - 1)
                , height - paddingBottom
                , linePaint);

        //画出两条分隔线
        float maxValue = list.get(0).getMaxValue();
        int half = (int) (maxValue / 2);
        DecimalFormat df = new DecimalFormat("#.#");
        String[] contents = new String[]{df.format(maxValue), half + ""};
        int innerHeight = height - paddingTop - paddingBottom;
        int lineNum = 2;
        for (int i = 0; i < lineNum; i++) {
            canvas.drawLine(paddingLeft,
                    paddingTop + (innerHeight / lineNum) * i
                    , paddingLeft + leftMargin + rightMargin + histogramWidth * count + spaceWidth * (count - 1)
                    , paddingTop + (innerHeight / lineNum) * i
                    , linePaint);

        }

        //画柱形图
        textPaint.setTextAlign(Paint.Align.CENTER);

        for (int i = 0; i < count; i++) {

            /*画背景柱*/
            rectBgPaint.setColor(list.get(i).getBgColor());
            float maxHeightBg = this.getHistomgramHeight(list.get(i).getBgValue(), list.get(i).getMaxValue());
            // Example at density 1: the item at i = 2 centers at paddingLeft + 20 + 10 + 70 * 2 =
            // paddingLeft + 170px.
            canvas.drawLine(paddingLeft + leftMargin + histogramWidth / 2 + (histogramWidth + spaceWidth) * i
                    , height - paddingBottom,
                    paddingLeft + leftMargin + histogramWidth / 2 + (histogramWidth + spaceWidth) * i,
                    height - paddingBottom - maxHeightBg, rectBgPaint);

            /*画前景柱*/
            rectPaint.setColor(list.get(i).getForColor());
            float maxHeight = this.getHistomgramHeight(list.get(i).getForValue(), list.get(i).getMaxValue());
            canvas.drawLine(paddingLeft + leftMargin + histogramWidth / 2 + (histogramWidth + spaceWidth) * i,
                    height - paddingBottom,
                    paddingLeft + leftMargin + histogramWidth / 2 + (histogramWidth + spaceWidth) * i,
                    height - paddingBottom - maxHeight, rectPaint);

            //柱顶文字
            textPaint.setColor(Color.parseColor("#888888"));
            float maxHeightHis = Math.max(maxHeightBg, maxHeight);
            canvas.drawText(list.get(i).getTopText(),
                    paddingLeft + leftMargin + histogramWidth / 2 + (histogramWidth + spaceWidth) * i,
                    height - paddingBottom - maxHeightHis - topTextPadding,
                    textPaint);

            //底文字
            textPaint.setColor(Color.parseColor("#737373"));
            canvas.drawText(list.get(i).getBottomText(),
                    paddingLeft + leftMargin + histogramWidth / 2 + (histogramWidth + spaceWidth) * i,
                    height - paddingBottom + bottomTextPadding + textHeight,
                    textPaint);

            //底文字2
            if (!TextUtils.isEmpty(list.get(i).getBottomText2())) {
                canvas.drawText(list.get(i).getBottomText2(),
                        paddingLeft + leftMargin + histogramWidth / 2 + (histogramWidth + spaceWidth) * i,
                        height - paddingBottom + bottomTextPadding + textHeight * 2 + textTextPadding,
                        textPaint);
            }
        }


    }

    /**
     * 求柱状图的高度值
     */
    private float getHistomgramHeight(float value, float maxValue) {
        // Scales a value linearly to the plot height: a 200px plot with value 5 and maximum 20
        // gives 50px, and values above the maximum reach into the top padding.
        int maxHeight = height - paddingTop - paddingBottom;
        return maxHeight * (value / maxValue);
    }

    public void setData(List<HistogramData> list) {
        // Keeps the caller's list itself, so later changes to it appear at the next measure and
        // draw.
        this.list = list;
        // Re-measuring recomputes width and scrollNum before the next draw, which the
        // invalidate asks for even when the width stays the same.
        requestLayout();
        invalidate();
    }
}
