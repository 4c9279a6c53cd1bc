/*
 * A ListView with a built-in load-more footer. It listens to its own scrolling, and when scrolling
 * stops with the footer row in view it calls a registered callback. An int state allows that call
 * only from NONE and then moves to LOADING. setFinishFooter moves to FINISHED. A changed item
 * count, removefooterView or setState move it elsewhere. setResetFooter and setFinishFooter update
 * the footer's spinner and text. onInterceptTouchEvent leaves mostly horizontal drags to child
 * views.
 */
package com.taltatix.xifang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.utils.LogUtil;

/**
 * 自定义的listview(封装了上拉加载更多功能)
 *
 */

public class MyPullUpListView2 extends ListView implements
        AbsListView.OnScrollListener {
    /**
     * State rules: NONE lets the next idle stop at the bottom fire the callback. LOADING and
     * FINISHED block it until the item count changes or setState or removefooterView is called.
     */
    public static final int NONE = 0; // 隐藏 footerview的状态
    public static final int LOADING = 1; // 加载时展示footerview的状态
    public static final int FINISHED = 2; // 加载完毕时展示footerview的状态
    /**
     * Created once in initBottomView. The reference survives removefooterView.
     */
    private View footerView = null;
    private int firstVisibleItem;
    /**
     * Count seen by the previous onScroll, footer included. The initial 0 makes the first
     * non-empty onScroll reset state to NONE.
     */
    private int totalItemCount = 0;
    private int state = NONE;
    /**
     * Used to inflate the footer and load the spinner animation.
     */
    private Context context;

    public MyPullUpListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initListView();
    }

    public MyPullUpListView2(Context context) {
        super(context);
        this.context = context;
        initListView();
    }

    private void initListView() {
        // AbsListView keeps one scroll listener, so setting another from outside removes the
        // load-more behaviour.
        this.setOnScrollListener(this);
        // 去掉底部分割线，防止用底部充满整个listview的view的时候出现多余分隔线问题
        this.setFooterDividersEnabled(false);
        initBottomView();
    }

    /**
     * Acts only while footerView is null, so after removefooterView this does not add the footer
     * again.
     */
    public void initBottomView() {
        if (footerView == null) {
            footerView = LayoutInflater.from(context).inflate(
                    R.layout.listview_footer, null);
            // false for isSelectable stops the footer row reacting to clicks and selection. Adding
            // it during construction puts it in place before an adapter is attached.
            addFooterView(footerView, null, false);
        }
    }

    public void removefooterView() {
        this.removeFooterView(footerView);
        // Callers remove the footer when a load fails, so the next stop at the bottom asks again.
        state = NONE;
    }

    /**
     * 显示正在加载
     */
    public void setResetFooter() {
        // Relies on the footer layout having the ImageView and TextView ids below. This method
        // does not touch state.
        if (footerView != null) {
            ImageView progressBar = ((ImageView) footerView
                    .findViewById(R.id.pull_to_refresh_load_progress));
            TextView mds_pull_to_load_text = ((TextView) footerView
                    .findViewById(R.id.pull_to_refresh_loadmore_text));
            progressBar.setVisibility(View.VISIBLE);
            mds_pull_to_load_text.setText("正在加载数据");
            startAnimation(progressBar);
            LogUtil.i("pulllist", "state=" + state);
        }
    }

    /**
     * Inflates a new Animation from R.anim.loading each time it is called.
     */
    public void startAnimation(ImageView img) {
        Animation myAnimation = AnimationUtils.loadAnimation(context, R.anim.loading);
        img.startAnimation(myAnimation);
    }

    /**
     * 设置footer到底
     */
    public void setFinishFooter() {
        if (footerView != null) {
            ImageView progressBar = ((ImageView) footerView
                    .findViewById(R.id.pull_to_refresh_load_progress));
            TextView mds_pull_to_load_text = ((TextView) footerView
                    .findViewById(R.id.pull_to_refresh_loadmore_text));
            progressBar.setVisibility(View.GONE);
            // Cancels the animation started by setResetFooter on this image.
            progressBar.clearAnimation();
            mds_pull_to_load_text.setText("没有更多数据");
            // Blocks further callbacks until the row count changes or the state is reset.
            state = FINISHED;
            LogUtil.i("pulllist", "state=" + state);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checking only at idle means one decision per scroll gesture or fling.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            LogUtil.i("pulllist", "state=" + state);
            // 停在底部且未在加载时才回调加载更多
            if (myPullUpListViewCallBack != null
                    && view.getLastVisiblePosition() + 1 >= view.getAdapter()
                    .getCount() && state == NONE) {
                // The footer is one of the adapter's items. Example: 10 rows plus footer gives a
                // count of 11, and a last visible position of 10 gives 11 >= 11 and fires. A
                // position of 9 does not fire.
                myPullUpListViewCallBack.scrollBottomState();
                // Set after the callback returns, so repeated idle stops at the bottom are ignored
                // while loading.
                state = LOADING;
            }

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        // 所有条目都可见时隐藏footer
        if (footerView != null) {
            // Both values include the footer. Example: 2 rows plus footer with all 3 visible hides
            // it. The hidden footer still counts toward the adapter count checked at idle.
            if (visibleItemCount == totalItemCount) {
                footerView.setVisibility(View.GONE);
            } else {
                footerView.setVisibility(View.VISIBLE);
            }

            // Any count change clears LOADING or FINISHED. A load that adds no rows needs
            // setState(NONE) or removefooterView to allow another try.
            if (this.totalItemCount != totalItemCount)
                state = NONE; // 数据刷新后，可能未到底，重置状态
            // Kept for comparison on the next onScroll.
            this.totalItemCount = totalItemCount;
        }
    }

    /**
     * There is no range check. Only NONE allows the callback, so any other value blocks it. A
     * later change in item count overwrites whatever is set here with NONE.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * When null, reaching the bottom triggers nothing and state stays NONE.
     */
    private MyPullUpListViewCallBack myPullUpListViewCallBack;


    public void setMyPullUpListViewCallBack(
            MyPullUpListViewCallBack myPullUpListViewCallBack) {
        this.myPullUpListViewCallBack = myPullUpListViewCallBack;
    }

    /**
     * Invoked on the UI thread from the scroll listener. The implementer loads data and then
     * changes the item count or calls setFinishFooter, setState or removefooterView.
     */
    public interface MyPullUpListViewCallBack {
        void scrollBottomState();
    }

    /**
     * 滑动冲突 的处理 只处理上下
     */
    private float xDistance, yDistance, xLast, yLast;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch starts with fresh totals so earlier gestures do not affect the
                // decision.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // Totals add up absolute steps, so back-and-forth motion counts fully. Example:
                // right 8, left 8, down 6 gives x=16 and y=6, which counts as horizontal.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                if (xDistance > yDistance) {
                    // Returning without super keeps the event with the child for this move. Later
                    // moves call super again once vertical travel is larger.
                    return false;
                }
        }
        // Other actions and vertical-dominant moves get the standard ListView handling.
        return super.onInterceptTouchEvent(ev);

    }
}
