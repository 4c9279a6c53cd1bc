/*
 * Single callback, create, that receives a SwipeMenu to fill in.
 */
package com.taltatix.xifang.widget.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
