/*
 * Vertical index bar that draws the 27 entries of LETTERS in equal-height rows and maps a touch's
 * Y position to a row. Down and move events report each newly entered row through onSelect and
 * highlight it. Up or cancel reports the last row through onMoveUp and then clears the highlight.
 * selectedIndex is the only state shared between drawing and touch handling.
 */
package com.taltatix.xifang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taltatix.xifang.utils.DisplayUtil;

/**
 * 右侧字母索引条：按住或滑动时回调 onSelect(字母)，抬起时回调 onMoveUp(最后的字母)
 */
public class SlideBar extends View {
    /**
     * Array order sets the row order from top to bottom, with indices 0 to 26.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnSelectListener {
        void onSelect(String letter);

        void onMoveUp(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectListener onSelectListener;
    /**
     * -1 means no row is highlighted; it is set back to -1 after every up or cancel.
     */
    private int selectedIndex = -1;

    public SlideBar(Context context) {
        super(context);
        init();
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setTextSize(DisplayUtil.sp2px(getContext(), 12));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each row gets an equal share of the height; a 540px bar gives 20px rows.
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selectedIndex ? Color.parseColor("#3F8CE8") : Color.parseColor("#666666"));
            // ascent is negative, so subtracting half of (descent + ascent) lowers the baseline
            // until the glyph's middle sits on the row centre.
            float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, y 250 on a 540px bar gives 250 / 540 × 27 = 12.5, truncated to 12, which is
        // "M". The next line clamps touches above or below the bar to the first or last row.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // onSelect fires only when the row changes, so moving within one row does not
                // repeat the callback.
                if (index != selectedIndex) {
                    selectedIndex = index;
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onSelectListener != null) {
                    // If no row was selected during this touch, the row under the finger is
                    // reported instead, so LETTERS is never indexed with -1.
                    onSelectListener.onMoveUp(LETTERS[selectedIndex >= 0 ? selectedIndex : index]);
                }
                selectedIndex = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
