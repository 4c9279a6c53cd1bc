/*
 * Shows one electronic contract, found by the "id" intent extra: its template name, source and
 * client numbers, a list of contract parameters, three picture grids, and a paged operation log on
 * a second tab. init requests the detail and the first log page. When the detail arrives, initData
 * rebuilds the views from elContractDetail and shows only the action buttons whose labels the
 * server sends in data.button. Each button leads through a confirmation, a reason dialog, the
 * shared selector or another screen to a TrackRequest or ContractRequest call, and most successful
 * calls reload the detail and log page 1. Downloads keep the URL and file kind in fields, ask for
 * storage permission when needed, and then save the file with OkHttpUtils.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.bargain.AddBargainActivity;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.ContractLogResult;
import com.taltatix.xifang.entity.ContractSecond;
import com.taltatix.xifang.entity.ElContractDetail;
import com.taltatix.xifang.entity.FqqsEntity;
import com.taltatix.xifang.entity.Param;
import com.taltatix.xifang.entity.StartContract;
import com.taltatix.xifang.entity.StartEntity;
import com.taltatix.xifang.http.ContractRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.RemarksDialog;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ElContractDetailActivity extends BaseActivity {
    @ViewInject(R.id.moban)
    private TextView moban;
    @ViewInject(R.id.housenum)
    private TextView housenum;
    @ViewInject(R.id.clientnum)
    private TextView clientnum;
    @ViewInject(R.id.listview)
    private NoScrollListView listView;
    /**
     * Built again in initData each time a detail reply arrives, over the params list after its ZWM
     * and HTBH entries have been taken out.
     */
    private ContractDeatailListAdapter contractDeatailListAdapter;
    @ViewInject(R.id.tjsh)
    private TextView tjsh;
    @ViewInject(R.id.sh)
    private TextView sh;
    @ViewInject(R.id.zf)
    private TextView zf;
    @ViewInject(R.id.qxsh)
    private TextView qxsh;
    @ViewInject(R.id.bh)
    private TextView bh;
    @ViewInject(R.id.fanshen)
    private TextView fanshen;
    @ViewInject(R.id.xzht)
    private TextView xzht;
    @ViewInject(R.id.start)
    private TextView start;
    @ViewInject(R.id.see)
    private TextView see;
    @ViewInject(R.id.yezhuqianshu)
    private TextView yezhuqianshu;
    @ViewInject(R.id.kehuqianshu)
    private TextView kehuqianshu;
    @ViewInject(R.id.yzqscg)
    private TextView yzqscg;
    @ViewInject(R.id.khqscg)
    private TextView khqscg;
    @ViewInject(R.id.cjxq)
    private TextView cjxq;
    @ViewInject(R.id.line1)
    private LinearLayout line1;
    @ViewInject(R.id.line2)
    private LinearLayout line2;
    @ViewInject(R.id.view1)
    private View view1;
    @ViewInject(R.id.view2)
    private View view2;
    @ViewInject(R.id.scroll)
    private ScrollView scroll;
    @ViewInject(R.id.loglistview)
    private MyPullUpListView loglistview;
    /**
     * The two real-name certification choices offered for both owner and client. Each entry's
     * alias, "0" or "1", is the type string that yzrzContract or khzrContract sends; choosing the
     * second row sends "1".
     */
    private List<BaseObject> rzTypeList2 = new ArrayList<BaseObject>();
    /**
     * One selector is shared by certification and contract signing. The view passed to
     * setOptionData comes back in onSelect, and that view, not the option ids, decides which
     * request follows.
     */
    private ValuePairSelectorDialog mSelectorDialog;
    /**
     * Keeps the reason dialog that is open so showAlertDialog can refuse to open a second one, and
     * so the dialog's own buttons can dismiss it.
     */
    private AlertDialog builder1;
    @ViewInject(R.id.renzheng)
    private TextView yezhurenzheng;
    @ViewInject(R.id.kehurenzheng)
    private TextView kehurenzheng;
    @ViewInject(R.id.shanchu)
    private TextView shanchu;
    @ViewInject(R.id.yl)
    private TextView yl;
    @ViewInject(R.id.qdbsc)
    private TextView qdbsc;
    /**
     * Read from preferences in init, with 0 when nothing is stored, and sent as a decimal string
     * (userid + "") to every ContractRequest call that takes a user.
     */
    private int userid;
    /**
     * Copied from data.contract_id in initData and read only by startContract; the other handlers
     * read data.contract_id directly.
     */
    private String contractId;
    /**
     * The HTBH parameter, removed from the displayed list in initData and handed separately to the
     * edit screen as the "htbh" extra.
     */
    private Param htbhParam;
    /**
     * The "id" extra. It keys the detail, log, certification and signing requests, while the
     * review, reject, void, delete and download requests use data.id or data.contract_id from the
     * detail.
     */
    private String id;
    @ViewInject(R.id.bj)
    private TextView bj;
    /**
     * showurl and index are set together just before showP. If a permission prompt interrupts the
     * flow, onRequestPermissionsResult has only these fields to know what to save; index 1 saves a
     * .pdf and index 2 a .docx.
     */
    private String showurl;
    /**
     * Null until the first successful detail reply; most click handlers read elContractDetail.data
     * directly and expect it to be loaded.
     */
    private ElContractDetail elContractDetail;
    /**
     * Both come from the log reply's pagination block and are compared in scrollBottomState.
     * curPager starts at 1 to match the first page that init loads.
     */
    private int totalPager;
    private int curPager = 1;
    /**
     * The single list shared with LogAdapter: a request for page 1 clears it and later pages
     * append to it.
     */
    private List<ContractLogResult.Data> mCurList = new ArrayList<>();
    private LogAdapter logAdapter;
    @ViewInject(R.id.gridmffj)
    private NoScrollGridView gridmffj;
    @ViewInject(R.id.gridmaiffj)
    private NoScrollGridView gridmaiffj;
    @ViewInject(R.id.gridqtfj)
    private NoScrollGridView gridqtfj;
    @ViewInject(R.id.ll_bottom1)
    private LinearLayout ll_bottom1;
    @ViewInject(R.id.xz)
    private TextView xz;
    private ImagAdapter mffjAdapter;
    private ImagAdapter maiffjAdapter;
    private ImagAdapter qtffAdapter;
    /**
     * typeList1 holds the signing parties from startContract1, and typeList2 holds the agents from
     * second2. Both are cleared before each refill.
     */
    private List<BaseObject> typeList1 = new ArrayList<>();
    private List<BaseObject> typeList2 = new ArrayList<>();
    private TrackRequest trackRequest;
    private ContractRequest contractRequest;
    /**
     * The file kind for savePdf, set with showurl. The parameters named index in showAlertDialog
     * and savePdf hide this field inside those methods.
     */
    private int index;
    /**
     * The request code for the storage permission prompt in showP, matched again in
     * onRequestPermissionsResult.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elcontract_detail);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("电子合同详情");
        // Clearing first keeps the list at exactly two options even if init runs again.
        rzTypeList2.clear();
        // The ids +1 and +2 only tell the two rows apart. Certification results are routed by view
        // in onSelect, so these ids never meet the -1 and -2 markers used while starting a
        // signature.
        BaseObject id1 = new BaseObject(+1, "运营商三要素(包含人脸识别)", "0");
        BaseObject id2 = new BaseObject(+2, "运营商三要素(不包含人脸识别)", "1");
        rzTypeList2.add(id1);
        rzTypeList2.add(id2);
        userid = PreferenceUtils.readIntConfig("userid", mContext, 0);
        // Created here, before registerEvents attaches its select listener.
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        trackRequest = new TrackRequest(mContext);
        contractRequest = new ContractRequest(mContext);
        id = getIntent().getStringExtra("id");
        // The detail and log requests run at the same time, and either reply may arrive first;
        // each one updates its own views.
        getDetail();
        getLog(1);
        // The screen opens on the details tab, with the same indicator and visibility state that a
        // line1 click sets.
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.INVISIBLE);
        scroll.setVisibility(View.VISIBLE);
        loglistview.setVisibility(View.GONE);
    }

    /**
     * Page 1 replaces the list, while later pages append. curPager and totalPager come from the
     * server's pagination and drive scrollBottomState. A non-200 reply removes the footer and
     * shows the server message. A network failure also removes the footer and shows a message.
     */
    private void getLog(final int pager) {
        trackRequest.getLogList(id, pager, ContractLogResult.class, new OkHttpCallback<ContractLogResult>() {
            @Override
            public void onResponse(HttpResponse<ContractLogResult> response) throws IOException {
                if (response.response.code() == 200) {
                    // The page numbers from the reply overwrite the local state, so the next
                    // scrollBottomState asks for the page after the one the server actually
                    // returned.
                    curPager = response.result.meta.pagination.currentPage;
                    totalPager = response.result.meta.pagination.totalPages;
                    // The requested page decides whether to clear, so a refresh with getLog(1)
                    // replaces the list instead of appending to it.
                    if (pager == 1) {
                        mCurList.clear();
                    }
                    if (response.result.data != null) {
                        mCurList.addAll(response.result.data);
                    }
                    // The adapter is created on the first successful reply; after that it is only
                    // given the same shared list again.
                    if (logAdapter == null) {
                        logAdapter = new LogAdapter(mContext, mCurList);
                        loglistview.setAdapter(logAdapter);
                    } else {
                        logAdapter.setDataSource(mCurList);
                    }
                } else {
                    loglistview.removefooterView();
                    AlertToast(response.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                loglistview.removefooterView();
                AlertToast("加载失败，请稍后再试");
            }
        });
    }

    /**
     * Shows each log entry as its content, its operator and its time. The prefixes are kept and a
     * placeholder is used when the name or time is empty.
     */
    public class LogAdapter extends BaseListAdapter<ContractLogResult.Data> {

        public LogAdapter(Context context, List<ContractLogResult.Data> mDatas) {
            super(context, mDatas);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through the holder stored in the view tag, so every field is set on
            // each call, even to empty text, to clear what the previous row showed.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dzht_log, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ContractLogResult.Data data = mDatas.get(position);
            if (!TextUtils.isEmpty(data.content)) {
                holder.content.setText(data.content);
            } else {
                holder.content.setText("");
            }
            if (!TextUtils.isEmpty(data.agent_name)) {
                holder.agent.setText("操作人：" + data.agent_name);
            } else {
                holder.agent.setText("操作人：暂无");
            }
            if (!TextUtils.isEmpty(data.created_at)) {
                holder.time.setText("操作时间：" + data.created_at);
            } else {
                holder.time.setText("操作时间：暂无");
            }
            return convertView;
        }

        public class ViewHolder {
            public View rootView;
            public TextView content;
            public TextView agent;
            public TextView time;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.content = (TextView) rootView.findViewById(R.id.content);
                this.agent = (TextView) rootView.findViewById(R.id.agent);
                this.time = (TextView) rootView.findViewById(R.id.time);
            }
        }
    }

    /**
     * Only a 200 reply replaces elContractDetail and rebuilds the screen. Other codes and network
     * failures leave the earlier detail and buttons in place, without a message.
     */
    private void getDetail() {
        trackRequest.getContractDetail(id, ElContractDetail.class, new OkHttpCallback<ElContractDetail>() {
            @Override
            public void onResponse(HttpResponse<ElContractDetail> response) throws IOException {
                if (response.response.code() == 200) {
                    elContractDetail = response.result;
                    initData();
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {

            }
        });
    }

    private void initData() {
        // A reply without data leaves every view as it was.
        if (elContractDetail != null && elContractDetail.data != null) {
            contractId = elContractDetail.data.contract_id;
            moban.setText(elContractDetail.data.template_name);
            housenum.setText(elContractDetail.data.source_uuid);
            clientnum.setText(elContractDetail.data.client_uuid);
            // Removing an element inside a for-each works here only because the loop breaks right
            // away. Going on with the iterator after remove would throw
            // ConcurrentModificationException.
            for (Param item : elContractDetail.data.params) {
                if ("ZWM".equals(item.key)) {
                    elContractDetail.data.params.remove(item);
                    break;
                }
            }

            // The HTBH entry is kept in htbhParam before it is removed, so the edit screen still
            // receives it. The break guards the iterator the same way as above.
            for (Param item : elContractDetail.data.params) {
                if ("HTBH".equals(item.key)) {
                    htbhParam = item;
                    elContractDetail.data.params.remove(item);
                    break;
                }
            }

            // The adapter gets the reduced params list, so the removed ZWM and HTBH entries never
            // appear as rows.
            contractDeatailListAdapter = new ContractDeatailListAdapter(this, elContractDetail.data.params);
            listView.setAdapter(contractDeatailListAdapter);
            // Every action button is hidden first. A refreshed detail that lists fewer actions
            // then hides buttons that an earlier reply showed.
            bj.setVisibility(View.GONE);
            xz.setVisibility(View.GONE);
            yl.setVisibility(View.GONE);
            fanshen.setVisibility(View.GONE);
            xzht.setVisibility(View.GONE);
            see.setVisibility(View.GONE);
            start.setVisibility(View.GONE);
            yezhuqianshu.setVisibility(View.GONE);
            yezhurenzheng.setVisibility(View.GONE);
            kehurenzheng.setVisibility(View.GONE);
            kehuqianshu.setVisibility(View.GONE);
            khqscg.setVisibility(View.GONE);
            yzqscg.setVisibility(View.GONE);
            cjxq.setVisibility(View.GONE);
            tjsh.setVisibility(View.GONE);
            sh.setVisibility(View.GONE);
            zf.setVisibility(View.GONE);
            shanchu.setVisibility(View.GONE);
            qxsh.setVisibility(View.GONE);
            bh.setVisibility(View.GONE);
            qdbsc.setVisibility(View.GONE);
            // Labels must match exactly. An unknown label shows nothing, a repeated label only
            // sets VISIBLE again, and a null list keeps every button hidden.
            if (elContractDetail.data.button != null) {
                for (String str : elContractDetail.data.button) {
                    if ("驳回".equals(str)) {
                        bh.setVisibility(View.VISIBLE);
                    }

                    if ("取消审核".equals(str)) {
                        qxsh.setVisibility(View.VISIBLE);
                    }

                    if ("作废".equals(str)) {
                        zf.setVisibility(View.VISIBLE);
                    }

                    if ("删除".equals(str)) {
                        shanchu.setVisibility(View.VISIBLE);
                    }

                    if ("业主签署成功".equals(str)) {
                        yzqscg.setVisibility(View.VISIBLE);
                    }

                    if ("客户签署成功".equals(str)) {
                        khqscg.setVisibility(View.VISIBLE);
                    }

                    if ("成交详情".equals(str)) {
                        cjxq.setVisibility(View.VISIBLE);
                    }

                    if ("签订并上传".equals(str)) {
                        qdbsc.setVisibility(View.VISIBLE);
                    }

                    if ("编辑".equals(str)) {
                        bj.setVisibility(View.VISIBLE);
                    }

                    if ("预览".equals(str)) {
                        yl.setVisibility(View.VISIBLE);
                    }

                    if ("提交审核".equals(str)) {
                        tjsh.setVisibility(View.VISIBLE);
                    }

                    if ("审核".equals(str)) {
                        sh.setVisibility(View.VISIBLE);
                    }

                    if ("反审".equals(str)) {
                        fanshen.setVisibility(View.VISIBLE);
                    }

                    if ("下载合同".equals(str)) {
                        xzht.setVisibility(View.VISIBLE);
                    }

                    if ("下载".equals(str)) {
                        xz.setVisibility(View.VISIBLE);
                    }

                    if ("查看签署".equals(str)) {
                        see.setVisibility(View.VISIBLE);
                    }

                    if ("发起签署".equals(str)) {
                        start.setVisibility(View.VISIBLE);
                    }

                    if ("业主认证".equals(str)) {
                        yezhurenzheng.setVisibility(View.VISIBLE);
                    }

                    if ("客户认证".equals(str)) {
                        kehurenzheng.setVisibility(View.VISIBLE);
                    }

                    if ("业主签署".equals(str)) {
                        yezhuqianshu.setVisibility(View.VISIBLE);
                    }

                    if ("客户签署".equals(str)) {
                        kehuqianshu.setVisibility(View.VISIBLE);
                    }
                }
            }
            //图片
            List<ElContractDetail.Data.Pic> mffj = new ArrayList<ElContractDetail.Data.Pic>();
            List<ElContractDetail.Data.Pic> maiffj = new ArrayList<ElContractDetail.Data.Pic>();
            List<ElContractDetail.Data.Pic> qtfj = new ArrayList<ElContractDetail.Data.Pic>();
            // Pictures are sorted by category: client into gridmffj, owner into gridmaiffj and
            // other into gridqtfj, and any other category is not shown. For example, the
            // categories client, other, client give two tiles in gridmffj, none in gridmaiffj and
            // one in gridqtfj.
            if (elContractDetail.data.pics != null && elContractDetail.data.pics.size() > 0) {
                for (ElContractDetail.Data.Pic pic : elContractDetail.data.pics) {
                    if ("client".equals(pic.category)) {
                        mffj.add(pic);
                    }
                    if ("owner".equals(pic.category)) {
                        maiffj.add(pic);
                    }

                    if ("other".equals(pic.category)) {
                        qtfj.add(pic);
                    }
                }
                // The three adapters are built only when the reply has at least one picture.
                mffjAdapter = new ImagAdapter(mContext, mffj);
                gridmffj.setAdapter(mffjAdapter);
                maiffjAdapter = new ImagAdapter(mContext, maiffj);
                gridmaiffj.setAdapter(maiffjAdapter);
                qtffAdapter = new ImagAdapter(mContext, qtfj);
                gridqtfj.setAdapter(qtffAdapter);
            }
        }
    }

    /**
     * A read-only thumbnail grid for one picture category. Tapping a tile opens the full viewer
     * over that category's pictures.
     */
    class ImagAdapter extends BaseListAdapter<ElContractDetail.Data.Pic> {

        public ImagAdapter(Context context, List<ElContractDetail.Data.Pic> mDatas) {
            super(context, mDatas);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on each call; convertView is not reused.
            View view = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            ViewHolder viewHolder = new ViewHolder(view);
            // The shared grid item layout has a delete icon, which is hidden because this grid
            // only displays pictures.
            viewHolder.deleteImg.setVisibility(View.GONE);
            // The grid loads each link with "!t400" appended and falls back to the placeholder on
            // error. The viewer opened on tap gets the links without that suffix.
            Glide.with(mContext)
                    .load(mDatas.get(position).link + "!t400")
                    .error(R.mipmap.icon_placeholder)
                    .into(viewHolder.imgPhoto);
            viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collects every link of this adapter, so the viewer can page through the
                    // whole category, starting at the tapped position.
                    ArrayList<String> picsList = new ArrayList<String>();
                    for (ElContractDetail.Data.Pic pic : mDatas) {
                        picsList.add(pic.link);
                    }

                    Intent intent = new Intent(mContext, KeyImgActivty.class);
                    intent.putStringArrayListExtra("url",picsList);
                    intent.putExtra("pos",position);
                    startActivity(intent);
                }
            });
            return view;
        }

        class ViewHolder {
            ImageView imgPhoto, deleteImg;

            public ViewHolder(View convertView) {
                deleteImg = (ImageView) convertView.findViewById(R.id.delete);
                imgPhoto = (ImageView) convertView.findViewById(R.id.imgView_photo);
            }
        }
    }


    /**
     * Shows contract parameters as label and value rows. The label comes from the value field; the
     * shown value comes from val or from selected, depending on type.
     */
    class ContractDeatailListAdapter extends BaseListAdapter<Param> {
        private boolean isSure = true;
        private Drawable checkedDrawable;

        public ContractDeatailListAdapter(Context context,
                                          List<Param> mDatas) {
            super(context, mDatas);
        }

        @Override
        public void updateUI(int position) {

        }

        public void setSure(boolean sure) {
            isSure = sure;
        }

        /**
         * Overwritten on each getView call. The help click handler reads mDatas with its own
         * position and does not use this field.
         */
        ViewHolder viewHolder;

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_contract, null);
            // x.view().inject fills the ViewInject-annotated fields of the holder from this row's
            // view.
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
            viewHolder.type.setText(mDatas.get(position).value);

            // Text parameters get a unit for some keys: FWMJ gets "m²", and CJXX and YZJXX get
            // "元". For example, FWMJ with val "89" shows "89m²".
            if ("text".equals(mDatas.get(position).type)) {
                if ("FWMJ".equals(mDatas.get(position).key)) {
                    viewHolder.value.setText(mDatas.get(position).val + "m²");
                } else {
                    if ("CJXX".equals(mDatas.get(position).key) ||
                            "YZJXX".equals(mDatas.get(position).key)) {
                        viewHolder.value.setText(mDatas.get(position).val + "元");
                    } else {
                        viewHolder.value.setText(mDatas.get(position).val);
                    }
                }
            } else if ("select".equals(mDatas.get(position).type)) {
                // Each selected item is followed by a space, so selected ["A","B"] shows "A B "
                // with a trailing space.
                String selecet = "";
                for (String item : mDatas.get(position).selected) {
                    selecet += item + " ";
                }
                viewHolder.value.setText(selecet);
            } else {
                viewHolder.value.setText(mDatas.get(position).val);
            }

            // The help icon shows only when description is non-empty. A tap opens the description
            // in a cancelable RemarksDialog.
            if (!TextUtils.isEmpty(mDatas.get(position).description)) {
                viewHolder.rl_help.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rl_help.setVisibility(View.GONE);
            }

            viewHolder.rl_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RemarksDialog.Builder builder = new RemarksDialog.Builder(ElContractDetailActivity.this);
                    builder.setMessage(mDatas.get(position).description);
                    builder.setTitle("说明");
                    builder.setCancelable(true);
                    final RemarksDialog remarksDialog = builder.create();
                    builder.setNegativeButton("",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    remarksDialog.dismiss();
                                }
                            });
                    remarksDialog.show();
                }
            });

            return view;
        }

        /**
         * Its fields are filled by x.view().inject from the annotations, not by findViewById.
         */
        class ViewHolder {
            @ViewInject(R.id.line)
            LinearLayout line;
            @ViewInject(R.id.type)
            TextView type;
            @ViewInject(R.id.value)
            TextView value;
            @ViewInject(R.id.rl_help)
            RelativeLayout rl_help;
        }
    }

    /**
     * Request 11 is the edit screen and reloads only when it returns result 1. Request 66 is
     * ElandActivity, started from third, and reloads whatever the result. Other codes, such as 100
     * from the qdbsc button, do nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            if (1 == resultCode) {
                getDetail();
                getLog(1);
            }
        } else if (requestCode == 66) {
            getDetail();
            getLog(1);
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        qdbsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A detail without agent_id gets a toast and stops. Otherwise the whole data
                // object goes to AddBargainActivity.
                if (elContractDetail != null && elContractDetail.data != null) {
                    if (TextUtils.isEmpty(elContractDetail.data.agent_id)) {
                        AlertToast("公客不能签署合同");
                        return;
                    }
                    Intent intent = new Intent(ElContractDetailActivity.this, AddBargainActivity.class);
                    intent.putExtra("data1", elContractDetail.data);
                    startActivityForResult(intent, 100);
                }
            }
        });


        // Only the first selected entry is read, which matches the SINGLE_CHOICE mode set in
        // showSelectorDialog. The start view continues the signing chain by the entry's id. The
        // two certification views pass the entry's alias as the certification type.
        mSelectorDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                if (v.getId() == R.id.start) {
                    // The -1 entries come from startContract1 for parties without an investor, and
                    // their alias holds the party's customer_id.
                    if (result.get(0).id == -1) {
                        second1(result.get(0).alias);
                    }
                    // This is an else-if of the -1 check, so its else branch never runs for -1
                    // results.
                    else if (result.get(0).id == -2) {
                        third(result.get(0).alias);
                    } else {
                        // Positive ids are sign info ids of parties with an investor. second2
                        // fetches their agents and tags each one -2, so the next pick goes to
                        // third.
                        second2(result.get(0).id);
                    }
                } else if (v.getId() == R.id.renzheng) {
                    yzrzContract(result.get(0).alias);
                } else if (v.getId() == R.id.kehurenzheng) {
                    khzrContract(result.get(0).alias);
                }

            }
        });

        bj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen receives the detail data plus htbhParam separately. Request code
                // 11 matches the refresh in onActivityResult.
                Intent intent = new Intent(ElContractDetailActivity.this, ElcontractEditActivity.class);
                intent.putExtra("data", elContractDetail.data);
                intent.putExtra("htbh", htbhParam);
                startActivityForResult(intent, 11);
            }
        });
        shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion happens only after the user confirms.
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setMessage("您确定删除吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleted();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });

        yl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a contract_id, ylnr fetches the preview link for it. Without one, xxyl asks
                // for a preview by data.id instead.
                if (!TextUtils.isEmpty(elContractDetail.data.contract_id)) {
                    ylnr();
                } else {
                    xxyl();
                }

            }
        });

        tjsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTjsh();
            }
        });

        sh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showsh();
            }
        });

        zf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number picks the title, the hint and the request in showAlertDialog: +1 runs
                // zf, +2 runs qxsh and +3 runs bh.
                showAlertDialog(+1);
            }
        });

        qxsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog(+2);
            }
        });

        bh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog(+3);
            }
        });

        fanshen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFs();
            }
        });

        xzht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xznr();
            }
        });

        xz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download link is taken from the detail itself and saved as .docx (index 2),
                // while xzht first asks the server for a link and saves a .pdf.
                showurl = elContractDetail.data.download_link;
                index = 2;
                showP();
            }
        });

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When data.flag is false, signing starts from the party list in startContract1.
                // When it is true, startContract runs with contractId.
                if (!elContractDetail.data.flag) {
                    startContract1();
                } else {
                    startContract();
                }

            }
        });

        cjxq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ElContractDetailActivity.this, DealDetailActivity.class);
                intent.putExtra("id", elContractDetail.data.bargain_id);
                startActivity(intent);
            }
        });

        loglistview.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // Another page loads only while pages remain. For example, curPager 2 and
                // totalPager 3 load page 3; that reply sets curPager to 3, so the next bottom
                // shows the finished footer.
                if (curPager >= totalPager) {
                    loglistview.setFinishFooter();
                    return;
                } else {
                    loglistview.setResetFooter();
                    getLog(curPager + 1);
                }
            }
        });

        line1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Details tab: shows the scroll view and the bottom action bar and hides the log.
                // view1 and view2 mark which tab is active.
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.INVISIBLE);
                scroll.setVisibility(View.VISIBLE);
                loglistview.setVisibility(View.GONE);
                ll_bottom1.setVisibility(View.VISIBLE);
            }
        });

        line2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Log tab: the bottom action bar is hidden together with the details.
                view1.setVisibility(View.INVISIBLE);
                view2.setVisibility(View.VISIBLE);
                scroll.setVisibility(View.GONE);
                loglistview.setVisibility(View.VISIBLE);
                ll_bottom1.setVisibility(View.GONE);
            }
        });

        yezhurenzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing this button as the view makes onSelect send the chosen type to
                // yzrzContract; the client button below routes to khzrContract the same way.
                showSelectorDialog("请选择实名认证类型", rzTypeList2, yezhurenzheng);
            }
        });

        yezhuqianshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yzqsContract();
            }
        });

        kehurenzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectorDialog("请选择实名认证类型", rzTypeList2, kehurenzheng);
            }
        });

        kehuqianshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                khqsContract();
            }
        });

        see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (elContractDetail != null && elContractDetail.data != null) {
                    // Opens fadada_link in whatever app handles ACTION_VIEW for that URI.
                    String url = elContractDetail.data.fadada_link;
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * When both storage permissions are already granted, the file is saved at once. Otherwise both
     * are requested, and savePdf runs later from onRequestPermissionsResult with the same showurl
     * and index fields.
     */
    public void showP() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            savePdf(showurl, index);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("devtrace", "requestcode=" + requestCode);
        if (requestCode == BAIDU_READ_PHONE_STATE) {
            // The save goes ahead when the first result, for WRITE_EXTERNAL_STORAGE, is granted;
            // any other outcome is only logged.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtil.i("devtrace", "33333333");
                savePdf(showurl, index);
            } else {
                LogUtil.i("devtrace", "666666=");
            }
        }
    }

    private void xxyl() {
        showProgressDialog();
        // Asks for a preview URL by data.id and opens it externally. An empty data string opens
        // nothing, and failures only close the progress dialog.
        trackRequest.xxyl(elContractDetail.data.id, StartContract.class, new OkHttpCallback<StartContract>() {
            @Override
            public void onResponse(HttpResponse<StartContract> response) throws IOException {
                hideProgressDialog();
                if (!TextUtils.isEmpty(response.result.data)) {
                    String url = response.result.data;
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
            }
        });
    }

    private void deleted() {
        showProgressDialog();
        // On a 200 reply it shows the server message, returns result 1 to the caller and closes
        // this screen.
        trackRequest.deleted(elContractDetail.data.id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    setResult(1);
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
            }
        });
    }

    /**
     * One reason dialog serves void, cancel review and reject. The index sets the title and hint
     * and picks which request a valid reason starts.
     */
    private void showAlertDialog(final int index) {
        // No second dialog opens while one is showing, and none opens on a finishing or destroyed
        // activity, where showing a window would fail. isDestroyed exists only from API 17, which
        // explains the version check.
        if (builder1 != null && builder1.isShowing()) return;
        if (isFinishing()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())
            return;
        builder1 = new AlertDialog.Builder(this, R.style.AnnouncementDialog).create();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_reject, null);
        ImageView dismiss = (ImageView) view.findViewById(R.id.dismiss);
        TextView reson = (TextView) view.findViewById(R.id.reson);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder1 != null && builder1.isShowing()) {
                    builder1.dismiss();
                }
            }
        });
        final Button commit_reject = (Button) view.findViewById(R.id.commit_reject);
        final EditText reject_reason = (EditText) view.findViewById(R.id.reject_reason);

        if (index == +1) {
            reson.setText("作废理由");
            reject_reason.setHint("请输入作废理由(必填)");

        } else if (index == +2) {
            reson.setText("取消审核");
            reject_reason.setHint("请输入取消审核原因(必填)");
        } else if (index == +3) {
            reson.setText("驳回");
            reject_reason.setHint("请输入驳回原因(必填)");
        }


        // The commit button turns green while the trimmed text is non-empty and gray otherwise.
        // This only changes its look; the click checks the text again.
        reject_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(reject_reason.getText().toString().trim())) {
                    commit_reject.setBackgroundResource(R.drawable.wb_green_bg);
                } else {
                    commit_reject.setBackgroundResource(R.drawable.bg_gray_round_bar);
                }
            }
        });

        commit_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text made only of spaces counts as empty, and the trimmed text is what gets
                // sent.
                if (!TextUtils.isEmpty(reject_reason.getText().toString().trim())) {

                    if (index == +1) {
                        zf(reject_reason.getText().toString().trim());
                    } else if (index == +2) {
                        qxsh(reject_reason.getText().toString().trim());
                    } else if (index == +3) {
                        bh(reject_reason.getText().toString().trim());
                    }
                    // The dialog closes as soon as the request starts, without waiting for the
                    // reply.
                    if (builder1 != null && builder1.isShowing()) {
                        builder1.dismiss();
                    }
                } else {
                    AlertToast("请输入原因");
                }
            }
        });
        // show comes before setContentView because AlertDialog installs its own content when it is
        // first shown, which would replace a view set earlier.
        builder1.show();
        builder1.setContentView(view);

        Window dialogWindow = builder1.getWindow();
        // let the soft keyboard reach the reason input
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    private void bh(String reject_reason) {
        showProgressDialog();
        // Sends the reject reason keyed by data.id. A 200 reply reloads the detail and log page 1;
        // a failure only hides the progress dialog.
        trackRequest.bh(elContractDetail.data.id, reject_reason, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    getDetail();
                    getLog(1);
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
            }
        });
    }

    private void qxsh(String reject_reason) {
        showProgressDialog();
        // Same flow as bh, with the cancel-review request and its reason.
        trackRequest.qxsh(elContractDetail.data.id, reject_reason, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    getDetail();
                    getLog(1);
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
            }
        });
    }

    private void zf(String reject_reason) {
        showProgressDialog();
        // Same flow as bh, with the void request and its reason.
        trackRequest.zf(elContractDetail.data.id, reject_reason, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    getDetail();
                    getLog(1);
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Sets the shared selector to single choice with this title and these options. The view v is
     * passed along so onSelect can tell where the request came from.
     */
    private void showSelectorDialog(String titile, List<? extends BaseObject> list,
                                    View v) {
        if (mSelectorDialog == null) {
            return;
        }
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(titile);
        mSelectorDialog.setOptionData(list, v);
    }

    /**
     * Asks for confirmation, then runs shnr.
     */
    private void showsh() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage("您确定审核吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        shnr();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Asks for confirmation, then runs tjsh.
     */
    private void showTjsh() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage("您确定提交审核吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tjsh();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * After confirmation it branches on contract_id as the preview button does: with a contract_id
     * it runs shnr, without one it runs tjsh.
     */
    private void showFs() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage("您确定要反审吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (!TextUtils.isEmpty(elContractDetail.data.contract_id)) {
                            shnr();
                        } else {
                            tjsh();
                        }

                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void tjsh() {
        // Calls shnrtj with data.id and shows no progress dialog. A 200 reply reloads the detail
        // and the log.
        trackRequest.shnrtj(elContractDetail.data.id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    getDetail();
                    getLog(1);
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {

            }
        });
    }


    private void third(String customerid) {
        // Requests a signing URL for the contract_id, the chosen customer id and the user. It
        // opens that URL in ElandActivity with request 66, so onActivityResult reloads the screen
        // when that activity returns.
        contractRequest.third(elContractDetail.data.contract_id, customerid, userid + "", StartContract.class, new OkHttpCallback<StartContract>() {
            @Override
            public void onResponse(HttpResponse<StartContract> response) throws IOException {
                if (response.response.code() == 200) {
                    if (!TextUtils.isEmpty(response.result.data)) {
                        String url = response.result.data;
                        Intent intent = new Intent(ElContractDetailActivity.this, ElandActivity.class);
                        intent.putExtra("url", url);
                        startActivityForResult(intent, 66);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {

            }
        });
    }

    private void second2(int signinfoid) {
        // Fetches the agents for a sign info id. Each agent becomes a typeList2 entry with id -2,
        // the agent name and customer_id as alias, offered through the selector on the start
        // button so that a choice reaches third.
        contractRequest.second2(signinfoid, ContractSecond.class, new OkHttpCallback<ContractSecond>() {
            @Override
            public void onResponse(HttpResponse<ContractSecond> response) throws IOException {
                if (response.response.code() == 200) {
                    if (response.result.data != null && response.result.data.size() > 0) {
                        typeList2.clear();
                        for (ContractSecond.Data data : response.result.data) {
                            BaseObject baseObject = new BaseObject();
                            baseObject.id = -2;
                            baseObject.name = data.agent_name;
                            baseObject.alias = data.customer_id;
                            typeList2.add(baseObject);
                            showSelectorDialog("选择授权人", typeList2, start);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {

            }
        });
    }

    private void second1(String customid) {
        // For a party without an investor it requests a signing URL and opens it externally. No
        // reload follows.
        contractRequest.second1(elContractDetail.data.contract_id, customid, userid + "", StartContract.class, new OkHttpCallback<StartContract>() {
            @Override
            public void onResponse(HttpResponse<StartContract> response) throws IOException {
                if (response.response.code() == 200) {
                    if (!TextUtils.isEmpty(response.result.data)) {
                        String url = response.result.data;
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {

            }
        });
    }

    private void xznr() {
        // Requests a download URL for data.id and the user. A non-empty reply is stored with index
        // 1, so the file is saved as .pdf through showP.
        contractRequest.xznr(elContractDetail.data.id, userid + "", StartContract.class, new OkHttpCallback<StartContract>() {
            @Override
            public void onResponse(HttpResponse<StartContract> response) throws IOException {
                if (response.response.code() == 200) {
                    if (!TextUtils.isEmpty(response.result.data)) {
                        showurl = response.result.data;
                        index = 1;
                        showP();

                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {

            }
        });
    }

    private void shnr() {
        showProgressDialog();
        // Runs with a progress dialog and reloads the detail and the log on a 200 reply.
        trackRequest.shnr(elContractDetail.data.id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    getDetail();
                    getLog(1);
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
            }
        });
    }

    private void ylnr() {
        // Requests a preview URL for contract_id and opens it externally when the reply holds one.
        contractRequest.ylnr(elContractDetail.data.contract_id, StartContract.class, new OkHttpCallback<StartContract>() {
            @Override
            public void onResponse(HttpResponse<StartContract> response) throws IOException {
                if (response.response.code() == 200) {
                    if (!TextUtils.isEmpty(response.result.data)) {
                        String url = response.result.data;
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {

            }
        });
    }

    private void khzrContract(String type) {
        // Client certification with the chosen type alias. It shows the server message on a 200
        // reply and does not reload the screen.
        contractRequest.khrzContract(id, userid + "", type, StartContract.class, new OkHttpCallback<StartContract>() {
            @Override
            public void onResponse(HttpResponse<StartContract> response) throws IOException {
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {

            }
        });
    }

    private void yzqsContract() {
        // Owner signing request for the id extra. It shows the server message only on a 200 reply.
        contractRequest.yzqsContract(id, userid + "", StartContract.class, new OkHttpCallback<StartContract>() {
            @Override
            public void onResponse(HttpResponse<StartContract> response) throws IOException {
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {

            }
        });
    }

    private void khqsContract() {
        // Client signing request for the id extra. It shows the server message for any reply that
        // arrives, whatever the HTTP code.
        contractRequest.khqsContract(id, userid + "", StartContract.class, new OkHttpCallback<StartContract>() {
            @Override
            public void onResponse(HttpResponse<StartContract> response) throws IOException {
                AlertToast(response.result.message);
                if (response.response.code() == 200) {

                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {

            }
        });
    }

    private void yzrzContract(String type) {
        showProgressDialog();
        // Owner certification with the chosen type alias. The message is shown for any reply, but
        // the screen reloads only when the HTTP code is 200 and the body code is 1000.
        contractRequest.yzrzContract(id, userid + "", type, StartContract.class, new OkHttpCallback<StartContract>() {
            @Override
            public void onResponse(HttpResponse<StartContract> response) throws IOException {
                hideProgressDialog();
                AlertToast(response.result.message);
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        getDetail();
                        getLog(1);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
            }
        });
    }


    private void startContract() {
        // Used when data.flag is true. On a 200 reply with an investor, second2 lists the agents
        // for sign_info_id; without an investor, third starts signing directly with customer_id.
        // The server message is shown in both cases.
        contractRequest.startContract(contractId, StartEntity.class, new OkHttpCallback<StartEntity>() {
            @Override
            public void onResponse(HttpResponse<StartEntity> response) throws IOException {
                LogUtil.i("devtrace", "ss=" + new Gson().toJson(response.result));
                AlertToast(response.result.message);
                if (response.response.code() == 200) {
                    if (response.result.has_investor) {
                        second2(response.result.sign_info_id);
                    } else {
                        third(response.result.customer_id);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {

            }
        });
    }


    private void startContract1() {
        showProgressDialog();
        // Lists the signing parties into typeList1. For example, party A with an investor and id 7
        // and party B without one and customer_id "c" give entries 7 and -1/"c"; picking A runs
        // second2(7), and picking B runs second1("c").
        trackRequest.startContract(FqqsEntity.class, new OkHttpCallback<FqqsEntity>() {
            @Override
            public void onResponse(HttpResponse<FqqsEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    FqqsEntity fqqsEntity = response.result;
                    if (fqqsEntity.contract_sign_infos != null && fqqsEntity.contract_sign_infos.size() > 0) {
                        typeList1.clear();
                        for (FqqsEntity.Data data : fqqsEntity.contract_sign_infos) {
                            BaseObject baseObject = new BaseObject();
                            if (data.has_investor) {
                                baseObject.id = data.id;
                            } else {
                                baseObject.id = -1;
                                baseObject.alias = data.customer_id;
                            }
                            baseObject.name = data.name;
                            typeList1.add(baseObject);
                        }
                        showSelectorDialog("签约主体", typeList1, start);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
            }
        });
    }

    private void savePdf(String avatarUrl, int index) {
        // Returns without a message when external storage is not mounted, the URL is empty or
        // there is no network.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        if (!OkHttpUtil.checkNet(mContext)) {
            return;
        }
        // The file goes into CommonParameter.BASE_IMAGE_CACHE and is named with the current time
        // in milliseconds plus .pdf for index 1 or .docx for index 2.
        String avatarFileDir = CommonParameter.BASE_IMAGE_CACHE;
        String avatarFileName = "";
        if (index == 1) {
            avatarFileName = System.currentTimeMillis() + ".pdf";
        } else if (index == 2) {
            avatarFileName = System.currentTimeMillis() + ".docx";
        }

        OkHttpUtils.get()
                .url(avatarUrl)
                .build()
                .execute(new FileCallBack(avatarFileDir, avatarFileName) {
                    // A failed download only shows a toast.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AlertToast("保存失败，请稍后再试");
                    }

                    // After a successful save, ACTION_MEDIA_SCANNER_SCAN_FILE asks the media
                    // scanner to index the new file, and the toast then shows its full path.
                    @Override
                    public void onResponse(File response, int id) {
                        //发送广播
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + response.getAbsolutePath())));
                        AlertToast("保存成功,文件位置:file://" + response.getAbsolutePath());
                    }

                });
    }
}
