/*
 * Shows one work report, whose id comes from the launching intent, and lets the user open it for
 * editing or approval or delete it. getDetail fetches the report and hands the stored result to
 * refreshView, which fills the header fields, colours the status card, shows only the action
 * buttons the permissions allow, and binds the report items to a read-only expandable list. Modify
 * and approve both open ReportDetailModifyActivity with request code 100. When that screen returns
 * result code 0, the report is fetched again and a flag is set, so a later back press returns
 * result 100 to the caller. A confirmed delete also returns 100 and closes the screen.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ReportDetailResult;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.ReportRequest;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.StringUtils;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.RemarksDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class ReportDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_time, txt_contract_number, tv_current_status, tv_position_name, tv_report_time, tv_start_time, tv_shenhe_time,
            tv_shenhe_man, tv_scores;
    /**
     * Holds today's date as yyyy-MM-dd; it is set once in initView.
     */
    String time;
    private CardView cv_status;
    private NoScrollListView nsl_content;
    private WriteReportAdapter writeReportAdapter;
    private LinearLayout ll_uer_data, ll_yishenhe, ll_permissions, ll_modify, ll_approve, ll_delete;
    private List<ReportDetailResult.DataBean.ItemsBean> reItemsBeanList;
    /**
     * Report id taken from the "id" intent extra, or 0 when the extra is absent. It is passed to
     * the detail fetch, the delete call and both child screens.
     */
    int id;
    /**
     * Last successful detail response. refreshView reads it without a null check, so refreshView
     * may run only after getDetail has assigned it.
     */
    private ReportDetailResult reportDetailResult;
    private ReportRequest reportRequest;
    /**
     * Becomes true once a child screen has returned and the report was fetched again. It makes the
     * back key finish with result 100 instead of the default behaviour.
     */
    boolean isCanBackFresh = false;
    private RelativeLayout rl_subimt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);
        initView();
    }

    @Override
    public void init() {
        super.init();

    }

    @Override
    public void registerEvents() {
        super.registerEvents();


    }

    private void initView() {
        id = getIntent().getIntExtra("id", 0);
        reportRequest = new ReportRequest(this);
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        time = sdf.format(date);
        setTitleText("工作报告");
        rl_subimt = findViewById(R.id.rl_subimt);
        ll_uer_data = findViewById(R.id.ll_uer_data);
        ll_yishenhe = findViewById(R.id.ll_yishenhe);
        ll_permissions = findViewById(R.id.ll_permissions);
        ll_modify = findViewById(R.id.ll_modify);
        ll_modify.setOnClickListener(this);
        ll_approve = findViewById(R.id.ll_approve);
        ll_approve.setOnClickListener(this);
        ll_delete = findViewById(R.id.ll_delete);
        ll_delete.setOnClickListener(this);
        // The user-data block is forced visible here, whatever the layout declares.
        ll_uer_data.setVisibility(View.VISIBLE);
        txt_contract_number = findViewById(R.id.txt_contract_number);
        cv_status = findViewById(R.id.cv_status);
        tv_current_status = findViewById(R.id.current_status);
        tv_position_name = findViewById(R.id.tv_position_name);
        tv_report_time = findViewById(R.id.tv_report_time);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_shenhe_time = findViewById(R.id.tv_shenhe_time);
        tv_shenhe_man = findViewById(R.id.tv_shenhe_man);
        // The fetch starts before nsl_content and tv_scores are looked up. refreshView writes to
        // both, so those two lookups must be done before the response callback runs.
        getDetail();
        nsl_content = findViewById(R.id.nsl_content);
        tv_scores = findViewById(R.id.tv_scores);

    }


    @Override
    public void onClick(View v) {
        // Only the three action rows registered in initView reach this switch, so other ids fall
        // through and nothing happens.
        switch (v.getId()) {
            case R.id.ll_modify: {
                Intent intent = new Intent(this, ReportDetailModifyActivity.class);
                intent.putExtra("type","修改");
                intent.putExtra("id",id );
                // Request code 100 is the value onActivityResult checks before it fetches the
                // report again.
                startActivityForResult(intent, 100);
            }
            break;
            case R.id.ll_approve: {
                approve();
            }
            break;
            case R.id.ll_delete: {
                // The delete request is sent only from the positive button, after the dialog has
                // been dismissed. Cancel just closes the dialog.
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setMessage("删除后将不可恢复，请谨慎操作。");
                builder.setTitle("确定删除？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delete();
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
            break;
        }

    }

    /**
     * On HTTP 200 this sets result 100, the same code a back press uses after a refresh, then
     * finishes and shows the server message. Any other status only shows the message. onFailure is
     * empty, so a network error leaves the screen as it was.
     */
    private void delete() {
        reportRequest.deleteApproveReport(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    Intent intent = new Intent();
                    setResult(100, intent);
                    finish();
                    AlertToast(response.result.message);
                } else {
                    AlertToast(response.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });

    }

    /**
     * Opens the same screen as modify with the same id and request code. Only the "type" extra
     * differs, so the returned result is handled identically.
     */
    private void approve() {
        Intent intent = new Intent(this, ReportDetailModifyActivity.class);
        intent.putExtra("id",id );
        intent.putExtra("type","审核");
        startActivityForResult(intent, 100);
    }

    /**
     * On HTTP 200 the response is stored and shown through refreshView, unless the activity is
     * already finishing, which keeps views of a closing screen from being written. It is called
     * from initView and again each time a child screen returns with result code 0.
     */
    private void getDetail() {
        reportRequest.getReportDetail(id, ReportDetailResult.class, new OkHttpCallback<ReportDetailResult>() {
            @Override
            public void onResponse(HttpResponse<ReportDetailResult> response) {
                if (response.response.code() == 200) {
                    reportDetailResult = response.result;
                    AlertToast(response.result.message);
                    if (!isFinishing()) {
                        refreshView();
                    }
                } else {
                    AlertToast(response.result.message);
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });


    }

    /**
     * Each text field falls back to an empty string when its value is null. This also clears
     * values left over from an earlier fetch when the report is loaded again.
     */
    private void refreshView() {
        if (reportDetailResult.data.org_name != null) {
            txt_contract_number.setText(reportDetailResult.data.org_name);
        } else {
            txt_contract_number.setText("");
        }
        if (reportDetailResult.data.position_name != null) {
            tv_position_name.setText(reportDetailResult.data.position_name);
        } else {
            tv_position_name.setText("");
        }
        if (reportDetailResult.data.status != null) {
            tv_current_status.setText(reportDetailResult.data.status);
        } else {
            tv_current_status.setText("");
        }
        if (reportDetailResult.data.reported_at != null) {
            // Only the report time goes through formTime; the posted and approval times are shown
            // as the server sends them.
            tv_report_time.setText(formTime(reportDetailResult.data.reported_at));
        } else {
            tv_report_time.setText("");
        }
        if (reportDetailResult.data.posted_at != null) {
            tv_start_time.setText(reportDetailResult.data.posted_at);
        } else {
            tv_start_time.setText("");
        }

        // Appending "" turns the score into a string before the null-safe helper sees it.
        tv_scores.setText(StringUtils.getNoNullString(reportDetailResult.data.scores + ""));
        rl_subimt.setVisibility(View.VISIBLE);
        // Only these two status literals are handled. Any other status leaves the card colour and
        // the approval block as they were before.
        if ("待审核".equals(reportDetailResult.data.status)) {
            cv_status.setCardBackgroundColor(getResources().getColor(R.color.color_yellow));
            ll_yishenhe.setVisibility(View.GONE);
        }
        else if ("已审核".equals(reportDetailResult.data.status)) {
            cv_status.setCardBackgroundColor(getResources().getColor(R.color.color_green));
            ll_yishenhe.setVisibility(View.VISIBLE);
            if (reportDetailResult.data.approve_at != null) {
                tv_shenhe_time.setText(reportDetailResult.data.approve_at);
            } else {
                tv_shenhe_time.setText("");
            }
            if (reportDetailResult.data.approver_name != null) {
                tv_shenhe_man.setText(reportDetailResult.data.approver_name);
            } else {
                tv_shenhe_man.setText("");
            }

        }

        // The whole action bar is hidden unless at least one of the three flags is set. When it is
        // shown, each button follows its own flag, so for example only edit and delete may appear.
        if (reportDetailResult.data.permissions.if_edit || reportDetailResult.data.permissions.if_delete || reportDetailResult.data.permissions.if_approve) {
            ll_permissions.setVisibility(View.VISIBLE);
            if (reportDetailResult.data.permissions.if_edit) {
                ll_modify.setVisibility(View.VISIBLE);
            } else {
                ll_modify.setVisibility(View.GONE);
            }
            if (reportDetailResult.data.permissions.if_approve) {
                ll_approve.setVisibility(View.VISIBLE);
            } else {
                ll_approve.setVisibility(View.GONE);
            }
            if (reportDetailResult.data.permissions.if_delete) {
                ll_delete.setVisibility(View.VISIBLE);
            } else {
                ll_delete.setVisibility(View.GONE);
            }
        } else {
            ll_permissions.setVisibility(View.GONE);
        }


        // A fresh adapter replaces the old one on every refresh. When items is null, the previous
        // adapter and its list stay in place.
        if (reportDetailResult.data.items != null) {
            reItemsBeanList = reportDetailResult.data.items;
            writeReportAdapter = new WriteReportAdapter(reItemsBeanList);
            nsl_content.setAdapter(writeReportAdapter);
        }
    }

    /**
     * Parses and formats with the same pattern, so the result keeps only the year, month and day.
     * DateFormat.parse reads a leading date and ignores the text after it, so a value with a time
     * suffix comes back as its date part. A single-digit month or day comes back zero-padded. Text
     * that cannot be parsed, or null, yields "".
     */
    private String formTime(String time) {
        String resultTime = "";
        if (time == null) {
            return resultTime;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return resultTime;
        }
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        return sdf1.format(date);
    }


    /**
     * Read-only list of report items. Each row shows a title, a summary of item types, remarks,
     * score and reviewer feedback, with a section that expands and collapses.
     */
    public class WriteReportAdapter extends BaseAdapter {

        List<ReportDetailResult.DataBean.ItemsBean> list;

        public WriteReportAdapter(List<ReportDetailResult.DataBean.ItemsBean> list) {
            // A null list is replaced with an empty one, so getView can index it without checks
            // after construction.
            if (list == null) {
                this.list = new ArrayList<>();
            } else {
                this.list = list;
            }
        }

        /**
         * Swaps in a new list and redraws. A null list is accepted here, which getCount guards
         * against.
         */
        public void changData(List<ReportDetailResult.DataBean.ItemsBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // No bounds check; this relies on the list view asking only for positions below
            // getCount.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the row id, so ids are not stable across data changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Child views are looked up once per inflated row and cached in the tag. Recycled rows
            // reuse the holder, so every field below must be set on each call.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_write_report, null);
                viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
                viewHolder.rl_help = convertView.findViewById(R.id.rl_help);
                viewHolder.tv_arrow = convertView.findViewById(R.id.tv_arrow);
                viewHolder.et_content = convertView.findViewById(R.id.et_content);
                viewHolder.et_beiZhu = convertView.findViewById(R.id.et_beiZhu);
                viewHolder.et_score = convertView.findViewById(R.id.et_score);
                viewHolder.et_feedback = convertView.findViewById(R.id.et_feedback);
                viewHolder.ll_beizhu = convertView.findViewById(R.id.ll_beizhu);
                viewHolder.ll_content = convertView.findViewById(R.id.ll_content);
                viewHolder.rl_open = convertView.findViewById(R.id.rl_open);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // When the remarks field has more text than it can show, the parent is asked not to
            // intercept touches, so a drag scrolls the text instead of the list. The request is
            // released on ACTION_UP. Returning false lets the field handle the event as usual.
            viewHolder.et_beiZhu.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (view.getId() == R.id.et_beiZhu) {
                        if (canVerticalScroll((EditText) view)) {
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                view.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                    }
                    return false;
                }
            });

            // Builds "name[num]" for each type, with commas between entries and none after the
            // last. For example, types A with 2 and B with 1 give "A[2],B[1]".
            String content = "";
            if (list.get(position).types != null && list.get(position).types.size() > 0) {
                for (int i = 0; i < list.get(position).types.size(); i++) {
                    if (i != (list.get(position).types.size() - 1)) {
                        content += (list.get(position).types.get(i).name + "[" + list.get(position).types.get(i).num + "]" + ",");
                    } else {
                        content += (list.get(position).types.get(i).name + "[" + list.get(position).types.get(i).num + "]");
                    }
                }
            }
            viewHolder.tv_title.setText(StringUtils.getNoNullString(list.get(position).name));
            // With no types, the remarks block is hidden and the poster message shows in the
            // content field. Otherwise the content field ends up holding the type summary set
            // below, and the message appears in the remarks field.
            if (TextUtils.isEmpty(content)) {
                viewHolder.ll_beizhu.setVisibility(View.GONE);
                if (list.get(position).poster_message != null) {
                    viewHolder.et_content.setText(list.get(position).poster_message);
                } else {
                    viewHolder.et_content.setHint("暂无备注");
                }
            } else {
                if (list.get(position).poster_message != null) {
                    viewHolder.et_content.setText(list.get(position).poster_message);
                } else {
                    viewHolder.et_beiZhu.setHint("暂无备注");
                }
                viewHolder.ll_beizhu.setVisibility(View.VISIBLE);
                viewHolder.et_content.setText(StringUtils.getNoNullString(content));
            }

            // A score of 0 is shown as an empty field rather than "0".
            if (list.get(position).scores != 0) {
                viewHolder.et_score.setText(list.get(position).scores + "");
            } else {
                viewHolder.et_score.setText("");
            }
            if (list.get(position).approvter_message != null) {
                viewHolder.et_feedback.setText(list.get(position).approvter_message);
            } else {
                viewHolder.et_feedback.setText("");
            }
            // The remarks field is set or cleared on every call, so a recycled row never keeps
            // another item's remarks.
            if (list.get(position).poster_message == null) {
                viewHolder.et_beiZhu.setText("");
            } else {
                viewHolder.et_beiZhu.setText(list.get(position).poster_message);
            }

            // The expanded state lives on the item bean itself. It therefore survives row
            // recycling and redraws, but is lost when refreshView builds a new list from a new
            // response.
            if (list.get(position).isOpen) {
                viewHolder.ll_content.setVisibility(View.VISIBLE);
                viewHolder.tv_arrow.setBackgroundResource(R.mipmap.icon_bargain_up);
            } else {
                viewHolder.ll_content.setVisibility(View.GONE);
                viewHolder.tv_arrow.setBackgroundResource(R.mipmap.icon_bargain_down);
            }
            // Flips that item's isOpen flag and redraws the whole list, which applies the new
            // visibility and arrow icon through the block above.
            viewHolder.rl_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(position).isOpen) {
                        list.get(position).isOpen = false;
                    } else {
                        list.get(position).isOpen = true;
                    }
                    notifyDataSetChanged();
                }
            });
            // The help icon appears only when the item has a description. Its click shows that
            // description in a cancelable dialog.
            if (list.get(position).description != null) {
                viewHolder.rl_help.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rl_help.setVisibility(View.GONE);
            }
            viewHolder.rl_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RemarksDialog.Builder remarksDialog = new RemarksDialog.Builder(ReportDetailActivity.this);
                    remarksDialog.setMessage(list.get(position).description);
                    remarksDialog.setCancelable(true);
                    RemarksDialog remarksDialog1 = remarksDialog.create();
                    remarksDialog.setNegativeButton("", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            remarksDialog1.dismiss();
                        }
                    });
                    remarksDialog1.show();
                }
            });
            // All four edit fields are made non-focusable, so the rows are display-only and no
            // keyboard opens on tap.
            viewHolder.et_content.setFocusable(false);
            viewHolder.et_content.setFocusableInTouchMode(false);
            viewHolder.et_score.setFocusable(false);
            viewHolder.et_score.setFocusableInTouchMode(false);
            viewHolder.et_beiZhu.setFocusable(false);
            viewHolder.et_beiZhu.setFocusableInTouchMode(false);
            viewHolder.et_feedback.setFocusable(false);
            viewHolder.et_feedback.setFocusableInTouchMode(false);
            return convertView;
        }

        /**
         * Per-row cache of child views, stored in the row's tag.
         */
        class ViewHolder {
            private TextView tv_title, tv_arrow;
            private RelativeLayout rl_help, rl_open;
            private LinearLayout ll_beizhu, ll_content;
            private EditText et_content, et_score, et_feedback, et_beiZhu;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 equals Activity.RESULT_CANCELED. A child screen that closes without
        // setting a result therefore also triggers the fetch and the back-press flag.
        if (requestCode == 100 && resultCode == 0) {
            getDetail();
            isCanBackFresh = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, is intercepted, and only after a child
        // screen has returned. Held-key repeats and the normal case go to the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && isCanBackFresh) {
            Intent intent = new Intent();
            setResult(100, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Decides whether the field's text can still scroll. As an example, with a text layout 300
     * tall, a view 200 tall and 20 of top and bottom padding in total, the visible extent is 180
     * and the difference is 120. Then any scrollY returns true, since 0 < 119 holds at the top and
     * scrollY > 0 holds elsewhere. When the text fits, the difference is 1 or less (for instance
     * -50), and at scrollY 0 the result is false.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // A difference of exactly 0 means the text fills the view exactly, so there is nothing to
        // scroll.
        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }
}
