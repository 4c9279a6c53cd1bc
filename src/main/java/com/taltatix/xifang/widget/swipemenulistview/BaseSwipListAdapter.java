package com.taltatix.xifang.widget.swipemenulistview;

import android.widget.BaseAdapter;

/**
 * Every row allows a swipe menu unless a subclass overrides this.
 */
public abstract class BaseSwipListAdapter extends BaseAdapter{

	/**
	 * 显示侧拉菜单
	 * 
	 * @param position 针对某一行
	 * @return 返回true则是行可有侧拉菜单
	 */
	public boolean getSwipEnableByPosition(int position){        
        return true;   
    }
}
