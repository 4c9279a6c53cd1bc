/*
 * FrameLayout that turns one child into a draggable floating button. setupDragView picks the last
 * child, or adds a round "+" button at the bottom-end when the layout is empty, and attaches
 * DragTouchListener to it. The listener moves the button by translation, clamped to the container.
 * A touch that never passes the touch slop is reported as a tap to DragImageClickListener.
 * setupDragView is called from both onFinishInflate and onAttachedToWindow, so containers created
 * in code also get a button.
 */
package com.taltatix.xifang.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltatix.xifang.utils.DisplayUtil;

/**
 * 可拖动悬浮按钮的容器：最后一个子 view 为悬浮按钮（布局里没有子 view 时在右下角生成一个圆形按钮），
 * 按住可在容器内拖动，轻点回调 DragImageClickListener.onClick()。
 * 容器本身不处理触摸，其余区域的点击交给下面的 view。
 */
public class DragContainerLayout extends FrameLayout {

    public interface DragImageClickListener {
        void onClick();
    }

    private View dragView;
    private DragImageClickListener dragImageListener;
    /**
     * The platform's scaled slop in pixels; moves smaller than this on both axes still count as a
     * tap.
     */
    private int touchSlop;

    public DragContainerLayout(Context context) {
        super(context);
        init();
    }

    public DragContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupDragView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupDragView();
    }

    private void setupDragView() {
        // After the first successful call, later calls (for example attaching after inflation) do
        // nothing, so no second button or listener is added.
        if (dragView != null) {
            return;
        }
        if (getChildCount() > 0) {
            // The last child is drawn on top in a FrameLayout, so it floats above the other
            // children.
            dragView = getChildAt(getChildCount() - 1);
        } else {
            TextView button = new TextView(getContext());
            button.setText("+");
            button.setTextSize(24);
            button.setTextColor(Color.WHITE);
            button.setGravity(Gravity.CENTER);
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(Color.parseColor("#3F8CE8"));
            button.setBackground(bg);
            int size = DisplayUtil.dip2px(getContext(), 50);
            LayoutParams lp = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END);
            int margin = DisplayUtil.dip2px(getContext(), 20);
            // The bottom margin is three times the others, which lifts the button higher above the
            // bottom edge.
            lp.setMargins(margin, margin, margin, margin * 3);
            addView(button, lp);
            dragView = button;
        }
        // Only the button gets the listener. Touches elsewhere go to the views underneath.
        dragView.setOnTouchListener(new DragTouchListener());
    }

    public void setDragImageListener(DragImageClickListener listener) {
        this.dragImageListener = listener;
    }

    /**
     * 拖动悬浮按钮（用 translation 移动，限制在容器内），没有移动时算点击
     */
    private class DragTouchListener implements OnTouchListener {
        /**
         * Raw screen coordinates are used because event coordinates relative to the button would
         * shift as the button moves under the finger.
         */
        private float downX;
        private float downY;
        /**
         * Translation at touch-down; each move adds the total finger offset to it, not a per-event
         * step.
         */
        private float startTx;
        private float startTy;
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startTx = v.getTranslationX();
                    startTy = v.getTranslationY();
                    moved = false;
                    // Asks ancestors such as scroll containers not to take over the rest of this
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // Until the slop is passed once, the gesture stays a possible tap. After that,
                    // even small moves keep dragging.
                    if (!moved && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                        return true;
                    }
                    moved = true;
                    float tx = startTx + dx;
                    float ty = startTy + dy;
                    // 限制在容器内
                    float minTx = -v.getLeft();
                    float maxTx = getWidth() - v.getRight();
                    float minTy = -v.getTop();
                    float maxTy = getHeight() - v.getBottom();
                    v.setTranslationX(Math.max(minTx, Math.min(maxTx, tx)));
                    v.setTranslationY(Math.max(minTy, Math.min(maxTy, ty)));
                    return true;
                case MotionEvent.ACTION_UP:
                    // A tap fires only if the button never moved. ACTION_CANCEL falls into default
                    // and fires nothing.
                    if (!moved && dragImageListener != null) {
                        dragImageListener.onClick();
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
