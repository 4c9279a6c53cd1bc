/*
 * Runs the home tab: a shortcut grid, house and client helper counters, a pull-up list of hot or
 * agency houses, a schedule badge, a message badge and QR-code login. The xUtils injector binds
 * fields twice: once against the fragment layout in onViewCreated, and again in init against the
 * list header it inflates. init then loads page 1 of the house list. The tab clicks in onclick and
 * the bottom-scroll callback from registerEvents change the shared page and type fields and call
 * getHouse again. Each getHouse response checks those fields so that a reply to an older request
 * is dropped. The host activity drives initSl, setHouseHelpData, setClientHelpData, setMsgNum and
 * setScan from outside, and several paths cast it to HomeActivity or BaseActivity.
 */
package com.taltatix.xifang.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.AnnouncementActivity;
import com.taltatix.xifang.activity.AttendanceActivity;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.CartogramActivity;
import com.taltatix.xifang.activity.ClientActivity;
import com.taltatix.xifang.activity.ConfirmLoginActivity;
import com.taltatix.xifang.activity.FinancialListActivity;
import com.taltatix.xifang.activity.FindHcActivity;
import com.taltatix.xifang.activity.HelpClientActivity1;
import com.taltatix.xifang.activity.HelpHouseActivity1;
import com.taltatix.xifang.activity.HomeActivity;
import com.taltatix.xifang.activity.HomeReportActivity;
import com.taltatix.xifang.activity.HouseActivity1;
import com.taltatix.xifang.activity.HouseDetailActivity2;
import com.taltatix.xifang.activity.LdtActivity;
import com.taltatix.xifang.activity.MsgActivity;
import com.taltatix.xifang.activity.MyTrailActivity2;
import com.taltatix.xifang.activity.NewHouseActivity;
import com.taltatix.xifang.activity.NewHouseListActivity;
import com.taltatix.xifang.activity.PrimaryVillageActivity;
import com.taltatix.xifang.activity.RemindCanlenderActivity;
import com.taltatix.xifang.activity.ScanActivity;
import com.taltatix.xifang.activity.TcActivity;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.HouseHelpAdapter;
import com.taltatix.xifang.adapter.HouseListAdapter5;
import com.taltatix.xifang.adapter.ObjectSingleListAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.BuddleCount;
import com.taltatix.xifang.entity.CheckVersionResult;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.ScanCodeParam;
import com.taltatix.xifang.entity.UrlEntity;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HomeRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.MsgRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.QrcodeRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.MyHorizontalScrollView;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.ResidentNotificationHelper;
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
 * The host must be a HomeActivity for the header-height, toggle and "more" paths, and a
 * BaseActivity for the progress dialog around getTc. Otherwise those casts throw
 * ClassCastException.
 */
public class HomeFragment1 extends BaseFragment {
    /**
     * Shortcut tiles. The grid is empty until initSl builds a TypeAdapter for it.
     */
    @ViewInject(R.id.gridview)
    private NoScrollGridView gridview;

