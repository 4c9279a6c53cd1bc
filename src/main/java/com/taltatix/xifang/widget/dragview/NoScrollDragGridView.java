/*
 * GridView that measures at the full height of its content and lets the user press, hold and drag
 * a cell to reorder it. dispatchTouchEvent records the down point. If the cell is draggable and
 * the adapter implements DragGridBaseAdapter, it schedules longClickRunnable after the long-press
 * timeout; moving past touch slop or lifting the finger cancels it. startDrag takes a bitmap of
 * the cell, hides the cell through the adapter and sets isDrag. From then on, onTouchEvent
 * reorders through swapTo whenever the finger enters another allowed cell, and stopDrag resets
 * everything on up or cancel. dispatchDraw paints the bitmap above the children at the finger
 * position.
 */
package com.taltatix.xifang.widget.dragview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * 不滚动（高度展开）、可长按拖动排序的 GridView。
 * 长按条目后拖动，经过其他条目时调用适配器（DragGridBaseAdapter）的 reorderItems 交换位置，
 * 并回调 OnItemChangedListener.onChange(from, to)。addNoDragPosition 的位置不能拖动，也不能被换走。
 */
public class NoScrollDragGridView extends GridView {

    public interface OnItemChangedListener {
        void onChange(int from, int to);
    }

    /**
     * Adapter positions, not items, so a locked slot stays fixed while other items move past it.
     */
    private final Set<Integer> noDragPositions = new HashSet<>();
    private OnItemChangedListener onItemChangedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final long longPressTimeout;

    private boolean isDrag;
    private int dragPosition = INVALID_POSITION;
    private Bitmap dragBitmap;
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;
    /** 按下点在条目内的偏移 */
    private float offsetX;
    private float offsetY;
    private final Paint dragPaint = new Paint();

    private final Runnable longClickRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public NoScrollDragGridView(Context context) {
        this(context, null);
    }

    public NoScrollDragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoScrollDragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        // Alpha 200 of 255 makes the dragged copy slightly see-through.
        dragPaint.setAlpha(200);
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        this.onItemChangedListener = listener;
    }

    public void addNoDragPosition(int position) {
        noDragPositions.add(position);
    }

    public void clearNoDragPosition() {
        noDragPositions.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large bound lets GridView report the height of every row. Shifting
        // by 2 keeps the size inside the 30 bits a MeasureSpec holds for size.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private DragGridBaseAdapter getDragAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DragGridBaseAdapter ? (DragGridBaseAdapter) adapter : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                moveX = downX;
                moveY = downY;
                // Gives INVALID_POSITION when the down falls on a gap or below the last item, and
                // no drag is scheduled.
                dragPosition = pointToPosition((int) downX, (int) downY);
                if (dragPosition != INVALID_POSITION && !noDragPositions.contains(dragPosition)
                        && getDragAdapter() != null) {
                    handler.postDelayed(longClickRunnable, longPressTimeout);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX();
                moveY = ev.getY();
                // Acts only before the drag starts. With a slop of 16px, a 20px move within the
                // timeout cancels the pending drag.
                if (!isDrag && (Math.abs(moveX - downX) > touchSlop || Math.abs(moveY - downY) > touchSlop)) {
                    handler.removeCallbacks(longClickRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longClickRunnable);
                break;
            default:
                break;
        }
        // Every event is still forwarded, so normal clicks and GridView handling see the gesture.
        return super.dispatchTouchEvent(ev);
    }

    private void startDrag() {
        // GridView children cover only visible cells, so the child index is the position minus the
        // first visible position.
        View child = getChildAt(dragPosition - getFirstVisiblePosition());
        // A cell that is not laid out yet makes this return early, leaving isDrag false and
        // nothing hidden.
        if (child == null || child.getWidth() == 0 || child.getHeight() == 0) {
            return;
        }
        dragBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
        child.draw(new Canvas(dragBitmap));
        // Keeps the finger at the same spot on the copy: a down at (150, 80) on a cell with left
        // and top (120, 60) gives an offset of (30, 20).
        offsetX = downX - child.getLeft();
        offsetY = downY - child.getTop();
        isDrag = true;
        if (getParent() != null) {
            // Stops parent scroll views from taking the gesture while dragging.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        getDragAdapter().setHideItem(dragPosition);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDrag) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX();
                moveY = ev.getY();
                // pointToPosition returns INVALID_POSITION over gaps, and swapTo ignores it.
                swapTo(pointToPosition((int) moveX, (int) moveY));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void swapTo(int target) {
        if (target == INVALID_POSITION || target == dragPosition || noDragPositions.contains(target)) {
            return;
        }
        DragGridBaseAdapter adapter = getDragAdapter();
        if (adapter == null) {
            return;
        }
        int from = dragPosition;
        // The adapter moves the data first. The hidden marker then moves to the target so the
        // dragged item's new slot stays blank under the floating copy, and dragPosition follows so
        // the next step starts from there.
        adapter.reorderItems(from, target);
        adapter.setHideItem(target);
        dragPosition = target;
        if (onItemChangedListener != null) {
            // Called once for each step. The from value of each call equals the to value of the
            // previous one, so a long drag produces a chain of calls.
            onItemChangedListener.onChange(from, target);
        }
    }

    private void stopDrag() {
        isDrag = false;
        DragGridBaseAdapter adapter = getDragAdapter();
        if (adapter != null) {
            // -1 makes every cell visible again.
            adapter.setHideItem(-1);
        }
        if (dragBitmap != null) {
            // Frees the bitmap's memory; the null check in dispatchDraw stops it from being drawn
            // afterwards.
            dragBitmap.recycle();
            dragBitmap = null;
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isDrag && dragBitmap != null) {
            // Subtracting the offset puts the copy's corner where it keeps the grab point under
            // the finger.
            canvas.drawBitmap(dragBitmap, moveX - offsetX, moveY - offsetY, dragPaint);
        }
    }
}
