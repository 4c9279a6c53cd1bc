/*
 * Shows one delegation error report and lets the user accept or reject it. init reads the report
 * id from the launching Intent and fetches the detail. The response is kept in detail, and
 * initDetail fills the header views and rebuilds baocuoErrors. That list has nine labelled rows,
 * each pairing a value from detail.only with one from detail.report, and MyAdapter draws them in
 * the list. Accept and reject each open a dialog that needs a non-empty note before the request is
 * sent. On success the activity calls setResult(1); an accept then reloads the detail, while a
 * reject closes the screen.
 */
package com.taltatix.xifang.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.BaocuoError;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.WtBaocuoEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OnlyRequest;
import com.taltatix.xifang.http.ReportErrorMessageRequest;
import com.taltatix.xifang.listener.DialogCallBack;
import com.taltatix.xifang.widget.NoScrollListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：委托报错管理详情
 **/
public class WtErrorManageDetailActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.listview)
    private NoScrollListView listview;
    @ViewInject(R.id.accept)
    private TextView accept;
    @ViewInject(R.id.reject)
    private TextView reject;
    @ViewInject(R.id.rejectOrAccept)
    private LinearLayout rejectOrAccept;
    @ViewInject(R.id.tv_report)
    private TextView tv_report;
    @ViewInject(R.id.tv_wt)
    private TextView tv_wt;
    @ViewInject(R.id.code)
    private TextView code;
    @ViewInject(R.id.ll_code)
    LinearLayout ll_code;
    @ViewInject(R.id.tv_wt_person)
    private TextView tv_wt_person;
    @ViewInject(R.id.tv_error_person)
    private TextView tv_error_person;
    @ViewInject(R.id.tv_uuid)
    private TextView tv_uuid;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    /**
     * Created on the first successful load and reused afterwards, so reloads only refresh it.
     */
    MyAdapter adapter;
    @ViewInject(R.id.tv_huxing1)
    private TextView tvHuxing1;
    @ViewInject(R.id.tv_huxing2)
    private TextView tvHuxing2;
    private ReportErrorMessageRequest reportErrorMessageRequest;
    /**
     * Report id from the "id" extra, sent with the detail, agree and reject requests; it is 0 when
     * the extra is missing.
     */
    private int reportId;
    private int surveyId;
    private OnlyRequest onlyRequest;
    /**
     * Latest detail returned by the server; initDetail and the row click handlers both read it, so
     * it must be set before either runs.
     */
    private WtBaocuoEntity.Data detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_manage_detail_wt);
    }

    @Override
    public void init() {
        // The request helpers and reportId must be set before getErrorManageDetail runs, because
        // that call uses both.
        super.init();
        setTitleText("报错详情");
        onlyRequest=new OnlyRequest(mContext);
        reportId =getIntent().getIntExtra("id", 0);
        surveyId=getIntent().getIntExtra("surveyid", 0);
        reportErrorMessageRequest = new ReportErrorMessageRequest(mContext);
        getErrorManageDetail();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        reject.setOnClickListener(this);
        accept.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accept:
                // The callback returns without dismissing when the note is empty, so the dialog
                // stays open until a note is entered.
                showEdittextCustomDialog("是否确认同意当前委托报错?", "同意后报错人将变更为委托人，委托报错将会生效，原委托信息将被无效。", "填写处理意见", "", this, new DialogCallBack() {
                    @Override
                    public void callBack(String note,Dialog dialog) {
                        if(TextUtils.isEmpty(note)){
                            AlertToast("请填写意见");
                            return;
                        }
                        dialog.dismiss();
                        agreeErrorManage(note);
                    }
                });
                break;
            case R.id.house:
                if (detail == null) {
                    return;
                }
                break;
            case R.id.reject:
                showEdittextCustomDialog("是否确认拒绝当前委托报错?", "拒绝后，原委托信息保持不变，委托报错将被拒绝。", "填写处理意见", "", this, new DialogCallBack() {
                    @Override
                    public void callBack(String note,Dialog dialog) {
                        if(TextUtils.isEmpty(note)){
                            AlertToast("请填写意见");
                            return;
                        }
                        dialog.dismiss();
                        reject(note);
                    }
                });
                break;
            case R.id.tv_zjbc:
                // Request code 1; a result code of 1 from this screen is handled in
                // onActivityResult, which reloads the detail.
                startActivityForResult(new Intent(mContext,ErrorManageRejectActivity.class).putExtra("ID",reportId),1);
                break;
        }
    }


    private void agreeErrorManage(String note) {
        showProgressDialog();
        // Success is checked at two levels: HTTP status 200 shows the server message, and only a
        // body code of 1000 marks the result and reloads the detail so the view shows the new
        // state.
        reportErrorMessageRequest.agreeErrorManage1(reportId,note, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        setResult(1);
                        getErrorManageDetail();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception message is shown only when it equals the fixed offline text; any
                // other failure shows the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * 拒绝报错
     */
    private void reject(String note) {
        showProgressDialog();
        reportErrorMessageRequest.rejectErrorManage(reportId,note, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // The server message "报错处理成功" is shown as "操作成功"; any other message is shown
                    // unchanged.
                    AlertToast("报错处理成功".equals(httpResponse.result.message)?"操作成功":httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        setResult(1);
                        // A rejection ends this screen instead of reloading, with result 1 telling
                        // the caller to refresh.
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

    /**
     * 获取报错详情
     */
    private void getErrorManageDetail() {
        showProgressDialog();
        onlyRequest.getOnlyErrorDetail(reportId,WtBaocuoEntity.class,new OkHttpCallback<WtBaocuoEntity>() {
            @Override
            public void onResponse(HttpResponse<WtBaocuoEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                   // The detail is replaced even when data is null; initDetail then returns early
                   // and the views keep their earlier content.
                   detail=httpResponse.result.data;
                    initDetail();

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

    /**
     * Reused across reloads and cleared in initDetail before refilling, so a reload gives nine
     * rows, not eighteen.
     */
    private List<BaocuoError> baocuoErrors=new ArrayList<>();
    private void initDetail(){

        if (detail==null)return;
        // An empty code_en hides the whole code row, not just the text.
        if (TextUtils.isEmpty(detail.code_en)){
            ll_code.setVisibility(View.GONE);
        }else {
            ll_code.setVisibility(View.VISIBLE);
            code.setText(detail.code_en);
        }
        tv_uuid.setText(!TextUtils.isEmpty(detail.source_uuid)?detail.source_uuid:"");//委托uuid
        tv_error_person.setText(!TextUtils.isEmpty(detail.error_agent_title)?detail.error_agent_title:"");//委托报错人
        tv_wt_person.setText(!TextUtils.isEmpty(detail.agent_title)?detail.agent_title:"");//当前委托人
        tv_content.setText(!TextUtils.isEmpty(detail.content)?detail.content:"");//委托报错说明
        //委托信息
        if (!TextUtils.isEmpty(detail.agent_title)){
            if (detail.agent_title.contains("/")){
                tv_wt.setText(detail.agent_title.substring(0,detail.agent_title.indexOf("/")) +" 委托信息");
            }else {
                tv_wt.setText(detail.agent_title +" 委托信息");
            }

        }else {
            tv_wt.setText("委托信息");
        }
        //报错委托
        if (!TextUtils.isEmpty(detail.error_agent_title)){
            if (detail.error_agent_title.contains("/")){
                tv_report.setText(detail.error_agent_title.substring(0,detail.error_agent_title.indexOf("/")) +" 报错委托");
            }else {
                tv_report.setText(detail.error_agent_title +" 报错委托");
            }
        }else {
            tv_report.setText("报错委托");
        }

        // The server's can_approve flag decides whether the accept and reject buttons are shown.
        if (detail.can_approve){
            rejectOrAccept.setVisibility(View.VISIBLE);
        }else {
            rejectOrAccept.setVisibility(View.GONE);
        }


        // Each row's value1 comes from detail.only and value2 from detail.report; the adapter
        // shows them side by side.
        baocuoErrors.clear();
        BaocuoError baocuoError1 = new BaocuoError();
        baocuoError1.type = "委托类型";
        baocuoError1.value1 = detail.only.only_type;
        baocuoError1.value2 = detail.report.only_type;

        BaocuoError baocuoError2 = new BaocuoError();
        baocuoError2.type = "委托性质";
        baocuoError2.value1 = detail.only.type;
        baocuoError2.value2 = detail.report.type;
        BaocuoError baocuoError3 = new BaocuoError();
        baocuoError3.type = "状态";
        baocuoError3.value1 = detail.only.decorate_status_name;
        baocuoError3.value2 = detail.report.decorate_status_name;

        BaocuoError baocuoError4 = new BaocuoError();
        baocuoError4.type = "编号";
        baocuoError4.value1 = detail.only.only_number;
        baocuoError4.value2 = detail.report.only_number;

        BaocuoError baocuoError5 = new BaocuoError();
        baocuoError5.type = "保证金";
        baocuoError5.value1 = detail.only.only_money;
        baocuoError5.value2 = detail.report.only_money;

        BaocuoError baocuoError6 = new BaocuoError();
        baocuoError6.type = "签订日期";
        baocuoError6.value1 = detail.only.sign_date;
        baocuoError6.value2 = detail.report.sign_date;

        BaocuoError baocuoError7 = new BaocuoError();
        baocuoError7.type = "到期日期";
        baocuoError7.value1 = detail.only.only_date;
        baocuoError7.value2 = detail.report.only_date;

        BaocuoError baocuoError8 = new BaocuoError();
        baocuoError8.type = "备注";
        baocuoError8.value1 = detail.only.note;
        baocuoError8.value2 = detail.report.note;

        BaocuoError baocuoError9 = new BaocuoError();
        baocuoError9.type = "委托协议";
        // Only the first picture's URL is shown, with the picture count in num1; num1 stays null
        // when there are no pictures, and the adapter then shows an empty count.
        if (detail.only.source_only_pics !=null && detail.only.source_only_pics.size()>0){
            baocuoError9.value1 = detail.only.source_only_pics.get(0).img_url;
            baocuoError9.num1 = detail.only.source_only_pics.size()+"";
        }else {
            baocuoError9.value1 = "";
        }
        if (detail.report.source_only_pics !=null && detail.report.source_only_pics.size()>0){
            baocuoError9.value2 = detail.report.source_only_pics.get(0).img_url;
            baocuoError9.num2 = detail.report.source_only_pics.size()+"";
        }else {
            baocuoError9.value2 = "";
        }
        baocuoErrors.add(baocuoError1);
        baocuoErrors.add(baocuoError2);
        baocuoErrors.add(baocuoError3);
        baocuoErrors.add(baocuoError4);
        baocuoErrors.add(baocuoError5);
        baocuoErrors.add(baocuoError6);
        baocuoErrors.add(baocuoError7);
        baocuoErrors.add(baocuoError8);
        baocuoErrors.add(baocuoError9);
        // On the first load the adapter is built over baocuoErrors; later loads only call
        // notifyDataSetChanged on it.
        if (adapter==null){
            adapter =new MyAdapter(this, baocuoErrors);
            listview.setAdapter(adapter);
        }
        else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from the started screen triggers a reload and is passed on to this
        // screen's own caller.
        if (resultCode==1){
            getErrorManageDetail();
            setResult(1);
        }

    }

    /**
     * Each row has a label and two values. The "委托协议" row shows two thumbnails with counts, and
     * every other row shows two text values.
     */
    class MyAdapter extends BaseListAdapter<BaocuoError> {

        private int mUpdatePos = -1;

        public MyAdapter(Context context, List<BaocuoError> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {
            // Stores the position and redraws every row.
            mUpdatePos = position;
            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<BaocuoError> datas) {
            mUpdatePos = -1;
            super.setDataSource(datas);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A new row view is inflated only when none is recycled; the holder stored in the tag
            // avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_wterror, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.title33);
                viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
                viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
                viewHolder.rl1=convertView.findViewById(R.id.rl1);
                viewHolder.rl2=convertView.findViewById(R.id.rl2);
                viewHolder.img1=convertView.findViewById(R.id.img1);
                viewHolder.tv_num1=convertView.findViewById(R.id.tv_num1);
                viewHolder.img2=convertView.findViewById(R.id.img2);
                viewHolder.tv_num2=convertView.findViewById(R.id.tv_num2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(mDatas.get(position).type);
            // Visibility is set in both branches because recycled views may carry the other row
            // type's layout.
            if ("委托协议".equals(mDatas.get(position).type)){
                viewHolder.rl1.setVisibility(View.VISIBLE);
                viewHolder.rl2.setVisibility(View.VISIBLE);
                viewHolder.tv1.setVisibility(View.GONE);
                viewHolder.tv2.setVisibility(View.GONE);
                // A failed image load falls back to the nopic drawable.
                Glide.with(mContext).load(mDatas.get(position).value1).error(R.mipmap.nopic).into(viewHolder.img1);
                Glide.with(mContext).load(mDatas.get(position).value2).error(R.mipmap.nopic).into(viewHolder.img2);
                if (!TextUtils.isEmpty(mDatas.get(position).num1)){
                    viewHolder.tv_num1.setText(mDatas.get(position).num1);
                }else {
                    viewHolder.tv_num1.setText("");
                }
                if (!TextUtils.isEmpty(mDatas.get(position).num2)){
                    viewHolder.tv_num2.setText(mDatas.get(position).num2);
                }else {
                    viewHolder.tv_num2.setText("");
                }
            }else {
                viewHolder.rl1.setVisibility(View.GONE);
                viewHolder.rl2.setVisibility(View.GONE);
                viewHolder.tv1.setVisibility(View.VISIBLE);
                viewHolder.tv2.setVisibility(View.VISIBLE);
                viewHolder.tv1.setText(mDatas.get(position).value1);
                viewHolder.tv2.setText(mDatas.get(position).value2);
            }

            // Listeners are set on every row, but rl1 and rl2 are visible only on the agreement
            // row. They read detail at click time, open the image viewer with all picture URLs
            // starting at index 0, and do nothing when there are no pictures.
            viewHolder.rl1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (detail.only.source_only_pics!=null && detail.only.source_only_pics.size()>0){
                        List<String> picsList = new ArrayList<>();
                        for (WtBaocuoEntity.Data.SourceOnlyPic p : detail.only.source_only_pics) {
                            picsList.add(p.img_url);
                        }
                        Intent intent = new Intent(mContext,KeyImgActivty.class);
                        // This cast holds because picsList was created as an ArrayList just above.
                        intent.putStringArrayListExtra("url", (ArrayList<String>) picsList);
                        intent.putExtra("pos",0);
                        startActivity(intent);
                    }
                }
            });

            viewHolder.rl2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (detail.report.source_only_pics!=null && detail.report.source_only_pics.size()>0){
                        List<String> picsList = new ArrayList<>();
                        for (WtBaocuoEntity.Data.SourceOnlyPic p : detail.report.source_only_pics) {
                            picsList.add(p.img_url);
                        }
                        Intent intent = new Intent(mContext,KeyImgActivty.class);
                        intent.putStringArrayListExtra("url", (ArrayList<String>) picsList);
                        intent.putExtra("pos",0);
                        startActivity(intent);
                    }

                }
            });


            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView tv1;
            TextView tv2;
            RelativeLayout rl1;
            RelativeLayout rl2;
            ImageView img1;
            TextView tv_num1;
            ImageView img2;
            TextView tv_num2;

        }

    }



}
