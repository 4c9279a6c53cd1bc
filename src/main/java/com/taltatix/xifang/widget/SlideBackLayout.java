/*
 * Wraps an activity's decor content so a drag that starts near the left edge pushes that content
 * to the right, draws a shadow at its left edge, and can close the activity. Nothing happens until
 * bind() succeeds; before that mContentView is null and touches go to FrameLayout as usual.
 * onInterceptTouchEvent records the down point and whether it was at the edge, and it takes over
 * the gesture once it becomes a rightward horizontal drag. onTouchEvent then moves the content,
 * and on release animateTo settles it either back to 0 or fully off to the right, finishing the
 * activity in the second case.
 */
package com.taltatix.xifang.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taltatix.xifang.utils.DisplayUtil;

/**
 * 侧滑返回：bind() 把界面内容包进本布局，从屏幕左边缘向右滑动超过三分之一宽度后松手即关闭界面。
 */
public class SlideBackLayout extends FrameLayout {
    /**
     * Null when no Activity is found in the context chain; bind() then returns early and finishing
     * is skipped.
     */
    private final Activity mActivity;
    private View mContentView;
    /**
     * Width in px of the left strip, 24dp, where a down must land for a slide to be possible.
     */
    private final int edgeSize;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean isSliding;
    /**
     * Recomputed on every ACTION_DOWN, so a gesture that starts away from the edge can never
     * slide.
     */
    private boolean fromEdge;
    private final GradientDrawable shadow;

    public SlideBackLayout(Context context) {
        super(context);
        mActivity = findActivity(context);
        edgeSize = DisplayUtil.dip2px(context, 24);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // RIGHT_LEFT puts the first colour at the right end, so the gradient fades from the
        // content's edge to transparent on the left.
        shadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0x33000000, 0x00000000});
        setWillNotDraw(false);
    }

    private static Activity findActivity(Context context) {
        // Strips ContextWrapper layers until an Activity appears. A context that is not a wrapper
        // ends the loop and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 绑定到 Activity：把 DecorView 的内容移到本布局中
     */
    public void bind() {
        if (mActivity == null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
        // An empty decor, or one already wrapped by this class, leaves everything as is, so
        // calling bind() again does not nest layouts.
        if (decorView.getChildCount() == 0) {
            return;
        }
        View child = decorView.getChildAt(0);
        if (child instanceof SlideBackLayout) {
            return;
        }
        // The child has to be detached from the decor first, because a view can be added to only
        // one parent.
        decorView.removeView(child);
        mContentView = child;
        addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Inserted at index 0, the position the original content held among the decor's children.
        decorView.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                fromEdge = downX < edgeSize;
                isSliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = Math.abs(ev.getY() - downY);
                // All three tests must pass. With a slop of 16px, a move of dx 30 and dy 10 is
                // taken over; dx 30 and dy 40 is not; dx 10 is not.
                if (fromEdge && dx > touchSlop && dx > dy) {
                    isSliding = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mContentView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the down only for edge starts. This covers the case where no child
                // consumed the down and the events come straight here.
                return fromEdge;
            case MotionEvent.ACTION_MOVE:
                if (!isSliding) {
                    float dx = event.getX() - downX;
                    // When no child took the down, later moves skip onInterceptTouchEvent, so the
                    // slop test is repeated here. This path has no vertical check.
                    if (fromEdge && dx > touchSlop) {
                        isSliding = true;
                    }
                }
                if (isSliding) {
                    // Clamped at 0, so dragging back past the starting point never moves the
                    // content left of its rest position.
                    mContentView.setTranslationX(Math.max(0, event.getX() - downX));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSliding) {
                    isSliding = false;
                    // A cancel always springs back. An up finishes only past a third of the width:
                    // on a 1080px layout the threshold is 360, so a translation of 400 finishes
                    // and 300 returns to 0.
                    boolean finish = event.getActionMasked() == MotionEvent.ACTION_UP
                            && mContentView.getTranslationX() > getWidth() / 3f;
                    animateTo(finish ? getWidth() : 0, finish);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Runs from the current translation to the target in 200 ms, invalidating every frame so the
     * shadow in dispatchDraw follows the content.
     */
    private void animateTo(float target, final boolean finish) {
        ValueAnimator animator = ValueAnimator.ofFloat(mContentView.getTranslationX(), target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mContentView.setTranslationX((Float) animation.getAnimatedValue());
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (finish && mActivity != null) {
                    mActivity.finish();
                    // Zero enter and exit animations, so the slide-out just drawn stands in for
                    // the window's closing transition.
                    mActivity.overridePendingTransition(0, 0);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mContentView != null && mContentView.getTranslationX() > 0) {
            int left = (int) mContentView.getTranslationX();
            int shadowWidth = DisplayUtil.dip2px(getContext(), 10);
            // The shadow is 10dp wide, sits just left of the content's current left edge, and
            // spans the full height.
            shadow.setBounds(left - shadowWidth, 0, left, getHeight());
            shadow.draw(canvas);
        }
    }
}
