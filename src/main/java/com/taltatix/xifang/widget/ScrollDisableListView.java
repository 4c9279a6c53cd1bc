/*
 * A pull-up list whose flag can stop it from taking part in touch gestures. While scrollAble is
 * false, it never intercepts its children's touches and drops move events, so drags can be handled
 * by an outer view.
 */
package com.taltatix.xifang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关闭滚动的上拉加载 ListView：setScrollAble(false) 时不处理滑动，交给外层
 */
public class ScrollDisableListView extends MyPullUpListView {
    private boolean scrollAble = true;

    public ScrollDisableListView(Context context) {
        super(context);
    }

    public ScrollDisableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollAble(boolean scrollAble) {
        this.scrollAble = scrollAble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollAble) {
            // Returning false leaves the gesture with the children instead of the list taking it
            // over.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!scrollAble && ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Only moves are dropped; down and up events still pass through to the list and its
            // items.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
