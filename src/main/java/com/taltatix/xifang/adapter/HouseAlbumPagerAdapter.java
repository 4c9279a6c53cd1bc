/*
 * Pager over views built in advance; each page adds its view to the container and returns it, so
 * the base class's identity check and removeView handle it.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 小区相册: 每页一张已建好的图片 View
 */
public class HouseAlbumPagerAdapter extends BasePagerAdapter<View> {

    public HouseAlbumPagerAdapter(Context context, List<View> views) {
        super(context, views);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mDataList.get(position);
        container.addView(view);
        return view;
    }
}
