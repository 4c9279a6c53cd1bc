package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.AttendanceDetails;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BuddleCount;
import com.taltatix.xifang.entity.EditApprocalBean;
import com.taltatix.xifang.entity.ReadErrorMsg;
import com.taltatix.xifang.http.AttendanceRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.MsgRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.CircleImageView;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewAttendanceDetailsActivity1 extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.scroll)
    private ScrollView scrollView;
    @ViewInject(R.id.delete)
    private TextView delete;
    @ViewInject(R.id.finish)
    private TextView finish;
    @ViewInject(R.id.refuse)
    private TextView refuse;
    @ViewInject(R.id.agree)
    private TextView agree;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.name)
    private TextView agentName;
    @ViewInject(R.id.department)
    private TextView department;
    @ViewInject(R.id.start_time)
    private TextView startTime;
    @ViewInject(R.id.finish_time)
    private TextView finishTime;
    @ViewInject(R.id.apply_num)
    private TextView applyNum;
    @ViewInject(R.id.avatar)
    private CircleImageView avatar;
    @ViewInject(R.id.line_main)
    private LinearLayout main;
    private IntrustPhotoGridAdapter mApplyPicsAdapter;
    private ListAdapter1 listAdapter1;
    @ViewInject(R.id.apply_pics)
    private NoScrollGridView apply_pics;
    @ViewInject(R.id.listview)
    private NoScrollListView listView;
    @ViewInject(R.id.apply_excuse)
    private TextView applyExcuse;
    @ViewInject(R.id.type_content)
    private TextView typeContent;
    @ViewInject(R.id.content)
    private TextView content;
    @ViewInject(R.id.splc)
    private TextView splc;
    @ViewInject(R.id.buka_time)
    private TextView bukaTime;
    @ViewInject(R.id.bksplx)
    private TextView bksplx;
    @ViewInject(R.id.bksplc)
    private TextView bksplc;
    @ViewInject(R.id.line_apply)
    private LinearLayout lineApply;
    @ViewInject(R.id.line_card)
    private LinearLayout lineCard;
    @ViewInject(R.id.bz)
    TextView bz;
    private AttendanceDetails.Data data;
    private String id;
    @ViewInject(R.id.frame)
    private FrameLayout frameLayout;
    private NoticeProcessAdapter mAdapter;
    private ArrayList<BaseEntity> mDatas = new ArrayList<>();
    private AttendanceRequest attendanceRequest;
    private boolean isOperate = false;
    private EditApprocalBean editApprocalBean;
    @ViewInject(R.id.rstarttime)
    RelativeLayout rstarttime;
    @ViewInject(R.id.rendtime)
    RelativeLayout rendtime;
    @ViewInject(R.id.ctime)
    TextView ctime;
    @ViewInject(R.id.hh)
    TextView hh;
    @ViewInject(R.id.htbh)
    TextView htbh;
    @ViewInject(R.id.linex)
    LinearLayout linex;
    @ViewInject(R.id.bctime)
    TextView bctime;
    @ViewInject(R.id.pic_listview)
    NoScrollGridView pic_listview;
    private List<String> pics = new ArrayList<>();
    private List<Map<String, String>> docs = new ArrayList<>();
    @ViewInject(R.id.ll_fujian)
    LinearLayout ll_fujian;
    @ViewInject(R.id.tv_pic_no)
    TextView tv_pic_no;
    @ViewInject(R.id.tv_doc_no)
    TextView tv_doc_no;
    @ViewInject(R.id.re_pics)
    RelativeLayout re_pics;
    @ViewInject(R.id.re_docs)
    RelativeLayout re_docs;
    private boolean mRefreshed = false;
    private String msgId;
    private String hasRead;
    private MsgRequest msgRequest;
    private boolean is_attendce;
    @ViewInject(R.id.rl_apply_type)
    RelativeLayout rl_apply_type;
    @ViewInject(R.id.rl_apply_excuses)
    RelativeLayout rl_apply_excuses;
    @ViewInject(R.id.rl_apply_nums)
    RelativeLayout rl_apply_nums;
    @ViewInject(R.id.rl_shiyou)
    RelativeLayout rl_shiyou;
    @ViewInject(R.id.tv_shiyou)
    TextView tv_shiyou;
    private int agentid;
    private MsgRequest msgRequests;
    private DisplayImageOptions mImageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_approve_new1);
    }

    private void getAttendaceDetails(String id) {
        if (attendanceRequest == null) {
            attendanceRequest = new AttendanceRequest(mContext);
        }
        attendanceRequest.getAttendanceDetails(id, AttendanceDetails.class, new OkHttpCallback<AttendanceDetails>() {
            @Override
            public void onResponse(HttpResponse<AttendanceDetails> httpResponse) {
                swipeRefreshLayout.refreshFinish();
                if (httpResponse.response == null || httpResponse.result == null)
                    return;
                if (httpResponse.response.code() == 200) {
                    data = httpResponse.result.data;
                    swipeRefreshLayout.setRefreshView(scrollView);
                    pics.clear();
                    docs.clear();
                    for (int i = 0; hasFiles() && i < data.approve.data_params.files.size(); i++) {
                        if (data.approve.data_params.files.get(i).is_image) {
                            pics.add(data.approve.data_params.files.get(i).url);
                        } else {
                            Map<String, String> map = new HashMap<>();
                            map.put("title", data.approve.data_params.files.get(i).title);
                            map.put("url", data.approve.data_params.files.get(i).url);
                            map.put("ext", data.approve.data_params.files.get(i).ext);
                            docs.add(map);
                        }
                    }
                    toDatas();
                    initData();
                    initPics();
                    if ("未读".equals(hasRead)) {
                        theMsgRead();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    private boolean hasFiles() {
        return data != null && data.approve != null && data.approve.data_params != null
                && data.approve.data_params.files != null;
    }

    private void toDatas() {
        editApprocalBean = new EditApprocalBean();
        List<EditApprocalBean.FileTypeBean> fileTypeBeans = new ArrayList<>();
        for (int i = 0; hasFiles() && i < data.approve.data_params.files.size(); i++) {
            EditApprocalBean.FileTypeBean fileTypeBean = new EditApprocalBean.FileTypeBean();
            fileTypeBean.cover = data.approve.data_params.files.get(i).cover;
            fileTypeBean.is_image = data.approve.data_params.files.get(i).is_image;
            fileTypeBean.ext = data.approve.data_params.files.get(i).ext;
            fileTypeBean.title = data.approve.data_params.files.get(i).title;
            fileTypeBean.url = data.approve.data_params.files.get(i).url;
            fileTypeBeans.add(fileTypeBean);
        }
        editApprocalBean.files = fileTypeBeans;
        if (data != null && data.approve != null && data.approve.data_params != null) {
            editApprocalBean.start_at = data.approve.data_params.started_at;
            editApprocalBean.end_at = data.approve.data_params.ended_at;
            editApprocalBean.reason = data.approve.data_params.reason;
        }
        if (data != null && data.approve != null) {
            editApprocalBean.remark = data.approve.note;
            editApprocalBean.id = data.approve.id;
        }
        editApprocalBean.pics = new ArrayList<>();
        editApprocalBean.pics.addAll(pics);
    }

    private void initPics() {
        if (pics.size() == 0) {
            tv_pic_no.setVisibility(View.VISIBLE);
            re_pics.setVisibility(View.GONE);
        } else {
            tv_pic_no.setVisibility(View.GONE);
            re_pics.setVisibility(View.VISIBLE);
        }
        if (docs.size() == 0) {
            tv_doc_no.setVisibility(View.VISIBLE);
            ll_fujian.setVisibility(View.GONE);
            re_docs.setVisibility(View.GONE);
        } else {
            tv_doc_no.setVisibility(View.GONE);
            ll_fujian.setVisibility(View.VISIBLE);
            re_docs.setVisibility(View.VISIBLE);
        }
        mApplyPicsAdapter = new IntrustPhotoGridAdapter();
        apply_pics.setAdapter(mApplyPicsAdapter);
        if (listAdapter1 == null) {
            listAdapter1 = new ListAdapter1();
        }
        pic_listview.setAdapter(listAdapter1);
        pic_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (TextUtils.equals(docs.get(i).get("ext"), "zip") ||
                        TextUtils.equals(docs.get(i).get("ext"), "rar")) {
                    AlertToast("该文件不支持在线预览");
                } else {
                    FujianActivity.show(NewAttendanceDetailsActivity1.this, docs.get(i).get("url"), docs.get(i).get("title"));
                }
            }
        });
    }

    private void theMsgRead() {
        msgRequest.readMsg(msgId, ReadErrorMsg.class, new OkHttpCallback<ReadErrorMsg>() {
            @Override
            public void onResponse(HttpResponse<ReadErrorMsg> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    ReadErrorMsg result = httpResponse.result;
                    isOperate = true;
                    if (mContext != null) {
                        getBubbleCounts(mContext);
                    }
                } else {
                    AlertToast("读取数据失败" + httpResponse.response.code() + " " + httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (e == null || e.getMessage() == null) return;
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "读取数据失败");
            }
        });
    }

    public void getBubbleCounts(final Context context) {
        if (msgRequests == null) {
            msgRequests = new MsgRequest(context);
        }
        msgRequests.getBuddleCount(BuddleCount.class, new OkHttpCallback<BuddleCount>() {
            @Override
            public void onResponse(HttpResponse<BuddleCount> httpResponse) {
                if (!OkHttpUtil.checkCode(httpResponse.result, context)) {
                    return;
                }
                if (httpResponse.response.code() == 200 && httpResponse.result.code == 1000) {
                    PreferenceUtils.writeStrConfig("baobei", httpResponse.result.new_data.report + "", context);
                    PreferenceUtils.writeStrConfig("yujing", httpResponse.result.new_data.warning + "", context);
                    PreferenceUtils.writeStrConfig("shenpi", httpResponse.result.new_data.attendance + "", context);
                    PreferenceUtils.writeStrConfig("chengjiao", httpResponse.result.new_data.bargarin + "", context);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    //将dp单位的值转换为px
    public int dpTpPx(float dpValue) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm) + 0.5);
    }

    private void initData() {
        if (data == null)
            return;
        LogUtil.e("xxxx", is_attendce + "xx1");
        LogUtil.e("xxxx", data.can_edit + "xx2");
        if (data.can_edit && !is_attendce) {
            right.setVisibility(View.VISIBLE);
            right.setText("编辑");
        }
        if (data.if_finish || data.if_reject || data.if_agree || data.if_delete) {
            main.setVisibility(View.VISIBLE);
            if (data.if_finish)
                finish.setVisibility(View.VISIBLE);
            else {
                finish.setVisibility(View.GONE);
            }
            if (data.if_agree)
                agree.setVisibility(View.VISIBLE);
            else {
                agree.setVisibility(View.GONE);
            }
            if (data.if_reject)
                refuse.setVisibility(View.VISIBLE);
            else {
                refuse.setVisibility(View.GONE);
            }
            if (data.if_delete)
                delete.setVisibility(View.VISIBLE);
            else {
                delete.setVisibility(View.GONE);
            }
        }

        if (!data.if_delete && !data.if_finish && !data.if_reject && !data.if_agree) {
            main.setVisibility(View.GONE);
        }
        if (data.approve == null)
            return;
        if (TextUtils.isEmpty(data.approve.created_at)) {
            ctime.setText("暂无");
        } else {
            ctime.setText(data.approve.created_at);
        }
        if (TextUtils.isEmpty(data.approve.baragain_id)) {
            hh.setText("暂无");
            htbh.setText(null);
        } else {
            hh.setText("合同编号:");
            htbh.setText(data.approve.agreement_no);
        }
        if (!TextUtils.isEmpty(data.approve.type)) {
            typeContent.setText(data.approve.type);
        } else {
            typeContent.setText("暂无");
        }
        if ("成交".equals(data.approve.type)) {
            rstarttime.setVisibility(View.GONE);
            rendtime.setVisibility(View.GONE);
        } else {
            rstarttime.setVisibility(View.VISIBLE);
            rendtime.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(data.approve.note)) {
            bz.setText(data.approve.note);
        } else {
            bz.setText("暂无");
        }
        if (data.approve.data_params == null || TextUtils.isEmpty(data.approve.data_params.reason)) {
            applyExcuse.setText("暂无");
        } else {
            applyExcuse.setText(data.approve.data_params.reason);
        }
        if (!TextUtils.isEmpty(data.approve.approve_setting_name)) {
            splc.setText(data.approve.approve_setting_name);
            if (!data.approve.approve_setting_name.contains("补卡")) {
                lineApply.setVisibility(View.VISIBLE);
                lineCard.setVisibility(View.GONE);
            } else {
                lineApply.setVisibility(View.GONE);
                lineCard.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.approve.apply_content)) {
                    content.setText(data.approve.apply_content);
                }
                if (!TextUtils.isEmpty(data.approve.start_at)) {
                    bukaTime.setText(data.approve.start_at);
                }
                if (!TextUtils.isEmpty(data.approve.type)) {
                    bksplx.setText(data.approve.type);
                } else {
                    bksplx.setText("暂无");
                }
                if (TextUtils.isEmpty(data.approve.created_at)) {
                    bctime.setText("暂无");
                } else {
                    bctime.setText(data.approve.created_at);
                }
                if (!TextUtils.isEmpty(data.approve.approve_setting_name)) {
                    bksplc.setText(data.approve.approve_setting_name);
                } else {
                    bksplc.setText("暂无");
                }
            }
        } else {
            splc.setText("暂无");
        }
        LogUtil.i("wangbo", "is-a=" + is_attendce);
        if (TextUtils.isEmpty(data.approve.start_at) && TextUtils.isEmpty(data.approve.end_at)) {
            if (!TextUtils.isEmpty(data.approve.from_time) || !TextUtils.isEmpty(data.approve.end_time)) {
                if (!TextUtils.isEmpty(data.approve.from_time)) {
                    startTime.setText(data.approve.from_time);
                } else {
                    startTime.setText("");
                }
                if (!TextUtils.isEmpty(data.approve.end_time)) {
                    finishTime.setText(data.approve.end_time);
                } else {
                    finishTime.setText("");
                }
            }
        } else {
            if (!TextUtils.isEmpty(data.approve.start_at)) {
                startTime.setText(initTime(data.approve.start_at));
            } else {
                startTime.setText("");
            }
            if (!TextUtils.isEmpty(data.approve.end_at)) {
                finishTime.setText(initTime1(data.approve.end_at));
            } else {
                finishTime.setText("");
            }
        }
        if (!TextUtils.isEmpty(data.approve.apply_days)) {
            applyNum.setText(data.approve.apply_days);
        } else {
            applyNum.setText("");
        }
        LogUtil.i("wangbo", "shiyou=" + data.approve.apply_content);
        if (!TextUtils.isEmpty(data.approve.apply_content)) {
            tv_shiyou.setText(data.approve.apply_content);
        } else {
            tv_shiyou.setText("");
        }
        if (!TextUtils.isEmpty(data.approve.agent_org)) {
            department.setText(data.approve.agent_org);
        }
        if (!TextUtils.isEmpty(data.approve.agent_name)) {
            agentName.setText(data.approve.agent_name);
        }
        if (!TextUtils.isEmpty(data.approve.agent_avatar)) {
            ImageLoader.getInstance().displayImage(data.approve.agent_avatar, avatar);
        }
        AttendanceDetails.Data.Steps step = new AttendanceDetails.Data.Steps();
        LogUtil.d("wangbo", "agentid=" + agentid);
        if (agentid == data.approve.agent_id) {
            step.agent_org = "我";
            step.node_name = "";
        } else {
            step.agent_org = data.approve.agent_name;
            step.node_name = "";
        }
        step.created_at = data.approve.created_at;
        step.status = "first";
        if (listSteps == null) {
            listSteps = new ArrayList<>();
            listSteps.addAll(data.steps);
        } else {
            listSteps.clear();
            listSteps.addAll(data.steps);
        }
        if (mAdapter == null) {
            mAdapter = new NoticeProcessAdapter(mContext, listSteps);
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.setDataSource(listSteps);
        }
    }

    private List<AttendanceDetails.Data.Steps> listSteps;

    private String initDate(String date) {
        if (!TextUtils.isEmpty(date) && date.length() > 10)
            return date.substring(0, 10);
        return date;
    }

    private String initTime(String start_at) {
        if (!TextUtils.isEmpty(start_at)) {
            if (start_at.length() < 10) {
                return start_at;
            }
            if (start_at.contains("00:00:00")) {
                return start_at.substring(0, 10) + " 上午";
            } else if (start_at.contains("12:00:00")) {
                return start_at.substring(0, 10) + " 下午";
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    private String initTime1(String end_at) {
        if (!TextUtils.isEmpty(end_at)) {
            if (end_at.length() < 10) {
                return end_at;
            }
            if (end_at.contains("12:00:00")) {
                return end_at.substring(0, 10) + " 上午";
            } else if (end_at.contains("23:59:59")) {
                return end_at.substring(0, 10) + " 下午";
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !mRefreshed) {
            swipeRefreshLayout.refresh();
            mRefreshed = true;
        }
    }

    @Override
    public void init() {
        super.init();
        title.setText("审批详情");
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        msgId = intent.getStringExtra("msg_id");
        hasRead = intent.getStringExtra("if_read");
        is_attendce = intent.getBooleanExtra("is_attendce", false);
        if (is_attendce) {
            rl_apply_excuses.setVisibility(View.GONE);
            rl_apply_nums.setVisibility(View.VISIBLE);
            re_pics.setVisibility(View.GONE);
            re_docs.setVisibility(View.GONE);
            rl_shiyou.setVisibility(View.VISIBLE);
        } else {
            rl_apply_excuses.setVisibility(View.VISIBLE);
            rl_apply_nums.setVisibility(View.GONE);
            re_pics.setVisibility(View.VISIBLE);
            re_docs.setVisibility(View.VISIBLE);
            rl_shiyou.setVisibility(View.GONE);
        }
        msgRequest = new MsgRequest(this);
        agentid = PreferenceUtils.readIntConfig("userid", mContext, 0);

        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        swipeRefreshLayout.setOnRefreshListener(this);
        right.setOnClickListener(this);
        delete.setOnClickListener(this);
        finish.setOnClickListener(this);
        refuse.setOnClickListener(this);
        agree.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOperate) {
                    setResult(1);
                } else {
                    setResult(0);
                }
                finish();
            }
        });
        listView.setAdapter(mAdapter);
        swipeRefreshLayout.setRefreshView(scrollView);
        linex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data != null && data.approve != null) {
                    if (!TextUtils.isEmpty(data.approve.baragain_id)) {
                        Intent intent = new Intent(NewAttendanceDetailsActivity1.this, DealDetailActivity.class);
                        intent.putExtra("id", data.approve.baragain_id);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isOperate) {
            setResult(1);
        } else {
            setResult(0);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == 1) {
                isOperate = true;
                swipeRefreshLayout.refresh();
            }
        } else if (requestCode == 3) {
            swipeRefreshLayout.refresh();
        }
    }

    @Override
    public void onRefresh() {
        getAttendaceDetails(id);
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(this, ApproveSuggestionActivity.class);
        i.putExtra("id", id);
        switch (v.getId()) {
            case R.id.right:
                Bundle bundle = new Bundle();
                bundle.putString("other", data.approve.approve_setting_id);
                bundle.putParcelable("data", editApprocalBean);
                bundle.putString("title", data.approve.approve_setting_name);
                Intent intent = new Intent(this, EditApprovalOther1Activity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
                break;
            case R.id.agree:
                if (data == null)
                    return;
                i.putExtra("status", data.if_finish_status);
                startActivityForResult(i, 0);
                break;
            case R.id.finish:
                i.putExtra("status", "完结");
                startActivityForResult(i, 0);
                break;
            case R.id.refuse:
                i.putExtra("status", "拒绝");
                startActivityForResult(i, 0);
                break;
            case R.id.delete:
                showDeleteDialog();
                break;
        }
    }

    private void showDeleteDialog() {
        showDialog("温馨提示", "确定删除吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteAttendence();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        }, true);
    }

    private void deleteAttendence() {
        showProgressDialog();
        attendanceRequest.delete(data.approve.apply_id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response == null)
                    return;
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result == null)
                        return;
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        isOperate = true;
                        setResult(1);
                        finish();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    class NoticeProcessAdapter extends BaseListAdapter<AttendanceDetails.Data.Steps> {
        private LayoutInflater inflater = LayoutInflater.from(mContext);

        public NoticeProcessAdapter(Context context, List<AttendanceDetails.Data.Steps> mDatas) {
            super(context, mDatas);
        }

        @Override
        public void updateUI(int position) {

        }

        ViewHolder viewHolder;
        private int id;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_approve_detail, null);
                viewHolder = new ViewHolder();
                org.xutils.x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(getItem(position).node_name);
            if (!TextUtils.isEmpty(getItem(position).status)) {
                if ("first".equals(getItem(position).status)) {
                    viewHolder.type.setText("发起申请");
                } else {
                    viewHolder.type.setText(getItem(position).status);
                }
            } else {
                viewHolder.type.setText("");
            }
            if (position == 0) {
                viewHolder.line1.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.line1.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(getItem(position).agent_org)) {
                viewHolder.spr.setText(getItem(position).agent_org);
            } else if (!TextUtils.isEmpty(getItem(position).operator_name)) {
                viewHolder.spr.setText(getItem(position).operator_name);
            } else {
                viewHolder.spr.setText("暂无");
            }

            if (!TextUtils.isEmpty(getItem(position).created_at)) {
                if ("审批中".equals(getItem(position).status))
                    viewHolder.spsj.setText("已等待" + getItem(position).created_at);
                else
                    viewHolder.spsj.setText(getItem(position).created_at);
            } else {
                viewHolder.spsj.setText("");
            }
            if (!TextUtils.isEmpty(getItem(position).content)) {
                viewHolder.spyj.setText(getItem(position).content);
            } else {
                viewHolder.spyj.setText("暂无");
            }
            return convertView;
        }

        private String initStr(String agent_org, String operation_name, String node_name) {
            String string = "";
            if (!TextUtils.isEmpty(node_name)) {
                string = string + node_name;
            }
            if (!TextUtils.isEmpty(agent_org)) {
                if (!TextUtils.isEmpty(string)) {
                    string = string + "-" + agent_org;
                } else {
                    string = agent_org;
                }
            } else {
                if (!TextUtils.isEmpty(operation_name)) {
                    if (!TextUtils.isEmpty(string)) {
                        string = string + "-" + operation_name;
                    } else {
                        string = operation_name;
                    }
                }
            }
            return string;
        }

        class ViewHolder {
            @ViewInject(R.id.title)
            TextView title;
            @ViewInject(R.id.spr)
            TextView spr;
            @ViewInject(R.id.type)
            TextView type;
            @ViewInject(R.id.spsj)
            TextView spsj;
            @ViewInject(R.id.spyj)
            TextView spyj;
            @ViewInject(R.id.line1)
            View line1;
        }
    }

    class IntrustPhotoGridAdapter extends BaseAdapter {

        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
        }

        public IntrustPhotoGridAdapter() {

        }

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public Object getItem(int position) {
            return pics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            final View view = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            x.view().inject(holder, view);
            holder.imgPhoto.setEnabled(true);
            ImageLoader.getInstance().displayImage(pics.get(position), holder.imgPhoto, mImageOptions);
            holder.imgDelete.setVisibility(View.GONE);
            holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, KeyImgActivty.class);
                    intent.putStringArrayListExtra("url", (ArrayList<String>) pics);
                    intent.putExtra("pos", position);
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    class ListAdapter1 extends BaseAdapter {
        ViewHolder viewHolder;

        @Override
        public int getCount() {
            return docs.size();
        }

        @Override
        public Object getItem(int position) {
            return docs.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_docs, null);
                org.xutils.x.view().inject(viewHolder, view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.apply_fujians.setText(docs.get(position).get("title"));
            String ext = docs.get(position).get("ext");
            if (TextUtils.equals(ext, "doc")) {
                Glide.with(NewAttendanceDetailsActivity1.this).load(R.mipmap.doc).into(viewHolder.img_doc);
            } else if (TextUtils.equals(ext, "docx")) {
                Glide.with(NewAttendanceDetailsActivity1.this).load(R.mipmap.docx).into(viewHolder.img_doc);
            } else if (TextUtils.equals(ext, "pdf")) {
                Glide.with(NewAttendanceDetailsActivity1.this).load(R.mipmap.pdf).into(viewHolder.img_doc);
            } else if (TextUtils.equals(ext, "ppt")) {
                Glide.with(NewAttendanceDetailsActivity1.this).load(R.mipmap.ppt).into(viewHolder.img_doc);
            } else if (TextUtils.equals(ext, "rar")) {
                Glide.with(NewAttendanceDetailsActivity1.this).load(R.mipmap.rar).into(viewHolder.img_doc);
            } else if (TextUtils.equals(ext, "txt")) {
                Glide.with(NewAttendanceDetailsActivity1.this).load(R.mipmap.txt).into(viewHolder.img_doc);
            } else if (TextUtils.equals(ext, "xls")) {
                Glide.with(NewAttendanceDetailsActivity1.this).load(R.mipmap.xls).into(viewHolder.img_doc);
            } else if (TextUtils.equals(ext, "xlsx")) {
                Glide.with(NewAttendanceDetailsActivity1.this).load(R.mipmap.xlsx).into(viewHolder.img_doc);
            } else if (TextUtils.equals(ext, "zip")) {
                Glide.with(NewAttendanceDetailsActivity1.this).load(R.mipmap.zip).into(viewHolder.img_doc);
            }
            return view;
        }

        class ViewHolder {
            @ViewInject(R.id.apply_fujians)
            TextView apply_fujians;
            @ViewInject(R.id.img_doc)
            ImageView img_doc;
        }
    }
}
