package com.taltatix.xifang.widget.wheel.views;

/**
 * DateFullPickerDialog implements this and tells its wheels apart by view id.
 */
public interface OnWheelChangedListener
{
	/**
	 * Method is called when wheel changed its current value
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param oldValue
	 *            the old value of current item
	 * @param newValue
	 *            the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
