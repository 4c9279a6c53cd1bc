/*
 * Shows a two-page online-training screen: a course page and a live page, switched by a radio
 * group over a pager. init fetches both category lists. Each successful category reply puts 全部
 * first, selects it and loads page 1 of the matching list, which fills the trains or lives list
 * behind its adapter. Category taps and pull-up paging call the same fetch methods, which share
 * the page counters and TrainParam filters held in fields. Page 1 replaces a list's contents,
 * while later pages append to it.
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
import com.taltatix.xifang.widget.NoScrollViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TrainActivity1 extends BaseActivity {

    @ViewInject(R.id.rg_train)
    private RadioGroup trainGroup;
    @ViewInject(R.id.rb_trainkecheng)
    private RadioButton trainkecheng;
    @ViewInject(R.id.rb_zhibo)
    private RadioButton zhibo;
    @ViewInject(R.id.vp_train)
    private NoScrollViewPager viewPager;
    /**
     * Holds the two inflated pages in pager order: the course page at 0 and the live page at 1,
     * matching the radio mapping in registerEvents.
     */
    private List<View> mViewList = new ArrayList<>();
    //listview
    private MyPullUpListView trainList1;
    private MyPullUpListView trainList2;

    private TrainVideoAdapter trainVideoAdapter;
    private LiveVideoAdapter liveVideoAdapter;


    private NoScrollGridView gridView1;
    private NoScrollGridView gridView2;

    /**
     * Page counters from the last successful response: the unsuffixed pair is for the course list
     * and the pair ending in 1 is for the live list. Pull-up loading compares them to decide
     * whether another page exists.
     */
    private int totalPage;
    private int currentPage;
    private int totalPage1;
    private int currentPage1;

    private TrainRequest trainRequest;
    /**
     * The adapters are built on these lists. On page 1 they are cleared in place, so an adapter
     * that already exists sees the change.
     */
    private List<TrainListBean.Data> trains = new ArrayList<>();
    private List<LiveListBean.Data> lives = new ArrayList<>();

    /**
     * Request filters: trainParam1 is for courses and trainParam2 is for live items. A null
     * category is what the 全部 choice sends.
     */
    TrainParam trainParam2 = new TrainParam();
    TrainParam trainParam1 = new TrainParam();
    private CategoryListAdapter categoryListAdapter1;
    private CategoryListAdapter categoryListAdapter;
    /**
     * Category labels for each grid, with 全部 at index 0 ahead of the server's entries.
     */
    private List<String> trainCat = new ArrayList<>();

    private List<String> liveCat = new ArrayList<>();

    private ImageView empty1;
    private ImageView empty2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train1);


    }

    @Override
    public void init() {
        super.init();
        setTitleText("在线培训");
        trainRequest = new TrainRequest(this);

        // initViewpager, called just below, assigns the grids and lists that these category
        // callbacks later use.
        getTrainCategory();
        getLiveCategory();

        initViewpager();
    }

    /**
     * Fetches one page of live items with the current live filter. Only a 200 reply is handled:
     * the returned page number decides whether to clear, non-empty data is appended, and the
     * adapter is created or refreshed. A network failure removes the footer and shows a toast.
     */
    private void getLiveList(int page) {
        trainRequest.liveList(page, trainParam2, LiveListBean.class, new OkHttpCallback<LiveListBean>() {
            @Override
            public void onFailure(Call call, IOException e) {
                trainList2.removefooterView();
                AlertToast("获取数据失败");
            }

            @Override
            public void onResponse(HttpResponse<LiveListBean> response) throws IOException {
                if (response.response.code() == 200) {
                    currentPage1 = response.result.meta.pagination.currentPage;
                    totalPage1 = response.result.meta.pagination.totalPages;
                    // Page 1 means a fresh load, either at start or after a category change, so
                    // earlier rows are dropped. For example, after pages 1 to 3 have loaded,
                    // picking a category brings back page 1 and only its rows remain.
                    if (currentPage1 == 1) {
                        lives.clear();
                    }
                    if (response.result.data != null && response.result.data.size() > 0) {
                        lives.addAll(response.result.data);
                        // The adapter is null at first and after a category tap, so a new one is
                        // built and attached. Otherwise the shared list has changed in place and
                        // only a refresh is needed.
                        if (liveVideoAdapter == null) {
                            liveVideoAdapter = new LiveVideoAdapter(lives, TrainActivity1.this);
                            trainList2.setAdapter(liveVideoAdapter);
                        } else {
                            liveVideoAdapter.notifyDataSetChanged();
                        }
                    }
                    // This checks the whole list, not just this page, so an empty later page keeps
                    // the earlier rows visible.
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
     * Same flow as getLiveList, but for courses. It also shows a progress dialog that is hidden on
     * either outcome, and on a non-200 reply it removes the footer and shows a toast.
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
            public void onResponse(HttpResponse<TrainListBean> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    currentPage = response.result.meta.pagination.currentPage;
                    totalPage = response.result.meta.pagination.totalPages;
                    if (currentPage == 1) {
                        trains.clear();
                    }
                    if (response.result.data != null && response.result.data.size() > 0) {
                        trains.addAll(response.result.data);
                        if (trainVideoAdapter == null) {
                            trainVideoAdapter = new TrainVideoAdapter(trains, TrainActivity1.this);
                            trainList1.setAdapter(trainVideoAdapter);
                        } else {
                            trainVideoAdapter.notifyDataSetChanged();
                        }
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


    //获取视频分类
    private void getTrainCategory() {
        // Builds the course category grid: 全部 plus the server's list, with 全部 preselected and the
        // filter cleared, then loads course page 1. The first course page is only requested from
        // here, so a failed category request leaves the list unloaded.
        showProgressDialog();
        trainRequest.trainCategory(VedieoCategory.class, new OkHttpCallback<VedieoCategory>() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }

            @Override
            public void onResponse(HttpResponse<VedieoCategory> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // Added to the field list without clearing it first; only init calls this
                    // method.
                    trainCat.add("全部");
                    if (response.result.data != null && response.result.data.size() > 0) {
                        trainCat.addAll(response.result.data);
                    }
                    categoryListAdapter1 = new CategoryListAdapter(TrainActivity1.this, trainCat);
                    // updateUI toggles and mUpdatePos starts at -1, so this call selects index 0,
                    // which is 全部.
                    categoryListAdapter1.updateUI(0);
                    trainParam1.category = null;
                    gridView1.setAdapter(categoryListAdapter1);
                    getTrainList(1);
                }
            }
        });
    }

    //获取直播分类
    private void getLiveCategory() {
        // Live counterpart of getTrainCategory, without a progress dialog. Failures are ignored,
        // so the live list then stays unloaded.
        trainRequest.liveCategory(VedieoCategory.class, new OkHttpCallback<VedieoCategory>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(HttpResponse<VedieoCategory> response) throws IOException {

                if (response.response.code() == 200) {
                    liveCat.add("全部");
                    if (response.result.data != null && response.result.data.size() > 0) {
                        liveCat.addAll(response.result.data);
                    }
                    categoryListAdapter = new CategoryListAdapter(TrainActivity1.this, liveCat);
                    categoryListAdapter.updateUI(0);

                    gridView2.setAdapter(categoryListAdapter);
                    getLiveList(1);
                }
            }
        });
    }


    @Override
    public void registerEvents() {
        super.registerEvents();

        trainGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_zhibo shows the course page.
                viewPager.setCurrentItem(checkedId == R.id.rb_zhibo ? 1 : 0);
            }
        });

        trainList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into trains, the list the adapter shows. A missing
                // created_at is sent as an empty time.
                String vedioId = trains.get(position).id;
                String time = "";
                if (trains.get(position).created_at != null) {
                    time = trains.get(position).created_at.date;
                }
                Intent intent = new Intent(TrainActivity1.this, TrainPlayerSkinActivity.class);
                intent.putExtra("id", vedioId);
                intent.putExtra("time", time);
                startActivity(intent);
            }
        });

        trainList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String vedioId = lives.get(position).id;
                Intent intent = new Intent(TrainActivity1.this, LivePlayerSkinActivity.class);
                intent.putExtra("id", vedioId);
                startActivity(intent);
            }
        });

        trainList1.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // Called when the list reaches the bottom. For example, page 2 of 3 requests page
                // 3, while at page 3 of 3 the footer switches to its finished state and nothing is
                // fetched.
                if (currentPage >= totalPage) {
                    trainList1.setFinishFooter();
                } else {
                    trainList1.setResetFooter();
                    getTrainList(currentPage + 1);
                }
            }
        });

        trainList2.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                LogUtil.i("trainlog", "cuu=" + currentPage1 + " total=" + totalPage1);
                if (currentPage1 >= totalPage1) {
                    trainList2.setFinishFooter();
                } else {
                    trainList2.setResetFooter();
                    getLiveList(currentPage1 + 1);
                }
            }
        });

        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the selected cell again deselects it, because updateUI toggles.
                // getSelectedRange then returns null, so the filter becomes null just as with 全部.
                // Dropping the adapter makes the page-1 reply build a fresh one.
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

        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same selection and reload steps as the course grid, applied to the live filter
                // and live adapter.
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
     * Inflates both pages and runs xUtils view injection against each one. It then picks up each
     * page's list, grid and empty image and hands the two views to the pager.
     */
    private void initViewpager() {
        //培训课程
        View train1 = getLayoutInflater().inflate(R.layout.activity_train_layout1, null);
        //在线直播
        View train2 = getLayoutInflater().inflate(R.layout.activity_train_layout2, null);
        // 注入views
        x.view().inject(this, train1);
        x.view().inject(this, train2);

        trainList1 = (MyPullUpListView) train1.findViewById(R.id.list_layout);
        empty1 = train1.findViewById(R.id.empty);
        gridView1 = (NoScrollGridView) train1.findViewById(R.id.gridview);
        gridView2 = (NoScrollGridView) train2.findViewById(R.id.gridview1);
        trainList2 = train2.findViewById(R.id.list_layout1);
        empty2 = train2.findViewById(R.id.empty1);

        mViewList.add(train1);
        mViewList.add(train2);
        viewPager.setAdapter(new HousePagerAdapter(mViewList));
    }

    /**
     * Category grid adapter holding one selected index; -1 means nothing is selected.
     */
    public class CategoryListAdapter extends BaseListAdapter<String> {

        private int mUpdatePos = -1;

        public CategoryListAdapter(Context context, List<String> datas) {
            super(context, datas);
        }

        /**
         * Returns the selected label, or null when nothing is selected or there are no labels.
         */
        public String getSelectedRange() {
            if (mUpdatePos < 0 || mDatas == null || mDatas.size() == 0) {
                return null;
            } else {
                return mDatas.get(mUpdatePos);
            }
        }

        @Override
        public void updateUI(int pos) {
            // Toggles the selection: choosing the selected index clears it, and any other index
            // selects it. For example, calling updateUI(2) twice leaves -1.
            if (mUpdatePos == pos) {
                mUpdatePos = -1;
            } else {
                mUpdatePos = pos;
            }
            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<String> data) {
            // A new data set makes the old index meaningless, so the selection is cleared first.
            mUpdatePos = -1;
            super.setDataSource(data);
        }

        public void reSet() {
            mUpdatePos = -1;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text = null;
            // A centered 12sp TextView with 10dp vertical padding is built only when no view is
            // recycled. The text, color and background are set on every call because a recycled
            // view still carries the previous row's state.
            if (convertView == null) {
                text = new TextView(mContext);
                text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                text.setGravity(Gravity.CENTER);
                text.setTextSize(12);
                int verticalPadding = DisplayUtil.dip2px(mContext, 10);
                text.setPadding(0, verticalPadding, 0, verticalPadding);
                convertView = text;
            }
            text = (TextView) convertView;
            String rentRange = mDatas.get(position);
            text.setText(rentRange);
            text.setTextColor(mContext.getResources().getColor(R.color.blackfont));
            if (position == mUpdatePos) {
                text.setBackgroundResource(R.drawable.bg_text_selected);
            } else {
                text.setBackgroundResource(R.drawable.bg_text_unselected);
            }
            return convertView;
        }
    }


    /**
     * Pager adapter over a fixed list of prebuilt views. instantiateItem adds the stored view for
     * a position and returns it as the key, and isViewFromObject compares by identity. destroyItem
     * only detaches the view, so the same view and its state are added again later.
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
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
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
