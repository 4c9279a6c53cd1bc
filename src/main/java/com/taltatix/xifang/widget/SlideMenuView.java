/*
 * Turns a FrameLayout into a swipe-to-reveal row: the child at index 1 is dragged horizontally
 * over the child at index 0, the menu. onMeasure picks up both children, reads their sizes and
 * makes this class the upper child's touch listener, and onLayout records where the upper child
 * rests. onTouch moves the upper child by calling layout() directly on each move, then on release
 * snaps it either back to rest or left by the menu width. At least two children are needed, and a
 * measure and layout pass must run before any touch arrives.
 */
package com.taltatix.xifang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单
 */

public class SlideMenuView extends FrameLayout implements View.OnTouchListener {

    /**
     * Index 1 is drawn over index 0, because a FrameLayout draws later children on top.
     */
    private View mUpperView;//上半层View
    private View mMenuView;//菜单menu
    /**
     * Right edge of the upper view, read again on release and compared with mOriginalRight to
     * choose between reset and open.
     */
    int currRight;
    private int MAX_Y = 5;//最小的移动Y距离
    private int MAX_X = 3;//最小的移动X距离
    /**
     * 是否正在滑动
     */
    private static final int TOUCH_STATE_CLICK = 2;
    private static final int TOUCH_STATE_SLIDE = 1;
    /**
     * 最后和初始的X,Y坐标
     */
    private float xLast, xDistance, yLast, yDistance, mStartX, mStartY, mLastX;
    /**
     * 菜单的宽度
     */
    private int mMenuWidth;
    /**
     * 上半层原始左坐标，原始右坐标，高度
     */
    private int mOriginalRight, mOriginalLeft, mUpperViewH;

    /**
     * Becomes CLICK on each down and SLIDE once the horizontal travel passes MAX_X, and it decides
     * what onTouch returns.
     */
    private int mTouchState;

    public SlideMenuView(Context context) {
        super(context);
        init();
    }

    public SlideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The original bounds are taken in onLayout, once the children have been placed.
        mUpperView = getChildAt(1);
        mMenuView = getChildAt(0);
        // On release the upper view is laid out with top 0 and this measured height as its bottom.
        mUpperViewH = mUpperView.getMeasuredHeight();
        mMenuWidth = mMenuView.getMeasuredWidth();
        // This runs on every measure pass, but each time it only sets the same listener again.
        mUpperView.setOnTouchListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Read after super.onLayout so the bounds are final; any later layout pass puts the child
        // back here and refreshes these values.
        mOriginalLeft = mUpperView.getLeft();
        mOriginalRight = mUpperView.getRight();
    }

    private void init() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            //手指屏幕上按下
            case MotionEvent.ACTION_DOWN:
                mTouchState = TOUCH_STATE_CLICK;//设置状态
                //最初的x,y为按下时的x,y
                mStartX = event.getRawX();
                mStartY = event.getRawY();
                // Baseline for the step-by-step deltas used while sliding.
                mLastX = mStartX;
                System.out.println("onTouch----->ACTION_DOWN---mStartX=" + mStartX);
                break;
            //手指在屏幕上移动
            case MotionEvent.ACTION_MOVE:
                //x轴移动的距离
                //上下滑动时的y轴距离
                float currX = event.getRawX();
                float currY = event.getRawY();
                System.out.println("onTouch----->ACTION_MOVE---currX=" + currX);
                //Math.abs()获取绝对值
                float yDistanceMove = Math.abs(currY - mStartY);
                float xDistanceMove = Math.abs(currX - mStartX);
                // The 3 px threshold is checked against the total distance from the down point.
                // Once passed, the gesture stays in slide state until release.
                if (mTouchState == TOUCH_STATE_SLIDE || xDistanceMove > MAX_X) {
                    //设置当前状态为滑动
                    mTouchState = TOUCH_STATE_SLIDE;
                    currRight = mUpperView.getRight();
                    // This is the step since the last event, not the total. For example, last 300
                    // and current 290 moves the view 10 px left, and the cast drops any fraction.
                    int xDis = (int) (currX - mLastX);
                    mUpperView.layout(mUpperView.getLeft() + xDis, mUpperView.getTop(), mUpperView.getRight() + xDis, mUpperView.getBottom());

                } else {
                    mTouchState = TOUCH_STATE_CLICK;
                }
                // It is updated in click state as well, so the first slide step moves only by the
                // latest increment, not by the whole distance since the down event.
                mLastX = currX;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_STATE_SLIDE) {
                    float currX1 = event.getX();
                    int xDis = (int) Math.abs(currX1 - mStartX);

                    currRight = mUpperView.getRight();
                    // 滑动不足菜单宽度一半时复位，否则展开菜单
                    if (mOriginalRight - currRight < mMenuWidth / 2) {
                        mUpperView.layout(mOriginalLeft, 0, mOriginalRight, mUpperViewH);

                    } else {
                        mUpperView.layout(mOriginalLeft - mMenuWidth, 0, mOriginalRight - mMenuWidth, mUpperViewH);
                    }
                }
                break;
        }
        //滑动时拦截点击事件
        if (mTouchState == TOUCH_STATE_SLIDE) {
            return true;
        } else {
            //传递触摸事件
            return false;
        }
    }
}
