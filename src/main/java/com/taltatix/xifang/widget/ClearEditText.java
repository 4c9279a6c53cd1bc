/*
 * EditText whose right compound drawable works as a clear button. init chooses the icon: the
 * layout's drawableRight if there is one, otherwise a drawn grey circle with a white cross. The
 * icon is shown only while the field has focus and contains text. onFocusChanged records focus for
 * the text watcher, and onTouchEvent clears the text when a touch ends over the icon's column. The
 * left, top and bottom drawables are kept whenever the icon is toggled.
 */
package com.taltatix.xifang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.taltatix.xifang.utils.DisplayUtil;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击清空内容。
 * 布局里设置了 drawableRight 时用它作清除图标，否则画一个灰色的叉。
 */
public class ClearEditText extends EditText {
    /**
     * Kept even while hidden from the compound drawables, so it can be put back later.
     */
    private Drawable mClearDrawable;
    /**
     * Copy of the focus state for the text watcher, which gets no focus information. Starts false.
     */
    private boolean hasFocus;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 of left, top, right, bottom is the right drawable. It is read before the icon is
        // hidden, so a drawableRight from XML becomes the clear icon.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = new ClearDrawable(DisplayUtil.dip2px(getContext(), 16));
        }
        // setCompoundDrawables draws nothing without bounds, so bounds are fixed at the intrinsic
        // size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // Starts hidden; a right drawable from the layout is removed until focus and text appear.
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                if (hasFocus) {
                    // Without focus, the icon stays hidden even if text is set from code.
                    setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Stored before the icon is toggled so later edits see the same state.
        this.hasFocus = focused;
        if (mClearDrawable != null) {
            setClearIconVisible(focused && getText() != null && getText().length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checking the current right drawable means a tap clears text only while the icon is
        // visible.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // getTotalPaddingRight includes the drawable and its padding, so the band between the
            // two bounds is the icon's column. Example: width 300, paddingRight 10,
            // totalPaddingRight 50 give x between 250 and 290. The vertical position is not
            // checked.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchable) {
                // The empty text reaches the watcher with length 0, which hides the icon. The
                // event still goes to super afterwards.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 显示或隐藏清除图标
     */
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        Drawable[] drawables = getCompoundDrawables();
        // Passing null as the right drawable removes the icon.
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    /**
     * 默认清除图标：灰色圆底白叉
     */
    private static class ClearDrawable extends Drawable {
        /**
         * Side length in pixels, used as both intrinsic width and height.
         */
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClearDrawable(int size) {
            this.size = size;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // The radius fits the smaller side of the bounds, so the circle stays round in
            // non-square bounds.
            float r = Math.min(b.width(), b.height()) / 2f;
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#C7C7CC"));
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(Color.WHITE);
            // The stroke is a fifth of the radius, and the cross arms reach 0.45 of the radius
            // from the centre. Example: 32px bounds give r 16, stroke 3.2px and arm 7.2px.
            paint.setStrokeWidth(r / 5f);
            float d = r * 0.45f;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the corners outside the circle are left transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
