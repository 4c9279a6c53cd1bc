/*
 * Wraps a caller's ListAdapter so that the list shows each row inside a SwipeMenuLayout with its
 * own menu view. getView reuses or builds the wrapper and rebuilds the row's menu through the list
 * view on every call. It also copies the list's swipe direction and the row's swipe flag onto the
 * wrapper. Menu clicks come back through onItemClick and go to the list view with the row's
 * position; every other adapter call passes straight to the wrapped adapter.
 */
package com.taltatix.xifang.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * 包装列表适配器：每一行包进 SwipeMenuLayout，并按位置生成该行的侧滑菜单
 */
class SwipeMenuAdapter implements WrapperListAdapter, SwipeMenuView.OnItemClickListener {

    private final ListAdapter mAdapter;
    private final Context mContext;
    private final SwipeMenuListView mListView;

    SwipeMenuAdapter(Context context, ListAdapter adapter, SwipeMenuListView listView) {
        mAdapter = adapter;
        mContext = context;
        mListView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout;
        if (convertView instanceof SwipeMenuLayout) {
            layout = (SwipeMenuLayout) convertView;
            // A recycled row may still be open from its previous position, so it is snapped shut
            // before reuse.
            layout.closeMenu();
            // The wrapped adapter gets the old content view to recycle; if it returns a different
            // view, a fresh wrapper is built because SwipeMenuLayout fixes its content view when
            // constructed.
            View content = mAdapter.getView(position, layout.getContentView(), parent);
            if (content != layout.getContentView()) {
                layout = createLayout(content);
            }
        } else {
            layout = createLayout(mAdapter.getView(position, null, parent));
        }
        // A new menu is built on every call, so the menu always follows the current data for this
        // position.
        SwipeMenu menu = new SwipeMenu(mContext);
        menu.setViewType(mAdapter.getItemViewType(position));
        mListView.buildMenu(menu, position);
        layout.getMenuView().setMenu(menu);
        // The position stored on the menu view is what onItemClick reports later.
        layout.getMenuView().setPosition(position);
        layout.setSwipeDirection(mListView.getSwipeDirection());
        boolean enable = true;
        // Only a BaseSwipListAdapter can turn swiping off for a position; with any other adapter
        // every row stays swipeable.
        if (mAdapter instanceof BaseSwipListAdapter) {
            enable = ((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position);
        }
        layout.setSwipeEnable(enable);
        return layout;
    }

    private SwipeMenuLayout createLayout(View content) {
        SwipeMenuView menuView = new SwipeMenuView(mContext);
        menuView.setOnItemClickListener(this);
        return new SwipeMenuLayout(content, menuView);
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        mListView.onMenuClick(view.getPosition(), menu, index);
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        // View types pass through unchanged, so a recycled wrapper always holds content of the
        // same type as the row it is reused for.
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }
}
