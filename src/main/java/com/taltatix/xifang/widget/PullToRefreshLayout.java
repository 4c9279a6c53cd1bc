/*
 * The header is built in code, inserted as child 0 and kept hidden above the content. pullDownY,
 * the pulled distance, drives onLayout, which moves the header and every content child down by
 * that amount. Touch handling takes over a clear downward drag once the content cannot scroll
 * further up, applies damping, and switches between INIT and RELEASE_TO_REFRESH. Releasing past
 * the header height calls refresh(), which holds the header fully shown. refreshFinish() shows
 * DONE briefly, animates back and returns to INIT. Every change of pullDownY goes through
 * setPullDownY.
 */
package com.taltatix.xifang.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltatix.xifang.utils.DisplayUtil;

/**
 * 下拉刷新布局：布局里的子 view 为内容，刷新头在代码里加在最上面。
 * setRefreshView 指定判断能否下拉的 view（它已滚到顶部时才能下拉），不指定时用第一个内容子 view。
 * 下拉超过刷新头高度后松手进入刷新中（state 2）并回调 OnRefreshListener.onRefresh()，
 * 数据加载完后调用 refreshFinish() 收起。refresh() 由代码直接触发一次刷新。
 */
public class PullToRefreshLayout extends RelativeLayout {
    /**
     * 初始状态
     */
    public static final int INIT = 0;
    /**
     * 释放刷新
     */
    public static final int RELEASE_TO_REFRESH = 1;
    /**
     * 正在刷新
     */
    public static final int REFRESHING = 2;
    /**
     * 刷新完毕
     */
    public static final int DONE = 3;

    /**
     * 刷新监听
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Changed only through changeState, which keeps the header text in step.
     */
    private int state = INIT;
    private OnRefreshListener mListener;
    private View refreshView;

    private LinearLayout headView;
    private ProgressBar headProgress;
    private TextView headText;
    /**
     * 60 dp in pixels. It is both the header's height and the pull distance at which a release
     * starts a refresh.
     */
    private int headHeight;

    /**
     * 内容下移的距离
     */
    private float pullDownY = 0;
    /**
     * Position of the gesture's ACTION_DOWN, used for the slop and direction tests. lastY is the
     * previous event's y, used to add the pull step by step.
     */
    private float downX;
    private float downY;
    private float lastY;
    /**
     * True from the moment a pull is recognised until the finger lifts. While it is true,
     * onInterceptTouchEvent keeps returning true.
     */
    private boolean isDragging;
    private int touchSlop;
    /**
     * Only one animation runs at a time. Each new animateTo call and each newly recognised drag
     * cancels the running one.
     */
    private ValueAnimator animator;

