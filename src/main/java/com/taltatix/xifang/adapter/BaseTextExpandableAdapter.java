/*
 * Adds a text colour and size to the expandable base for subclasses that draw text rows. The short
 * constructor uses 0 and 15 as defaults, and the long one takes both values from the caller.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;

import java.util.List;

/**
 * 适配器基类
 * 
 * @param <G>
 *            组数据对象
 * @param <C>
 *            子项数据对象
 */
public abstract class BaseTextExpandableAdapter<G, C> extends BaseExpandableAdapter<G, C> {
    protected static final int DEFAULT_TEXT_SIZE = 15;
    protected static final int DEFAULT_TEXT_COLOR = 0;

    protected int mTextColor;
    protected int mTextSize;

    public BaseTextExpandableAdapter(Context context, List<G> groupData, android.util.SparseArray<List<C>> childData) {
        super(context, groupData, childData);

        mTextColor = DEFAULT_TEXT_COLOR;
        mTextSize = DEFAULT_TEXT_SIZE;
    }

    /**
     * Data handling is the same as in the short form; only the styling values differ.
     */
    public BaseTextExpandableAdapter(Context context, List<G> groupData, android.util.SparseArray<List<C>> childData, int textColor,
                                     int textSize) {
        super(context, groupData, childData);

        mTextColor = textColor;
        mTextSize = textSize;
    }

}
