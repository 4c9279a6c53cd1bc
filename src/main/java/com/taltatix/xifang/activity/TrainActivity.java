/*
 * Shows two swipeable pages, one for training courses and one for live sessions. Each page has a
 * grid of category filters above a pull-up list that loads further pages from the server. On
 * start, init requests both category lists; each category response adds the all entry first,
 * selects it, and then loads page 1 of its list. The radio group and the ViewPager keep each other
 * in step, and tapping an item opens a player activity with that item's id. Each list keeps its
 * own page counters, filter parameter, backing list and adapter in paired fields.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.LiveVideoAdapter;
import com.taltatix.xifang.adapter.TrainVideoAdapter;
import com.taltatix.xifang.entity.LiveListBean;
import com.taltatix.xifang.entity.TrainListBean;
import com.taltatix.xifang.entity.TrainParam;
import com.taltatix.xifang.entity.VedieoCategory;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrainRequest;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.NoScrollGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 在线培训
 *
 */
public class TrainActivity extends BaseActivity {

    @ViewInject(R.id.vp_train)
    private ViewPager viewPager;
    @ViewInject(R.id.rb_trainkecheng)
    private RadioButton trainkecheng;
    @ViewInject(R.id.rb_zhibo)
    private RadioButton zhibo;
    @ViewInject(R.id.rg_train)
    private RadioGroup trainGroup;
    /**
     * Holds the two inflated page views in order: index 0 is the course page and index 1 the live
     * page, matching the indexes that onCheckChanged and onPageSelected use.
     */
    private List<View> mViewList = new ArrayList<>();
    private ImageView empty1, empty2;
    private NoScrollGridView gridView1, gridView2;
    /**
     * categoryListAdapter drives the live grid (gridView2) and categoryListAdapter1 drives the
     * course grid (gridView1), so the numbering runs opposite to the grid names.
     */
    private CategoryListAdapter categoryListAdapter, categoryListAdapter1;

    private MyPullUpListView trainList1, trainList2;
    /**
     * Backing lists handed to the video adapters. A page-1 response clears them, and each later
     * page appends to them.
     */
    private List<TrainListBean.Data> trains = new ArrayList<>();
    private List<LiveListBean.Data> lives = new ArrayList<>();
    private TrainRequest trainRequest;
    private TrainVideoAdapter trainVideoAdapter;
    private LiveVideoAdapter liveVideoAdapter;
    /**
     * currentPage/totalPage belong to the course list and currentPage1/totalPage1 to the live
     * list, copied from the latest successful response's pagination. They start at 0, so a scroll
     * to the bottom before any response sees 0 >= 0 and shows the finish footer.
     */
    private int currentPage, totalPage, currentPage1, totalPage1;
    /**
     * trainParam2 filters the live list and trainParam1 the course list; their category is null
     * whenever the all entry is chosen.
     */
    TrainParam trainParam2 = new TrainParam();
    TrainParam trainParam1 = new TrainParam();

