/*
 * Binds one RecyclerView row per report item. Each row has a title, an expand arrow, a help icon
 * shown only when the item has a description, and a remark input. Items with sub-types get a
 * read-only "name[num]" summary plus a separate remark box; other items take the remark directly
 * in et_content. Edits are not written into the list. The remark is passed to GetEtContent with
 * the row position. Help taps go to ShowPop and expand taps go to ShowAndHint, and each listener
 * is optional.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.ReportDetailResult;
import com.taltatix.xifang.utils.StringUtils;

import java.util.List;

/**
 * 写日报/周报: 每个报告项一行, 填写备注; 分值与反馈由审批人填写, 这里不显示.
 * 输入通过回调按行号交回, 不直接改列表.
 */
public class WriteReportAdapter extends RecyclerView.Adapter<WriteReportAdapter.ViewHolder> {

    /**
     * Replaced wholesale by changeData. The list is read again in click handlers, so it should
     * match what is on screen.
     */
    private List<ReportDetailResult.DataBean.ItemsBean> list;
    private Context context;

    public WriteReportAdapter(Context context, List<ReportDetailResult.DataBean.ItemsBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_modify_report,
                parent, false);
        return new ViewHolder(view);
    }

    /**
     * Keeps the given reference and rebinds every row. Remarks typed so far live only wherever
     * GetEtContent stored them.
     */
    public void changeData(List<ReportDetailResult.DataBean.ItemsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // 不复用, 避免输入框上的监听串到别的行
        holder.setIsRecyclable(false);
        ReportDetailResult.DataBean.ItemsBean item = list.get(position);

        holder.tv_title.setText(StringUtils.getNoNullString(item.name));
        // Score and feedback inputs exist in the layout but are always hidden in this adapter.
        holder.et_score.setVisibility(View.GONE);
        holder.et_feedback.setVisibility(View.GONE);

        // 有分项时 et_content 只读显示 "名称[数量]," 汇总, 备注写在 et_beiZhu; 否则备注直接写在 et_content
        String content = "";
        // Builds the summary as comma-joined "name[num]" pairs. For example, types A with num 2
        // and B with num 5 give "A[2],B[5]". A null or empty types list leaves content as "".
        if (item.types != null && item.types.size() > 0) {
            for (int i = 0; i < item.types.size(); i++) {
                content += item.types.get(i).name + "[" + item.types.get(i).num + "]";
                if (i != item.types.size() - 1) {
                    content += ",";
                }
            }
        }

        // isOpen alone decides whether the row body is shown and which arrow icon is used, so the
        // toggle callback must change isOpen and rebind for the row to change.
        if (item.isOpen) {
            holder.ll_content.setVisibility(View.VISIBLE);
            holder.tv_arrow.setBackgroundResource(R.mipmap.icon_bargain_up);
        } else {
            holder.ll_content.setVisibility(View.GONE);
            holder.tv_arrow.setBackgroundResource(R.mipmap.icon_bargain_down);
        }
        // The help icon appears only when a description exists; the click handler checks the same
        // condition.
        holder.rl_help.setVisibility(item.description != null ? View.VISIBLE : View.GONE);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (getEtContent != null) {
                    getEtContent.etContent(position, s.toString());
                }
                // Shows the current character count of the edited box.
                holder.tv_number.setText("" + s.length());
            }
        };

        // An empty summary means the item has no sub-types. The remark then goes in et_content,
        // and the separate remark box is hidden.
        if (content.equals("")) {
            holder.ll_beizhu.setVisibility(View.GONE);
            // A null poster_message shows as an empty box rather than the text "null".
            holder.et_content.setText(item.poster_message == null ? "" : item.poster_message);
            holder.et_content.setHint("请输入备注");
            // Only the editable box gets the watcher, so changing the summary text never triggers
            // the callback.
            holder.et_content.addTextChangedListener(watcher);
        } else {
            holder.et_content.setText(content);
            // Turning off both kinds of focus makes the summary read-only while it still looks
            // like an input.
            holder.et_content.setFocusable(false);
            holder.et_content.setFocusableInTouchMode(false);
            holder.ll_beizhu.setVisibility(View.VISIBLE);
            holder.et_beiZhu.setText(item.poster_message == null ? "" : item.poster_message);
            // Sets the counter from the prefilled remark, because the watcher only updates it
            // after the user's first edit.
            holder.tv_number.setText("" + holder.et_beiZhu.getText().length());
            holder.et_beiZhu.setHint("请输入备注");
            holder.et_beiZhu.addTextChangedListener(watcher);
        }

        holder.rl_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item again at click time and opens the popup only if the description
                // is still non-null and a ShowPop listener is set.
                if (list.get(position).description != null && mShowPop != null) {
                    mShowPop.setmShowPop(list.get(position).description);
                }
            }
        });

        // 展开/收起交给回调处理(改 isOpen 后刷新)
        holder.rl_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only the position; the listener decides how to change the item.
                if (mShowAndHint != null) {
                    mShowAndHint.setmShowAndHint(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public TextView tv_number;
        private RelativeLayout rl_help;
        public TextView tv_arrow;
        private LinearLayout ll_content;
        private EditText et_content;
        private EditText et_beiZhu;
        private EditText et_score;
        private EditText et_feedback;
        private RelativeLayout ll_beizhu;
        private RelativeLayout rl_open;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_number = (TextView) itemView.findViewById(R.id.tv_number);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            rl_help = (RelativeLayout) itemView.findViewById(R.id.rl_help);
            tv_arrow = (TextView) itemView.findViewById(R.id.tv_arrow);
            et_content = (EditText) itemView.findViewById(R.id.et_content);
            et_beiZhu = (EditText) itemView.findViewById(R.id.et_beiZhu);
            et_score = (EditText) itemView.findViewById(R.id.et_score);
            et_feedback = (EditText) itemView.findViewById(R.id.et_feedback);
            ll_beizhu = (RelativeLayout) itemView.findViewById(R.id.ll_beizhu);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            rl_open = (RelativeLayout) itemView.findViewById(R.id.rl_open);
        }
    }

    /**
     * Optional listeners set through the setters below. Each use checks for null, so unset ones
     * are simply skipped.
     */
    GetEtContent getEtContent;
    ShowPop mShowPop;
    ShowAndHint mShowAndHint;

    /**
     * Receives (row position, full remark text) after each edit of a row's remark input.
     */
    public interface GetEtContent {

        void etContent(int pos, String text);
    }

    /**
     * Receives the item's description text when its help icon is tapped.
     */
    public interface ShowPop {

        void setmShowPop(String text);
    }

    /**
     * Receives the position of the row whose expand area was tapped.
     */
    public interface ShowAndHint {

        void setmShowAndHint(int pos);
    }

    public void setGetEtContent(GetEtContent getEtContent) {
        this.getEtContent = getEtContent;
    }

    public void setmShowPop(ShowPop mShowPop) {
        this.mShowPop = mShowPop;
    }

    public void setmShowAndHint(ShowAndHint mShowAndHint) {
        this.mShowAndHint = mShowAndHint;
    }
}
