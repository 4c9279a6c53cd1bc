package com.taltatix.xifang.widget.dragview;

/**
 * NoScrollDragGridView 的适配器需实现的接口
 */
public interface DragGridBaseAdapter {
    /**
     * 把 oldPosition 的数据移到 newPosition
     */
    void reorderItems(int oldPosition, int newPosition);

    /**
     * 隐藏正在拖动的条目（-1 为不隐藏）
     */
    void setHideItem(int hidePosition);
}