    /**
     * Category labels for each grid; once a 200 response arrives, index 0 is the all entry.
     */
    private List<String> trainCat = new ArrayList<>();
    private List<String> liveCat = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train);
    }

    @Override
    public void init() {
        // The category requests are sent before initViewpager, yet their callbacks use gridView1,
        // gridView2 and the list views that initViewpager assigns.
        super.init();
        setTitleText("在线培训");
        trainRequest = new TrainRequest(this);
        getTrainCategory();
        getLiveCategory();
        initViewpager();
    }

    /**
     * Fetches one page of live sessions using the live filter. On a 200 response, page 1 replaces
     * the list and later pages append to it. The adapter is created when it is null (first load or
     * after a filter change) and is otherwise notified. A non-200 response leaves everything as it
     * was.
     */
    private void getLiveList(int page) {
        trainRequest.liveList(page, trainParam2, LiveListBean.class, new OkHttpCallback<LiveListBean>() {
            @Override
            public void onFailure(Call call, IOException e) {
                trainList2.removefooterView();
                AlertToast("获取数据失败");
            }

            @Override
            public void onResponse(HttpResponse<LiveListBean> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    currentPage1 = httpResponse.result.meta.pagination.currentPage;
                    totalPage1 = httpResponse.result.meta.pagination.totalPages;
                    // A first page begins a fresh result set, for example after a category change;
                    // without the clear, items from the old filter would stay ahead of the new
                    // ones.
                    if (currentPage1 == 1) {
                        lives.clear();
                    }
                    if (httpResponse.result.data != null && httpResponse.result.data.size() > 0) {
                        lives.addAll(httpResponse.result.data);
                    }
                    // Creating the adapter and calling setAdapter binds the list to the lives
                    // list; later pages only need notifyDataSetChanged because the adapter reads
                    // the same list.
                    if (liveVideoAdapter == null) {
                        liveVideoAdapter = new LiveVideoAdapter(lives, TrainActivity.this);
                        trainList2.setAdapter(liveVideoAdapter);
                    } else {
                        liveVideoAdapter.notifyDataSetChanged();
                    }
                    // With nothing to show, the empty image takes the list's place; the check runs
                    // after appending, so an empty later page still leaves earlier items visible.
                    if (lives.size() == 0) {
                        empty2.setVisibility(View.VISIBLE);
                        trainList2.setVisibility(View.GONE);
                    } else {
                        empty2.setVisibility(View.GONE);
                        trainList2.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Works like getLiveList for courses, using trainParam1. It also shows a progress dialog for
     * the request and, on a non-200 response, drops the footer and shows the failure toast.
     */
    private void getTrainList(int page) {
        showProgressDialog();
        trainRequest.trainList(page, trainParam1, TrainListBean.class, new OkHttpCallback<TrainListBean>() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                trainList1.removefooterView();
            }

            @Override
            public void onResponse(HttpResponse<TrainListBean> httpResponse) throws IOException {
                // Hidden first so that both the success and error branches close the dialog.
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    currentPage = httpResponse.result.meta.pagination.currentPage;
                    totalPage = httpResponse.result.meta.pagination.totalPages;
                    if (currentPage == 1) {
                        trains.clear();
                    }
                    if (httpResponse.result.data != null && httpResponse.result.data.size() > 0) {
                        trains.addAll(httpResponse.result.data);
                    }
                    if (trainVideoAdapter == null) {
                        trainVideoAdapter = new TrainVideoAdapter(trains, TrainActivity.this);
                        trainList1.setAdapter(trainVideoAdapter);
                    } else {
                        trainVideoAdapter.notifyDataSetChanged();
                    }
                    if (trains.size() == 0) {
                        empty1.setVisibility(View.VISIBLE);
                        trainList1.setVisibility(View.GONE);
                    } else {
                        empty1.setVisibility(View.GONE);
                        trainList1.setVisibility(View.VISIBLE);
                    }
                } else {
                    trainList1.removefooterView();
                    AlertToast("获取数据失败");
                }
            }
        });
    }

    /**
     * Loads the course categories and then page 1 of the course list, so the first list request
     * runs only after a 200 category response.
     */
    private void getTrainCategory() {
        showProgressDialog();
        trainRequest.trainCategory(VedieoCategory.class, new OkHttpCallback<VedieoCategory>() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }

            @Override
            public void onResponse(HttpResponse<VedieoCategory> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // The all entry goes first so position 0 means no filter. On the new adapter,
                    // updateUI(0) moves mUpdatePos from -1 to 0 and marks it selected, and
                    // category is cleared to match before page 1 is fetched.
                    trainCat.add("全部");
                    if (httpResponse.result.data != null && httpResponse.result.data.size() > 0) {
                        trainCat.addAll(httpResponse.result.data);
                    }
                    categoryListAdapter1 = new CategoryListAdapter(TrainActivity.this, trainCat);
                    categoryListAdapter1.updateUI(0);
                    trainParam1.category = null;
                    gridView1.setAdapter(categoryListAdapter1);
                    getTrainList(1);
                }
            }
        });
    }

    /**
     * Live counterpart of getTrainCategory, without a progress dialog; a failed request leaves the
     * live grid and list unloaded.
     */
    private void getLiveCategory() {
        trainRequest.liveCategory(VedieoCategory.class, new OkHttpCallback<VedieoCategory>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(HttpResponse<VedieoCategory> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    liveCat.add("全部");
                    if (httpResponse.result.data != null && httpResponse.result.data.size() > 0) {
                        liveCat.addAll(httpResponse.result.data);
                    }
                    categoryListAdapter = new CategoryListAdapter(TrainActivity.this, liveCat);
                    categoryListAdapter.updateUI(0);
                    gridView2.setAdapter(categoryListAdapter);
                    getLiveList(1);
                }
            }
        });
    }

    /**
     * Bound through xUtils event injection; it animates the pager to the page for the checked
     * button, and onPageSelected checks the matching button in return, keeping both controls in
     * step.
     */
    @Event(value = R.id.rg_train, type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_trainkecheng:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.rb_zhibo:
                viewPager.setCurrentItem(1, true);
                break;
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Keeps the radio buttons in step when the user swipes, mapping page 0 to the course
        // button and page 1 to the live button.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        LogUtil.i("wangbo", "haha");
                        trainGroup.check(R.id.rb_trainkecheng);
                        break;
                    case 1:
                        trainGroup.check(R.id.rb_zhibo);
                        break;
                }
            }
        });
        // The click position is used directly as an index into trains, and time stays empty when
        // created_at is missing.
        trainList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String id1 = trains.get(position).id;
                String time = "";
                if (trains.get(position).created_at != null) {
                    time = trains.get(position).created_at.date;
                }
                Intent intent = new Intent(TrainActivity.this, TrainPlayerSkinActivity.class);
                intent.putExtra("id", id1);
                intent.putExtra("time", time);
                startActivity(intent);
            }
        });
        trainList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String id1 = lives.get(position).id;
                Intent intent = new Intent(TrainActivity.this, LivePlayerSkinActivity.class);
                intent.putExtra("id", id1);
                startActivity(intent);
            }
        });
        // Loads the next page on reaching the bottom, or shows the finish footer when none is
        // left. Example: with currentPage 2 and totalPage 3, page 3 is requested; once that
        // response sets currentPage to 3, the next scroll shows the finish footer.
        trainList1.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                if (currentPage >= totalPage) {
                    trainList1.setFinishFooter();
                } else {
                    trainList1.setResetFooter();
                    getTrainList(currentPage + 1);
                }
            }
        });
        // Same paging rule as the course list, using currentPage1 and totalPage1 and loading
        // through getLiveList.
        trainList2.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                LogUtil.i("wangbo", "cuu=" + currentPage1 + " total=" + totalPage1);
                if (currentPage1 >= totalPage1) {
                    trainList2.setFinishFooter();
                } else {
                    trainList2.setResetFooter();
                    getLiveList(currentPage1 + 1);
                }
            }
        });
        // updateUI toggles the selection, so tapping the selected category again clears it.
        // getSelectedRange then returns null, the else branch stores that null, and the list is
        // filtered like the all entry. Nulling the adapter makes the page-1 response build and set
        // a fresh one over the cleared list.
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                categoryListAdapter1.updateUI(position);
                if ("全部".equals(categoryListAdapter1.getSelectedRange())) {
                    trainParam1.category = null;
                } else {
                    trainParam1.category = categoryListAdapter1.getSelectedRange();
                }
                trainVideoAdapter = null;
                getTrainList(1);
            }
        });
        // Live counterpart of the grid handler above, updating trainParam2 and reloading page 1 of
        // the live list.
        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                categoryListAdapter.updateUI(position);
                if ("全部".equals(categoryListAdapter.getSelectedRange())) {
                    trainParam2.category = null;
                } else {
                    trainParam2.category = categoryListAdapter.getSelectedRange();
                }
                liveVideoAdapter = null;
                getLiveList(1);
            }
        });
    }

    /**
     * Inflates both page layouts, picks out their grids, lists and empty images into fields, and
     * hands the two views to the pager in course-then-live order.
     */
    private void initViewpager() {
        View view = getLayoutInflater().inflate(R.layout.activity_train_layout1, null);
        View view1 = getLayoutInflater().inflate(R.layout.activity_train_layout2, null);
        // Runs xUtils injection for this activity against each page view before the direct
        // findViewById lookups below.
        x.view().inject(this, view);
        x.view().inject(this, view1);
        trainList1 = (MyPullUpListView) view.findViewById(R.id.list_layout);
        empty1 = (ImageView) view.findViewById(R.id.empty);
        gridView1 = (NoScrollGridView) view.findViewById(R.id.gridview);
        gridView2 = (NoScrollGridView) view1.findViewById(R.id.gridview1);
        trainList2 = (MyPullUpListView) view1.findViewById(R.id.list_layout1);
        empty2 = (ImageView) view1.findViewById(R.id.empty1);
        mViewList.add(view);
        mViewList.add(view1);
        viewPager.setAdapter(new HousePagerAdapter(mViewList));
    }

    /**
     * Grid adapter over category labels with at most one selected position, mUpdatePos, where -1
     * means nothing is selected.
     */
    public class CategoryListAdapter extends BaseListAdapter<String> {


        private int mUpdatePos = -1;


        public CategoryListAdapter(Context mContext, List<String> mDatas) {
            super(mContext, mDatas);
        }


        /**
         * Returns the label at the selected position, or null when nothing is selected or the list
         * is empty.
         */
        public String getSelectedRange() {
            if (mUpdatePos < 0 || mDatas == null || mDatas.size() == 0) {
                return null;
            }
            return mDatas.get(mUpdatePos);
        }

        /**
         * Toggles the selection. With position 2 selected, tapping 2 gives -1 (nothing selected),
         * while tapping 3 selects 3. Redrawing then repaints the backgrounds.
         */
        @Override
        public void updateUI(int pos) {
            if (mUpdatePos == pos) {
                mUpdatePos = -1;
            } else {
                mUpdatePos = pos;
            }
            notifyDataSetChanged();
        }

        /**
         * Clears the selection before swapping data so an old index cannot point into the new
         * list.
         */
        @Override
        public void setDataSource(List<String> datas) {
            mUpdatePos = -1;
            super.setDataSource(datas);
        }

        /**
         * Drops the selection and redraws without changing the data.
         */
        public void reSet() {
            mUpdatePos = -1;
            notifyDataSetChanged();
        }

        /**
         * Builds a centred TextView with 10dp vertical padding, converted to pixels by
         * DisplayUtil, only when there is no view to recycle. Text, colour and background are set
         * on every call because a recycled view still carries the previous row's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                TextView tv = new TextView(mContext);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(params);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(12);
                int top = DisplayUtil.dip2px(mContext, 10);
                tv.setPadding(0, top, 0, top);
                convertView = tv;
            }

            TextView tv = (TextView) convertView;
            String range = mDatas.get(position);
            tv.setText(range);
            tv.setTextColor(mContext.getResources().getColor(R.color.blackfont));

            // The background marks the single selected position; every other row gets the
            // unselected background.
            if (position == mUpdatePos) {
                tv.setBackgroundResource(R.drawable.bg_text_selected);
            } else {
                tv.setBackgroundResource(R.drawable.bg_text_unselected);
            }
            return convertView;
        }
    }

    /**
     * Pager adapter over a fixed list of already inflated views. instantiateItem adds the view at
     * a position and returns that same view as the page key, which isViewFromObject compares by
     * identity. destroyItem detaches the view again, so the same instances and their state are
     * reused whenever a page is shown.
     */
    static class HousePagerAdapter extends PagerAdapter {
        List<View> mViews;

        public HousePagerAdapter(List<View> mViews) {
            this.mViews = mViews;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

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

}
