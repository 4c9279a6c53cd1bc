/*
 * A DefaultItemAnimator with change animations turned off, so notifyItemChanged updates rows in
 * place without a cross-fade.
 */
package com.taltatix.xifang.widget;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * 列表条目动画：增删移动用默认动画，刷新条目时不做闪烁的变化动画
 */
public class MyMainItemAnimation extends DefaultItemAnimator {

    public MyMainItemAnimation() {
        setSupportsChangeAnimations(false);
    }
}
