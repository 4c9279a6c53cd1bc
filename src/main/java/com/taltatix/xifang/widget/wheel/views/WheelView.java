/*
 * Vertical picker that builds adapter item views into a LinearLayout that is never attached to the
 * window, then draws that column shifted so currentItem sits centred between two lines, with
 * fading gradients above and below. Touches go through a GestureDetector: drags call doScroll
 * directly, while flings and scroll() drive a Scroller whose progress computeScroll turns into
 * doScroll deltas. The position is held as currentItem plus a pixel scrollingOffset. doScroll
 * switches currentItem and notifies changing listeners whenever the offset passes half an item,
 * and justify then animates the leftover offset to zero. itemsValid marks when the column needs
 * rebuilding, which happens lazily during measure or draw.
 */
package com.taltatix.xifang.widget.wheel.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.taltatix.xifang.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel picker. The items come from a WheelViewAdapter; the current item sits in the
 * middle between two lines, visibleItems rows are shown, and the wheel is scrolled by dragging or
 * flinging. It stops on a whole item.
 */
public class WheelView extends View {
    /**
     * Default number of rows; onMeasure multiplies the item height by visibleItems.
     */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /** Items beyond the visible ones that are built above and below */
    private static final int ADDITIONAL_ITEMS = 1;
    /**
     * Duration of tap, programmatic and justify animations, in milliseconds as
     * Scroller.startScroll expects.
     */
    private static final int SCROLL_DURATION = 300;

    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Stays 0 until a build measures the first item, or falls back to 40dp. Scrolling and tap code
     * divide by it, so they check for 0 first.
     */
    private int itemHeight = 0;

    private WheelViewAdapter viewAdapter;
    /**
     * onChanged rebuilds while keeping recycled views and the offset; onInvalidated also drops
     * both.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    /** Item views (not attached, drawn by this view) */
    private LinearLayout itemsLayout;
    /**
     * Adapter index of itemsLayout's first child; onDraw uses it to find the current item's row.
     */
    private int firstItem;
    private boolean itemsValid;
    /**
     * Views from the previous build, handed back to the adapter as convertView so views are reused
     * rather than inflated again.
     */
    private final LinkedList<View> recycledItems = new LinkedList<>();

    /**
     * Pixel shift of the column from the centred position. A positive value moves it down,
     * bringing lower indices toward the centre; doScroll keeps it within half an item, and at the
     * ends within the pull limit.
     */
    private int scrollingOffset;
    private boolean isScrollingPerformed;
    private final Scroller scroller;
    /**
     * Scroller Y already applied. Each fling or startScroll begins at 0, so this is reset to 0
     * before each one to keep computeScroll's deltas incremental.
     */
    private int lastScrollY;
    private final GestureDetector gestureDetector;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();
    private final List<OnWheelClickedListener> clickingListeners = new LinkedList<>();

