/*
 * Draws a full-window dimmed overlay with a hole cut around a target view, and places an optional
 * guide view and head view next to that hole. The Builder fills the fields. show() then works out
 * the target's position relative to the window's decor view, adds the custom views as children
 * positioned by margins, and attaches the overlay to the decor. onDraw later paints the dim layer
 * using the target rectangle stored by show(). hide() detaches the overlay again, and isShowing
 * turns repeated show() calls into no-ops until then. A click calls the callback or, when none is
 * set, hides the overlay.
 */
package com.taltatix.xifang.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 新手引导浮层：盖在整个界面上的半透明背景，目标 view 处挖空（矩形/圆形/椭圆），
 * 引导图放在目标的指定方向，头部 view 放在目标上方。点击浮层回调 OnClickCallback（没设时直接隐藏）。
 */
public class GuideView extends RelativeLayout {

    /**
     * 引导图相对目标 view 的位置
     */
    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /**
     * 挖空的形状
     */
    public enum MyShape {
        CIRCULAR, ELLIPSE, RECTANGULAR
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    private final Context mContext;
    private View targetView;
    private View customGuideView;
    private View customHeadView;
    private Direction direction = Direction.BOTTOM;
    private MyShape shape = MyShape.RECTANGULAR;
    /**
     * Default dim colour as an ARGB value with partial alpha. setBgColor replaces it.
     */
    private int backgroundColor = Color.parseColor("#99000000");
    private OnClickCallback onClickCallback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Target bounds in decor coordinates. show() fills them and onDraw reads them; they stay empty
     * until a show() with a target.
     */
    private final RectF targetRect = new RectF();
    /**
     * Set only after the overlay is attached. Only hide() clears it.
     */
    private boolean isShowing;

