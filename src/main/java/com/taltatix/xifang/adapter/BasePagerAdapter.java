/*
 * Base ViewPager adapter that holds the page data and lets subclasses build each page; because
 * isViewFromObject compares by identity and destroyItem casts to View, instantiateItem must add a
 * View to the container and return that same View.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 适配器基类: 持有数据集, 页面由子类在 instantiateItem 中创建并加入 container
 *
 * @param <T> 每页对应的数据
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {
    protected Context mContext;
    protected List<T> mDataList;

    public BasePagerAdapter(Context context, List<T> dataList) {
        this.mContext = context;
        // 传入 null 时用空列表
        if (null == dataList) {
            mDataList = new ArrayList<T>();
        } else {
            mDataList = dataList;
        }
    }

    @Override
    public abstract Object instantiateItem(ViewGroup container, int position);

    @Override
    public int getCount() {
        // The count follows the list size at call time; after changing the list,
        // notifyDataSetChanged is needed for the pager to update.
        return mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public T getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * 获取数据集
     */
    public List<T> getDataSource() {
        // Returns the held list itself, so edits through it change the pager's data directly.
        return mDataList;
    }
}
