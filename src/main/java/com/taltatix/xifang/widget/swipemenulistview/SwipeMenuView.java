/*
 * Shows a SwipeMenu as a horizontal row of tappable cells, one vertical cell per SwipeMenuItem,
 * each with an optional icon above an optional title. setMenu throws away the old cells and builds
 * new ones in item order. Each cell sends its taps to the one registered listener, passing this
 * view, the current menu and the item's index. getMenuWidth adds up the item widths, so a caller
 * can learn how wide the row is before layout. The position field is only stored and returned for
 * the caller; nothing here reads it.
 */
package com.taltatix.xifang.widget.swipemenulistview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 侧滑菜单的视图：菜单项横向排列，每项为图标 + 标题
 */
class SwipeMenuView extends LinearLayout {

    interface OnItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

    private SwipeMenu mMenu;
    private OnItemClickListener onItemClickListener;
    private int position;

    SwipeMenuView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    /**
     * 按菜单重新生成菜单项
     */
    void setMenu(SwipeMenu menu) {
        mMenu = menu;
        // Clearing first keeps a second setMenu call from adding cells after the old ones, so
        // child order and click indices again match getMenuItems.
        removeAllViews();
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            addItem(items.get(i), i);
        }
    }

    /**
     * 菜单总宽度
     */
    int getMenuWidth() {
        // Sums the declared item widths rather than measured children, so it works before layout
        // and returns 0 before setMenu; items 90 and 120 wide give 210.
        int width = 0;
        if (mMenu != null) {
            for (SwipeMenuItem item : mMenu.getMenuItems()) {
                width += item.getWidth();
            }
        }
        return width;
    }

    private void addItem(SwipeMenuItem item, final int index) {
        LinearLayout parent = new LinearLayout(getContext());
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(LinearLayout.VERTICAL);
        if (item.getBackground() != null) {
            parent.setBackground(item.getBackground());
        }
        // The index is fixed when the cell is built, but mMenu and the listener are read at tap
        // time, so a later setOnItemClickListener still takes effect for existing cells.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(SwipeMenuView.this, mMenu, index);
                }
            }
        });
        // Each cell is exactly item.getWidth() wide and fills the row's height, which keeps the
        // drawn row as wide as getMenuWidth reports.
        addView(parent, new LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        if (item.getIcon() != null) {
            ImageView iv = new ImageView(getContext());
            iv.setImageDrawable(item.getIcon());
            parent.addView(iv);
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            TextView tv = new TextView(getContext());
            tv.setText(item.getTitle());
            tv.setGravity(Gravity.CENTER);
            // A title size of 0 or less falls back to 15; setTextSize with one argument treats the
            // number as scaled pixels.
            tv.setTextSize(item.getTitleSize() > 0 ? item.getTitleSize() : 15);
            tv.setTextColor(item.getTitleColor());
            parent.addView(tv);
        }
    }
}