    private final Paint linePaint = new Paint();
    private final GradientDrawable topShadow;
    private final GradientDrawable bottomShadow;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching during an animation stops the Scroller so the finger takes over; on
                // release, justify settles whatever offset is left.
                if (isScrollingPerformed) {
                    scroller.forceFinished(true);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous Y minus the current Y, so it is negated: dragging down
                // gives a positive delta and a positive offset.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // Uses the largest int bounds so the Scroller never clamps the fling;
                // computeScroll stops it at the ends instead.
                int maxY = 0x7FFFFFFF;
                scroller.fling(0, lastScrollY, 0, (int) velocityY, 0, 0, -maxY, maxY);
                startScrolling();
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!isScrollingPerformed && itemHeight > 0) {
                    int distance = (int) e.getY() - getHeight() / 2;
                    // Rounds the tap's distance from the centre to whole items, away from zero.
                    // With itemHeight 40, a tap 50 px below gives (50+20)/40 = 1 and scrolls one
                    // item forward; a tap 15 px above gives -35/40 = 0 and counts as a click on
                    // the current item.
                    int items = (distance > 0 ? distance + itemHeight / 2 : distance - itemHeight / 2) / itemHeight;
                    if (items == 0) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(WheelView.this, currentItem);
                        }
                    } else {
                        scroll(items, SCROLL_DURATION);
                    }
                }
                return true;
            }
        });
        // With long press enabled, GestureDetector stops reporting onScroll once a long press
        // fires, so a finger that pauses before dragging would no longer move the wheel.
        gestureDetector.setIsLongpressEnabled(false);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        // The line is one density-independent pixel thick, but never thinner than one pixel.
        linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
        // Each gradient runs from mostly opaque white at the view's edge to transparent toward the
        // centre, so rows further out look faded.
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xEEFFFFFF, 0x88FFFFFF, 0x00FFFFFF});
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{0xEEFFFFFF, 0x88FFFFFF, 0x00FFFFFF});
    }

    // ------------------------------------------------------------------ listeners

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy so a listener can add listeners during the callback without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    // ------------------------------------------------------------------ adapter and items

    public void setViewAdapter(WheelViewAdapter adapter) {
        // The old adapter is unregistered so its later data changes no longer rebuild this wheel.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = adapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Clears the caches because views recycled from the old adapter must not be handed to the
        // new one.
        invalidateWheel(true);
    }

    public void setVisibleItems(int count) {
        // Changes the measured height and how many rows are built, but not the current item.
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Sets the current item, scrolling to it when animated
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            // Clamps an out-of-range index to the nearest end, so with 10 items an index of 12
            // becomes 9.
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index != currentItem) {
            if (animated) {
                // Goes through the Scroller, so doScroll changes currentItem one item at a time
                // and listeners hear each step.
                scroll(index - currentItem, SCROLL_DURATION);
            } else {
                // Jumps straight there with a single old-to-new notification and drops any partial
                // offset.
                scrollingOffset = 0;
                int old = currentItem;
                currentItem = index;
                itemsValid = false;
                notifyChangingListeners(old, currentItem);
                invalidate();
            }
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Rebuilds the items; with clearCaches the cached item views are dropped too
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            recycledItems.clear();
            if (itemsLayout != null) {
                itemsLayout.removeAllViews();
            }
            scrollingOffset = 0;
        }
        int count = getItemsCount();
        // Clamps the current item when the data has shrunk; this does not notify changing
        // listeners.
        if (count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
        itemsValid = false;
        requestLayout();
        invalidate();
    }

    /**
     * Builds the item views around the current one (plus the ones the scrolling offset shows)
     */
    private void buildItems(int width) {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        // Moves the previous children into the recycle list before clearing, so the loop below can
        // reuse them.
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            recycledItems.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        int count = getItemsCount();
        int half = visibleItems / 2 + ADDITIONAL_ITEMS;
        int shift = itemHeight > 0 ? scrollingOffset / itemHeight : 0;
        // Builds half the visible rows plus one extra on each side, shifted by any whole items in
        // the offset. With visibleItems 5, current 10 and offset 0, half is 3, so indices 6..14
        // are built, clamped to 0..count-1.
        int first = Math.max(0, currentItem - shift - half - 1);
        int last = Math.min(count - 1, currentItem - shift + half + 1);
        firstItem = first;
        for (int i = first; i <= last; i++) {
            View convert = recycledItems.isEmpty() ? null : recycledItems.removeFirst();
            // Falls back to the empty item and then to a blank View, so every index in first..last
            // gets exactly one child, as the firstItem arithmetic in onDraw requires.
            View item = viewAdapter.getItem(i, convert, itemsLayout);
            if (item == null) {
                item = viewAdapter.getEmptyItem(null, itemsLayout);
            }
            if (item == null) {
                item = new View(getContext());
            }
            // A view may have only one parent, and addView throws an IllegalStateException
            // otherwise, so a reused view is detached first.
            if (item.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            itemsLayout.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The layout is never attached to the window, so it is measured and laid out by hand:
        // exact width, unbounded height, and each item at its own wrap_content height.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (itemsLayout.getChildCount() > 0) {
            // Drawing and scrolling treat every row as this height, so items of different heights
            // would drift out of line with the centre lines.
            int h = itemsLayout.getChildAt(0).getMeasuredHeight();
            if (h > 0) {
                itemHeight = h;
            }
        }
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
        itemsValid = true;
    }

    private int ensureItemHeight(int width) {
        // Builds the items early during measurement so the real row height can size the view.
        if ((itemHeight == 0 || !itemsValid) && viewAdapter != null && getItemsCount() > 0) {
            buildItems(width);
        }
        if (itemHeight == 0) {
            itemHeight = (int) (40 * getContext().getResources().getDisplayMetrics().density);
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Uses 80dp when the parent gives no width constraint.
        int width = widthMode == MeasureSpec.UNSPECIFIED
                ? (int) (80 * getContext().getResources().getDisplayMetrics().density) : widthSize;
        // The view is the height of the visible rows plus padding: itemHeight 40 with 5 visible
        // rows and no padding gives 200, which the height mode may then override.
        int height = ensureItemHeight(width) * visibleItems + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width needs the items measured again, so the next draw rebuilds them.
        itemsValid = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count > 0) {
            if (!itemsValid || itemsLayout == null) {
                buildItems(getWidth());
            }
            canvas.save();
            // the current item is centred; scrollingOffset moves the whole column
            int top = (getHeight() - itemHeight) / 2 - (currentItem - firstItem) * itemHeight + scrollingOffset;
            // With height 200, itemHeight 40, currentItem 10 and firstItem 6, top is 80 - 160 =
            // -80, which puts child 4 (item 10) at 80..120, between the lines.
            canvas.translate(0, top);
            itemsLayout.draw(canvas);
            canvas.restore();
        }
        // The centre lines and shadows are drawn even with no items; each shadow covers the space
        // outside the one-item band.
        int center = getHeight() / 2;
        int half = itemHeight / 2;
        canvas.drawLine(0, center - half, getWidth(), center - half, linePaint);
        canvas.drawLine(0, center + half, getWidth(), center + half, linePaint);
        int shadowHeight = Math.max(0, center - half);
        topShadow.setBounds(0, 0, getWidth(), shadowHeight);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    // ------------------------------------------------------------------ scrolling

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null || getItemsCount() == 0) {
            // Touches are consumed even when disabled or empty, so they do not reach views below.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // If a fling is running, the Scroller is not finished, and computeScroll justifies the
            // wheel when it ends.
            if (scroller.isFinished()) {
                justify();
            }
        }
        return handled || true;
    }

    private void startScrolling() {
        // The flag makes onScrollingStarted fire once per scroll session; finishScrolling clears
        // it.
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * Scrolls the wheel by the given number of items
     */
    public void scroll(int itemsToScroll, int time) {
        // Adds the current offset so the wheel lands exactly aligned. With itemHeight 40, offset
        // 10 and scroll(2), the distance is 90; the column moves up 90 px and ends two items later
        // with offset 0.
        int distance = itemsToScroll * itemHeight + scrollingOffset;
        scroller.forceFinished(true);
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, -distance, time);
        startScrolling();
        postInvalidateOnAnimation();
    }

    /**
     * Moves the column by delta pixels, changing the current item for each whole item passed
     */
    private void doScroll(int delta) {
        if (itemHeight == 0) {
            return;
        }
        scrollingOffset += delta;
        // Whole items passed; integer division truncates toward zero in both directions.
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        int itemsCount = getItemsCount();
        int fixPos = scrollingOffset % itemHeight;
        // A remainder within half an item stays as offset; a larger one moves to the neighbouring
        // item. With itemHeight 40 and offset 30, count 0 becomes 1, pos drops by one, and the
        // offset becomes 30 - 40 = -10.
        if (Math.abs(fixPos) <= itemHeight / 2) {
            fixPos = 0;
        }
        // Past either end, pos is clamped and count is recomputed so that subtracting count items
        // leaves the overshoot as offset.
        if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos >= itemsCount) {
            count = currentItem - itemsCount + 1;
            pos = itemsCount - 1;
        } else if (pos > 0 && fixPos > 0) {
            pos--;
            count++;
        } else if (pos < itemsCount - 1 && fixPos < 0) {
            pos++;
            count--;
        }
        int offset = scrollingOffset;
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            notifyChangingListeners(old, currentItem);
        }
        // Makes the offset relative to the new current item.
        scrollingOffset = offset - count * itemHeight;
        // at the ends the column may only be pulled a little past the first/last item
        int limit = itemHeight / 2;
        if (currentItem == 0 && scrollingOffset > limit) {
            scrollingOffset = limit;
        } else if (currentItem == itemsCount - 1 && scrollingOffset < -limit) {
            scrollingOffset = -limit;
        }
        // The slice of items to draw has moved, so the next draw rebuilds it.
        itemsValid = false;
        invalidate();
    }

    /**
     * Scrolls so that a whole item stands in the middle
     */
    private void justify() {
        if (scrollingOffset != 0 && itemHeight > 0) {
            int offset = scrollingOffset;
            int target;
            // An offset beyond half an item aims at the neighbouring item; otherwise the wheel
            // scrolls back by the offset itself, so an offset of 12 scrolls by -12 to 0.
            if (Math.abs(offset) > itemHeight / 2) {
                target = offset > 0 ? offset - itemHeight : offset + itemHeight;
            } else {
                target = offset;
            }
            // When pulled past the first or last item, the wheel always returns to that item
            // rather than moving on.
            boolean canMove = !(offset > 0 && currentItem == 0) && !(offset < 0 && currentItem == getItemsCount() - 1);
            if (!canMove) {
                target = offset;
            }
            lastScrollY = 0;
            // Does not end the session here; computeScroll calls finishScrolling once this
            // animation leaves the offset at 0.
            scroller.startScroll(0, 0, 0, -target, SCROLL_DURATION);
            postInvalidateOnAnimation();
        } else {
            // Already aligned, so the session ends and the wheel redraws.
            finishScrolling();
        }
    }

    @Override
    public void computeScroll() {
        // Runs on each frame that postInvalidateOnAnimation triggers, and does nothing once the
        // Scroller has finished.
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            // Converts the Scroller's absolute position into the step since the last frame, which
            // is what doScroll expects.
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // stop a fling that has run past either end
            if (Math.abs(currY - scroller.getFinalY()) < 1
                    || (currentItem == 0 && scrollingOffset > 0 && delta > 0)
                    || (currentItem == getItemsCount() - 1 && scrollingOffset < 0 && delta < 0)) {
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                // Requests the next frame while the animation runs.
                postInvalidateOnAnimation();
                return;
            }
            // When the animation stops with a partial offset, justify starts another one, which
            // comes back here until the offset is 0 and the session can end.
            if (scrollingOffset != 0) {
                justify();
            } else {
                finishScrolling();
            }
        }
    }
}
