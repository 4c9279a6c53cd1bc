/*
 * Lays out one list row as a content view with a menu view beside it, and slides both sideways by
 * offset pixels to reveal the menu. While a finger drags, the list view drives it through swipeTo;
 * when the finger lifts, it calls smoothOpenMenu or smoothCloseMenu. The smooth moves run an
 * OverScroller that computeScroll steps on each frame. Every change to offset goes through
 * setOffset, which clamps it and lays out the children again at once.
 */
package com.taltatix.xifang.widget.swipemenulistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * 列表的一行：内容 view 加侧滑菜单。offset 为菜单露出的宽度（0 为关闭）。
 * direction 为 1 时菜单在右侧（向左滑出），为 -1 时菜单在左侧（向右滑出）。
 */
class SwipeMenuLayout extends ViewGroup {
    private View mContentView;
    private SwipeMenuView mMenuView;
    private int offset;
    private int direction = SwipeMenuListView.DIRECTION_LEFT;
    private final OverScroller scroller;
    private boolean swipeEnable = true;

    SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        super(contentView.getContext());
        scroller = new OverScroller(getContext());
        mContentView = contentView;
        mMenuView = menuView;
        setLayoutParams(new android.widget.AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ViewGroup.LayoutParams clp = contentView.getLayoutParams();
        // A positive fixed height from the content's own layout params is kept; anything else
        // becomes wrap-content.
        int contentHeight = clp != null && clp.height > 0 ? clp.height : LayoutParams.WRAP_CONTENT;
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    View getContentView() {
        return mContentView;
    }

    SwipeMenuView getMenuView() {
        return mMenuView;
    }

    void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    boolean isSwipeEnable() {
        // A row whose menu has zero width cannot be swiped even when enabled.
        return swipeEnable && mMenuView.getMenuWidth() > 0;
    }

    void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    boolean isOpen() {
        // Any partial reveal counts as open.
        return offset > 0;
    }

    int getOffset() {
        return offset;
    }

    /**
     * 手指拖动：把菜单露出的宽度设为 dx（限制在 0 到菜单宽度之间）
     */
    void swipeTo(int dx) {
        // Stopping the scroller first keeps a running animation from overwriting the finger
        // position on the next frame.
        scroller.forceFinished(true);
        setOffset(dx);
    }

    void smoothOpenMenu() {
        smoothTo(mMenuView.getMenuWidth());
    }

    void smoothCloseMenu() {
        smoothTo(0);
    }

    void closeMenu() {
        scroller.forceFinished(true);
        setOffset(0);
    }

    private void smoothTo(int target) {
        scroller.forceFinished(true);
        // Animates from the current offset to the target over 250 ms; with offset 40 and a 210 px
        // menu, it scrolls by 170.
        scroller.startScroll(offset, 0, target - offset, 0, 250);
        postInvalidateOnAnimation();
    }

    private void setOffset(int value) {
        int max = mMenuView.getMenuWidth();
        // Clamped to 0..menu width: with a 210 px menu, 300 becomes 210 and -20 becomes 0.
        offset = Math.max(0, Math.min(max, value));
        layoutChildren();
    }

    @Override
    public void computeScroll() {
        // Runs during drawing; each step applies the scroller's current x and asks for another
        // frame until the scroll is finished.
        if (scroller.computeScrollOffset()) {
            setOffset(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
        int height = mContentView.getMeasuredHeight();
        // The menu is measured exactly at its own menu width and the content's height, so both
        // children come out the same height.
        mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuView.getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = mContentView.getMeasuredWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /**
     * With width 1080, menu 210 and offset 100, DIRECTION_LEFT puts the content at -100..980 and
     * the menu at 980..1190, so 100 px of menu show on the right. The other direction puts the
     * content at 100..1180 and the menu at -110..100.
     */
    private void layoutChildren() {
        int width = getMeasuredWidth();
        int height = mContentView.getMeasuredHeight();
        int menuWidth = mMenuView.getMeasuredWidth();
        if (direction == SwipeMenuListView.DIRECTION_LEFT) {
            mContentView.layout(-offset, 0, width - offset, height);
            mMenuView.layout(width - offset, 0, width - offset + menuWidth, height);
        } else {
            mContentView.layout(offset, 0, width + offset, height);
            mMenuView.layout(offset - menuWidth, 0, offset, height);
        }
    }
}