    /**
     * Placeholder image shown by getHouse when the current type returns no houses.
     */
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.loading)
    private ImageView loading;
    /**
     * Loading panel that holds the pull_icon animation. It is visible only while page 1 of a list
     * is loading.
     */
    @ViewInject(R.id.refresh)
    private View refresh;

    @ViewInject(R.id.ggline)
    private LinearLayout ggline;
    /**
     * Agency tab. Clicking it switches type to "agency" and reloads from page 1.
     */
    @ViewInject(R.id.jgline)
    private LinearLayout jgline;
    @ViewInject(R.id.jgtxt)
    private TextView jgtxt;
    /**
     * Hot tab. Clicking it switches type back to "hot" and reloads from page 1.
     */
    @ViewInject(R.id.hotline)
    private LinearLayout hotline;
    @ViewInject(R.id.hottxt)
    private TextView hottxt;
    /**
     * view1 and view2 are the underline indicators for the hot and agency tabs; onclick shows
     * exactly one of them.
     */
    @ViewInject(R.id.view1)
    private View view1;
    @ViewInject(R.id.view2)
    private View view2;

    /**
     * First of seven house-helper rows. setHouseHelpData fills each nameN/numN pair, and
     * registerEvents wires rows 2 to 7 to HelpHouseActivity1.
     */
    @ViewInject(R.id.line1)
    private LinearLayout line1;
    @ViewInject(R.id.name1)
    private TextView name1;
    @ViewInject(R.id.num1)
    private TextView num1;
    @ViewInject(R.id.line2)
    private LinearLayout line2;
    @ViewInject(R.id.name2)
    private TextView name2;
    @ViewInject(R.id.num2)
    private TextView num2;
    @ViewInject(R.id.line3)
    private LinearLayout line3;
    @ViewInject(R.id.name3)
    private TextView name3;
    @ViewInject(R.id.num3)
    private TextView num3;
    @ViewInject(R.id.line4)
    private LinearLayout line4;
    @ViewInject(R.id.name4)
    private TextView name4;
    @ViewInject(R.id.num4)
    private TextView num4;
    @ViewInject(R.id.line5)
    private LinearLayout line5;
    @ViewInject(R.id.name5)
    private TextView name5;
    @ViewInject(R.id.num5)
    private TextView num5;
    @ViewInject(R.id.line6)
    private LinearLayout line6;
    @ViewInject(R.id.name6)
    private TextView name6;
    @ViewInject(R.id.num6)
    private TextView num6;
    @ViewInject(R.id.line7)
    private LinearLayout line7;
    @ViewInject(R.id.name7)
    private TextView name7;
    @ViewInject(R.id.num7)
    private TextView num7;

    /**
     * First of seven client-helper rows. setClientHelpData fills each cnameN/cnumN pair, and
     * registerEvents wires rows 2 to 7 to HelpClientActivity1.
     */
    @ViewInject(R.id.cline1)
    private LinearLayout cline1;
    @ViewInject(R.id.cname1)
    private TextView cname1;
    @ViewInject(R.id.cnum1)
    private TextView cnum1;
    @ViewInject(R.id.cline2)
    private LinearLayout cline2;
    @ViewInject(R.id.cname2)
    private TextView cname2;
    @ViewInject(R.id.cnum2)
    private TextView cnum2;
    @ViewInject(R.id.cline3)
    private LinearLayout cline3;
    @ViewInject(R.id.cname3)
    private TextView cname3;
    @ViewInject(R.id.cnum3)
    private TextView cnum3;
    @ViewInject(R.id.cline4)
    private LinearLayout cline4;
    @ViewInject(R.id.cname4)
    private TextView cname4;
    @ViewInject(R.id.cnum4)
    private TextView cnum4;
    @ViewInject(R.id.cline5)
    private LinearLayout cline5;
    @ViewInject(R.id.cname5)
    private TextView cname5;
    @ViewInject(R.id.cnum5)
    private TextView cnum5;
    @ViewInject(R.id.cline6)
    private LinearLayout cline6;
    @ViewInject(R.id.cname6)
    private TextView cname6;
    @ViewInject(R.id.cnum6)
    private TextView cnum6;
    @ViewInject(R.id.cline7)
    private LinearLayout cline7;
    @ViewInject(R.id.cname7)
    private TextView cname7;
    @ViewInject(R.id.cnum7)
    private TextView cnum7;

    /**
     * Pull-up list of houses. init adds a header view to it, so list position 0 is the header and
     * data items start at position 1.
     */
    @ViewInject(R.id.hothouselist)
    private MyPullUpListView hothouselist;
    @ViewInject(R.id.hhelpline)
    private LinearLayout hhelpline;
    @ViewInject(R.id.chelpline)
    private LinearLayout chelpline;
    @ViewInject(R.id.searchhc)
    private TextView searchhc;
    @ViewInject(R.id.txtgg)
    private TextView txtgg;
    @ViewInject(R.id.ll_head_bg)
    private LinearLayout ll_head_bg;
    @ViewInject(R.id.message)
    private ImageView message;
    @ViewInject(R.id.iv_scan)
    private ImageView iv_scan;
    @ViewInject(R.id.my_hor_scrollview)
    private MyHorizontalScrollView my_hor_scrollview;
    @ViewInject(R.id.linetop)
    private LinearLayout linetop;
    @ViewInject(R.id.linemiddle)
    private LinearLayout linemiddle;
    /**
     * Not injected. init looks it up inside the refresh panel.
     */
    private ImageView pullView;
    /**
     * Shown only for the "cszj" location, with the schedule count from getBubbleCounts.
     */
    @ViewInject(R.id.scheduleBadge)
    private TextView scheduleBadge;

    private Boolean isMaiMai = true;
    /**
     * Drawable of pullView. getHouse starts it when a page-1 request begins and stops it when that
     * request ends.
     */
    private AnimationDrawable aniDraw;
    private HouseHelpAdapter houseHelpAdapter;
    private HouseHelpAdapter clientHelpAdapter;
    private ObjectSingleListAdapter objectSingleListAdapter;
    /**
     * Read from preferences in init under "if_scan_login", defaulting to false.
     */
    private boolean if_scan;
    private HomeRequest homeRequest;
    private QrcodeRequest qrcodeRequest;
    private MsgRequest msgRequests;
    private CommonRequest commonRequest;
    /**
     * List category sent to homeHotHouse, either "hot" or "agency". It is changed only by the tab
     * clicks.
     */
    private String type = "hot";

    /**
     * One-based page number. Tab clicks reset it to 1, the bottom-scroll callback increments it,
     * and a failed later page decrements it.
     */
    private int page = 1;
    /**
     * Taken from each successful response. When it is null or empty, scrolling to the bottom shows
     * the finished footer and requests no more pages.
     */
    private String nextPageUrl;

    /**
     * Page 1 replaces this list and later pages append to it. The adapter is handed the same
     * instance.
     */
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
    /**
     * Created on the first successful response and then reused through setDataSource.
     */
    public HouseListAdapter5 mListAdapter;

    @ViewInject(R.id.rv_house)
    private RecyclerView rvhouse;
    @ViewInject(R.id.rv_client)
    private RecyclerView rvclient;
    private List<BaseObject> houseObject = new ArrayList<>();
    private List<BaseObject> clientObject = new ArrayList<>();
    @ViewInject(R.id.tv_fangyuan)
    private TextView tv_fangyuan;
    @ViewInject(R.id.ll_house)
    private LinearLayout ll_house;
    @ViewInject(R.id.ll_client)
    private LinearLayout ll_client;
    @ViewInject(R.id.ll_new_house)
    private LinearLayout ll_new_house;
    @ViewInject(R.id.ll_schedule)
    private LinearLayout ll_schedule;
    @ViewInject(R.id.ll_financial)
    private LinearLayout ll_financial;

    /**
     * Rebuilt on every initSl call.
     */
    private TypeAdapter typeAdapter;

    @ViewInject(R.id.txt_msg_count)
    private BGABadgeTextView badgeTextView;
    private String collegename;
    /**
     * Label of the extra tile built in initSl, sent as "name" to TcActivity by getTc.
     */
    private String tcString;

    private int screenWidth;
    private int[] location = new int[2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds @ViewInject fields and @Event click methods to views in fragment_home2. Fields
        // whose ids are only in home_header stay null until init injects again.
        x.view().inject(this, view);
    }

    private boolean canClickable = false;
    private boolean isWg = false;

    /**
     * Builds the list header, reads the preference flags, reports the header height to the host,
     * and starts the first house request with page 1 and type "hot".
     */
    @Override
    protected void init() {
        super.init();
        LogUtil.i("zhangsan", "re=" + refresh);
        homeRequest = new HomeRequest(getContext());
        // The second inject fills the fields whose views live in the header layout. Any of them
        // used before this point are still null.
        View view = View.inflate(getContext(), R.layout.home_header, null);
        x.view().inject(this, view);
        // The header is added before any adapter is set, so the adapter that getHouse installs
        // later is wrapped with the header in front.
        hothouselist.addHeaderView(view);
        hothouselist.setAdapter(null);

        pullView = (ImageView) refresh.findViewById(R.id.pull_icon);
        // The cast assumes pull_icon's drawable is an AnimationDrawable; any other drawable type
        // throws here.
        aniDraw = (AnimationDrawable) pullView.getDrawable();

        if_scan = PreferenceUtils.readBoolConfig("if_scan_login",
                getActivity(), false);
        // When "is_wuguan" is true, initSl leaves only the house and client tiles.
        isWg = PreferenceUtils.readBoolConfig("is_wuguan",
                getActivity(), false);
        PreferenceUtils.readStrConfig("location", getActivity());
        PreferenceUtils.readStrConfig("location", getActivity());
        // Runs after the header is first laid out, when its measured height is real. The listener
        // removes itself first so it fires only once.
        ll_head_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                ll_head_bg.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                int height = ll_head_bg.getMeasuredHeight();
                HomeActivity homeActivity = (HomeActivity) getActivity();
                // Throws ClassCastException if the host is not a HomeActivity.
                homeActivity.setMaxheight(height);
            }
        });
        initBadge();
        getHouse();
    }

    /**
     * Builds the tile list in a fixed order and installs a new grid adapter. Example: isWg false,
     * location "zz", b false gives 9 tiles (二手房, 客源, 新房, 日程, 雷达图, 考勤, 轨迹, 金融, 更多). With isWg true
     * there are only 2. Tiles are matched by label text, so a name equal to a fixed label takes
     * that label's icon and action.
     */
    public void initSl(String name, boolean b) {
        boolean jinrong = PreferenceUtils.readBoolConfig("ishave_jinrong_button", getActivity());
        boolean xinfang = PreferenceUtils.readBoolConfig("ishave_xinfang_button", getActivity());
        tcString = name;
        // Location "zz" turns on both the new-house and finance tiles, whatever their stored flags
        // say.
        if ("zz".equals(PreferenceUtils.readStrConfig("location", getActivity()))) {
            xinfang = true;
            jinrong = true;
        }
        List<BaseObject> objects = new ArrayList<>();
        BaseObject o1 = new BaseObject(0, "二手房", "");
        BaseObject o2 = new BaseObject(0, "客源", "");
        BaseObject o3 = new BaseObject(0, "新房", "");
        BaseObject o4 = new BaseObject(0, "日程", "");
        BaseObject o5 = new BaseObject(0, "雷达图", "");
        BaseObject o6 = new BaseObject(0, "考勤", "");
        BaseObject o7 = new BaseObject(0, "轨迹", "");//轨迹
        BaseObject o8 = new BaseObject(0, "金融", "");
        // Extra tile labelled by the caller. It is added only when b is true, and its click calls
        // getTc.
        BaseObject o9 = new BaseObject(0, name, "");
        BaseObject o10 = new BaseObject(0, "更多", "");
        objects.add(o1);
        objects.add(o2);
        // isWg drops every tile after the first two, including "更多".
        if (!isWg) {
            if (xinfang) {
                objects.add(o3);
            }
            objects.add(o4);
            objects.add(o5);
            objects.add(o6);
            objects.add(o7);
            if (jinrong) {
                objects.add(o8);
            }
            if (b) {
                objects.add(o9);
            }
            objects.add(o10);
        }
        typeAdapter = new TypeAdapter(getContext(), objects);
        gridview.setAdapter(typeAdapter);

    }

    /**
     * Requests the page given by page for the current type. Page 1 shows the loading panel; later
     * pages rely on the list footer.
     */
    private void getHouse() {
        if (page == 1) {
            refresh.setVisibility(View.VISIBLE);
            if (aniDraw != null) {
                aniDraw.start();
            }
        }

        // Captures page and type at request time so the callback can tell whether it still
        // matches. Example: a tab click to "agency" while a "hot" page-1 request is in flight
        // makes the "hot" reply return early.
        final int reqPage = page;
        final String reqType = type;
        homeRequest.homeHotHouse(page, type, GetHouseListResult.class,
                new OkHttpCallback<GetHouseListResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetHouseListResult> hr)
                            throws IOException {
                        if (reqPage != page || !reqType.equals(type)) {
                            return;
                        }
                        // Only page-1 requests started the panel animation, so only they stop it.
                        if (page == 1) {
                            refresh.setVisibility(View.GONE);
                            if (aniDraw != null) {
                                aniDraw.stop();
                            }
                        }
                        pullView.clearAnimation();
                        // Any other HTTP status leaves the list and nextPageUrl unchanged.
                        if (hr.response.code() == 200) {
                            nextPageUrl = hr.result.next_page_url;
                            // Page 1 replaces the list and turns a null result into an empty list;
                            // later pages append to the existing list.
                            if (page == 1) {
                                mHouseList = hr.result
                                        .getHouseinfo();
                                if (mHouseList == null) {
                                    mHouseList = new ArrayList<>();
                                }
                            } else {
                                mHouseList.addAll(hr.result
                                        .getHouseinfo());
                            }
                            LogUtil.i("zhangsan", "size=" + mHouseList.size());
                            // A non-empty list shows the list and hides the placeholder. An empty
                            // list keeps the adapter in sync, scrolls to the first row after the
                            // header, and shows the placeholder.
                            if (mHouseList != null && mHouseList.size() != 0) {
                                hothouselist.setVisibility(View.VISIBLE);
                                empty.setVisibility(View.GONE);
                                // The adapter is created only once; later results replace its data
                                // instead of setting a new adapter.
                                if (mListAdapter == null) {
                                    mListAdapter = new HouseListAdapter5(
                                            getContext(), mHouseList);
                                    hothouselist.setAdapter(mListAdapter);
                                } else {
                                    mListAdapter.setDataSource(mHouseList);
                                }
                            } else {
                                if (mListAdapter == null) {
                                    mListAdapter = new HouseListAdapter5(
                                            getContext(), mHouseList);
                                    hothouselist.setAdapter(mListAdapter);
                                } else {
                                    mListAdapter.setDataSource(mHouseList);
                                }
                                // Leaves the header scrolled out of view, so the empty placeholder
                                // sits at the top.
                                hothouselist.setSelectionAfterHeaderView();
                                empty.setVisibility(View.VISIBLE);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The spinner only runs for page 1, so only a failed first page has
                        // anything to stop. A failed later page steps page back, so the next
                        // scroll to the bottom asks for it again.
                        if (page == 1) {
                            refresh.setVisibility(View.GONE);
                            if (aniDraw != null) {
                                aniDraw.stop();
                            }
                            pullView.clearAnimation();
                        } else {
                            page--;
                            hothouselist.removefooterView();
                        }
                    }
                });
    }

    /**
     * Converts dp to pixels with the display density, adding 0.5 before truncating so positive
     * values round to nearest. Example: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
     */
    public int dpTpPx(float dp) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int px = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, dm) + 0.5);
        return px;
    }

    /**
     * Grid adapter for the shortcut tiles. Both the icon and the click action are chosen by
     * comparing the tile's name with fixed labels.
     */
    public class TypeAdapter extends BaseListAdapter<BaseObject> {
        ViewHolder viewHolder;

        /**
         * Index recorded by updateUI. -1 means nothing has been recorded, and getSelect then
         * returns null.
         */
        private int mUpdatePos = -1;

        public TypeAdapter(Context context, List<BaseObject> mDatas) {
            super(context, mDatas);
        }

        /**
         * Records the position and redraws the grid. getSelect then returns the item at that
         * position, reading mDatas at call time.
         */
        @Override
        public void updateUI(int position) {
            mUpdatePos = position;
            notifyDataSetChanged();
        }

        public BaseObject getSelect() {
            if (mUpdatePos == -1) {
                return null;
            }
            return mDatas.get(mUpdatePos);
        }

        /**
         * Reuses a recycled view's holder when one exists. The icon and click listener are set
         * again on every call, because a recycled view may have shown a different tile.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_home_type, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BaseObject baseObject = mDatas.get(position);
            viewHolder.type.setText(baseObject.name);
            // Labels not in this chain, such as the caller-supplied tile from initSl, fall through
            // to the tc icon.
            if ("二手房".equals(baseObject.name)) {
                viewHolder.img.setImageResource(R.mipmap.bg_house1);
            } else if ("客源".equals(baseObject.name)) {
                viewHolder.img.setImageResource(R.mipmap.bg_client1);
            } else if ("新房".equals(baseObject.name)) {
                viewHolder.img.setImageResource(R.mipmap.wnew);
            } else if ("日程".equals(baseObject.name)) {
                viewHolder.img.setImageResource(R.mipmap.bg_schedule1);
            } else if ("雷达图".equals(baseObject.name)) {
                viewHolder.img.setImageResource(R.mipmap.ldt);
            } else if ("考勤".equals(baseObject.name)) {
                viewHolder.img.setImageResource(R.mipmap.kq);
            } else if ("轨迹".equals(baseObject.name)) {
                viewHolder.img.setImageResource(R.mipmap.gj);
            } else if ("金融".equals(baseObject.name)) {
                viewHolder.img.setImageResource(R.mipmap.jr);
            } else if ("更多".equals(baseObject.name)) {
                viewHolder.img.setImageResource(R.mipmap.hmore);
            } else {
                viewHolder.img.setImageResource(R.mipmap.tc);
            }

            // A new listener captures this position's item, replacing whatever listener the
            // recycled view held.
            viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if ("二手房".equals(baseObject.name)) {
                        Intent data = new Intent(getContext(),
                                HouseActivity1.class);
                        data.putExtra("from", 1);
                        startActivity(data);
                    } else if ("客源".equals(baseObject.name)) {
                        Intent data = new Intent(getContext(),
                                ClientActivity.class);
                        data.putExtra("from", 1);
                        startActivity(data);
                    } else if ("新房".equals(baseObject.name)) {
                        Intent data = new Intent(getContext(),
                                NewHouseListActivity.class);
                        data.putExtra("from", 1);
                        startActivity(data);
                    } else if ("日程".equals(baseObject.name)) {
                        Intent data = new Intent(getContext(),
                                RemindCanlenderActivity.class);
                        startActivity(data);
                    } else if ("雷达图".equals(baseObject.name)) {
                        Intent data = new Intent(getContext(),
                                LdtActivity.class);
                        startActivity(data);
                    } else if ("考勤".equals(baseObject.name)) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(),
                                AttendanceActivity.class);
                        startActivity(intent);
                    } else if ("轨迹".equals(baseObject.name)) {
                        Intent data = new Intent();
                        data.setClass(getContext(), MyTrailActivity2.class);
                        startActivity(data);
                    } else if ("金融".equals(baseObject.name)) {
                        Intent data = new Intent(getContext(),
                                FinancialListActivity.class);
                        startActivity(data);
                    } else if ("更多".equals(baseObject.name)) {
                        // "更多" asks the host HomeActivity to switch to its "my" page rather than
                        // starting an activity.
                        HomeActivity homeActivity = (HomeActivity) getActivity();
                        homeActivity.goMy();
                    } else {
                        // Any label not matched above is treated as the extra tile and fetches its
                        // URL first.
                        getTc();
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the injected child views of one tile so getView avoids repeated lookups.
         */
        class ViewHolder {
            @ViewInject(R.id.type)
            TextView type;
            @ViewInject(R.id.img)
            ImageView img;
            @ViewInject(R.id.ll_content)
            LinearLayout ll_content;
            @ViewInject(R.id.scheduleBadge)
            TextView scheduleBadge;
        }
    }

    /**
     * xUtils registers this method as the click listener of each listed id it finds when
     * injecting. Ids without a case in the switch do nothing here.
     */
    @Event(value = {R.id.ggline, R.id.jgline, R.id.hotline,
            R.id.searchhc, 2131298094, R.id.iv_scan, R.id.message, R.id.ll_schedule,
            R.id.ll_financial, R.id.ll_new_house, R.id.ll_client, R.id.ll_house, R.id.toggle, R.id.categoryAll}, type = View.OnClickListener.class)
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.categoryAll:
                Intent intent = new Intent(getContext(), PrimaryVillageActivity.class);
                startActivity(intent);
                break;
            case R.id.toggle:
                HomeActivity homeActivity = (HomeActivity) getActivity();
                homeActivity.toggleSlideMenu();
                break;
            case R.id.ll_financial:
                Intent data1 = new Intent(getContext(), FinancialListActivity.class);
                startActivity(data1);
                break;
            case R.id.ll_new_house: {
                Intent data = new Intent(getContext(), NewHouseActivity.class);
                data.putExtra("from", 1);
                startActivity(data);
                break;
            }
            case R.id.ll_client:
                Intent data3 = new Intent(getContext(),
                        ClientActivity.class);
                data3.putExtra("from", 1);
                startActivity(data3);
                break;
            case R.id.ll_house:
                Intent data2 = new Intent(getContext(),
                        HouseActivity1.class);
                data2.putExtra("from", 1);
                startActivity(data2);
                break;
            case R.id.ll_schedule:
                Intent data4 = new Intent(getContext(),
                        RemindCanlenderActivity.class);
                startActivity(data4);
                break;
            case R.id.message:
                startActivity(new Intent(getContext(), MsgActivity.class));
                break;
            case R.id.iv_scan: {
                // Opens the ZXing scanner with ScanActivity as the capture screen. The result
                // comes back to this fragment in onActivityResult.
                IntentIntegrator.forSupportFragment(this).setOrientationLocked(false)
                        .setCaptureActivity(ScanActivity.class).initiateScan();
                break;
            }
            case R.id.searchhc: {
                Intent data = new Intent(getActivity(),
                        FindHcActivity.class);
                startActivity(data);
                break;
            }
            // Highlights the agency tab and moves the underline, then restarts paging at 1. Any
            // reply still pending for the old type is then ignored by getHouse.
            case R.id.jgline:
                jgtxt.setTextSize(16);
                jgtxt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                hottxt.setTextSize(13);
                hottxt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                type = "agency";
                page = 1;
                getHouse();
                break;
            // Mirror of the agency case: highlights the hot tab and reloads from page 1.
            case R.id.hotline: {
                hottxt.setTextSize(16);
                hottxt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                jgtxt.setTextSize(13);
                jgtxt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                type = "hot";
                page = 1;
                getHouse();
                break;
            }
            case R.id.ggline: {
                Intent data = new Intent(getContext(),
                        HomeReportActivity.class);
                startActivity(data);
                break;
            }
        }
    }

    /**
     * Wires pagination, list item clicks, the announcement row, and the helper rows.
     */
    @Override
    protected void registerEvents() {
        super.registerEvents();

        hothouselist.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {

            @Override
            public void scrollBottomState() {
                // Posted so the page change and footer update run on the UI thread after the
                // scroll callback returns.
                hothouselist.post(new Runnable() {

                    @Override
                    public void run() {
                        // No next-page URL means the last page is loaded, so only the footer
                        // changes. Otherwise page advances before getHouse reads it.
                        if (TextUtils.isEmpty(nextPageUrl)) {
                            hothouselist.setFinishFooter();
                        } else {
                            page++;
                            hothouselist.setResetFooter();
                            getHouse();
                        }
                    }
                });
            }
        });

        hothouselist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position 0 is the header view; positions past the data are the footer
                if (mListAdapter == null || position < 1 || position > mListAdapter.getCount()) {
                    return;
                }
                Intent data = new Intent(getContext(),
                        HouseDetailActivity2.class);
                LogUtil.i("zhangsan", "poo=" + id);
                // The header shifts list positions by one. Example: position 1 maps to adapter
                // item 0.
                GetHouseListResult.HouseInfo houseInfo = mListAdapter.getItem(position - 1);
                data.putExtra("id", houseInfo.getId());
                startActivity(data);
            }
        });

        ggline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent(getContext(),
                        AnnouncementActivity.class);
                startActivity(data);
            }
        });

        // Each house-helper row opens HelpHouseActivity1 with a category key for the request and a
        // title under "name". Row 1 gets no listener here.
        line2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(getContext(),
                        HelpHouseActivity1.class);
                data.putExtra("category", "public");
                data.putExtra("name", "即将掉公");
                startActivity(data);
            }
        });

        line3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(getContext(),
                        HelpHouseActivity1.class);
                data.putExtra("category", "survey");
                data.putExtra("name", "未实勘");
                startActivity(data);
            }
        });
        line4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(getContext(),
                        HelpHouseActivity1.class);
                data.putExtra("category", "open");
                data.putExtra("name", "未开盘");
                startActivity(data);
            }
        });
        line5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(getContext(),
                        HelpHouseActivity1.class);
                data.putExtra("category", "only");
                data.putExtra("name", "未委托");
                startActivity(data);
            }
        });
        line6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(getContext(),
                        HelpHouseActivity1.class);
                data.putExtra("category", "key");
                data.putExtra("name", "无钥匙");
                startActivity(data);
            }
        });
        line7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(getContext(),
                        HelpHouseActivity1.class);
                data.putExtra("category", "bargain");
                data.putExtra("name", "未成交");
                startActivity(data);
            }
        });
        // Each client-helper row opens HelpClientActivity1 the same way. "bargain" is shared with
        // house row 7 but goes to a different activity.
        cline2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(getContext(),
                        HelpClientActivity1.class);
                data.putExtra("category", "public");
                data.putExtra("name", "即将掉公");
                startActivity(data);
            }
        });

        cline3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(getContext(),
                        HelpClientActivity1.class);
                data.putExtra("category", "trace");
                data.putExtra("name", "未带看");
                startActivity(data);
            }
        });
        cline4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(getContext(),
                        HelpClientActivity1.class);
                data.putExtra("category", "private");
                data.putExtra("name", "未流通");
                startActivity(data);
            }
        });
        cline5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(getContext(),
                        HelpClientActivity1.class);
                data.putExtra("category", "talk");
                data.putExtra("name", "未磋商");
                startActivity(data);
            }
        });
        cline6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(getContext(),
                        HelpClientActivity1.class);
                data.putExtra("category", "deposit");
                data.putExtra("name", "无意向金");
                startActivity(data);
            }
        });
        cline7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(getContext(),
                        HelpClientActivity1.class);
                data.putExtra("category", "bargain");
                data.putExtra("name", "未成交");
                startActivity(data);
            }
        });
    }

    /**
     * Shows or hides the scan icon. Its click handler is the iv_scan case in onclick.
     */
    public void setScan(boolean is) {
        if (is) {
            iv_scan.setVisibility(View.VISIBLE);
        } else {
            iv_scan.setVisibility(View.GONE);
        }
    }


    public void setGgTitle(String title) {
        txtgg.setText(title);
    }


    /*
     * 设置房源/客源委托列表
     */
    public void setHouseHelpData(CheckVersionResult.SmallHelper.Source source, CheckVersionResult.SmallHelperIndex.Source source1) {
        // Both arguments must be non-null, otherwise all rows keep their old text. source1
        // supplies the labels and source the counts, in the order add, public1, survey, open,
        // only, key, bargain.
        if (source != null && source1 != null) {
            name1.setText(source1.add);
            num1.setText(source.add);
            name2.setText(source1.public1);
            num2.setText(source.public1);
            name3.setText(source1.survey);
            num3.setText(source.survey);
            name4.setText(source1.open);
            num4.setText(source.open);
            name5.setText(source1.only);
            num5.setText(source.only);
            name6.setText(source1.key);
            num6.setText(source.key);
            name7.setText(source1.bargain);
            num7.setText(source.bargain);
        }

    }

    public void setClientHelpData(CheckVersionResult.SmallHelper.Client client, CheckVersionResult.SmallHelperIndex.Client client1) {

        // Same rule as the house rows. client1 supplies the labels and client the counts, ending
        // with trace, private1, talk, deposit, bargain.
        if (client != null && client1 != null) {
            cname1.setText(client1.add);
            cnum1.setText(client.add);
            cname2.setText(client1.public1);
            cnum2.setText(client.public1);
            cname3.setText(client1.trace);
            cnum3.setText(client.trace);
            cname4.setText(client1.private1);
            cnum4.setText(client.private1);
            cname5.setText(client1.talk);
            cnum5.setText(client.talk);
            cname6.setText(client1.deposit);
            cnum6.setText(client.deposit);
            cname7.setText(client1.bargain);
            cnum7.setText(client.bargain);
        }

    }


    /**
     * Badge counts are refreshed on every resume, not only on first display.
     */
    @Override
    public void onResume() {
        super.onResume();
        getBubbleCounts();
    }

    private void initBadge() {
    }

    /**
     * Lazily creates the request object and keeps it for later calls.
     */
    public void getBubbleCounts() {
        if (msgRequests == null) {
            msgRequests = new MsgRequest(getContext());
        }
        msgRequests.getBuddleCount(BuddleCount.class, new OkHttpCallback<BuddleCount>() {

            @Override
            public void onResponse(HttpResponse<BuddleCount> hr) {
                // When checkCode rejects the result, nothing is updated.
                if (!OkHttpUtil.checkCode(hr.result, getContext())) {
                    return;
                }
                // Both the HTTP status and the result code must match; otherwise the badge and
                // stored counts stay as they were.
                if (hr.response.code() == 200 && hr.result.code == 1000) {
                    int schedule_count = hr.result.data;
                    int schedule = hr.result.new_data.schedule_count;

                    String location = PreferenceUtils.readStrConfig("location", getActivity());
                    // Only location "cszj" shows the schedule badge. Example: 0 hides it, 42 shows
                    // "42", and 99 or 150 both show "99+".
                    if (TextUtils.equals(location, "cszj")) {
                        if (schedule == 0) {
                            scheduleBadge.setVisibility(View.GONE);
                        } else {
                            scheduleBadge.setVisibility(View.VISIBLE);
                        }
                        if (schedule >= 99) {
                            scheduleBadge.setText("99+");
                        } else {
                            scheduleBadge.setText(schedule + "");
                        }
                    } else {
                        scheduleBadge.setVisibility(View.GONE);
                    }
                    // Saves four counts as strings in preferences under baobei, yujing, shenpi and
                    // chengjiao, so they can be read without a new request.
                    PreferenceUtils.writeStrConfig("baobei", "" + hr.result.new_data.report, getActivity());
                    PreferenceUtils.writeStrConfig("yujing", "" + hr.result.new_data.warning, getActivity());
                    PreferenceUtils.writeStrConfig("shenpi", "" + hr.result.new_data.attendance, getActivity());
                    PreferenceUtils.writeStrConfig("chengjiao", "" + hr.result.new_data.bargarin, getActivity());

                    // For location "zz", a successful count fetch also triggers the resident
                    // notification with argument 0.
                    if ("zz".equals(location)) {
                        ResidentNotificationHelper.getInstance();
                        ResidentNotificationHelper.sendResidentNoticeType0(getContext(), 0);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A toast is raised only when the exception has a message. Any message other than
                // the network-unavailable text is replaced by an empty string first.
                if (e != null && e.getMessage() != null) {
                    String msg = "";
                    if (("网络不可用,请检查网络").equals(e.getMessage())) {
                        msg = e.getMessage();
                    }
                    AlertToast(msg);
                }
            }
        });
    }

    /**
     * setMsgNum(int number) 设置消息数量 number显示的数量 ,为0时隐藏,为负数时不处理
     */
    public void setMsgNum(int number) {
        // Badge styling is applied on every non-negative call. The badge changes only while the
        // message icon is visible; 99 and above show "99+".
        if (number >= 0) {
            badgeTextView.getBadgeViewHelper().setBadgeTextSizeSp(8);
            badgeTextView.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
            badgeTextView.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
            badgeTextView.getBadgeViewHelper().setBadgePaddingDp(4);
            if (message != null && message.getVisibility() == View.VISIBLE
                    && badgeTextView != null) {
                if (number == 0) {
                    badgeTextView.hiddenBadge();
                } else if (number >= 99) {
                    badgeTextView.showTextBadge("99+");
                } else {
                    badgeTextView.showTextBadge(number + "");
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null when the request code is not the scanner's, so other
        // results leave this method without effect.
        IntentResult result = IntentIntegrator.parseActivityResult(
                requestCode, resultCode, data);
        if (result != null) {
            // 处理扫描结果
            if (result.getContents() != null) {
                String uuid = result.getContents();
                // Everything after "?uuid=" is kept, with the 6 skipping the marker itself.
                // Example: "a?uuid=abc&k=1" yields "abc&k=1".
                if (uuid.contains("?uuid=")) {
                    uuid = uuid.substring(uuid.indexOf("?uuid=") + 6);
                    requestScanCode(uuid);
                } else {
                    AlertToast("二维码有误，请扫描正确的华景房产二维码！");
                }
            }
        }
    }

    /**
     * Sends the scanned uuid. Result code 1000 opens ConfirmLoginActivity with the same uuid;
     * other codes and failures do nothing.
     */
    private void requestScanCode(final String uuid) {
        if (qrcodeRequest == null) {
            qrcodeRequest = new QrcodeRequest(getContext());
        }
        ScanCodeParam scanCodeParam = new ScanCodeParam();
        scanCodeParam.uuid = uuid;
        qrcodeRequest.scancode(scanCodeParam, BaseEntity.class,
                new OkHttpCallback<BaseEntity>() {

                    @Override
                    public void onResponse(HttpResponse<BaseEntity> hr)
                            throws IOException {
                        if (hr.result.code == 1000) {
                            Intent in = new Intent(getActivity(),
                                    ConfirmLoginActivity.class).putExtra(
                                    "uuid", uuid);
                            startActivity(in);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {

                    }
                });
    }

    /**
     * Shows the host's progress dialog, fetches a URL, and opens TcActivity with that URL and
     * tcString. The dialog is hidden on both success and failure.
     */
    private void getTc() {
        ((BaseActivity) getActivity()).showProgressDialog();
        homeRequest = new HomeRequest(getContext());
        homeRequest.getTc(UrlEntity.class,
                new OkHttpCallback<UrlEntity>() {

                    @Override
                    public void onResponse(HttpResponse<UrlEntity> hr)
                            throws IOException {
                        ((BaseActivity) getActivity()).hideProgressDialog();
                        // Non-200 statuses close the dialog but open nothing.
                        if (hr.response.code() == 200) {
                            UrlEntity urlEntity = hr.result;
                            Intent data = new Intent(getContext(),
                                    TcActivity.class);
                            data.putExtra("url", urlEntity.url);
                            data.putExtra("name", tcString);
                            startActivity(data);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        ((BaseActivity) getActivity()).hideProgressDialog();
                    }
                });
    }

    public class JsToJava {
        @JavascriptInterface
        public void sendType(String type) {
            Intent intent = new Intent(getActivity(), CartogramActivity.class).putExtra("type", type);
            startActivity(intent);
        }
    }
}
