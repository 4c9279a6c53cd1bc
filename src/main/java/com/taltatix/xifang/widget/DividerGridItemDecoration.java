/*
 * Adds thin dividers between the cells of a grid RecyclerView. getItemOffsets reserves space to
 * the right of and below each item, and onDraw paints rectangles into that space. Both use the
 * same position tests on spanCount, treating each item as one span in adapter order, so the
 * reserved gaps and the painted lines line up.
 */
package com.taltatix.xifang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格分割线：每列之间和每行之间画 1px 灰线（最后一列右侧、最后一行下方不画）
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int dividerSize;
    private final Paint paint = new Paint();

    public DividerGridItemDecoration(Context context, int spanCount) {
        // Clamped to at least 1 so the modulo tests never divide by zero.
        this.spanCount = Math.max(1, spanCount);
        // Display density truncated to whole pixels, at least 1. Example: density 2.75 gives 2px
        // and density 0.75 gives 1px.
        this.dividerSize = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#E5E5E5"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        boolean lastColumn = (position + 1) % spanCount == 0;
        // The last row starts at count minus the size of that row. Example: count 10 with span 3
        // leaves a remainder of 1, so position 9 and above; count 9 gives a full row of 3, so
        // position 6 and above.
        boolean lastRow = position >= count - (count % spanCount == 0 ? spanCount : count % spanCount);
        outRect.set(0, 0, lastColumn ? 0 : dividerSize, lastRow ? 0 : dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            int position = parent.getChildAdapterPosition(child);
            int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
            // 右侧竖线
            if ((position + 1) % spanCount != 0) {
                // The vertical line runs one divider past the bottom so it fills the corner where
                // it meets the horizontal line.
                c.drawRect(right, child.getTop() - params.topMargin, right + dividerSize, bottom + dividerSize, paint);
            }
            // 下方横线
            if (position < count - (count % spanCount == 0 ? spanCount : count % spanCount)) {
                c.drawRect(child.getLeft() - params.leftMargin, bottom, right + dividerSize, bottom + dividerSize, paint);
            }
        }
    }
}
