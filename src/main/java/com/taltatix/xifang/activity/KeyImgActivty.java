/*
 * Full-screen pager of key receipt photos. URLs arrive in the "url" extra. setViewList inflates
 * one page per URL, loads the image into that page's PhotoView with Glide, and keeps every page in
 * viewList, so the adapter only attaches and detaches prebuilt views. The starting page comes from
 * the "pos" extra, a counter shows the current page out of the total, and tapping any page closes
 * the screen.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.widget.ViewPagerKz;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

import uk.co.senab.photoview.PhotoView;

public class KeyImgActivty extends BaseActivity {

    /**
     * One prebuilt page per URL, in extra order, so a list index equals a pager position.
     */
    private ArrayList<View> viewList = new ArrayList<>();
    private ArrayList<String> urlList;
    @ViewInject(R.id.vp_pic)
    private ViewPagerKz imViewPager;
    @ViewInject(R.id.txt_size)
    private TextView currentSize;
    @ViewInject(R.id.txt_page_num)
    private TextView currentPage;
    private DisplayImageOptions mImageOptions;
    @ViewInject(R.id.txt_summary)
    private TextView currentSummary;
    private int pos = 0;


    /**
     * Appends to viewList rather than replacing it. Each URL gets the fixed suffix "!t1000" before
     * loading, and a placeholder is shown if the load fails.
     */
    private void setViewList(ArrayList<String> mList) {
        for (String url : mList) {
            View view = getLayoutInflater().inflate(R.layout.item_house_picdetail_pager, null);
            viewList.add(view);
            PhotoView myzoom = (PhotoView) view.findViewById(R.id.image);
            Glide.with(mContext)
                    .load(url+"!t1000")
                    .error(R.mipmap.icon_placeholder)
                    .into(myzoom);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_pic_detail);
        // The shared photo-detail layout has size and summary texts that this screen does not use,
        // so they are hidden.
        currentSize.setVisibility(View.GONE);
        currentSummary.setVisibility(View.GONE);
        setTitleText("钥匙收据");

        Intent intent = getIntent();
       ArrayList<String> urlList = intent.getStringArrayListExtra("url");

        setViewList(urlList);
        pos = intent.getIntExtra("pos", 0);
        // The counter is 1-based; pos 0 with three pages shows "1/3".
        currentPage.setText((pos + 1) + "/" + viewList.size());

        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imViewPager.setAdapter(new MyPagerAdapter());
        // The start page is set after the adapter so that the pager has pages to move to.
        imViewPager.setCurrentItem(pos);
        imViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updates the counter on every page change, e.g. position 2 of 3 shows "3/3".
                currentPage.setText((position + 1) + "/" + viewList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Serves the views in viewList instead of creating pages on demand.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // sufficient.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached from the pager; it stays in viewList and is added again
            // when the page returns.
            container.removeView(viewList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Attaches the cached view for this position and returns that view as the page key;
            // the click listener makes a tap anywhere on the page close the screen.
            container.addView(viewList.get(position));
            viewList.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            return viewList.get(position);
        }
    }



}
