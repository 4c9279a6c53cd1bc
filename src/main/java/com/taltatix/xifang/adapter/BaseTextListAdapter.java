/*
 * Adds a text colour and size to the list base. The data constructors fill them either with 0 and
 * 15 or with the caller's values.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;

import java.util.List;

/**
 * 适配器基类
 * 
 * @param <T>
 *            对象
 */
public abstract class BaseTextListAdapter<T>  extends BaseListAdapter<T> {
	protected static final int DEFAULT_TEXT_SIZE = 15;
	protected static final int DEFAULT_TEXT_COLOR = 0;
	
	protected int mTextColor;
	protected int mTextSize;
	
	/**
	 * Sets nothing, so context and data stay null and both text fields stay 0.
	 */
	public BaseTextListAdapter() {
    }

    public BaseTextListAdapter(Context context, List<T> datas) {
        super(context, datas);
        
        mTextColor = DEFAULT_TEXT_COLOR;
    	mTextSize = DEFAULT_TEXT_SIZE;
    }
    
    public BaseTextListAdapter(Context context, List<T> datas, int textColor, int textSize) {
        super(context, datas);
        
        mTextColor = textColor;
        mTextSize = textSize;
    }

}