    public PullToRefreshLayout(Context context) {
        super(context);
        initView(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headHeight = DisplayUtil.dip2px(context, 60);
        headView = new LinearLayout(context);
        headView.setOrientation(LinearLayout.HORIZONTAL);
        headView.setGravity(Gravity.CENTER);
        headProgress = new ProgressBar(context);
        int size = DisplayUtil.dip2px(context, 20);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(size, size);
        plp.rightMargin = DisplayUtil.dip2px(context, 8);
        headView.addView(headProgress, plp);
        headText = new TextView(context);
        headText.setTextColor(Color.parseColor("#999999"));
        headText.setTextSize(14);
        headView.addView(headText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Added in the constructor, before any children inflated from XML, so the header stays
        // first and is drawn beneath the content.
        addView(headView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headHeight));
        updateHead();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 设置判断能否下拉的 view
     */
    public void setRefreshView(View view) {
        this.refreshView = view;
    }

    public int getState() {
        return state;
    }

    /**
     * 直接进入刷新中并回调 onRefresh
     */
    public void refresh() {
        // There is no state check. Calling this while REFRESHING restarts the animation and calls
        // onRefresh again.
        changeState(REFRESHING);
        animateTo(headHeight, null);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /**
     * 刷新完成，收起刷新头
     */
    public void refreshFinish() {
        // With no refresh in progress, this only slides back any leftover pull and skips the DONE
        // text.
        if (state == INIT) {
            if (pullDownY != 0) {
                animateTo(0, null);
            }
            return;
        }
        changeState(DONE);
        // DONE stays for 300 ms before collapsing; the collapse is skipped if the state changed in
        // the meantime. cancel() also fires onAnimationEnd, so a drag that interrupts the collapse
        // still returns the state to INIT, while a refresh started meanwhile keeps REFRESHING.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != DONE) {
                    return;
                }
                animateTo(0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (state == DONE) {
                            changeState(INIT);
                        }
                    }
                });
            }
        }, 300);
    }

    private void changeState(int to) {
        state = to;
        updateHead();
    }

    private void updateHead() {
        switch (state) {
            case RELEASE_TO_REFRESH:
                headProgress.setVisibility(View.GONE);
                headText.setText("释放立即刷新");
                break;
            case REFRESHING:
                headProgress.setVisibility(View.VISIBLE);
                headText.setText("正在刷新...");
                break;
            case DONE:
                headProgress.setVisibility(View.GONE);
                headText.setText("刷新完成");
                break;
            default:
                headProgress.setVisibility(View.GONE);
                headText.setText("下拉刷新");
                break;
        }
    }

    /**
     * Animates pullDownY from its current value to target over 200 ms. For example, refresh()
     * after a 90 px pull settles at headHeight.
     */
    private void animateTo(float target, AnimatorListenerAdapter listener) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(pullDownY, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPullDownY((Float) animation.getAnimatedValue());
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    private void setPullDownY(float y) {
        // Clamped at 0 so pushing back up cannot move the content above its resting place.
        // requestLayout is needed because the offset is applied only in onLayout.
        pullDownY = Math.max(0, y);
        requestLayout();
    }

    /**
     * 判断能否下拉的 view：已滚到顶部时可以下拉
     */
    private boolean canPullDown() {
        // Without setRefreshView, the first child that is not the header is checked.
        View target = refreshView;
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != headView) {
                    target = getChildAt(i);
                    break;
                }
            }
        }
        // A pull is allowed when there is no target, when the target is not VISIBLE, or when
        // canScrollVertically(-1) is false, meaning it is already at its top.
        return target == null || target.getVisibility() != View.VISIBLE || !target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                // A drag starts only after a downward move larger than touchSlop, more vertical
                // than horizontal, outside REFRESHING and with the content at its top. lastY
                // resets here so the slop distance is not added to the pull.
                if (!isDragging && state != REFRESHING && dy > touchSlop && dy > Math.abs(dx) && canPullDown()) {
                    isDragging = true;
                    lastY = ev.getY();
                    if (animator != null) {
                        animator.cancel();
                    }
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the content child, which receives
        // ACTION_CANCEL.
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims gestures that no child consumed, so later moves arrive here.
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // When this view owns the gesture from the start, intercept is not called for it,
                // so the same drag test is run here by hand.
                if (!isDragging && !onInterceptTouchEvent(ev)) {
                    return true;
                }
                // 阻尼：下拉距离越大越难拉
                float ratio = (float) (2 + 2 * Math.tan(Math.PI / 2 / Math.max(getMeasuredHeight(), 1) * pullDownY));
                setPullDownY(pullDownY + (ev.getY() - lastY) / ratio);
                lastY = ev.getY();
                // Outside REFRESHING the state follows the pull: at least headHeight gives
                // RELEASE_TO_REFRESH, less gives INIT. A pull during DONE also turns into one of
                // these.
                if (state == INIT || state == DONE || state == RELEASE_TO_REFRESH) {
                    changeState(pullDownY >= headHeight ? RELEASE_TO_REFRESH : INIT);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    // A release past the header starts a refresh; otherwise the content springs
                    // back.
                    if (state == RELEASE_TO_REFRESH) {
                        refresh();
                    } else {
                        animateTo(0, null);
                    }
                }
                // Every event is consumed so the gesture stays with this view.
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Truncated to whole pixels for the offsets.
        int offset = (int) pullDownY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headView) {
                // super placed the header at the top. Subtracting child.getTop() makes the shift
                // absolute, so its top lands at paddingTop + offset − headHeight, directly above
                // the moved content: hidden at offset 0 and fully shown once offset reaches
                // headHeight.
                child.offsetTopAndBottom(offset - headHeight - child.getTop() + getPaddingTop());
            } else if (offset != 0) {
                // super's layout resets positions, so the content shift is applied again on every
                // layout.
                child.offsetTopAndBottom(offset);
            }
        }
    }
}
