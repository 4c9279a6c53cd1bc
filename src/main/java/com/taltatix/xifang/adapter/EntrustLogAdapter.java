/*
 * Binds EntrustLogBean.DataBean entries to rows of item_look_intent_pay_log, showing agent name,
 * update time, remark and status. Each bind hides the two sections this list does not use and
 * shows the note section.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.EntrustLogBean;
import com.taltatix.xifang.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntrustLogAdapter extends BaseListAdapter<EntrustLogBean.DataBean> {

    private Map<Integer, ArrayList<String>> urlslsit = new HashMap<Integer, ArrayList<String>>();

    public EntrustLogAdapter(Context context, List<EntrustLogBean.DataBean> payLogs) {
        super(context, payLogs);
    }

    /**
     * Looks up every child view once, when the row is created, so later binds reuse these
     * references from the view's tag.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView type, name, time, remake, note;
        public NoScrollGridView gridView;
        public LinearLayout ll_daozhang,ll_note,ll_fujian;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.type = (TextView) rootView.findViewById(R.id.type);
            this.name = (TextView) rootView.findViewById(R.id.name);
            this.time = (TextView) rootView.findViewById(R.id.time);
            this.remake = (TextView) rootView.findViewById(R.id.remake);
            this.note = (TextView) rootView.findViewById(R.id.note);
            this.gridView = (NoScrollGridView) rootView.findViewById(R.id.gridView);
            this.ll_daozhang = (LinearLayout) rootView.findViewById(R.id.ll_daozhang);
            this.ll_note = (LinearLayout) rootView.findViewById(R.id.ll_note);
            this.ll_fujian = (LinearLayout) rootView.findViewById(R.id.ll_fujian);
        }
    }

    @Override
    public void updateUI(int position) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_look_intent_pay_log, null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }
        // mDatas and mContext come from BaseListAdapter, which received the list in the
        // constructor.
        EntrustLogBean.DataBean payLog = mDatas.get(position);

        // Getter values are set as they are, and the type and gridView views are not touched here.
        holder.name.setText(payLog.getAgent_name());
        holder.time.setText(payLog.getUpdated_at());
        holder.remake.setText(payLog.getRemark());
        // The status text goes into the note field, which is why ll_note is made visible below.
        holder.note.setText(payLog.getStatus());
        // Visibility is set on every bind so recycled rows always end in the same state.
        holder.ll_daozhang.setVisibility(View.GONE);
        holder.ll_fujian.setVisibility(View.GONE);
        holder.ll_note.setVisibility(View.VISIBLE);

        return convertView;
    }


}
