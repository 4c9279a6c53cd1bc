/*
 * Binds report items to expandable RecyclerView rows that show a title, a comma-joined summary of
 * the item's types with counts, and score, feedback and remark fields. Edit rights come from the
 * permissions bean given to changeData, which sets the three flags that decide whether each field
 * is focusable and which hint it shows. Edits are not written back into the list. Instead they go
 * out with the row position through callback interfaces the host registers with the setters.
 * Help-icon taps (with the item description) and expand taps (with the position) go out the same
 * way. The host should register every callback before rows are bound, because the listeners call
 * them directly.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.ReportDetailResult;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.StringUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReportDetailModifyAdapter extends RecyclerView.Adapter<ReportDetailModifyAdapter.ViewHolder> {

    /**
     * All three flags start false, so until changeData runs every score, feedback and remark field
     * is drawn read-only.
     */
    private boolean if_edit_content = false;
    private boolean if_edit_score = false;
    private boolean if_edit_feedback = false;

    private List<ReportDetailResult.DataBean.ItemsBean> list;
    private Context context;


    public ReportDetailModifyAdapter(Context context, List<ReportDetailResult.DataBean.ItemsBean> list) {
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
     * Kept from the last changeData call, but only its three edit flags are read here.
     */
    private ReportDetailResult.DataBean.PermissionsBean permissionsBeen;
    /**
     * Swaps the list and copies the permission flags before notifyDataSetChanged, so the next bind
     * pass sees both together; permissionsBeen must be non-null because its fields are read
     * directly.
     */
    public void changeData(List<ReportDetailResult.DataBean.ItemsBean> list,ReportDetailResult.DataBean.PermissionsBean permissionsBeen) {
        this.list = list;
        this.permissionsBeen = permissionsBeen;
        this.if_edit_content =permissionsBeen.if_edit_content;
        this.if_edit_score =permissionsBeen.if_edit_score;
        this.if_edit_feedback =permissionsBeen.if_edit_feedback;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind adds fresh TextWatchers and touch and click listeners to this holder's views.
        // Keeping the holder out of the recycled pool stops it being rebound for another row with
        // the earlier listeners still attached.
        holder.setIsRecyclable(false);
        final int postions = holder.getLayoutPosition();
        holder.et_content.setTag(postions);
        holder.et_beiZhu.setTag(postions);
        holder.et_score.setTag(postions);
        holder.et_feedback.setTag(postions);

        holder.tv_title.setText(StringUtils.getNoNullString(list.get(postions).name));
        // Joins the types as name[num], with a comma only between entries: types A with 2 and B
        // with 5 give "A[2],B[5]", and a single entry gives "A[2]". It stays empty when types is
        // null or empty, and that empty string picks the layout branch further down.
        String content ="";
        if (list.get(postions).types !=null && list.get(postions).types.size()>0) {
            for (int i = 0; i < list.get(postions).types.size(); i++) {
                if (i != list.get(postions).types.size() - 1) {
                    content += list.get(postions).types.get(i).name + "[" + list.get(postions).types.get(i).num + "],";
                } else {

                    content += list.get(postions).types.get(i).name + "[" + list.get(postions).types.get(i).num + "]";
                }
            }
        }
        // A score of 0 counts as unset and leaves the field empty so its hint shows.
        if (list.get(postions).scores!=0){
            holder.et_score.setText(list.get(postions).scores+"");
        }
        if (list.get(postions).approvter_message !=null){
            holder.et_feedback.setText(list.get(postions).approvter_message);
        }
        if (list.get(position).poster_message ==null){
            holder.et_beiZhu.setText("");
        }else {
            holder.et_beiZhu.setText(list.get(position).poster_message);
        }


        // isOpen alone decides whether the body is shown and which arrow is drawn. The adapter
        // never flips it; the expand tap only reports the position to the host.
        if (list.get(postions).isOpen) {
            holder.ll_content.setVisibility(View.VISIBLE);
            holder.tv_arrow.setBackgroundResource(R.mipmap.icon_bargain_up);
        } else {
            holder.ll_content.setVisibility(View.GONE);
            holder.tv_arrow.setBackgroundResource(R.mipmap.icon_bargain_down);
        }
        // The help row appears only when the item has a description; the click handler checks
        // again before calling back.
        if (list.get(postions).description !=null){
            holder.rl_help.setVisibility(View.VISIBLE);
        }else {
            holder.rl_help.setVisibility(View.GONE);
        }

        // Setting both focusable and focusableInTouchMode makes the field editable or read-only by
        // touch, and the hint tells the user which state it is in.
        if (if_edit_score){
            holder.et_score.setFocusable(true);
            holder.et_score.setFocusableInTouchMode(true);
            holder.et_score.setHint("请输入分值");
        }else {
            holder.et_score.setFocusable(false);
            holder.et_score.setFocusableInTouchMode(false);
            holder.et_score.setHint("暂无分值");
        }
        if (if_edit_feedback){
            holder.et_feedback.setFocusable(true);
            holder.et_feedback.setFocusableInTouchMode(true);
            holder.et_feedback.setHint("请输入反馈");
        }else {
            holder.et_feedback.setFocusable(false);
            holder.et_feedback.setFocusableInTouchMode(false);
            holder.et_feedback.setHint("暂无反馈");
        }
        // When the remark box holds more text than it shows, this asks the parent to stop
        // intercepting touches, so a drag scrolls the remark instead of the list. The parent is
        // released again on ACTION_UP. Returning false lets the EditText still handle the event
        // itself.
        holder.et_beiZhu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.e("xxxx","111");
                if ((v.getId() == R.id.et_beiZhu)&&canVerticalScroll((EditText) v)) {
                    LogUtil.e("xxxx","222");
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    //判断是否为onTouch中的up事件
                    if (event.getAction() == MotionEvent.ACTION_UP)  {
                        LogUtil.e("xxxx","3333");
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        holder.et_score.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Accepts 0 to 100 without leading zeros: "7", "42" and "100" match, while "07"
                // and "101" raise the toast. Empty text is skipped, and non-matching text is only
                // warned about, not removed.
                Pattern p = Pattern.compile("^(100|[1-9]\\d|\\d)$");
                Matcher m = p.matcher(s.toString());
                if (!m.find() && !"".equals(s.toString())) {
                    getGetToast.etGetToast("请输入100以内数值");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty score text is reported as "0", so the host always receives a numeric
                // string for this position.
                if (s.toString() != null && !s.toString().equals("")){
                    getEtSocres.etEtSocres(position,s.toString());
                }else {
                    getEtSocres.etEtSocres(position,"0");
                }
            }
        });

        holder.et_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change is forwarded, including an empty string.
                getEtFeedBack.etEtFeedBack(position,s.toString());
            }
        });

        // There are two layouts. With no types, et_content itself holds the remark and is editable
        // per if_edit_content. With types, et_content shows the read-only summary and the separate
        // remark box ll_beizhu with et_beiZhu takes the remark and a character count.
        if (content.equals("")){
            holder.ll_beizhu.setVisibility(View.GONE);
            if (list.get(postions).poster_message !=null){
                holder.et_content.setText(list.get(postions).poster_message);
            }else {
                holder.et_content.setHint("请输入备注");
            }
            // The hint set here replaces the one set just above, so the edit flag decides the
            // final hint.
            if (if_edit_content){
                holder.et_content.setHint("请输入备注");
                holder.et_content.setFocusable(true);
                holder.et_content.setFocusableInTouchMode(true);
            }else {
                holder.et_content.setHint("暂无备注");
                holder.et_content.setFocusable(false);
                holder.et_content.setFocusableInTouchMode(false);
            }

            holder.et_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                        // Both branches report remark edits through getEtContent, so the host gets
                        // remark text for this position whichever layout is in use.
                        getEtContent.etContent(position,s.toString());
                }
            });
        }else {
            holder.et_content.setText(content);
            holder.ll_beizhu.setVisibility(View.VISIBLE);
            holder.et_beiZhu.setText(list.get(position).poster_message);
            // The counter starts at the current remark length, and the watcher below keeps it in
            // step as the user types.
            holder.tv_number.setText(""+holder.et_beiZhu.getText().length());
            if (if_edit_content){
                holder.et_beiZhu.setHint("请输入备注");
                holder.et_beiZhu.setFocusable(true);
                holder.et_beiZhu.setFocusableInTouchMode(true);
            }else {
                holder.et_beiZhu.setHint("暂无备注");
                holder.et_beiZhu.setFocusable(false);
                holder.et_beiZhu.setFocusableInTouchMode(false);
            }

            // In this branch the summary field is always read-only, whatever the permissions say.
            holder.et_content.setFocusable(false);
            holder.et_content.setFocusableInTouchMode(false);
            holder.et_beiZhu.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                        getEtContent.etContent(position,s.toString());
                        if (s.toString() != null && !s.toString().equals("")){
                            holder.tv_number.setText(""+s.length());
                        }else {
                            holder.tv_number.setText("0");
                        }
                }
            });
        }


        holder.rl_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).description !=null){
                    mShowPop.setmShowPop(list.get(position).description);
                }
            }
        });

        // The adapter does not toggle isOpen here. The host is expected to update the item and
        // refresh it.
        holder.rl_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowAndHint.setmShowAndHint(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero rows.
        return list == null ? 0 : list.size();
    }


    /**
     * Looks up each row view once at creation so binds can reach it directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public TextView tv_number;
        private RelativeLayout rl_help;
        private LinearLayout ll_number;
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
            ll_number = (LinearLayout) itemView.findViewById(R.id.ll_number);
            rl_open = (RelativeLayout) itemView.findViewById(R.id.rl_open);

        }
    }
    /**
     * Host callbacks; each stays null until its setter below is called.
     */
    GetEtContent getEtContent;
    GetEtSocres getEtSocres;
    GetEtFeedBack getEtFeedBack;
    GetToast getGetToast;
    ShowPop mShowPop;
    ShowAndHint mShowAndHint;

    public interface GetEtContent {

        void etContent(int type,String content);
    }

    public interface GetEtSocres {

        void etEtSocres(int type,String scores);
    }

    public interface GetEtFeedBack {

        void etEtFeedBack(int type,String scores);
    }
    public interface GetToast {

        void etGetToast(String content);
    }

    public interface ShowPop {

        void setmShowPop(String content);
    }

    public interface ShowAndHint {

        void setmShowAndHint(int position);
    }
    public void setGetEtContent(GetEtContent getEtContent){
       this.getEtContent = getEtContent;
    }
    public void setGetEtSocres(GetEtSocres getEtSocres){
        this.getEtSocres = getEtSocres;
    }
    public void setGetEtFeedBack(GetEtFeedBack getEtFeedBack){
        this.getEtFeedBack = getEtFeedBack;
    }

    public void setGetGetToast(GetToast getGetToast){
        this.getGetToast = getGetToast;
    }

    public void setmShowPop(ShowPop mShowPop){
        this.mShowPop = mShowPop;
    }
    public void setmShowAndHint(ShowAndHint mShowAndHint){
        this.mShowAndHint = mShowAndHint;
    }

    /**
     * Compares the text layout's full height with the visible height inside the compound padding.
     * For example, a layout of 300 in a view of 120 with 10 top and 10 bottom padding gives an
     * extent of 100 and a difference of 200, so it returns true at scrollY 0 because 0 < 199.
     * Content shorter than the view, say a difference of -50, returns false at scrollY 0.
     */
    private boolean canVerticalScroll(EditText editText){
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() -editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Equal heights mean there is nothing to scroll.
        if(scrollDifference == 0){
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }
}