    public GuideView(Context context) {
        super(context);
        mContext = context;
        // ViewGroups skip onDraw by default. Without this line the dim layer and the hole would
        // never be painted.
        setWillNotDraw(false);
        // The overlay fills the window and is clickable, so taps anywhere on it are consumed here,
        // inside the hole as well, and never reach the target view.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallback != null) {
                    onClickCallback.onClickedGuideView();
                } else {
                    hide();
                }
            }
        });
    }

    /**
     * Walks the ContextWrapper chain to the hosting Activity and returns its window's decor view.
     * With no Activity it falls back to the target's root view. It returns null when there is no
     * target either, and show() then does nothing.
     */
    private ViewGroup getDecorView() {
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (ViewGroup) ((Activity) context).getWindow().getDecorView();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (targetView != null) {
            return (ViewGroup) targetView.getRootView();
        }
        return null;
    }

    public void show() {
        if (isShowing) {
            return;
        }
        // A width of 0 means the target has not been laid out, so its screen position would be
        // meaningless. The retry is posted to the target's queue once; if the width is still 0
        // then, show() is simply not called again.
        if (targetView != null && targetView.getWidth() == 0) {
            // 目标还没布局好，布局后再显示
            targetView.post(new Runnable() {
                @Override
                public void run() {
                    if (targetView.getWidth() > 0) {
                        show();
                    }
                }
            });
            return;
        }
        ViewGroup decor = getDecorView();
        if (decor == null) {
            return;
        }
        // Starts from an empty overlay before adding the head and guide views again.
        removeAllViews();
        int[] decorLoc = new int[2];
        decor.getLocationOnScreen(decorLoc);
        if (targetView != null) {
            int[] loc = new int[2];
            targetView.getLocationOnScreen(loc);
            // Converts the target's screen position into decor coordinates, where the overlay is
            // laid out. For example, a target at screen (100, 300) with the decor at (0, 75) gives
            // left 100 and top 225.
            float left = loc[0] - decorLoc[0];
            float top = loc[1] - decorLoc[1];
            targetRect.set(left, top, left + targetView.getWidth(), top + targetView.getHeight());
        }
        if (customHeadView != null) {
            // The view may still belong to another parent, and addView throws when a child already
            // has one.
            detach(customHeadView);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Measured at the decor's full width with unbounded height only to learn its height,
            // so that its bottom meets the target's top. The margin is clamped at 0: a 120 px head
            // above a target whose top is 80 gets topMargin 0.
            customHeadView.measure(MeasureSpec.makeMeasureSpec(decor.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            lp.topMargin = (int) Math.max(0, targetRect.top - customHeadView.getMeasuredHeight());
            addView(customHeadView, lp);
        }
        if (customGuideView != null) {
            detach(customGuideView);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Measured without limits to get its natural width and height, which the LEFT and TOP
            // placements subtract.
            customGuideView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int gw = customGuideView.getMeasuredWidth();
            int gh = customGuideView.getMeasuredHeight();
            // Places the guide view beside the hole. TOP and LEFT subtract its size and clamp at
            // 0; RIGHT and BOTTOM start at the target's far edge. For example, LEFT with a target
            // left of 300 and a guide width of 200 gives leftMargin 100.
            switch (direction) {
                case TOP:
                    lp.leftMargin = (int) targetRect.left;
                    lp.topMargin = (int) Math.max(0, targetRect.top - gh);
                    break;
                case LEFT:
                    lp.leftMargin = (int) Math.max(0, targetRect.left - gw);
                    lp.topMargin = (int) targetRect.top;
                    break;
                case RIGHT:
                    lp.leftMargin = (int) targetRect.right;
                    lp.topMargin = (int) targetRect.top;
                    break;
                case BOTTOM:
                default:
                    lp.leftMargin = (int) targetRect.left;
                    lp.topMargin = (int) targetRect.bottom;
                    break;
            }
            addView(customGuideView, lp);
        }
        // The overlay fills the decor and is added after the decor's existing children, so it is
        // drawn above the current content.
        decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        isShowing = true;
    }

    public void hide() {
        // Works whether or not the overlay is attached. removeAllViews also frees the head and
        // guide views so a later show() can add them again.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        isShowing = false;
    }

    private void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * The path is rebuilt on every draw from the rectangle stored by show(). With no target the
     * path is empty, and the inverse fill dims the whole overlay.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        if (targetView != null) {
            switch (shape) {
                case CIRCULAR:
                    // The radius is half the target's longer side. A 200x80 target gets a circle
                    // of radius 100 around its centre.
                    path.addCircle(targetRect.centerX(), targetRect.centerY(),
                            Math.max(targetRect.width(), targetRect.height()) / 2f, Path.Direction.CW);
                    break;
                case ELLIPSE:
                    path.addOval(targetRect, Path.Direction.CW);
                    break;
                case RECTANGULAR:
                default:
                    path.addRect(targetRect, Path.Direction.CW);
                    break;
            }
        }
        // INVERSE_WINDING fills everything outside the shape, leaving the target area undimmed.
        path.setFillType(Path.FillType.INVERSE_WINDING);
        paint.setColor(backgroundColor);
        canvas.drawPath(path, paint);
        // Children are drawn after onDraw, so the head and guide views sit on top of the dim
        // layer.
        super.onDraw(canvas);
    }

    /**
     * Writes straight into the one GuideView it creates. build() returns that same instance, and
     * setters called after build() still change it.
     */
    public static class Builder {
        private GuideView guiderView;

        private Builder(Context ctx) {
            guiderView = new GuideView(ctx);
        }

        public static Builder newInstance(Context ctx) {
            return new Builder(ctx);
        }

        public Builder setTargetView(View target) {
            guiderView.targetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guiderView.customGuideView = view;
            return this;
        }

        public Builder setCustomHeadView(View view) {
            guiderView.customHeadView = view;
            return this;
        }

        public Builder setDirction(Direction dir) {
            guiderView.direction = dir;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guiderView.shape = shape;
            return this;
        }

        public Builder setBgColor(int color) {
            guiderView.backgroundColor = color;
            return this;
        }

        public Builder setOnclickListener(OnClickCallback callback) {
            guiderView.onClickCallback = callback;
            return this;
        }

        public GuideView build() {
            return guiderView;
        }
    }
}
