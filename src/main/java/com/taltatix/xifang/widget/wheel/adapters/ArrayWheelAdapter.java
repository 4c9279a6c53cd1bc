/*
 * Wheel adapter backed by a List: each item's text is the element itself when it is a
 * CharSequence, otherwise its toString(). Count, lookup and index search all read the same list,
 * held by reference, and a null list counts as empty with zero items.
 */
package com.taltatix.xifang.widget.wheel.adapters;

import android.content.Context;

import java.util.List;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter
{
	
	// items
	protected List<T> items;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param items
	 *            the items
	 */
	public ArrayWheelAdapter(Context context, List<T> items)
	{
		super(context);
		
		this.items = items;
	}
	
	public ArrayWheelAdapter(Context context, int textViewResource, int textViewId, int currentIndex, List<T> items)
	{
		super(context, textViewResource, textViewId, currentIndex);
		this.items = items;
	}
	
	@Override
	public CharSequence getItemText(int index)
	{
		if (index >= 0 && index < items.size())
		{
			T item = items.get(index);
			if (item instanceof CharSequence)
			{
				return (CharSequence) item;
			}
			// Elements must be non-null here, because toString() is called on any element that is
			// not a CharSequence.
			return item.toString();
		}
		
		return null;
	}
	
	@Override
	public T getItemObject(int index)
	{
		if (items != null && items.size() > 0)
		{
			// Only an empty or null list yields null; callers must keep the index below
			// getItemsCount().
			return items.get(index);
		}
		
		return null;
	}
	
	@Override
	protected int getItemIndex(Object item)
	{
		if (items != null && items.size() > 0)
		{
			return items.indexOf(item);
		}
		
		return -1;
	}
	
	@Override
	public int getItemsCount()
	{
		return items != null ? items.size() : 0;
	}
}
