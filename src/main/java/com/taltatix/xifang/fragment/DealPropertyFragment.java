/*
 * Shows the details of one bargain: its id comes from the hosting activity's intent, and a
 * pull-to-refresh layout drives the loading. A refresh runs onRefresh, which waits 100 ms and then
 * requests the detail. A 200 response is stored in barginDetail, and initType then either shows a
 * status panel with an optional apply button or fills the detail area through initData. The detail
 * area nests three adapters: PropertyListAdapter (one row per warrant step), ContentAdapter
 * (entries of a step) and PhotoGridAdapter (voucher images of an entry). All three read
 * barginDetail rather than their own lists. init must run before any refresh, because it sets id
 * and bargainRequest.
 */
package com.taltatix.xifang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.KeyImgActivty;
import com.taltatix.xifang.activity.OwnerTransferActivity;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.BarginDetail;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.PullToRefreshLayout;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Registered as the refresh listener of swipeRefreshLayout in registerEvents, so the layout's
 * refresh calls land in onRefresh.
 */
public class DealPropertyFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.transactor)
    private TextView transactor;
    @ViewInject(R.id.nsl_state)
    private NoScrollListView nsl_state;
    @ViewInject(R.id.tv_bank)
    private TextView tv_bank;
    @ViewInject(R.id.tv_create_time)
    private TextView tv_create_time;
    @ViewInject(R.id.sv_detail)
    private ScrollView scrollView;
    @ViewInject(R.id.tv_open)
    private TextView tv_open;
    @ViewInject(R.id.rl_status)
    private RelativeLayout rl_status;
    @ViewInject(R.id.iv_status)
    private ImageView iv_status;
    @ViewInject(R.id.tv_apply)
    private TextView tv_apply;
    @ViewInject(R.id.ll_data)
    private LinearLayout ll_data;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    /**
     * Read from the activity intent extra "id" in init and passed unchanged to the detail request;
     * it is null if the extra is absent.
     */
    String id;
    /**
     * Replaced on each 200 response. The inner adapters index barginDetail.data.warrant.steps
     * directly, so replacing this field changes what their getView reads.
     */
    private BarginDetail barginDetail;
    private BarginRequest bargainRequest;
    /**
     * True means the last bulk action on tv_open expanded every step; the next click collapses
     * them. initData does not reset it, so it carries over across refreshes.
     */
    boolean stepsOpen = true;
    /**
     * Recreated on every initData call with the freshly loaded step list.
     */
    private PropertyListAdapter propertyListAdapter;
    @ViewInject(R.id.tv_transfer_status)
    private TextView tv_transfer_status;
    @ViewInject(R.id.tv_transfer_type)
    private TextView tv_transfer_type;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dealproperty, container, false);
        // Binds every @ViewInject field of this fragment to the inflated view; those fields are
        // null until this runs.
        x.view().inject(this, view);
        return view;
    }

    @Override
    protected void init() {
        super.init();
        id = getActivity().getIntent().getStringExtra("id");
        bargainRequest = new BarginRequest(getActivity());
        swipeRefreshLayout.setRefreshView(scrollView);
    }

    @Override
    protected void registerEvents() {
        super.registerEvents();
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Lets firstRefresh trigger a load only once per fragment instance.
     */
    private boolean isfirst = true;

    /**
     * 第一次刷新
     */
    public void firstRefresh(){
        if(!isfirst){
            return;
        }
        // The 100 ms post lets the layout finish attaching before refresh is called on it.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.refresh();
            }
        }, 100);
        // Cleared right away, not inside the runnable, so a second call during the 100 ms delay
        // also returns early.
        isfirst = false;
    }

    /**
     * 主动刷新
     */
    public void refresh(){
        // Unlike firstRefresh, this refreshes immediately with no delay and no once-only guard.
        swipeRefreshLayout.refresh();
    }

    /**
     * 获取成交详情
     */
    private void getBarginDetail() {
        // Both callback paths call refreshFinish, so the refresh indicator stops whether the
        // request succeeds, returns an error code or fails.
        bargainRequest.getBargainDetail(id, BarginDetail.class, new OkHttpCallback<BarginDetail>() {
            @Override
            public void onResponse(HttpResponse<BarginDetail> response) {
                // Only HTTP 200 counts as success; any other code keeps the previous barginDetail
                // and screen and only shows a toast.
                if (response.response.code() == 200) {
                    barginDetail = response.result;
                    initType();
                } else {
                    AlertToast("获取数据失败");
                }
                swipeRefreshLayout.refreshFinish();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                String message;
                // Only an IOException whose message is exactly the network-unavailable text is
                // shown as is; any other failure shows the generic message.
                if("网络不可用,请检查网络".equals(e.getMessage())) {
                    message = e.getMessage();
                } else {
                    message = "获取数据失败";
                }
                AlertToast(message);
            }
        });

    }

    /**
     * barginDetail 单次数据 申请状态处理
     */
    private void initType() {
        // The branches are tested in order and the first match wins. For example, a 租赁 record
        // whose status is 未审核 gets the no-warrant icon, because the type test comes first. Each
        // test dereferences the fields it compares, so data, type, status and warrant must be
        // non-null for every branch that is reached.
        if (barginDetail.data.type.equals("租赁")) {      //是租赁
            rl_status.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);
            iv_status.setImageDrawable(getResources().getDrawable(R.mipmap.icon_nohave_warrant));
            tv_apply.setVisibility(View.VISIBLE);
            tv_apply.setBackgroundResource(R.drawable.bg_concer_gray);
            tv_apply.setOnClickListener(null);
        } else if (barginDetail.data.status.equals("未审核") || barginDetail.data.status.equals("已退单")) {             //如果是未审核 或者已退单
            rl_status.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);
            iv_status.setImageDrawable(getResources().getDrawable(R.mipmap.icon_weishenhe));
            tv_apply.setVisibility(View.VISIBLE);
            tv_apply.setBackgroundResource(R.drawable.bg_concer_gray);
            tv_apply.setOnClickListener(null);
        } else if (barginDetail.data.warrant.warrant_status.equals("待启动")) {                                       //如果是待启动
            rl_status.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);
            tv_apply.setBackgroundResource(R.drawable.bg_concer_gray);
            iv_status.setImageDrawable(getResources().getDrawable(R.mipmap.icon_nostart_warrant));
            tv_apply.setVisibility(View.INVISIBLE);
            tv_apply.setOnClickListener(null);
        } else if (barginDetail.data.warrant.warrant_transfer_status.equals("申请过户")) {                                //如果是申请过户
            if (barginDetail.data.permission.apply_warrant) {                                                           //有申请权限
                rl_status.setVisibility(View.VISIBLE);
                ll_data.setVisibility(View.GONE);
                tv_apply.setBackgroundResource(R.drawable.bg_blue4);
                iv_status.setImageDrawable(getResources().getDrawable(R.mipmap.icon_no_warrant));
                tv_apply.setVisibility(View.VISIBLE);
                tv_apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), OwnerTransferActivity.class);
                        // agencies takes precedence over assigners_info as the source of
                        // bargain_id. If neither has an entry, the transfer screen is started with no
                        // bargain_id extra.
                        if (barginDetail.data.agencies != null && !barginDetail.data.agencies.isEmpty()) {
                            // Appending "" turns the numeric bargain_id into the String extra that
                            // the transfer screen receives.
                            intent.putExtra("bargain_id", barginDetail.data.agencies.get(0).bargain_id + "");
                        } else if (barginDetail.data.assigners_info != null && barginDetail.data.assigners_info.assigners != null
                                && !barginDetail.data.assigners_info.assigners.isEmpty()) {
                            intent.putExtra("bargain_id", barginDetail.data.assigners_info.assigners.get(0).bargain_id + "");
                        }
                        // The request code lets onActivityResult recognise the return from the
                        // transfer screen and reload the detail.
                        startActivityForResult(intent, APPLYTRANSFER);
                    }
                });
            } else {                                        //没有申请权限
                tv_apply.setVisibility(View.GONE);
                tv_apply.setOnClickListener(null);
            }
        } else if (barginDetail.data.warrant.warrant_status.equals("申请中")) {
            rl_status.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);
            iv_status.setImageDrawable(getResources().getDrawable(R.mipmap.icon_appllying));
            tv_apply.setVisibility(View.GONE);
            tv_apply.setOnClickListener(null);
        } else {
            // Reached only when none of the status branches matched: the status panel is hidden
            // and the detail area is filled.
            rl_status.setVisibility(View.GONE);
            ll_data.setVisibility(View.VISIBLE);

            // The response can arrive after the user has left; skipping here avoids touching views
            // of a closing activity.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (barginDetail.data.warrant.basic_info == null) {
                return;
            }
            // initData repeats these guards and adds null checks on barginDetail, data and
            // warrant, so it can also be called on its own.
            initData();
        }
    }

    /**
     * 初始化房本详情状态
     */
    private void initData() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (barginDetail == null || barginDetail.data == null || barginDetail.data.warrant == null) {
            return;
        }
        if (barginDetail.data.warrant.basic_info == null) {
            return;
        }
        // The client object must be non-null here; initData's guards do not cover it.
        tv_name.setText("客户姓名 :" + barginDetail.data.client.client_name);
        tv_transfer_status.setText(barginDetail.data.warrant.basic_info.status);
        tv_transfer_type.setText(barginDetail.data.warrant.transfer_type);
        // The warrant status picks the badge background. A value not listed leaves the background
        // as it was before, from the layout or an earlier load.
        switch (barginDetail.data.warrant.warrant_status) {
            case "终止过户":
                tv_transfer_status.setBackgroundResource(R.drawable.bg_pink);
                break;
            case "完成过户":
                tv_transfer_status.setBackgroundResource(R.drawable.bg_pass);
                break;
            case "归档冬眠":
                tv_transfer_status.setBackgroundResource(R.drawable.bg_blue5);
                break;
            case "待启动":
                tv_transfer_status.setBackgroundResource(R.drawable.bg_blue3);
                break;
            case "办理中":
                tv_transfer_status.setBackgroundResource(R.drawable.bg_yellow);
                break;
            case "暂缓过户":
                tv_transfer_status.setBackgroundResource(R.drawable.bg_gary);
                break;
        }


        // A null deal_name is shown as an empty string rather than left unset.
        if (barginDetail.data.warrant.basic_info.deal_name != null) {
            transactor.setText(barginDetail.data.warrant.basic_info.deal_name);
        } else {
            transactor.setText("");
        }


        tv_bank.setText(barginDetail.data.warrant.basic_info.bank_name);            //银行名称
        tv_create_time.setText(barginDetail.data.warrant.basic_info.created_at);    //创建时间
        // tv_open flips every step between expanded and collapsed. Example: with stepsOpen true,
        // every is_open becomes false, the label becomes 全部展开 and stepsOpen becomes false.
        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty step list makes the click do nothing, leaving both the label and
                // stepsOpen unchanged.
                if(barginDetail.data.warrant.steps == null || barginDetail.data.warrant.steps.size() <= 0){
                    return;
                }
                for (int i = 0; i < barginDetail.data.warrant.steps.size(); i++) {
                    if (stepsOpen == true) {
                        barginDetail.data.warrant.steps.get(i).is_open = false;
                    } else {
                        barginDetail.data.warrant.steps.get(i).is_open = true;
                    }
                }

                // propertyListAdapter is assigned below, before any click can run this listener,
                // so it is set by the time the listener runs.
                propertyListAdapter.notifyDataSetChanged();
                if (stepsOpen == true) {             //全部展开
                    tv_open.setText("全部展开");
                    stepsOpen = false;
                } else {
                    tv_open.setText("全部收起");
                    stepsOpen = true;
                }

            }
        });
        // The step list is handed to the adapter, but getView reads the same steps through
        // barginDetail by position.
        propertyListAdapter = new PropertyListAdapter(getActivity(), barginDetail.data.warrant.steps);
        nsl_state.setAdapter(propertyListAdapter);

    }

    /**
     * Renders one row per warrant step with a numbered name, a coloured status and a collapsible
     * list of entries for that step.
     */
    public class PropertyListAdapter extends BaseListAdapter<BarginDetail.DataBean.WarrantBean.Steps> {
        private ContentAdapter contentAdapter;

        public PropertyListAdapter(Context context, List<BarginDetail.DataBean.WarrantBean.Steps> mDatas) {
            super(context, mDatas);
        }

        /**
         * The pos argument is ignored; the whole list is redrawn.
         */
        @Override
        public void updateUI(int pos) {
            notifyDataSetChanged();
        }

        class ViewHolder {
            @ViewInject(R.id.tv_node)
            TextView tv_node;

            @ViewInject(R.id.tv_state)
            TextView tv_state;

            @ViewInject(R.id.nsl_content)
            NoScrollListView nsl_content;

            @ViewInject(R.id.ll_state)
            LinearLayout ll_state;

            @ViewInject(R.id.tv_orientation)
            ImageView tv_orientation;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and its holder injected only when no recycled view is offered;
            // a recycled row reuses the holder stored in its tag.
            if (null == view) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext)
                        .inflate(R.layout.adapter_propertylist, null);
                x.view().inject(viewHolder, view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Numbering is 1-based: position 0 with step name X shows "1.X".
            viewHolder.tv_node.setText((position + 1) + "." + barginDetail.data.warrant.steps.get(position).step_name);
            viewHolder.tv_state.setText(barginDetail.data.warrant.steps.get(position).status);
            // Three colours: one for 已完成, one for 办理中, and a grey hint colour for every other
            // status.
            if (barginDetail.data.warrant.steps.get(position).status.equals("已完成")) {
                viewHolder.tv_state.setTextColor(getActivity().getResources().getColor(R.color.apptheme));
            } else if (barginDetail.data.warrant.steps.get(position).status.equals("办理中")) {
                viewHolder.tv_state.setTextColor(getActivity().getResources().getColor(R.color.yellowfont));
            } else {
                viewHolder.tv_state.setTextColor(getActivity().getResources().getColor(R.color.searchhint));
            }
            // A non-empty entry list gets its own ContentAdapter for this row.
            if (barginDetail.data.warrant.steps.get(position).contents != null && !barginDetail.data.warrant.steps.get(position).contents.equals("[]") && barginDetail.data.warrant.steps.get(position).contents.size() > 0) {
                // contentAdapter is overwritten on each getView call, so the field holds only the
                // adapter of the most recently bound row.
                contentAdapter = new ContentAdapter(barginDetail.data.warrant.steps.get(position).contents, position);
                viewHolder.nsl_content.setAdapter(contentAdapter);
            } else {
                // Otherwise the step's contents are replaced in the model with a new empty list,
                // so ContentAdapter later indexes a real list and not null.
                barginDetail.data.warrant.steps.get(position).contents = new ArrayList<>();
                contentAdapter = new ContentAdapter(barginDetail.data.warrant.steps.get(position).contents, position);
                viewHolder.nsl_content.setAdapter(contentAdapter);
            }

            /**
             * 展开或者收回
             */
            if (barginDetail.data.warrant.steps.get(position).is_open) {
                viewHolder.nsl_content.setVisibility(View.VISIBLE);
                viewHolder.tv_orientation.setImageDrawable(getResources().getDrawable(R.mipmap.icon_bargain_up));
            } else {
                viewHolder.nsl_content.setVisibility(View.GONE);
                viewHolder.tv_orientation.setImageDrawable(getResources().getDrawable(R.mipmap.icon_bargain_down));
            }

            /**
             * 点击切换开合状态
             */
            viewHolder.ll_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (barginDetail.data.warrant.steps.get(position).is_open) {
                        barginDetail.data.warrant.steps.get(position).is_open = false;
                    } else {
                        barginDetail.data.warrant.steps.get(position).is_open = true;
                    }
                    // A full redraw re-runs getView, which applies the flipped is_open to the
                    // entries and the arrow.
                    notifyDataSetChanged();
                }
            });

            return view;
        }

    }

    /**
     * 刷新接口
     */
    @Override
    public void onRefresh() {
        // Every refresh waits 100 ms and then loads the detail; the result arrives in the
        // callbacks of getBarginDetail.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getBarginDetail();
            }
        }, 100);

    }

    /**
     * 2级adapter
     */
    class ContentAdapter extends BaseAdapter {
        /**
         * The row count comes from this list, but getView reads entries through barginDetail at
         * pos, so both must refer to the same step's contents.
         */
        private List<BarginDetail.DataBean.WarrantBean.Steps.Contents> mData;
        private ArrayList<String> urlList;
        private PhotoGridAdapter photoGridAdapter;
        /**
         * Index of the parent step in barginDetail.data.warrant.steps, used to find this adapter's
         * entries.
         */
        private int pos;

        public ContentAdapter(List<BarginDetail.DataBean.WarrantBean.Steps.Contents> mDatas, int pos) {
            // A null list becomes an empty one, so getCount returns 0 instead of throwing.
            if (mDatas == null) {
                mData = new ArrayList<BarginDetail.DataBean.WarrantBean.Steps.Contents>();
            } else {
                mData = mDatas;
            }
            this.pos = pos;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.adapter_content, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The description is hidden when it is null or empty, so no blank line is left in the
            // row.
            if (!TextUtils.isEmpty(barginDetail.data.warrant.steps.get(pos).contents.get(position).description)) {
                viewHolder.tv_content.setVisibility(View.VISIBLE);
                viewHolder.tv_content.setText(barginDetail.data.warrant.steps.get(pos).contents.get(position).description);
            } else {
                viewHolder.tv_content.setVisibility(View.GONE);
            }
            // A new URL list is built for every row, and each row's PhotoGridAdapter owns its
            // list.
            urlList = new ArrayList<>();
            // A null or empty voucher list gives an empty grid, so no stale images from a recycled
            // row remain.
            if (barginDetail.data.warrant.steps.get(pos).contents.get(position).voucher_img_urls == null || barginDetail.data.warrant.steps.get(pos).contents.get(position).voucher_img_urls.size() <= 0
                    || barginDetail.data.warrant.steps.get(pos).contents.get(position).voucher_img_urls.equals("")
                    || barginDetail.data.warrant.steps.get(pos).contents.get(position).voucher_img_urls.equals("[]")) {
                photoGridAdapter = new PhotoGridAdapter(urlList);
                viewHolder.nsl_image.setAdapter(photoGridAdapter);
            } else {
                // Collects the link of each voucher in order; grid positions therefore match
                // voucher positions.
                for (int i = 0; i < barginDetail.data.warrant.steps.get(pos).contents.get(position).voucher_img_urls.size(); i++) {
                    BarginDetail.DataBean.WarrantBean.Steps.Contents.Voher_img_urls url = barginDetail.data.warrant.steps.get(pos).contents.get(position).voucher_img_urls.get(i);
                    urlList.add(url.link);
                }
                photoGridAdapter = new PhotoGridAdapter(urlList);
                viewHolder.nsl_image.setAdapter(photoGridAdapter);
            }

            if (!TextUtils.isEmpty(barginDetail.data.warrant.steps.get(pos).contents.get(position).deal_name)) {
                viewHolder.tv_deal_name.setVisibility(View.VISIBLE);
                viewHolder.tv_deal_name.setText(barginDetail.data.warrant.steps.get(pos).contents.get(position).deal_name);
            } else {
                viewHolder.tv_deal_name.setVisibility(View.GONE);
            }
            // The creation time goes through formTime; a null value shows as empty text.
            if (barginDetail.data.warrant.steps.get(pos).contents.get(position).created_at != null) {
                viewHolder.tv_time.setText(formTime(barginDetail.data.warrant.steps.get(pos).contents.get(position).created_at));
            } else {
                viewHolder.tv_time.setText("");
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.nsl_image)
            NoScrollGridView nsl_image;

            @ViewInject(R.id.tv_content)
            TextView tv_content;

            @ViewInject(R.id.tv_deal_name)
            TextView tv_deal_name;

            @ViewInject(R.id.tv_time)
            TextView tv_time;
        }
    }

    /**
     * 3级adapter
     */
    class PhotoGridAdapter extends BaseAdapter {
        /**
         * The image URLs of one entry; the same list is passed to the full-screen viewer on tap.
         */
        private ArrayList<String> mData;

        public PhotoGridAdapter(ArrayList<String> mDatas) {
            if (mDatas == null) {
                mData = new ArrayList<String>();
            } else {
                mData = mDatas;
            }
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Glide loads each URL into the cell's image view, which replaces any image left from
            // a recycled cell.
            Glide.with(getActivity()).load(mData.get(position)).into(viewHolder.imgPhoto);

            viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(getActivity(),KeyImgActivty.class);
                    // The viewer gets the full URL list and the tapped index, so it can open on
                    // that image and page through the rest.
                    intent.putStringArrayListExtra("url",mData);
                    intent.putExtra("pos",position);
                    startActivity(intent);

                }
            });

            // The delete control of the shared grid item layout is always hidden, because this
            // grid is read-only.
            viewHolder.delete.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.delete)
            public ImageView delete;


        }
    }

    /**
     * 日期格式化
     */
    private String formTime(String dateStr) {
        if (dateStr == null) {
            return "";
        }
        // SimpleDateFormat.parse reads from the start of the string and ignores trailing text, so
        // a value with a time after the date returns only its date part; it is lenient by default,
        // so an out-of-range day rolls over into a later month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A string that does not start with a parsable date is returned unchanged rather than as
        // empty text.
        if (date == null) {
            return dateStr;
        }
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        return sdf1.format(date);
    }

    /**
     * Request code shared by the apply button's startActivityForResult and the check in
     * onActivityResult.
     */
    private static final int APPLYTRANSFER = 100;
    /**
     * 申请过户返回时候是否需要刷新
     */
    private static boolean isOnBackRefresh = false;

    /**
     * 如果申请过户返回需要刷新
     */
    public boolean OnBackRefresh(){
        // Reads a static flag, which is shared by every instance of this fragment and not tied to
        // one screen. onActivityResult sets it; only setBackRefresh clears it.
        if(isOnBackRefresh){
            return true;
        }else{
            return false;
        }

    }

    /**
     * 设置不需要刷新
     */
    public void setBackRefresh(){
        // Only this method clears the flag, so it stays true after a transfer return until
        // something calls this.
        isOnBackRefresh = false;
    }

    /**
     * 回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancel, reloads the detail and marks that a refresh
        // happened on return.
        if (requestCode == APPLYTRANSFER){
            LogUtil.e("----","------refresh");
            swipeRefreshLayout.refresh();
            isOnBackRefresh = true;
        }
    }
}
