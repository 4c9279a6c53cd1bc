/*
 * Public entry point of the chart: a FrameLayout that stacks a horizontal scroll view holding
 * HistogramView, then an AxisView. The AxisView is added later, so it is drawn above the scrolled
 * bars at the left edge. setData hands the list to the histogram and the first item's maximum to
 * the axis, and scrollToStart returns the content to its left end.
 */
package com.taltatix.xifang.widget.cartogtramView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import java.util.List;

/**
 * 直方图-用于实际调用,封装了控件的使用
 */

public class HistogramLayout extends FrameLayout {

    private HorizontalScrollView horizontalScrollView;
    private HistogramView histogramView;
    private AxisView axisView;

    public HistogramLayout(Context context) {
        super(context);
        init(context);
    }

    public HistogramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HistogramLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        histogramView = new HistogramView(context);
        horizontalScrollView = new HorizontalScrollView(context);
        horizontalScrollView.addView(histogramView);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);//设置是否有滚动条
        addView(horizontalScrollView);
        axisView = new AxisView(context);
        addView(axisView);
    }

    public void setData(List<HistogramData> list) {
        // Null or empty lists are ignored, and both children keep showing the previous data.
        if (list == null || list.size() <= 0) {
            return;
        }
        histogramView.setData(list);
        axisView.setData(list.get(0).getMaxValue());
    }

    public void scrollToStart() {

        // Posted with a 300 ms delay on the scroll view's queue, so a layout requested by setData
        // can run before the scroll.
        horizontalScrollView.postDelayed(new Runnable() {
            public void run() {
                horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
            }
        }, 300);
    }

}
