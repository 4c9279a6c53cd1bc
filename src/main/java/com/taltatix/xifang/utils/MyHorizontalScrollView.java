/*
 * Horizontal scroll view that asks its ancestors, at the start of every touch, not to intercept
 * the gesture, so an enclosing scroller cannot take it over.
 */
package com.taltatix.xifang.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 首页横向滚动栏：横向滑动时不让外层拦截
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Requested on every ACTION_DOWN regardless of direction, so a vertical drag that
            // starts here also stays with this view. Android clears the request when a gesture
            // ends, so it has to be renewed on each down.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
