/*
 * Shows a house's sale and rent price history as two pull-to-refresh lists on the two pages of a
 * ViewPager, with a RadioGroup kept in step with the page. initViewpager builds both pages and
 * assigns the list, empty-image and refresh-layout fields; init then queues a refresh of each
 * page, and registerEvents wires refresh, scroll-to-bottom and page-change handling. Each refresh
 * resets that list's page counter to 1 and calls getSaleList or getRentList; each scroll to the
 * bottom advances the counter and calls the same method. Replies replace the list on page 1 and
 * append on later pages, and a reply whose page no longer matches the counter is ignored.
 * SaleListAdapter and RentListAdatper render the same row layout and differ only in how the price
 * difference is formatted.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.PriceBeans;
import com.taltatix.xifang.entity.PriceParam;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.PullToRefreshLayout;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能:价格走势Activity
 */

public class PriceChangeActivity extends BaseActivity {

    /**
     * Tabs rb_sale and rb_rent stand for pages 0 and 1 of mHouseInfoVp; onCheckChanged and
     * onPageSelected translate between the two.
     */
    @ViewInject(R.id.rg_house)
    private RadioGroup mHouseInfoRg;

    @ViewInject(R.id.vp_house)
    private ViewPager mHouseInfoVp;


    /**
     * Order in this list is the page index: initViewpager adds the sale view first and the rent
     * view second.
     */
    private List<View> mViewList = new ArrayList<>();

