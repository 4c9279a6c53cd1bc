/*
 * Adds a dismiss callback to DropDownMenu. The listener given to setOnDismissListener is called
 * each time the base class calls its onMenuClosed hook.
 */
package com.taltatix.xifang.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 筛选下拉菜单，面板收起时回调 onDismissListener（列表页据此刷新标签高亮）
 */
public class DropDownMenu1 extends DropDownMenu {

    public interface onDismissListener {
        void onDismiss();
    }

    /**
     * Holds a single listener. Setting another replaces it, and null turns the callback off.
     */
    private onDismissListener mOnDismissListener;

    public DropDownMenu1(Context context) {
        super(context);
    }

    public DropDownMenu1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDismissListener(onDismissListener listener) {
        this.mOnDismissListener = listener;
    }

    @Override
    protected void onMenuClosed() {
        // No listener is required, so a menu close with none set does nothing here.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }
}
