/*
 * Extends ListView with a sideways-swipe menu on each row and a footer that asks for more data
 * when the list stops at its bottom. setAdapter wraps any adapter in SwipeMenuAdapter, which asks
 * buildMenu for each row's menu. That menu comes from a per-data builder installed by one of the
 * setXxxAdapter methods, or from the menu creator when no builder is set. Touch handling picks one
 * row on finger down, decides from the first movement past the touch slop whether the gesture
 * scrolls the list or swipes that row, and records the one open row in mOpenView. The scroll
 * listener tracks a NONE, LOADING or FINISHED state so that the load callback fires once per stop
 * at the bottom.
 */
package com.taltatix.xifang.widget.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.CallInfo1;
import com.taltatix.xifang.entity.GetErrorManageListResult;
import com.taltatix.xifang.entity.GetNetEntrustListResult;
import com.taltatix.xifang.entity.GetSKListResult;
import com.taltatix.xifang.entity.ScheduleInfo;
import com.taltatix.xifang.entity.TrackRecorderBean;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;

import java.util.List;

/**
 * 带侧滑菜单和上拉加载更多的 ListView。
 * 每行的菜单由 setMenuCreator 的 SwipeMenuCreator 生成；日程、跟进、实勘、报错、网络委托、通话记录列表
 * 用 setXxxAdapter(adapter, list) 设置适配器，菜单按该行的数据生成。
 * 上拉加载的 footer、状态与回调同 MyPullUpListView。
 */