    private HouseRequest houseRequest;
    /**
     * Read from the intent extra "id" and passed unchanged to every price request for both lists.
     */
    private String houseId;
    /**
     * Both lists are handed to their adapters by reference; page 1 replaces a list and later pages
     * append to it.
     */
    private List<PriceBeans.Data> saleDatas;
    private List<PriceBeans.Data> rentDatas;
    private MyPullUpListView saleList,rentList;
    /**
     * Page numbers sent with the next sale and rent requests; a pull-to-refresh sets them back to
     * 1 and a scroll to the bottom adds 1.
     */
    private int mPage1 = 1,mPage2=2;
    private SaleListAdapter saleListAdapter;
    private RentListAdatper rentListAdatper;
    private PriceParam priceParam1,priceParam2;
    /**
     * Used only as a flag: null or empty means the server reports no further page, and the next
     * page is requested by number.
     */
    private String nextPageUrl1,nextPageUrl2;
    /**
     * Both refresh layouts and empty images come from the page views inflated in initViewpager,
     * not from the activity layout.
     */
    private PullToRefreshLayout swipeRefreshLayout1,swipeRefreshLayout2;
    private ImageView empty1,empty2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_change);
    }

    @Override
    public void init() {
        super.init();
        houseId = getIntent().getStringExtra("id");
        setTitleText("价格趋势");
        houseRequest = new HouseRequest(this);
        // registerEvents and the two posted refreshes dereference the fields this assigns, so it
        // has to run before them.
        initViewpager();

        // Queued with post so each refresh runs on a later turn of the main thread's message queue
        // rather than inside init.
        swipeRefreshLayout1.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout1.refresh();
            }
        });
        swipeRefreshLayout2.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout2.refresh();
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        // Pull-to-refresh always restarts from page 1, so the reply replaces saleDatas instead of
        // appending, and any reply still pending for a later page is dropped by its page check.
        swipeRefreshLayout1.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage1 = 1;
                getSaleList();
            }
        });
        swipeRefreshLayout2.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage2 = 1;
                getRentList();
            }
        });

        // Runs on each scroll to the bottom; the work is posted so footer changes and the next
        // request happen after the current scroll callback returns.
        saleList.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                saleList.post(new Runnable() {
                    @Override
                    public void run() {
                        // No next-page URL from the last reply means the last page is loaded, so
                        // only the end footer is shown and no request is made.
                        if (TextUtils.isEmpty(nextPageUrl1)) {
                            saleList.setFinishFooter();
                        } else {
                            // Example: after page 1 returns a next URL, mPage1 becomes 2 and
                            // getSaleList requests page 2, whose rows are then appended.
                            mPage1++;
                            saleList.setResetFooter();
                            getSaleList();
                        }
                    }
                });

            }
        });

        rentList.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                rentList.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(nextPageUrl2)) {
                            rentList.setFinishFooter();
                        } else {
                            mPage2++;
                            rentList.setResetFooter();
                            getRentList();
                        }
                    }
                });
            }
        });

        // Selecting a page by swipe or by tab checks the matching radio button and reloads that
        // page's list from page 1.
        mHouseInfoVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        LogUtil.i("devtag","1111111111");
                        mHouseInfoRg.check(R.id.rb_sale);
                        swipeRefreshLayout1.refresh();
                        break;
                    case 1:
                        LogUtil.i("devtag","222222222");
                        mHouseInfoRg.check(R.id.rb_rent);
                        swipeRefreshLayout2.refresh();
                        break;
                }
            }
        });
    }
    private void getSaleList() {
        // A new PriceParam is built on every call; "sale" selects the sale series, while
        // getRentList sends "lease".
        priceParam1 = new PriceParam();
        priceParam1.type="sale";
        // The page number sent is captured so the reply can be compared against mPage1 when it
        // arrives.
        final int page = mPage1;
        houseRequest.getPriceList(houseId, mPage1,priceParam1, PriceBeans.class, new OkHttpCallback<PriceBeans>() {

            @Override
            public void onResponse(HttpResponse<PriceBeans> httpResponse) throws IOException {
                // A reply for a page other than the one now current is out of date and is dropped.
                if (page != mPage1) {
                    return;
                }
                // Reached only for replies to the current page; the spinner is stopped whatever
                // the status code.
                swipeRefreshLayout1.refreshFinish();
                // On any status other than 200 the list, adapter and next-page URL keep their
                // previous values.
                if (httpResponse.response.code() == 200) {
                    nextPageUrl1 = httpResponse.result.next_page_url;
                    if (mPage1 == 1) {
                        saleDatas = httpResponse.result.data;
                    } else {
                        saleDatas.addAll(httpResponse.result.data);
                    }
                    LogUtil.i("devtag","size1="+String.valueOf(saleDatas));
                    // A null or empty list shows the empty image in place of the list and makes it
                    // the refresh layout's target.
                    if (null != saleDatas){
                        if (saleDatas.size()==0){
                            empty1.setVisibility(View.VISIBLE);
                            saleList.setVisibility(View.GONE);
                            swipeRefreshLayout1.setRefreshView(empty1);
                        }else {
                            empty1.setVisibility(View.GONE);
                            saleList.setVisibility(View.VISIBLE);
                            swipeRefreshLayout1.setRefreshView(saleList);

                            // The adapter is created on the first non-empty reply and afterwards
                            // only handed the current list.
                            if (saleListAdapter==null){
                                saleListAdapter = new SaleListAdapter(PriceChangeActivity.this,saleDatas);
                                saleList.setAdapter(saleListAdapter);
                            }else {
                                saleListAdapter.setDataSource(saleDatas);
                            }
                        }
                    }else {
                        empty1.setVisibility(View.VISIBLE);
                        saleList.setVisibility(View.GONE);
                        swipeRefreshLayout1.setRefreshView(empty1);
                    }


                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Only the refresh indicator is stopped; the list, next-page URL and page counter
                // keep their values.
                swipeRefreshLayout1.refreshFinish();
            }
        });
    }

    private void getRentList() {
        priceParam2 = new PriceParam();
        priceParam2.type="lease";
        // Same flow as getSaleList, but for the "lease" series and the second page's fields.
        final int page = mPage2;
        houseRequest.getPriceList(houseId, mPage2,priceParam2, PriceBeans.class, new OkHttpCallback<PriceBeans>() {

            @Override
            public void onResponse(HttpResponse<PriceBeans> httpResponse) throws IOException {
                // Example: a page-2 reply arriving after a refresh has set mPage2 to 1 compares 2
                // against 1 and returns without touching the list.
                if (page != mPage2) {
                    return;
                }
                swipeRefreshLayout2.refreshFinish();
                if (httpResponse.response.code() == 200) {
                    nextPageUrl2 = httpResponse.result.next_page_url;
                    if (mPage2 == 1) {
                        rentDatas = httpResponse.result.data;
                    } else {
                        rentDatas.addAll(httpResponse.result.data);
                    }
                    LogUtil.i("devtag","size1="+String.valueOf(rentDatas));
                    if (null != rentDatas){
                        if (rentDatas.size()==0){
                            empty2.setVisibility(View.VISIBLE);
                            rentList.setVisibility(View.GONE);
                            swipeRefreshLayout2.setRefreshView(empty2);
                        }else {
                            empty2.setVisibility(View.GONE);
                            rentList.setVisibility(View.VISIBLE);
                            swipeRefreshLayout2.setRefreshView(rentList);

                            if (rentListAdatper==null){
                                rentListAdatper = new RentListAdatper(PriceChangeActivity.this,rentDatas);
                                rentList.setAdapter(rentListAdatper);
                            }else {
                                rentListAdatper.setDataSource(rentDatas);
                            }
                        }
                    }else {
                        empty2.setVisibility(View.VISIBLE);
                        rentList.setVisibility(View.GONE);
                        swipeRefreshLayout2.setRefreshView(empty2);
                    }


                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout2.refreshFinish();
            }
        });
    }

    /**
     * Both page layouts are inflated with no parent; the ViewPager attaches them later through
     * HousePagerAdapter.instantiateItem.
     */
    private void initViewpager(){
        View saleView = getLayoutInflater().inflate(R.layout.layout_sale_change, null);
        View rentView = getLayoutInflater().inflate(R.layout.layout_rent_change, null);
        // Runs xUtils injection for the activity's annotated fields against each inflated page.
        x.view().inject(this, saleView);
        x.view().inject(this, rentView);
        // Both pages use the ids empty and swipeRefreshLayout, so each lookup goes through its own
        // page view to get that page's widget.
        saleList = (MyPullUpListView) saleView.findViewById(R.id.list_sale);
        empty1 = (ImageView)saleView.findViewById(R.id.empty);
        rentList = (MyPullUpListView) rentView.findViewById(R.id.list_rent);
        empty2 = (ImageView)rentView.findViewById(R.id.empty);
        swipeRefreshLayout1 = (PullToRefreshLayout)saleView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout2 = (PullToRefreshLayout)rentView.findViewById(R.id.swipeRefreshLayout);
        // The list is the initial refresh target; replies switch the target to the empty image and
        // back as the data changes.
        swipeRefreshLayout1.setRefreshView(saleList);
        swipeRefreshLayout2.setRefreshView(rentList);
        mViewList.add(saleView);
        mViewList.add(rentView);
        mHouseInfoVp.setAdapter(new HousePagerAdapter(mViewList));
    }

    /**
     * Bound by xUtils to the RadioGroup; tab ids map to pages 0 and 1 with a smooth scroll, and
     * other ids are ignored.
     */
    @Event(value = R.id.rg_house, type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_sale:
                mHouseInfoVp.setCurrentItem(0, true);
                break;

            case R.id.rb_rent:
                mHouseInfoVp.setCurrentItem(1, true);
                break;

        }
    }

    /**
     * Keeps the first ten characters of a longer timestamp, e.g. a 19-character value is shown as
     * characters 0 through 9; null, empty or shorter values are returned unchanged.
     */
    private String initTime(String updated_at) {
        if (!TextUtils.isEmpty(updated_at) && updated_at.length() > 10) {
            return updated_at.substring(0, 10);
        }

        return updated_at;
    }



    /**
     * Serves a fixed list of prebuilt views; the same View objects are reused every time a page is
     * shown.
     */
    static class HousePagerAdapter extends PagerAdapter {
        List<View> mViews;

        public HousePagerAdapter(List<View> views) {
            mViews = views;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Adds the stored view itself to the container, so destroyItem must have removed it before
         * the same page is instantiated again.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public class SaleListAdapter extends BaseListAdapter<PriceBeans.Data> {
        /**
         * Formats with at least one integer digit and exactly two decimals, e.g. 3.456 as "3.46"
         * and -0.5 as "-0.50".
         */
        private DecimalFormat fnum = new DecimalFormat("##0.00");

        public SaleListAdapter(Context mContext, List<PriceBeans.Data> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public void updateUI(int index) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_price_change, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PriceBeans.Data data = mDatas.get(position);

            // Every branch below sets text, colour and drawable, so a recycled row keeps nothing
            // from the row it last showed.
            viewHolder.price.setText(data.new_value);
            // Positive differences show red with the up icon, negative ones green with the down
            // icon, and zero grey with no icon.
            if (data.price_diff>0){
                viewHolder.chajia.setText(fnum.format(data.price_diff));
                viewHolder.chajia.setTextColor(getResources().getColor(R.color.red));
                viewHolder.chajia.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.priceup,0);//在文字的右边加图片
               }else if (data.price_diff<0){
                viewHolder.chajia.setText(fnum.format(data.price_diff));
                viewHolder.chajia.setTextColor(getResources().getColor(R.color.color_green));
                viewHolder.chajia.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.pricedown,0);//在文字的右边加图片
               }else {
                viewHolder.chajia.setText(fnum.format(data.price_diff));
                viewHolder.chajia.setTextColor(getResources().getColor(R.color.grayfont));
                viewHolder.chajia.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }

            viewHolder.time.setText(initTime(data.updated_at));

            // Even positions get a white background and odd ones the background colour, giving
            // alternating rows.
            if (position%2==0){
                viewHolder.linelayout.setBackgroundResource(R.color.white);
            }else {
                viewHolder.linelayout.setBackgroundResource(R.color.background);
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.price)
            TextView price;
            @ViewInject(R.id.chajia)
            TextView chajia;
            @ViewInject(R.id.time)
            TextView time;
            @ViewInject(R.id.linelayout)
            LinearLayout linelayout;
        }
    }


    public class RentListAdatper extends BaseListAdapter<PriceBeans.Data> {

        public RentListAdatper(Context mContext, List<PriceBeans.Data> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public void updateUI(int index) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_price_change, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PriceBeans.Data data = mDatas.get(position);

            viewHolder.price.setText(data.new_value);
            if (data.price_diff>0){
                // The cast drops the fraction toward zero, e.g. 12.7 shows "12" and -12.7 shows
                // "-12"; a difference of 0.4 takes this red branch but shows "0".
                int chajia=(int) data.price_diff;
                viewHolder.chajia.setText(""+chajia);
                viewHolder.chajia.setTextColor(getResources().getColor(R.color.red));
                viewHolder.chajia.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.priceup,0);//在文字的右边加图片
               }else if (data.price_diff<0){
                int chajia=(int) data.price_diff;
                viewHolder.chajia.setText(""+chajia);
                viewHolder.chajia.setTextColor(getResources().getColor(R.color.color_green));
                viewHolder.chajia.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.pricedown,0);//在文字的右边加图片
               }else {
                int chajia=(int) data.price_diff;
                viewHolder.chajia.setText(""+chajia);
                viewHolder.chajia.setTextColor(getResources().getColor(R.color.grayfont));
                viewHolder.chajia.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }

            viewHolder.time.setText(initTime(data.updated_at));

            if (position%2==0){
                viewHolder.linelayout.setBackgroundResource(R.color.white);
            }else {
                viewHolder.linelayout.setBackgroundResource(R.color.background);
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.price)
            TextView price;
            @ViewInject(R.id.chajia)
            TextView chajia;
            @ViewInject(R.id.time)
            TextView time;
            @ViewInject(R.id.linelayout)
            LinearLayout linelayout;
        }
    }
}
