/*
 * Detects soft-keyboard visibility after every global layout of the Activity's content view. It
 * compares the root view's height with the window's visible frame and reports only changes from
 * shown to hidden or back.
 */
package com.taltatix.xifang.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.taltatix.xifang.utils.DisplayUtil;

/**
 * 监听软键盘的弹出/收起：界面可见高度变化超过 100dp 时视为键盘弹出
 */
public class KeyBoardShowListener {
    private Context ctx;

    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public KeyBoardShowListener(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * ctx is used only for the dp-to-pixel conversion. The observed view comes from activity.
     */
    public void setKeyboardListener(final OnKeyboardVisibilityListener listener, Activity activity) {
        final View parentView = activity.findViewById(android.R.id.content);
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean alreadyOpen;
            private final int defaultKeyboardHeightDP = 100;
            private final Rect rect = new Rect();

            @Override
            public void onGlobalLayout() {
                int estimatedKeyboardHeight = DisplayUtil.dip2px(ctx, defaultKeyboardHeightDP);
                parentView.getWindowVisibleDisplayFrame(rect);
                // Measures the hidden part of the window. A 2000 px root with a visible frame 1200
                // px tall gives 800 px. That exceeds the threshold (300 px for 100 dp at density
                // 3), so the keyboard counts as shown.
                int heightDiff = parentView.getRootView().getHeight() - (rect.bottom - rect.top);
                boolean isShown = heightDiff >= estimatedKeyboardHeight;
                // alreadyOpen starts false, so nothing is reported until the first layout where
                // the keyboard looks open.
                if (isShown == alreadyOpen) {
                    return;
                }
                alreadyOpen = isShown;
                listener.onVisibilityChanged(isShown);
            }
        });
    }
}
