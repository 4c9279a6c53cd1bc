package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.AttendanceDetails;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ReadErrorMsg;
import com.taltatix.xifang.http.AttendanceRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.MsgRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.CircleImageView;
import com.taltatix.xifang.widget.DashedLineView;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AttendanceDetailsActivity extends BaseActivity implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener{

    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.scroll)
    private ScrollView scrollView;
    @ViewInject(R.id.frame)
    private FrameLayout frameLayout;
    @ViewInject(R.id.line_main)
    private LinearLayout main;

    @ViewInject(R.id.listview)
    private NoScrollListView listView;

    @ViewInject(R.id.type_content)
    private TextView typeContent;

    @ViewInject(R.id.start_time)
    private TextView startTime;

    @ViewInject(R.id.buka_time)
    private TextView bukaTime;

    @ViewInject(R.id.finish_time)
    private TextView finishTime;

    @ViewInject(R.id.apply_excuse)
    private TextView applyExcuse;

    @ViewInject(R.id.apply_num)
    private TextView applyNum;

    @ViewInject(R.id.content)
    private TextView content;

    @ViewInject(R.id.imag_approve_status)
    private ImageView imagApproveStates;

    @ViewInject(R.id.name)
    private TextView agentName;

    @ViewInject(R.id.department)
    private TextView department;

    @ViewInject(R.id.avatar)
    private CircleImageView avatar;

    private NoticeProcessAdapter mAdapter;
    private ArrayList<BaseEntity> mDatas= new ArrayList<>();

    private AttendanceRequest attendanceRequest;
    private AttendanceDetails.Data data;
    private List<AttendanceDetails.Data.Steps> listSteps;

    @ViewInject(R.id.line_card)
    private LinearLayout lineCard;

    @ViewInject(R.id.line_apply)
    private LinearLayout lineApply;

    @ViewInject(R.id.delete)
    private TextView delete;

    @ViewInject(R.id.finish)
    private TextView finish;

    @ViewInject(R.id.refuse)
    private TextView refuse;

    @ViewInject(R.id.agree)
    private TextView agree;

    private String id;
    private boolean isOperate = false;
    private boolean mRefreshed = false;
    private MsgRequest msgRequest;
    private String msgId;
    private String hasRead;
    private int agentid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_card_approve);
    }

    private void getAttendaceDetails(String id){
        if (attendanceRequest == null){
            attendanceRequest = new AttendanceRequest(mContext);
        }
        attendanceRequest.getAttendanceDetails(id, AttendanceDetails.class, new OkHttpCallback<AttendanceDetails>() {
            @Override
            public void onResponse(HttpResponse<AttendanceDetails> httpResponse) {
                swipeRefreshLayout.refreshFinish();
                if (httpResponse.response==null || httpResponse.result==null) return;
                if (httpResponse.response.code() == 200 ) {
                    data = httpResponse.result.data;
                    swipeRefreshLayout.setRefreshView(scrollView);
                    initData();

                    if ("未读".equals(hasRead)){
                        theMsgRead();
                    }

                }else{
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

    private void theMsgRead() {
        msgRequest.readMsg(msgId,ReadErrorMsg.class, new OkHttpCallback<ReadErrorMsg>() {
            @Override
            public void onResponse(HttpResponse<ReadErrorMsg> response) {
                if (response.response.code() == 200) {
                    ReadErrorMsg result = response.result;
                    isOperate = true;
                } else {
                    AlertToast("读取数据失败" + response.response.code() + " " + response.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (e == null || e.getMessage() == null) return;
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "读取数据失败");
            }
        });
    }

    /**
     * dp转px
     */
    public int dpTpPx(float dip){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, dm) + 0.5);
    }

    private void initData() {
        if (data == null) return;
        if (data.if_finish || data.if_reject || data.if_agree || data.if_delete){
            main.setVisibility(View.VISIBLE);

            if (data.if_finish){
                finish.setVisibility(View.VISIBLE);
            }else{
                finish.setVisibility(View.GONE);
            }

            if (data.if_agree){
                agree.setVisibility(View.VISIBLE);
            }else{
                agree.setVisibility(View.GONE);
            }

            if (data.if_reject){
                refuse.setVisibility(View.VISIBLE);
            }else{
                refuse.setVisibility(View.GONE);
            }

            if (data.if_delete){
                delete.setVisibility(View.VISIBLE);
            }else{
                delete.setVisibility(View.GONE);
            }
        }
        if (!data.if_delete && !data.if_finish && !data.if_reject && !data.if_agree){
            main.setVisibility(View.GONE);
        }
        if (data.approve ==null) return;
        if (!TextUtils.isEmpty(data.approve.approve_setting_name)){
            title.setText(data.approve.approve_setting_name);
            typeContent.setText(data.approve.approve_setting_name);
            if (!(data.approve.approve_setting_name.contains("补卡"))){
                lineApply.setVisibility(View.VISIBLE);
                lineCard.setVisibility(View.GONE);
            }else{
                lineApply.setVisibility(View.GONE);
                lineCard.setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(data.approve.start_at)){
            startTime.setText(initTime(data.approve.start_at));
            bukaTime.setText(data.approve.start_at.substring(0,data.approve.start_at.lastIndexOf(":")));
        }
        if (!TextUtils.isEmpty(data.approve.end_at)){
            finishTime.setText(initTime1(data.approve.end_at));
        }

        if (!TextUtils.isEmpty(data.approve.apply_content)){
            applyExcuse.setText(data.approve.apply_content);
        }

        if (!TextUtils.isEmpty(data.approve.apply_days)){
            applyNum.setText(data.approve.apply_days);
        }

        if (!TextUtils.isEmpty(data.approve.apply_content)){
            content.setText(data.approve.apply_content);
        }

        if (!TextUtils.isEmpty(data.approve.status)){

            if (data.approve.status.contains("拒绝")){
                imagApproveStates.setVisibility(View.VISIBLE);
                imagApproveStates.setBackgroundResource(R.mipmap.refuse);
            }else if (data.approve.status.contains("完结")){
                imagApproveStates.setVisibility(View.VISIBLE);
                imagApproveStates.setBackgroundResource(R.mipmap.pass);
            }else{
                imagApproveStates.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(data.approve.agent_org)){
            department.setText(data.approve.agent_org);
        }

        if (!TextUtils.isEmpty(data.approve.agent_name)){
            agentName.setText(data.approve.agent_name);
        }

        if (!TextUtils.isEmpty(data.approve.agent_avatar)){
            ImageLoader.getInstance().displayImage(data.approve.agent_avatar,avatar);
        }

        AttendanceDetails.Data.Steps step = new AttendanceDetails.Data.Steps();
        LogUtil.d("devtag","agentid=" + agentid);
        if (agentid == data.approve.agent_id){
            step.agent_org = "我";
            step.node_name = "";
        }else{
            step.agent_org = data.approve.agent_name;
            step.node_name ="";
        }
        step.created_at = data.approve.created_at;
        step.status = "first";

        if (listSteps == null) {
            listSteps = new ArrayList<>();
            listSteps.add(step);
            listSteps.addAll(data.steps);
        }else{
            listSteps.clear();
            listSteps.add(step);
            listSteps.addAll(data.steps);
        }

        if (mAdapter == null){
            mAdapter = new NoticeProcessAdapter(mContext,listSteps);
            listView.setAdapter(mAdapter);
        }else{
            mAdapter.setDataSource(listSteps);
        }

    }

    private String initTime(String start_at) {
        if (!TextUtils.isEmpty(start_at)){
            if (start_at.length()<10) return start_at;
            if (start_at.contains("00:00:00")){
                return start_at.substring(0,10) + " 上午";
            }else if(start_at.contains("12:00:00")){
                return start_at.substring(0,10) + " 下午";
            }else{
                return "";
            }
        }else{
            return "";
        }
    }

    private String initTime1(String end_at) {
        if (!TextUtils.isEmpty(end_at)){
            if (end_at.length()<10) return end_at;
            if (end_at.contains("12:00:00")){
                return end_at.substring(0,10) + " 上午";
            }else if(end_at.contains("23:59:59")){
                return end_at.substring(0,10) + " 下午";
            }else{
                return "";
            }
        }else{
            return "";
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !mRefreshed){
            swipeRefreshLayout.refresh();
            mRefreshed = true;
        }
    }

    @Override
    public void init() {
        super.init();
        Intent i = getIntent();
        id = i.getStringExtra("id");
        msgId = i.getStringExtra("msg_id");
        hasRead = i.getStringExtra("if_read");

        msgRequest = new MsgRequest(this);
        agentid = PreferenceUtils.readIntConfig("userid", mContext, 0);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        swipeRefreshLayout.setOnRefreshListener(this);
        delete.setOnClickListener(this);
        finish.setOnClickListener(this);
        refuse.setOnClickListener(this);
        agree.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isOperate){
                    setResult(1);
                }else{
                    setResult(0);
                }
                AttendanceDetailsActivity.this.finish();
            }
        });

        listView.setAdapter(mAdapter);
        swipeRefreshLayout.setRefreshView(scrollView);
    }

    @Override
    public void onBackPressed() {
        if (isOperate){
            setResult(1);
        }else{
            setResult(0);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 1 ){
            isOperate = true;
            swipeRefreshLayout.refresh();
        }
    }

    @Override
    public void onRefresh() {
        getAttendaceDetails(id);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this,ApproveSuggestionActivity.class);
        intent.putExtra("id",id);
        switch (v.getId()){
            case R.id.finish:
                intent.putExtra("index",2);
                intent.putExtra("status","完结");
                startActivityForResult(intent,0);
                break;
            case R.id.refuse:
                intent.putExtra("index",3);
                intent.putExtra("status","拒绝");
                startActivityForResult(intent,0);
                break;
            case R.id.agree:
                if (data ==null) return;
                intent.putExtra("index",1);
                intent.putExtra("status",data.if_finish_status);
                startActivityForResult(intent,0);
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
        },true);
    }

    private void deleteAttendence() {
        showProgressDialog();
        attendanceRequest.delete(data.approve.apply_id,BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response== null) return;
                if (response.response.code() == 200){
                    if (response.result == null) return;
                    AlertToast(response.result.message);
                    if (response.result.code == 1000){
                        isOperate = true;
                        setResult(1);
                        AttendanceDetailsActivity.this.finish();
                    }
                }else{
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

    /**
     * -------------------------------------------------------------------------------------------------------------------------------
     * --------------------------------------------------------Adapter-----------------------------------------------------------------
     * -------------------------------------------------------------------------------------------------------------------------------
     */
    class NoticeProcessAdapter extends BaseListAdapter<AttendanceDetails.Data.Steps> {
        private LayoutInflater inflater ;
        private int id;
        ViewHolder viewHolder;
        public NoticeProcessAdapter(Context context, List<AttendanceDetails.Data.Steps> datas) {
            super(context, datas);
            inflater  = LayoutInflater.from(mContext);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                convertView = inflater.inflate(R.layout.item_attendance_details,null,false);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder,convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            viewHolder.name.setText(initStr(getItem(position).agent_org,getItem(position).operator_name,getItem(position).node_name));
            if (!TextUtils.isEmpty(getItem(position).created_at)){
                if ("审批中".equals(getItem(position).status)){
                    viewHolder.time.setText("已等待" + getItem(position).created_at);
                    viewHolder.time.setTextColor(getResources().getColor(R.color.attendance_leave));
                }else{
                    viewHolder.time.setText(getItem(position).created_at);
                    viewHolder.time.setTextColor(getResources().getColor(R.color.gray_dark));
                }
            }
            if (!TextUtils.isEmpty(getItem(position).content)){
                viewHolder.sugesstion.setVisibility(View.VISIBLE);
                viewHolder.txSuges.setText(getItem(position).content);
            }else{
                viewHolder.sugesstion.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(getItem(position).status)){
                if ("first".equals(getItem(position).status)){
                    viewHolder.curStatus.setText("发起申请");
                }else{
                    viewHolder.curStatus.setText(getItem(position).status);
                }
                viewHolder.lineBottom.setVisibility(View.VISIBLE);
                switch (getItem(position).status){
                    case "完结":
                        viewHolder.curStatus.setTextColor(getResources().getColor(R.color.wbgreencolor));
                        viewHolder.name.setTextColor(getResources().getColor(R.color.blackfont));
                        viewHolder.lineTop.drawDashedLine(false);
                        viewHolder.lineBottom.drawDashedLine(false);
                        viewHolder.curStatusDot.setBackgroundResource(R.mipmap.check_ok1);
                        break;
                    case "同意":
                        viewHolder.curStatus.setTextColor(getResources().getColor(R.color.wbgreencolor));
                        viewHolder.name.setTextColor(getResources().getColor(R.color.blackfont));
                        viewHolder.lineTop.drawDashedLine(false);
                        viewHolder.lineBottom.drawDashedLine(false);
                        viewHolder.curStatusDot.setBackgroundResource(R.mipmap.check_ok1);
                        break;
                    case "拒绝":
                        viewHolder.curStatus.setTextColor(getResources().getColor(R.color.attendance_card));
                        viewHolder.name.setTextColor(getResources().getColor(R.color.blackfont));
                        viewHolder.lineTop.drawDashedLine(false);
                        viewHolder.lineBottom.drawDashedLine(true);
                        viewHolder.curStatusDot.setBackgroundResource(R.mipmap.check_refuse);
                        break;
                    case "审批中":
                        viewHolder.lineTop.drawDashedLine(false);
                        viewHolder.lineBottom.drawDashedLine(true);
                        viewHolder.curStatusDot.setBackgroundResource(R.mipmap.approving);
                        viewHolder.curStatus.setTextColor(getResources().getColor(R.color.attendance_leave));
                        viewHolder.name.setTextColor(getResources().getColor(R.color.blackfont));
                        break;
                    case "跳过":
                        viewHolder.curStatus.setTextColor(getResources().getColor(R.color.wbgreencolor));
                        viewHolder.name.setTextColor(getResources().getColor(R.color.blackfont));
                        viewHolder.lineTop.drawDashedLine(false);
                        viewHolder.lineBottom.drawDashedLine(false);
                        viewHolder.curStatusDot.setBackgroundResource(R.mipmap.check_ok1);
                        break;
                    case "待审批":
                        viewHolder.lineTop.drawDashedLine(true);
                        viewHolder.lineBottom.drawDashedLine(true);
                        viewHolder.curStatusDot.setBackgroundResource(R.mipmap.graydot);
                        viewHolder.name.setTextColor(getResources().getColor(R.color.wait_apply));
                        viewHolder.curStatus.setTextColor(getResources().getColor(R.color.wait_apply));
                        break;
                    case "first":
                        viewHolder.lineTop.drawDashedLine(false);
                        viewHolder.lineBottom.drawDashedLine(false);
                        viewHolder.curStatusDot.setBackgroundResource(R.mipmap.greendot);
                        viewHolder.curStatus.setTextColor(getResources().getColor(R.color.blue1));
                        viewHolder.name.setTextColor(getResources().getColor(R.color.blackfont));
                        break;
                }
            }
            LogUtil.i("mDatas.size","" + mDatas.size());
            if (position == mDatas.size()-1){
                viewHolder.lineBottom.setVisibility(View.GONE);
            }
            return convertView;
        }


        private String initStr(String agent_org, String operation_name, String node_name) {
            String string = "";

            if(!TextUtils.isEmpty(node_name)){
                string = string + node_name;
            }

            if (!TextUtils.isEmpty(agent_org)){
                if (!TextUtils.isEmpty(string)){
                    string = string + "-" + agent_org;
                }else{
                    string = agent_org;
                }
            }else{
                if (!TextUtils.isEmpty(operation_name)){
                    if (!TextUtils.isEmpty(string)){
                        string = string + "-" + operation_name;
                    }else{
                        string = operation_name;
                    }
                }
            }

            return string;
        }

        class ViewHolder{

            @ViewInject(R.id.time)
            TextView time;

            @ViewInject(R.id.current_status)
            TextView curStatus;

            @ViewInject(R.id.status_dot)
            ImageView curStatusDot;

            @ViewInject(R.id.line1)
            DashedLineView lineTop;

            @ViewInject(R.id.line2)
            DashedLineView lineBottom;

            @ViewInject(R.id.name)
            TextView name;

            @ViewInject(R.id.line_suges)
            LinearLayout sugesstion;

            @ViewInject(R.id.suges)
            TextView txSuges;
        }
    }
}
