/*
 * Shows one reported error against a survey record and lets the user accept or reject it. init
 * reads the report and survey ids from the launching Intent and calls getErrorManageDetail. That
 * method's callback stores the response in detail, and initDetail then fills the text views, the
 * accept/reject bar and the image list adapter. Accepting reloads the detail in place, while
 * rejecting closes the screen; each sets result code 1 on success so the caller can refresh. The
 * adapter reads detail.survey_status directly, which works because detail is assigned before
 * initDetail creates or refreshes the adapter.
 */
package com.taltatix.xifang.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.GetSKErrorManageDetailResult;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.ReportErrorMessageRequest;
import com.taltatix.xifang.listener.DialogCallBack;
import com.taltatix.xifang.widget.NoScrollListView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class SKErrorManageDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_code)
    LinearLayout ll_code;

    @ViewInject(R.id.code)
    private TextView code;

    @ViewInject(R.id.tv_uuid)
    private TextView tv_uuid;

    @ViewInject(R.id.tv_error_person)
    private TextView tv_error_person;

    @ViewInject(R.id.tv_sk_person)
    private TextView tv_sk_person;

    @ViewInject(R.id.tv_content)
    private TextView tv_content;

    @ViewInject(R.id.tv_survey)
    private TextView tv_survey;

    @ViewInject(R.id.tv_report)
    private TextView tv_report;

    @ViewInject(R.id.tv_huxing1)
    private TextView tvHuxing1;

    @ViewInject(R.id.tv_huxing2)
    private TextView tvHuxing2;

    @ViewInject(R.id.tv_content_survey)
    private TextView tv_content_survey;

    @ViewInject(R.id.tv_content_report)
    private TextView tv_content_report;

    @ViewInject(R.id.tv_des_survey)
    private TextView tv_des_survey;

    @ViewInject(R.id.tv_des_report)
    private TextView tv_des_report;

    @ViewInject(R.id.listview)
    private NoScrollListView listview;

    @ViewInject(R.id.rejectOrAccept)
    private LinearLayout rejectOrAccept;

    @ViewInject(R.id.reject)
    private TextView reject;

    @ViewInject(R.id.accept)
    private TextView accept;

    private int reportId;//报错的ID
    /**
     * Both ids default to 0 when the extra is missing. The detail request sends both ids, while
     * accept and reject send only reportId.
     */
    private int surveyId;
    /**
     * The last successfully loaded detail. It is null until the first load succeeds, and each
     * reload replaces it rather than merging into it.
     */
    private GetSKErrorManageDetailResult.Detail detail;
    MyAdapter adapter;
    /**
     * Created in init, so none of the request methods below can run before init has run.
     */
    private ReportErrorMessageRequest reportErrorMessageRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_manage_detail_sk);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("报错详情");
        // The keys "id" and "surveyid" must match what the launching screen puts in the Intent. A
        // missing key yields 0, which is still sent to the server.
        reportId = getIntent().getIntExtra("id", 0);
        surveyId = getIntent().getIntExtra("surveyid", 0);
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
            case R.id.reject:
                showEdittextCustomDialog("拒绝报错", "拒绝理由", "请输入拒绝理由", "", this, new DialogCallBack() {
                    @Override
                    public void callBack(String note, Dialog dialog) {
                        // An empty reason shows a toast and keeps the dialog open, so no reject
                        // request is ever sent without a note.
                        if (TextUtils.isEmpty(note)) {
                            AlertToast("请填写拒绝理由");
                            return;
                        }
                        dialog.dismiss();
                        reject(note);
                    }
                });
                break;
            case R.id.accept:
                showDialog("确认要同意该条报错？", "同意后，报错人会变成实勘人，报错实勘会有效，实勘人实勘会无效！", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // agreeErrorManage only shows the progress dialog and starts the request;
                        // the outcome is handled in its callback.
                        agreeErrorManage();
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                break;
            case R.id.house:
                if (detail == null) {
                    return;
                }

                break;
            case R.id.tv_zjbc:
                // Opens the reject screen for this report with request code 1. onActivityResult
                // checks only the result code that comes back, not this request code.
                startActivityForResult(new Intent(mContext, ErrorManageRejectActivity.class).putExtra("ID", reportId), 1);
                break;
        }
    }

    private void agreeErrorManage() {
        showProgressDialog();
        reportErrorMessageRequest.agreeErrorManage(reportId, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // Success is checked at two levels. Any HTTP 200 shows the server's message,
                // whatever it says, but only a body code of 1000 counts as accepted.
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        setResult(1);
                        // The screen stays open and reloads. This lets initDetail hide the buttons
                        // if can_approve has become false, and it refreshes the texts and images.
                        getErrorManageDetail();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Only an exception whose message equals this exact text is shown as is. Any other
                // failure falls back to the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    private void reject(String note) {
        showProgressDialog();
        reportErrorMessageRequest.rejectErrorManage(reportId, note, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // Replaces the server text "报错处理成功" with "操作成功"; any other message is shown
                    // unchanged.
                    AlertToast("报错处理成功".equals(httpResponse.result.message) ? "操作成功" : httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        setResult(1);
                        // Unlike accepting, a successful reject passes result 1 back and leaves
                        // the screen instead of reloading.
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

    private void getErrorManageDetail() {
        showProgressDialog();
        reportErrorMessageRequest.getSKErrorManageDetail(surveyId, reportId, new OkHttpCallback<GetSKErrorManageDetailResult>() {
            @Override
            public void onResponse(HttpResponse<GetSKErrorManageDetailResult> httpResponse) throws IOException {
                hideProgressDialog();
                // A 200 response with null data is handled like a failed request. detail keeps its
                // previous value and the views stay as they were.
                if (httpResponse.response.code() == 200 && httpResponse.result.data != null) {
                    detail = httpResponse.result.data;
                    initDetail();
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Uses the same failure handling as agreeErrorManage and reject: the exact-text
                // message is passed through, and anything else gets the generic error.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Fills every view from detail. Each null or empty field is written as an empty string, so a
     * reload never leaves text from the previous load on screen.
     */
    private void initDetail() {
        // When there is no code, the whole code row is hidden instead of showing an empty value.
        if (TextUtils.isEmpty(detail.code)) {
            ll_code.setVisibility(View.GONE);
        } else {
            ll_code.setVisibility(View.VISIBLE);
            code.setText(detail.code);
        }
        tv_uuid.setText(!TextUtils.isEmpty(detail.source_uuid) ? detail.source_uuid : "");
        tv_error_person.setText(!TextUtils.isEmpty(detail.report_agent_org) ? detail.report_agent_org : "");
        tv_sk_person.setText(!TextUtils.isEmpty(detail.agent_org) ? detail.agent_org : "");
        tv_content.setText(!TextUtils.isEmpty(detail.content) ? detail.content : "");
        tv_survey.setText(!TextUtils.isEmpty(detail.agent_title) ? detail.agent_title : "");
        tv_report.setText(!TextUtils.isEmpty(detail.report_agent_title) ? detail.report_agent_title : "");

        tv_content_survey.setText(!TextUtils.isEmpty(detail.survey_content) ? detail.survey_content : "");
        tv_content_report.setText(!TextUtils.isEmpty(detail.report_content) ? detail.report_content : "");
        tv_des_survey.setText(!TextUtils.isEmpty(detail.survey_description) ? detail.survey_description : "");
        tv_des_report.setText(!TextUtils.isEmpty(detail.report_description) ? detail.report_description : "");
        tvHuxing1.setText(!TextUtils.isEmpty(detail.old_department) ? detail.old_department : "");
        tvHuxing2.setText(!TextUtils.isEmpty(detail.new_department) ? detail.new_department : "");

        // can_approve alone decides whether the reject/accept bar is visible, and it is checked
        // again on every load.
        if (detail.can_approve) {
            rejectOrAccept.setVisibility(View.VISIBLE);
        } else {
            rejectOrAccept.setVisibility(View.GONE);
        }
        // The adapter is built once, on the first successful load. Later loads, after accepting or
        // returning from another screen, pass the new image list to the existing adapter and refresh it.
        if (adapter == null) {
            adapter = new MyAdapter(this, detail.image_data);
            listview.setAdapter(adapter);
        } else {
            adapter.setDataSource(detail.image_data);
            adapter.notifyDataSetChanged();
        }
    }

    class MyAdapter extends BaseListAdapter<GetSKErrorManageDetailResult.Image> {

        /**
         * The position recorded by updateUI; -1 means no position is recorded.
         */
        private int mUpdatePos = -1;

        public MyAdapter(Context context, List<GetSKErrorManageDetailResult.Image> datas) {
            super(context, datas);
        }

        /**
         * 记录要更新的 Position 并刷新列表
         *
         * @param position
         */
        @Override
        public void updateUI(int position) {
            mUpdatePos = position;
            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<GetSKErrorManageDetailResult.Image> datas) {
            // Cleared before the new list is installed, so a position recorded against the old
            // list does not carry over to the new one.
            mUpdatePos = -1;
            super.setDataSource(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Holder pattern: the child views are looked up once per inflated row and then reused
            // through the tag when the list recycles rows.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_skerror, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.title33);
                viewHolder.tv_num_survey = (TextView) convertView.findViewById(R.id.tv_num_survey);
                viewHolder.tv_num_report = (TextView) convertView.findViewById(R.id.tv_num_report);
                viewHolder.img_survey = (ImageView) convertView.findViewById(R.id.img_survey);
                viewHolder.img_report = (ImageView) convertView.findViewById(R.id.img_report);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(mDatas.get(position).title);
            // Each column shows how many images it holds and loads only the first one, with a
            // placeholder while it loads. For example, a row with three survey images shows "3"
            // and loads the first survey URL.
            if (mDatas != null && mDatas.size() > 0 && mDatas.get(position).survey != null && mDatas.get(position).survey.size() > 0) {
                viewHolder.tv_num_survey.setVisibility(View.VISIBLE);
                viewHolder.tv_num_survey.setText("" + mDatas.get(position).survey.size());
                Glide.with(mContext).load(mDatas.get(position).survey.get(0).url).placeholder(R.mipmap.nopic).into(viewHolder.img_survey);
            } else {
                viewHolder.tv_num_survey.setVisibility(View.GONE);
            }
            // This check runs after the survey image load above. On the first row it therefore
            // replaces whatever survey image was just requested.
            if (TextUtils.equals(detail.survey_status, "无效") && position == 0) {
                //实勘无效时第一项显示无效图
                Glide.with(mContext).load("").placeholder(R.mipmap.wuxiao).into(viewHolder.img_survey);
            }
            // The report column follows the same rule as the survey column: a count plus the first
            // image when the list is non-empty, otherwise the count is hidden.
            if (mDatas != null && mDatas.size() > 0 && mDatas.get(position).report != null && mDatas.get(position).report.size() > 0) {
                viewHolder.tv_num_report.setVisibility(View.VISIBLE);
                viewHolder.tv_num_report.setText("" + mDatas.get(position).report.size());
                Glide.with(mContext).load(mDatas.get(position).report.get(0).url).placeholder(R.mipmap.nopic).into(viewHolder.img_report);
            } else {
                viewHolder.tv_num_report.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView tv_num_survey;
            TextView tv_num_report;
            ImageView img_survey;
            ImageView img_report;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted here. A result of 1 from a child screen reloads the detail
        // and forwards result 1 to this screen's own caller.
        if (resultCode == 1) {
            getErrorManageDetail();
            setResult(1);
        }
    }
}
