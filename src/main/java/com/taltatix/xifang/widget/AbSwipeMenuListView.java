/*
 * Keeps the parent's swipe-menu list behaviour but overrides initBottomView with an empty body, so
 * the bottom view the parent would add is never created.
 */
package com.taltatix.xifang.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;

/**
 * 不带上拉加载 footer 的侧滑菜单 ListView（已选房源等短列表用）
 */
public class AbSwipeMenuListView extends SwipeMenuListView {

    public AbSwipeMenuListView(Context context) {
        super(context);
    }

    public AbSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 不加 footer
     */
    @Override
    public void initBottomView() {
    }
}
