package com.taltatix.xifang.widget.wheel.adapters;

import android.content.Context;

/**
 * Fixed two-item wheel: index 0 shows 上午 and index 1 shows 下午.
 */
public class ApmWheelAdapter extends AbstractWheelTextAdapter
{
	
	/** The default max value of ApmWheelAdapter */
	public static final int DEFAULT_MAX_VALUE = 9;
	
	// Default min value
	private static final int DEFAULT_MIN_VALUE = 0;
	
	// format
	private String format;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 */
	public ApmWheelAdapter(Context context)
	{
		this(context, null);
	}
	
	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param format
	 *            the format of the item
	 */
	public ApmWheelAdapter(Context context, String format)
	{
		super(context);
		this.format = format;
	}
	
	@Override
	public CharSequence getItemText(int index)
	{
		// Any index outside 0..1 yields null, because getItemsCount is always 2.
		if (index >= 0 && index < getItemsCount())
		{
			if (index == 0)
			{
				return "上午";
			}
			else if (index == 1)
			{
				return "下午";
			}
		}
		
		return null;
	}
	
	/**
	 * 获取当前存储的字符串
	 * 
	 * @param index
	 * @return
	 */
	public String getNumber(int index)
	{
		if (index == 0)
		{
			return "上午";
		}
		else if (index == 1)
		{
			return "下午";
		}
		
		// Unlike getItemText, an index other than 0 or 1 returns an empty string, not null.
		return "";
	}
	
	
	
	@Override
	public int getItemsCount()
	{
		return 2;
	}
	
	@Override
	protected Object getItemObject(int index)
	{
		return null;
	}
	
	@Override
	protected int getItemIndex(Object item)
	{
		return 0;
	}
	
	/**
	 * Set the formatting string
	 * 
	 * @param format
	 *            the formatting string to set
	 */
	public void setFormat(String format)
	{
		this.format = format;
	}
}
