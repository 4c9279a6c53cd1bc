/*
 * Shows a paged list of deal notification messages in selection mode, letting the user tick rows
 * and then mark them read or delete them in one request. The intent's "param" extra becomes the
 * search filter. Page 1 is fetched on init, and each scroll to the bottom fetches the next page
 * until the server's current page reaches its total page count. Pages accumulate in one shared
 * list that the inner adapter renders, and the adapter keeps the ticked message ids, which the
 * header toggle, row taps and checkboxes all change. A successful batch read or delete sets result
 * 1 and closes the screen.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.BargainMsg;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.GetBargainMsgResult;
import com.taltatix.xifang.entity.IntegerIdMsg;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.MsgRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Acts as its own listener for the header buttons, the two action texts, row clicks and the list's
 * bottom-scroll callback, so registerEvents only hands this to each view.
 */
public class BargainMsgOpterListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeMenuListView.MyPullUpListViewCallBack {
    @ViewInject(R.id.list_msg)
    private SwipeMenuListView listView;
    @ViewInject(R.id.im_nonet)
    private ImageView imNoNet;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.tv_reade)
    private TextView readeTv;
    @ViewInject(R.id.tv_delete)
    private TextView deletedTv;
    @ViewInject(R.id.content)
    private RelativeLayout rlContent;

    /**
     * Single backing list for every loaded page: page 1 replaces its contents and later pages
     * append to it. The adapter is built on this same list.
     */
    private List<GetBargainMsgResult.Data> bargainMsgList = new ArrayList<>();
    private BargainMsgAdapter bargainMsgAdapter;
    /**
     * Pagination from the last successful response. scrollBottomState asks for page
     * currentErrorPage + 1 only while it is below totalErrorPage. Both start at 0, so before any
     * response arrives no further page is requested.
     */
    private int totalErrorPage, currentErrorPage;
    /**
     * Request body reused for batch read and delete. Its ids are cleared and refilled from the
     * adapter's selection right before each call.
     */
    private IntegerIdMsg idsMsg;

    private MsgRequest msgRequest;
    /**
     * Filter taken from the launching intent and passed unchanged to every page request.
     */
    private BargainMsg searchParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_opterlist_layout);
    }

    /**
     * Sets up the header so the left button acts as the select-all toggle and the right one closes
     * the screen, then creates the adapter over the shared list and requests page 1. The filter
     * has to be read first because the first request uses it.
     */
    public void init() {
        super.init();
        initParam();
        title.setText("成交通知");
        right.setText("取消");
        right.setVisibility(View.VISIBLE);
        left.setVisibility(View.VISIBLE);
        back.setVisibility(View.GONE);
        // ids must exist before any click handler clears and refills it.
        idsMsg = new IntegerIdMsg();
        idsMsg.ids = new ArrayList<>();

        bargainMsgAdapter = new BargainMsgAdapter(mContext, bargainMsgList);

        listView.setAdapter(bargainMsgAdapter);
        msgRequest = new MsgRequest(mContext);

        getMsgDatas();
    }

    private void initParam() {
        searchParam = (BargainMsg) getIntent().getSerializableExtra("param");
    }

    /**
     * Without a network connection it only shows a toast and fetches nothing, so the list keeps
     * whatever it already held.
     */
    private void getMsgDatas() {
        if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用，请您检查网络");
            return;
        }
        getErrorMsg(1);
    }

    public void registerEvents() {
        super.registerEvents();
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        readeTv.setOnClickListener(this);
        deletedTv.setOnClickListener(this);
        listView.setMyPullUpListViewCallBack(this);
    }

    /**
     * Fetches page pn and merges it into bargainMsgList. The progress dialog is hidden on both the
     * response path and the failure path.
     */
    private void getErrorMsg(int pn) {
        showProgressDialog();
        msgRequest.postBargainMsg(pn, searchParam, GetBargainMsgResult.class, new OkHttpCallback<GetBargainMsgResult>() {
            @Override
            public void onResponse(HttpResponse<GetBargainMsgResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    currentErrorPage = httpResponse.result.meta.pagination.current_page;
                    totalErrorPage = httpResponse.result.meta.pagination.total_pages;
                    // Page 1 means a fresh load, so earlier rows are dropped before the new ones
                    // are added. Later pages accumulate instead: pages 1 and 2 of 10 rows each
                    // leave 20 rows.
                    if (currentErrorPage == 1) {
                        bargainMsgList.clear();
                    }
                    if (httpResponse.result.data != null) {
                        bargainMsgList.addAll(httpResponse.result.data);
                    }

                    // Exactly one of the empty image, the no-network image and the list ends up
                    // visible. Here the list is hidden because no rows were loaded.
                    if (bargainMsgList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        imNoNet.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                    } else {
                        empty.setVisibility(View.GONE);
                        imNoNet.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);

                        if (bargainMsgAdapter == null) {
                            bargainMsgAdapter = new BargainMsgAdapter(mContext, bargainMsgList);
                            listView.setAdapter(bargainMsgAdapter);
                        } else {
                            // While select-all mode is on, the selection is rebuilt from the rows
                            // before the adapter is handed the list again, so newly loaded rows
                            // are ticked too.
                            bargainMsgAdapter.addAllIds();
                            bargainMsgAdapter.setDataSource(bargainMsgList);
                        }
                    }
                } else {
                    // A non-200 reply leaves the data as it is and only drops the list footer.
                    listView.removefooterView();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The label is set from the mode before the mode is toggled, so it names what the next
            // click will do. Starting with both adapter flags false, the first click labels it
            // 全不选, turns the mode on and ticks every row id. A second click labels it 全选, turns
            // the mode off and leaves the selection empty.
            case R.id.left:
                if (bargainMsgAdapter != null) {

                    if (bargainMsgAdapter.getSelectedType()) {
                        left.setText("全选");
                    } else {
                        left.setText("全不选");
                    }

                    bargainMsgAdapter.setAllSelectedMode();
                    bargainMsgAdapter.setAllSelected();
                }
                break;
            case R.id.right:
                finish();
                break;
            // Copies the ticked ids into the request body. With none ticked, a toast asks for a
            // selection and no request is sent.
            case R.id.tv_delete:
                idsMsg.ids.clear();
                idsMsg.ids.addAll(bargainMsgAdapter.getSelected());
                if (idsMsg.ids.size() == 0) {
                    AlertToast("请选择消息");
                    return;
                }

                deleteMsgRead();

                break;
            case R.id.tv_reade:
                idsMsg.ids.clear();
                idsMsg.ids.addAll(bargainMsgAdapter.getSelected());
                if (idsMsg.ids.size() == 0) {
                    AlertToast("请选择消息");
                    return;
                }

                theMsgRead();

                break;
        }
    }

    /**
     * Marks the chosen ids read in one call. Only an HTTP 200 with body code 1000 sets result 1
     * and closes the screen; any other reply or a failure just hides the dialog and keeps the
     * screen open.
     */
    private void theMsgRead() {
        // msgRequest is normally set in init; it is created here only if it is still null.
        if (msgRequest == null) {
            msgRequest = new MsgRequest(mContext);
        }
        showProgressDialog();
        msgRequest.lotReadMsg(idsMsg, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        hideProgressDialog();
                        setResult(1);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                if (e != null) {
                    e.getMessage();
                }
            }
        });
    }

    /**
     * Deletes the chosen ids in one call, using the same rule as marking read: HTTP 200 plus code
     * 1000 sets result 1 and closes the screen.
     */
    private void deleteMsgRead() {
        if (msgRequest == null) {
            msgRequest = new MsgRequest(mContext);
        }
        showProgressDialog();
        msgRequest.lotDeletdReadMsg(idsMsg, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        hideProgressDialog();
                        setResult(1);
                        finish();
                    }
                    // Runs for every HTTP 200 reply, so the server's message is shown both after a
                    // successful delete and when the body code is not 1000.
                    AlertToast(response.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                if (e != null) {
                    e.getMessage();
                }
            }
        });
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        bargainMsgAdapter.setSingleSelected(position);
    }

    @Override
    public void scrollBottomState() {
        if (!OkHttpUtil.checkNet(mContext)) {
            imNoNet.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            return;
        }
        if (currentErrorPage < totalErrorPage) {
            listView.setResetFooter();
            getErrorMsg(currentErrorPage + 1);
        } else {
            listView.setFinishFooter();
        }
    }

    /**
     * Renders one row per message and holds the selection as message ids in listPos, not row
     * indexes. isAllSelectedMode drives the header label and whether reloads keep every row
     * ticked. isClearSelect decides whether the next setAllSelected call ticks all rows or clears
     * them.
     */
    class BargainMsgAdapter extends BaseListAdapter<GetBargainMsgResult.Data> {
        public static final int viewtype_normaldata = 0;
        public static final int viewtype_erpdata = 1;
        ViewHolder viewHolder;
        private boolean isOpter = false;
        private List<Integer> listPos = new ArrayList<>();
        private boolean isClearSelect = false;
        private boolean isAllSelectedMode = false;

        private DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.avatar_default)
                .showImageForEmptyUri(R.mipmap.avatar_default)
                .showImageOnFail(R.mipmap.avatar_default)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        public void setAllSelectedMode() {
            isAllSelectedMode = !isAllSelectedMode;
        }

        /**
         * Only while select-all mode is on, this replaces the selection with the ids of rows whose
         * approve field is non-null. Outside that mode the selection is left alone.
         */
        public void addAllIds() {
            if (isAllSelectedMode) {
                listPos.clear();
                for (GetBargainMsgResult.Data dataBean : mDatas) {
                    if (dataBean.approve != null) {
                        listPos.add(dataBean.id);
                    }
                }
            }
        }

        public boolean getSelectedType() {
            return isAllSelectedMode;
        }

        /**
         * Always empties the selection first. If isClearSelect is false, every row id is added and
         * the mode is forced on. Either way isClearSelect flips, so successive calls alternate
         * between ticking all and clearing all.
         */
        public void setAllSelected() {
            listPos.clear();
            if (!isClearSelect) {
                for (GetBargainMsgResult.Data dataBean : mDatas) {
                    listPos.add(dataBean.id);
                }
                isAllSelectedMode = true;
            }
            isClearSelect = !isClearSelect;
            notifyDataSetChanged();
        }

        public void setIsOpter(boolean isOpter) {
            this.isOpter = isOpter;
        }

        public BargainMsgAdapter(Context cxt, List<GetBargainMsgResult.Data> data) {
            super(cxt, data);
        }

        public List<Integer> getSelected() {
            return listPos;
        }

        /**
         * Positions past the last row are ignored. An id of 0 is never added or removed, though
         * the header state below is still recomputed.
         */
        public void setSingleSelected(int pos) {
            if (pos > mDatas.size() - 1) {
                return;
            }
            Integer id = mDatas.get(pos).id;
            if (id != 0) {
                if (listPos.contains(id)) {
                    // id is a boxed Integer, so List.remove(Object) is chosen and the matching id
                    // value is removed, not the element at that index.
                    listPos.remove(id);
                } else {
                    listPos.add(id);
                }
            }
            notifyDataSetChanged();

            isAllSelectedMode = false;
            // Select-all is reported only when the selection count equals the row count. With 5
            // rows and 5 ids ticked, the mode goes on and the label reads 全不选; unticking one
            // leaves 4 of 5, turns the mode off and sets the label to 全选.
            if (mDatas.size() == listPos.size()) {
                isAllSelectedMode = true;
                left.setText("全不选");
            } else {
                isAllSelectedMode = false;
                left.setText("全选");
            }
            // After a single toggle, the next header click clears the selection when every row is
            // selected, and otherwise starts by selecting everything.
            isClearSelect = isAllSelectedMode;
        }

        @Override
        public void updateUI(int position) {

        }

        /**
         * Must match the two values getItemViewType returns, so recycled views are only reused
         * between rows of the same read state.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Unread rows are type 0; all others, including a null if_read, are type 1. Both types
            // inflate the same layout.
            if ("未读".equals(mDatas.get(position).if_read)) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a view and caches a ViewHolder only for a new row view; a recycled view
            // brings its holder back through the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_optrerbargain_msg, null);
                convertView.setTag(this.viewHolder = new ViewHolder(convertView));
            } else {
                this.viewHolder = (ViewHolder) convertView.getTag();
            }

            GetBargainMsgResult.Data.Bargain bargain = mDatas.get(position).bargain;
            // Every field is either set or cleared on each bind, because a recycled view still
            // holds the previous row's text.
            if (bargain != null) {
                if (!TextUtils.isEmpty(bargain.org_name)) {
                    viewHolder.orgName.setText(bargain.org_name);
                } else {
                    viewHolder.orgName.setText("");
                }
                if (!TextUtils.isEmpty(mDatas.get(position).created_at)) {
                    viewHolder.bargainTime.setText(mDatas.get(position).created_at);
                } else {
                    viewHolder.bargainTime.setText("");
                }
                if (!TextUtils.isEmpty((bargain.source_uuid))) {
                    viewHolder.houseUUId.setText(bargain.source_uuid);
                } else {
                    viewHolder.houseUUId.setText("");
                }

                // 根据成交类型显示价格单位和类型标记
                if (!TextUtils.isEmpty(bargain.type)) {
                    // The 买卖 check comes first, so a type containing both words takes the sale
                    // branch. With price 300, a sale shows 300元 and a white 售 tag on bg_shou. A
                    // type containing 租赁 shows 300元/月 with a 租 tag, and any other type is shown as
                    // plain text on white with the monthly unit.
                    if (bargain.type.contains("买卖")) {
                        if (!TextUtils.isEmpty(bargain.price)) {
                            viewHolder.bargainPrice.setText(bargain.price + "元");
                        } else {
                            viewHolder.bargainPrice.setText("");
                        }

                        viewHolder.bargainType.setTextColor(mContext.getResources().getColor(R.color.white));
                        viewHolder.bargainType.setTextSize(10);
                        viewHolder.bargainType.setText("售");

                        viewHolder.bargainType.setBackgroundResource(R.drawable.bg_shou);
                    } else if (bargain.type.contains("租赁")) {
                        if (!TextUtils.isEmpty(bargain.price)) {
                            viewHolder.bargainPrice.setText(bargain.price + "元/月");
                        } else {
                            viewHolder.bargainPrice.setText("");
                        }
                        viewHolder.bargainType.setTextColor(mContext.getResources().getColor(R.color.white));
                        viewHolder.bargainType.setTextSize(10);
                        viewHolder.bargainType.setText("租");
                        viewHolder.bargainType.setBackgroundResource(R.drawable.bg_zu);
                    } else {
                        viewHolder.bargainType.setText(bargain.type);
                        if (!TextUtils.isEmpty(bargain.price)) {
                            viewHolder.bargainPrice.setText(bargain.price + "元/月");
                        } else {
                            viewHolder.bargainPrice.setText("");
                        }
                        // Tag background, size and colour are reset here as well, since a recycled
                        // view may still carry sale or rent styling.
                        viewHolder.bargainType.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                        viewHolder.bargainType.setTextSize(13);
                        viewHolder.bargainType.setTextColor(mContext.getResources().getColor(R.color.contentfont));
                        if (!TextUtils.isEmpty(bargain.price)) {
                            viewHolder.bargainPrice.setText(bargain.price + "元/月");
                        }
                    }

                } else {
                    viewHolder.bargainPrice.setText("");
                    viewHolder.bargainType.setText("");
                    viewHolder.bargainType.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }


                if (!TextUtils.isEmpty((bargain.fixtured_at))) {
                    viewHolder.signTime.setText(bargain.fixtured_at);
                } else {
                    viewHolder.signTime.setText("");
                }
                // The unread marker uses INVISIBLE rather than GONE, so the row layout keeps its
                // space.
                if (!TextUtils.isEmpty(mDatas.get(position).if_read)) {
                    if (mDatas.get(position).if_read.equals("未读")) {
                        viewHolder.img_if_read.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.img_if_read.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolder.img_if_read.setVisibility(View.INVISIBLE);
                }

            } else {
                // A message without a bargain still shows its creation time and unread marker,
                // with 无数据 in the name slot and the deal fields cleared.
                viewHolder.signTime.setText("");
                viewHolder.orgName.setText("无数据");

                if (!TextUtils.isEmpty(mDatas.get(position).created_at)) {
                    viewHolder.bargainTime.setText(mDatas.get(position).created_at);
                } else {
                    viewHolder.bargainTime.setText("");
                }


                viewHolder.houseUUId.setText("");

                viewHolder.bargainPrice.setText("");
                viewHolder.bargainType.setText("");
                viewHolder.bargainType.setBackgroundColor(mContext.getResources().getColor(R.color.white));

                if (!TextUtils.isEmpty(mDatas.get(position).if_read)) {
                    if (mDatas.get(position).if_read.equals("未读")) {
                        viewHolder.img_if_read.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.img_if_read.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolder.img_if_read.setVisibility(View.INVISIBLE);
                }
            }

            // The listener is replaced on every bind so that the captured position belongs to the
            // row now shown, not to the row the view was first created for.
            viewHolder.currentChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSingleSelected(position);
                }
            });
            // The checkbox is set from listPos on every bind, because recycled views keep the
            // checked state of their previous row.
            if (listPos.contains((mDatas.get(position).id))) {
                viewHolder.currentChecked.setChecked(true);
            } else {
                viewHolder.currentChecked.setChecked(false);
            }

            return convertView;
        }

        /**
         * Looks up each row widget once per inflated view, so binding does not search the view
         * tree again.
         */
        public class ViewHolder {
            public TextView orgName;
            public TextView signTime;
            public TextView bargainTime;
            public TextView houseUUId;
            public TextView bargainType;
            public TextView bargainPrice;
            public ImageView img_if_read;
            public CheckBox currentChecked;

            public ViewHolder(View view) {
                this.currentChecked = (CheckBox) view.findViewById(R.id.current_checked);
                this.orgName = (TextView) view.findViewById(R.id.org_name);
                this.bargainTime = (TextView) view.findViewById(R.id.bargain_time);
                this.bargainPrice = (TextView) view.findViewById(R.id.bargin_price);
                this.houseUUId = (TextView) view.findViewById(R.id.house_uuid);
                this.bargainType = (TextView) view.findViewById(R.id.bargin_type);
                this.img_if_read = (ImageView) view.findViewById(R.id.img_if_read);
                this.signTime = (TextView) view.findViewById(R.id.sign_time);
            }
        }
    }
}
