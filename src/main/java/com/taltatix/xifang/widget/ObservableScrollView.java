/*
 * A ScrollView that passes each change of its vertical scroll offset to one listener.
 */
package com.taltatix.xifang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的 ScrollView
 */
public class ObservableScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(ObservableScrollView scrollView, int scrollY);
    }

    /**
     * A single listener. Setting another replaces it, and null stops the reports.
     */
    private OnScrollListener onScrollListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs before the listener is told. Only the new vertical offset t, in pixels from
        // the top, is passed; horizontal values are dropped.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(this, t);
        }
    }
}
