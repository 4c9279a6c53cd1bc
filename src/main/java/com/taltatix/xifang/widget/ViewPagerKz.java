/*
 * ViewPager subclass that hands both touch paths to ViewPager and turns an
 * IllegalArgumentException from either into a false result.
 */
package com.taltatix.xifang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 看大图用的 ViewPager：图片缩放（多指）时 ViewPager 可能抛出
 * IllegalArgumentException（pointerIndex out of range），这里吞掉该异常
 */
public class ViewPagerKz extends ViewPager {

    public ViewPagerKz(Context context) {
        super(context);
    }

    public ViewPagerKz(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False means the gesture is not taken over, so the event goes on to the children.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Reports the event as not consumed.
            return false;
        }
    }
}
