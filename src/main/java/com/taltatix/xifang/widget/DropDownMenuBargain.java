/*
 * Extends DropDownMenu with a tab-click callback and shortcuts that set tab text by position. The
 * base class's onTabClicked hook is forwarded to the listener given to setOnTabListener.
 */
package com.taltatix.xifang.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 成交等列表的筛选下拉菜单：可按位置设置第一、二、三个标签的文字，标签点击后回调 onTabClickListener
 */
public class DropDownMenuBargain extends DropDownMenu {

    public interface onTabClickListener {
        void onTabListener();
    }

    private onTabClickListener mOnTabClickListener;

    public DropDownMenuBargain(Context context) {
        super(context);
    }

    public DropDownMenuBargain(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabListener(onTabClickListener listener) {
        this.mOnTabClickListener = listener;
    }

    /**
     * Passes index 1 to the base setTabText. setThirdabText below passes index 2.
     */
    public void setSecondTabText(String text) {
        setTabText(1, text);
    }

    public void setThirdabText(String text) {
        setTabText(2, text);
    }

    @Override
    protected void onTabClicked() {
        // No listener is required, so a tab click with none set does nothing beyond the base
        // handling.
        if (mOnTabClickListener != null) {
            mOnTabClickListener.onTabListener();
        }
    }
}
