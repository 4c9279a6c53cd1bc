/*
 * Horizontal scroll view used as a two-pane drawer. The menu starts at scroll 0 and the content
 * starts at menuWidth, so scrollX 0 means open and scrollX menuWidth means closed. onMeasure sets
 * both pane widths once from the screen width. onLayout jumps to the position matching isOpen
 * after each layout change. Releasing a drag snaps to the nearer end.
 */
package com.taltatix.xifang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.ScreenUtils;

/**
 * 侧滑菜单：唯一子 view 为横向 LinearLayout，其中第一个为菜单（宽为屏幕宽减 80dp），第二个为内容（屏幕宽）。
 * 初始隐藏菜单，拖动松手后根据位置滑到打开或关闭。
 */
public class SlidingMenu extends HorizontalScrollView {
    private final int screenWidth;
    private final int menuRightPadding;
    private int menuWidth;
    /**
     * Makes sure pane widths are written only on the first measure pass.
     */
    private boolean measured;
    private boolean isOpen;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = ScreenUtils.getScreenWidth(context);
        menuRightPadding = DisplayUtil.dip2px(context, 80);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!measured && getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup wrapper = (ViewGroup) getChildAt(0);
            if (wrapper.getChildCount() >= 2) {
                // For example, a 1080px screen at 3x density gives 80dp = 240px, so the menu is
                // 840px wide and 240px of content stays visible when the menu is open.
                menuWidth = screenWidth - menuRightPadding;
                wrapper.getChildAt(0).getLayoutParams().width = menuWidth;
                wrapper.getChildAt(1).getLayoutParams().width = screenWidth;
            }
            // Set even when the wrapper has fewer than two panes, so sizing is not tried again and
            // menuWidth stays 0.
            measured = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Only on a changed layout, so ordinary relayouts do not move the scroll position.
            scrollTo(isOpen ? 0 : menuWidth, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The threshold is half the menu width. With an 840px menu, a release at scrollX 500
            // closes and a release at 300 opens.
            if (getScrollX() >= menuWidth / 2) {
                closeMenu();
            } else {
                openMenu();
            }
            // The up event is consumed here and never reaches HorizontalScrollView, so its own
            // fling on release does not run.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void openMenu() {
        smoothScrollTo(0, 0);
        // isOpen is set as soon as the smooth scroll starts, so toggle() decides by the target
        // state rather than the current scroll.
        isOpen = true;
    }

    public void toggle() {
        if (isOpen) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    public void closeMenu() {
        smoothScrollTo(menuWidth, 0);
        isOpen = false;
    }
}