public class SwipeMenuListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * 向左滑动，菜单在右侧
     */
    public static final int DIRECTION_LEFT = 1;
    /**
     * 向右滑动，菜单在左侧
     */
    public static final int DIRECTION_RIGHT = -1;

    /**
     * Footer load states: NONE allows the bottom-of-list callback, while LOADING and FINISHED hold
     * it back until the item count changes or the footer is removed.
     */
    public static final int NONE = 0; // 隐藏 footerview的状态
    public static final int LOADING = 1; // 加载时展示footerview的状态
    public static final int FINISHED = 2; // 加载完毕时展示footerview的状态

    /**
     * Gesture classification: undecided until movement passes the touch slop, then horizontal
     * (swipe the row) or vertical (scroll the list) for the rest of the gesture.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    /**
     * 按某一行的数据生成菜单
     */
    private interface DataMenuBuilder {
        void build(SwipeMenu menu, int position);
    }

    private int mDirection = DIRECTION_LEFT;
    private SwipeMenuCreator mMenuCreator;
    /**
     * When set, takes precedence over mMenuCreator and stays installed across later setAdapter
     * calls.
     */
    private DataMenuBuilder mDataMenuBuilder;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnMenuStateChangeListener mOnMenuStateChangeListener;

    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mTouchState;
    /**
     * Adapter position under the last finger down, set as a side effect of findRow;
     * INVALID_POSITION when the touch missed every row.
     */
    private int mTouchPosition = INVALID_POSITION;
    /**
     * Row under the last finger down, or null when the touch hit no row or hit a view that is not
     * a SwipeMenuLayout, such as the footer.
     */
    private SwipeMenuLayout mTouchView;
    /**
     * That row's offset at finger down, so a drag on an open row continues from where its menu
     * already is.
     */
    private int mStartOffset;
    /**
     * Row whose menu a gesture last opened, with its position in mOpenPosition; cleared when that
     * menu closes.
     */
    private SwipeMenuLayout mOpenView;
    private int mOpenPosition = INVALID_POSITION;
    /**
     * Set when a finger down only closed an open menu; onTouchEvent then swallows the rest of that
     * gesture.
     */
    private boolean mBlockGesture;

    private View footerView = null;
    /**
     * Last item count seen by onScroll, counting the footer, used to spot data changes.
     */
    private int totalItemCount = 0;
    private int state = NONE;
    private Context context;
    private MyPullUpListViewCallBack myPullUpListViewCallBack;

    public SwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A ListView holds a single scroll listener, so setting another one from outside replaces
        // this one and stops the load-more callback.
        this.setOnScrollListener(this);
        // 去掉底部分割线，防止用底部充满整个listview的view的时候出现多余分隔线问题
        this.setFooterDividersEnabled(false);
        initBottomView();
    }

    // ---------------------------------------------------------------- 侧滑菜单

    @Override
    public void setAdapter(ListAdapter adapter) {
        // After wrapping, getAdapter returns the list's header/footer wrapper around a
        // SwipeMenuAdapter, not the adapter passed in.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(getContext(), adapter, this));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.mOnMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener onMenuStateChangeListener) {
        this.mOnMenuStateChangeListener = onMenuStateChangeListener;
    }

    /**
     * 滑动方向：DIRECTION_LEFT（1）或 DIRECTION_RIGHT（-1）
     */
    public void setSwipeDirection(int direction) {
        mDirection = direction;
    }

    int getSwipeDirection() {
        return mDirection;
    }

    /**
     * 关闭打开的菜单
     */
    public void smoothCloseMenu() {
        // Close is reported only if the menu is still open, but the open-row record is always
        // cleared.
        if (mOpenView != null && mOpenView.isOpen()) {
            mOpenView.smoothCloseMenu();
            notifyClose(mOpenPosition);
        }
        mOpenView = null;
        mOpenPosition = INVALID_POSITION;
    }

    void buildMenu(SwipeMenu menu, int position) {
        // A data builder wins over the creator; with neither set, the menu gets no items.
        if (mDataMenuBuilder != null) {
            mDataMenuBuilder.build(menu, position);
        } else if (mMenuCreator != null) {
            mMenuCreator.create(menu);
        }
    }

    void onMenuClick(int position, SwipeMenu menu, int index) {
        boolean keepOpen = false;
        // Without a listener the menu always closes after a click.
        if (mOnMenuItemClickListener != null) {
            keepOpen = mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
        }
        if (!keepOpen) {
            smoothCloseMenu();
        }
    }

    private void notifyOpen(int position) {
        if (mOnMenuStateChangeListener != null) {
            mOnMenuStateChangeListener.onMenuOpen(position);
        }
    }

    private void notifyClose(int position) {
        if (mOnMenuStateChangeListener != null) {
            mOnMenuStateChangeListener.onMenuClose(position);
        }
    }

    private SwipeMenuLayout findRow(float x, float y) {
        mTouchPosition = pointToPosition((int) x, (int) y);
        if (mTouchPosition == INVALID_POSITION) {
            return null;
        }
        // pointToPosition counts header and footer positions, and the child index is relative to
        // the first visible position.
        View view = getChildAt(mTouchPosition - getFirstVisiblePosition());
        return view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
    }

    /**
     * 触点是否落在该行露出的菜单上
     */
    private boolean isOnMenu(SwipeMenuLayout row, float x) {
        if (row == null || !row.isOpen()) {
            return false;
        }
        if (mDirection == DIRECTION_LEFT) {
            // With the menu on the right, a row width of 1080 and an offset of 210, touches at x
            // 870 or more hit the menu.
            return x >= row.getWidth() - row.getOffset();
        }
        // With the menu on the left, the revealed strip is 0..offset.
        return x <= row.getOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_STATE_NONE;
                mBlockGesture = false;
                mTouchView = findRow(ev.getX(), ev.getY());
                // Only a touch on the open row's revealed menu gets past this check, so the menu
                // view can receive the click.
                if (mOpenView != null && mOpenView.isOpen()) {
                    if (mOpenView != mTouchView || !isOnMenu(mTouchView, ev.getX())) {
                        // 有打开的菜单时，点在别处先关闭菜单，本次手势不再处理
                        smoothCloseMenu();
                        mBlockGesture = true;
                        // Returning true intercepts the gesture, so the following events reach
                        // onTouchEvent, where mBlockGesture swallows them.
                        return true;
                    }
                }
                mStartOffset = mTouchView == null ? 0 : mTouchView.getOffset();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_NONE) {
                    float dx = Math.abs(ev.getX() - mDownX);
                    float dy = Math.abs(ev.getY() - mDownY);
                    // Vertical wins when it passes the slop and exceeds the horizontal distance; a
                    // horizontal swipe needs a row that has swipe enabled and a menu of nonzero
                    // width.
                    if (dy > mTouchSlop && dy > dx) {
                        mTouchState = TOUCH_STATE_Y;
                    } else if (dx > mTouchSlop && mTouchView != null && mTouchView.isSwipeEnable()) {
                        mTouchState = TOUCH_STATE_X;
                        // Stops parents from taking the gesture, and returning true routes the
                        // rest of it to onTouchEvent.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mBlockGesture) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mBlockGesture = false;
            }
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The same test is repeated here because, when no child takes the finger down,
                // later events come straight to onTouchEvent without passing through
                // onInterceptTouchEvent.
                if (mTouchState == TOUCH_STATE_NONE) {
                    float adx = Math.abs(ev.getX() - mDownX);
                    float ady = Math.abs(ev.getY() - mDownY);
                    if (ady > mTouchSlop && ady > adx) {
                        mTouchState = TOUCH_STATE_Y;
                    } else if (adx > mTouchSlop && mTouchView != null && mTouchView.isSwipeEnable()) {
                        mTouchState = TOUCH_STATE_X;
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // 取消列表自己的按下/长按处理
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mTouchState == TOUCH_STATE_X) {
                    // Distance is measured from the finger-down point and flipped by direction:
                    // with DIRECTION_LEFT a 60 px move left gives dx 60, and with DIRECTION_RIGHT
                    // a 60 px move right gives dx 60; the row clamps the sum with mStartOffset.
                    int dx = (int) ((mDownX - ev.getX()) * mDirection);
                    mTouchView.swipeTo(mStartOffset + dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_STATE_X) {
                    mTouchState = TOUCH_STATE_NONE;
                    int menuWidth = mTouchView.getMenuView().getMenuWidth();
                    // Open and close are reported only when the row's recorded state actually
                    // changes.
                    boolean wasOpen = mTouchView == mOpenView;
                    // Only a finger lift past half the menu width opens it: with a 210 px menu,
                    // offset 106 opens and 105 closes. A cancel always closes.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mTouchView.getOffset() > menuWidth / 2) {
                        mTouchView.smoothOpenMenu();
                        mOpenView = mTouchView;
                        mOpenPosition = mTouchPosition;
                        if (!wasOpen) {
                            notifyOpen(mTouchPosition);
                        }
                    } else {
                        mTouchView.smoothCloseMenu();
                        if (wasOpen) {
                            notifyClose(mOpenPosition);
                            mOpenView = null;
                            mOpenPosition = INVALID_POSITION;
                        }
                    }
                    return true;
                }
                // Vertical or undecided gestures reset the state and fall through to normal list
                // handling.
                mTouchState = TOUCH_STATE_NONE;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    // ---------------------------------------------------------------- 按数据生成菜单的适配器

    private SwipeMenuItem newItem(String title, String color) {
        SwipeMenuItem item = new SwipeMenuItem(getContext());
        item.setBackground(new ColorDrawable(Color.parseColor(color)));
        // Every data-built item gets the same width, DisplayUtil.dip2px of 70, and a white title
        // of size 15.
        item.setWidth(DisplayUtil.dip2px(getContext(), 70));
        item.setTitle(title);
        item.setTitleSize(15);
        item.setTitleColor(Color.WHITE);
        return item;
    }

    private String colorOf(String title) {
        if ("删除".equals(title) || "拒绝".equals(title)) {
            return "#FC3C3C";
        } else if ("无效".equals(title)) {
            return "#F0AD4E";
        } else if ("完成".equals(title) || "有效".equals(title) || "同意".equals(title) || "受理".equals(title)) {
            return "#00B38B";
        }
        // Titles not listed above, including any from trace_button, get this default color.
        return "#3F8CE8";
    }

    private void addItem(SwipeMenu menu, String title) {
        menu.addMenuItem(newItem(title, colorOf(title)));
    }

    /**
     * 日程列表：提醒类为继续提醒（进行中）、完成（未完成且可完成）；其他类型未完成、未无效时为完成、无效；
     * 可置无效的日程都能删除
     */
    public void setScheduleAdapter(ListAdapter adapter, final List<ScheduleInfo> list) {
        // The builder reads the captured list each time a row is shown, so later changes to that
        // same list show up in menus the next time rows are drawn.
        mDataMenuBuilder = new DataMenuBuilder() {
            @Override
            public void build(SwipeMenu menu, int position) {
                // Positions past the end of the list, for example when the list is shorter than
                // the adapter, get no items.
                if (position < 0 || position >= list.size()) {
                    return;
                }
                ScheduleInfo info = list.get(position);
                // Boolean.TRUE.equals treats a null flag as false.
                boolean complete = Boolean.TRUE.equals(info.show_complete_button);
                boolean invalid = Boolean.TRUE.equals(info.show_invalid_button);
                // Example: a reminder in progress with both flags true gets 继续提醒, 完成 and 删除; a
                // finished non-reminder with the invalid flag gets only 删除.
                if (TextUtils.equals("提醒", info.type_name)) {
                    if (TextUtils.equals("进行中", info.status)) {
                        addItem(menu, "继续提醒");
                    }
                    if (complete && !TextUtils.equals("已完成", info.status)) {
                        addItem(menu, "完成");
                    }
                } else if (!TextUtils.equals("已完成", info.status) && !TextUtils.equals("无效", info.status)) {
                    if (complete) {
                        addItem(menu, "完成");
                    }
                    if (invalid) {
                        addItem(menu, "无效");
                    }
                }
                if (invalid) {
                    addItem(menu, "删除");
                }
            }
        };
        setAdapter(adapter);
    }

    /**
     * 跟进列表：菜单为该条跟进的 trace_button
     */
    public void setTrackAdapter(ListAdapter adapter, final List<TrackRecorderBean.DataBeanX.DataBean> list) {
        mDataMenuBuilder = new DataMenuBuilder() {
            @Override
            public void build(SwipeMenu menu, int position) {
                // A row whose trace_button is null gets no items; otherwise it gets one item per
                // title, in list order.
                if (position < 0 || position >= list.size() || list.get(position).getTrace_button() == null) {
                    return;
                }
                for (String title : list.get(position).getTrace_button()) {
                    addItem(menu, title);
                }
            }
        };
        setAdapter(adapter);
    }

    /**
     * 实勘列表：可审核时为有效、无效，可恢复时为反审
     */
    public void setSKTrackAdapter(ListAdapter adapter, final List<GetSKListResult.DataBean> list) {
        mDataMenuBuilder = new DataMenuBuilder() {
            @Override
            public void build(SwipeMenu menu, int position) {
                if (position < 0 || position >= list.size()) {
                    return;
                }
                GetSKListResult.DataBean bean = list.get(position);
                // A row that is both approvable and restorable gets all three items, in the order
                // 有效, 无效, 反审.
                if (bean.can_approve) {
                    addItem(menu, "有效");
                    addItem(menu, "无效");
                }
                if (bean.can_restore) {
                    addItem(menu, "反审");
                }
            }
        };
        setAdapter(adapter);
    }

    /**
     * 报错列表：未处理的报错为同意（第 0 项）、拒绝（第 1 项）
     */
    public void setErrorManageAdapter(ListAdapter adapter, final List<GetErrorManageListResult.ErrorInfo> list) {
        mDataMenuBuilder = new DataMenuBuilder() {
            @Override
            public void build(SwipeMenu menu, int position) {
                if (position < 0 || position >= list.size()) {
                    return;
                }
                GetErrorManageListResult.ErrorInfo info = list.get(position);
                // Only the presence of buttons is checked; its contents do not change which two
                // items are added.
                if (TextUtils.equals(info.status, "未处理") && info.buttons != null) {
                    addItem(menu, "同意");
                    addItem(menu, "拒绝");
                }
            }
        };
        setAdapter(adapter);
    }

    /**
     * 网络委托列表：待受理（ready）的委托为受理
     */
    public void setNetEntrustAdapter(ListAdapter adapter, final List<GetNetEntrustListResult.NetEntrust> list) {
        mDataMenuBuilder = new DataMenuBuilder() {
            @Override
            public void build(SwipeMenu menu, int position) {
                // Every other status, and any position past the end of the list, gets no items.
                if (position >= 0 && position < list.size() && TextUtils.equals("ready", list.get(position).status)) {
                    addItem(menu, "受理");
                }
            }
        };
        setAdapter(adapter);
    }

    /**
     * 通话记录列表：已知归属的号码为跟进，未知的为关联
     */
    public void setcallRecordeAdapter(ListAdapter adapter, final List<CallInfo1> list) {
        mDataMenuBuilder = new DataMenuBuilder() {
            @Override
            public void build(SwipeMenu menu, int position) {
                if (position < 0 || position >= list.size()) {
                    return;
                }
                // Every row inside the list gets exactly one item.
                addItem(menu, TextUtils.equals("unknown", list.get(position).category) ? "关联" : "跟进");
            }
        };
        setAdapter(adapter);
    }

    // ---------------------------------------------------------------- 上拉加载更多

    public void initBottomView() {
        if (footerView == null) {
            // Inflated once and added as a non-selectable footer; the null guard keeps repeated
            // calls from adding a second footer.
            footerView = LayoutInflater.from(context).inflate(
                    R.layout.listview_footer, null);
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
        if (footerView != null) {
            // Only changes the footer's look; state stays whatever onScrollStateChanged set.
            ImageView progressBar = ((ImageView) footerView
                    .findViewById(R.id.pull_to_refresh_load_progress));
            TextView loadText = ((TextView) footerView
                    .findViewById(R.id.pull_to_refresh_loadmore_text));
            progressBar.setVisibility(View.VISIBLE);
            loadText.setText("正在加载数据");
            Animation myAnimation = AnimationUtils.loadAnimation(context, R.anim.loading);
            progressBar.startAnimation(myAnimation);
            LogUtil.i("setResetFooter", "state=" + state);
        }
    }

    /**
     * 设置footer到底
     */
    public void setFinishFooter() {
        if (footerView != null) {
            ImageView progressBar = ((ImageView) footerView
                    .findViewById(R.id.pull_to_refresh_load_progress));
            TextView loadText = ((TextView) footerView
                    .findViewById(R.id.pull_to_refresh_loadmore_text));
            progressBar.setVisibility(View.GONE);
            progressBar.clearAnimation();
            loadText.setText("没有更多数据");
            // FINISHED stops further load callbacks until onScroll sees the item count change or
            // removefooterView resets it.
            state = FINISHED;
            LogUtil.i("setFinishFooter", "state=" + state);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // 停在底部且未在加载时才回调加载更多
            if (myPullUpListViewCallBack != null && view.getAdapter() != null
                    && view.getLastVisiblePosition() + 1 >= view.getAdapter().getCount() && state == NONE) {
                // The adapter here is the list's header/footer wrapper, so its count includes the
                // footer: with 20 items plus the footer the count is 21, and the callback fires
                // once position 20, the footer, is the last one visible.
                myPullUpListViewCallBack.scrollBottomState();
                // Set after the callback so a second stop at the bottom does not ask again while a
                // load is running.
                state = LOADING;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 所有条目都可见时隐藏footer
        if (footerView != null) {
            if (visibleItemCount == totalItemCount) {
                footerView.setVisibility(View.GONE);
            } else {
                footerView.setVisibility(View.VISIBLE);
            }
            // Any count change, including one from adding or removing the footer, moves state back
            // to NONE, which also clears FINISHED.
            if (this.totalItemCount != totalItemCount) {
                state = NONE; // 数据刷新后，可能未到底，重置状态
            }
            this.totalItemCount = totalItemCount;
        }
    }

    public void setMyPullUpListViewCallBack(MyPullUpListViewCallBack myPullUpListViewCallBack) {
        this.myPullUpListViewCallBack = myPullUpListViewCallBack;
    }

    /**
     * Called on the main thread when the list stops scrolling at its bottom in state NONE. Until
     * setFinishFooter, removefooterView or a change in item count, no further call comes.
     */
    public interface MyPullUpListViewCallBack {
        void scrollBottomState();
    }

    public interface OnMenuItemClickListener {
        /**
         * @return true 时菜单保持打开，false 时关闭
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Each method fires only when a row's recorded state changes: onMenuOpen when a lift opens a
     * row not already recorded as open, onMenuClose when the recorded row closes.
     */
    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }
}
