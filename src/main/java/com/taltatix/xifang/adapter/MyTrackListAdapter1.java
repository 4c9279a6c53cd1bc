/*
 * Shows follow-up records as a vertical timeline, inflating item_track_list1 for each position and
 * drawing connector lines above and below each entry except at the ends of the list. Each row
 * carries a pinned badge, a label for the type code that a non-empty type_name overrides, a
 * resignation mark, the review status and its colour, the agent's organisation, a ten-character
 * time and the description. Each getView call builds a new view and ViewHolder and binds them with
 * xUtils injection, reading records by index from the list given to the constructor.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.TrackRecorderBean;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyTrackListAdapter1 extends BaseListAdapter {
    /**
     * Assigned from the raw List without a check, so every element must be a DataBean or
     * mDatas.get in getView throws a ClassCastException.
     */
    public List<TrackRecorderBean.DataBeanX.DataBean> mDatas;
    protected Context mContext;
    public MyTrackListAdapter1(Context context, List datas) {
        super(context, datas);
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public void updateUI(int state) {

    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A new view is inflated per position instead of reusing convertView, so each row starts
        // from the layout's own state.
        final ViewHolder viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_track_list1, null);
        x.view().inject(viewHolder, convertView);
        convertView.setTag(viewHolder);
        // With three records, row 2 hides the lower line and row 0 hides the upper line1 below,
        // while row 1 shows both; INVISIBLE keeps the space so dots and text stay aligned.
        if(i==mDatas.size()-1){
            viewHolder.line.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        final TrackRecorderBean.DataBeanX.DataBean bean = mDatas.get(i);
        viewHolder.llrecordtime.setVisibility(View.VISIBLE);
        // The recording row appears only when call_record exists; a call_time of "35" shows 录音35s,
        // an empty one shows 无.
        if(bean.call_record != null){
            viewHolder.llrecordtime.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(bean.call_record.call_time)){
                viewHolder.recordtime.setText("录音"+bean.call_record.call_time+"s");
        }else viewHolder.recordtime.setText("无");
        }else viewHolder.llrecordtime.setVisibility(View.GONE);
        if (i == 0)
            viewHolder.line1.setVisibility(View.INVISIBLE);
        else viewHolder.line1.setVisibility(View.VISIBLE);
        // Pinned records show the top badge; all others remove it from the layout.
        if (bean.getIs_top()) {
            viewHolder.top.setVisibility(View.VISIBLE);
        } else viewHolder.top.setVisibility(View.GONE);
        // A type code missing from this chain sets no text, leaving the fallback after it to
        // decide.
        if (TextUtils.isEmpty(bean.getType())) {
            viewHolder.type.setText("");
        } else if ("SK".equals(bean.getType())) {
            viewHolder.type.setText("实勘");
        } else if ("DK".equals(bean.getType())) {
            viewHolder.type.setText("带看");
        } else if ("CS".equals(bean.getType())) {
            viewHolder.type.setText("磋商");
        } else if ("DH".equals(bean.getType())) {
            viewHolder.type.setText("录音电话");
        } else if ("PTDH".equals(bean.getType())) {
            viewHolder.type.setText("普通电话");
        } else if ("WT".equals(bean.getType())) {
            viewHolder.type.setText("委托");
        } else if ("BF".equals(bean.getType())) {
            viewHolder.type.setText("拜访");
        } else if ("JD".equals(bean.getType())) {
            viewHolder.type.setText("接待");
        } else if ("QT".equals(bean.getType())) {
            viewHolder.type.setText("其他");
        }else if ("CKDH".equals(bean.getType())) {
            viewHolder.type.setText("查看电话");
        } else if ("PK".equals(bean.getType())) {
            viewHolder.type.setText("陪看");
        } else if ("CKFY".equals(bean.getType())) {
            viewHolder.type.setText("查看房源");
        } else if ("KK".equals(bean.getType())) {
            viewHolder.type.setText("空看");
        } else if ("YZJD".equals(bean.getType())) {
            viewHolder.type.setText("业主进店");
        } else if ("YZHD".equals(bean.getType())) {
            viewHolder.type.setText("业主回电");
        }else if ("RCWH".equals(bean.getType())){
            viewHolder.type.setText("日常维护");
        }else if ("ZLSH".equals(bean.getType())){
            viewHolder.type.setText("助理审核");
        }else if ("HFGJ".equals(bean.getType())){
            // Return-visit types hide the recording row set above, so this chain has to stay after
            // the call_record block.
            viewHolder.type.setText("回访");
            viewHolder.llrecordtime.setVisibility(View.GONE);
        }else if("DKHF".equals(bean.getType())){
            viewHolder.type.setText("带看回访");
            viewHolder.llrecordtime.setVisibility(View.GONE);
        }
        //处理自定义的跟进类型
        if (!TextUtils.isEmpty(bean.type_name)) {
            // A non-empty type_name replaces the label picked from the type code. An empty one
            // keeps that label, or shows 暂无 when there is none.
            viewHolder.type.setText(bean.type_name);
        } else if (TextUtils.isEmpty(viewHolder.type.getText())) viewHolder.type.setText("暂无");
        if ("离职".equals(bean.agent_status)) {
            viewHolder.storeagentstatus.setText("[离职]");
            viewHolder.storeagentstatus.setVisibility(View.VISIBLE);
        } else viewHolder.storeagentstatus.setVisibility(View.GONE);
        // A status other than these three keeps the layout's text and colour.
        if ("ready".equals(bean.getStatus())) {
            viewHolder.status.setText("待审核");
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.weishenhe));
        } else if ("finished".equals(bean.getStatus())) {
            viewHolder.status.setText("有效");
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.yishenhe));
        } else if ("invalid".equals(bean.getStatus())) {
            viewHolder.status.setText("无效");
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.redfont1));
        }
        //经纪人
        viewHolder.store_agent.setText(!TextUtils.isEmpty(bean.getAgent_org()) ? bean.getAgent_org() : "");
        // initStr keeps the first 10 characters of a longer time string and blanks anything
        // shorter.
        viewHolder.time.setText(initStr(bean.getDatetime()));
        viewHolder.content.setText(!TextUtils.isEmpty(bean.getDescription()) ? bean.getDescription() : "无内容");

        PreferenceUtils.readStrConfig("location", mContext);

        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.line)
        View line;
        @ViewInject(R.id.line1)
        View line1;
        @ViewInject(R.id.store_agent)
        TextView store_agent;
        @ViewInject(R.id.time)
        TextView time;
        @ViewInject(R.id.status)
        TextView status;
        @ViewInject(R.id.content)
        TextView content;
        @ViewInject(R.id.type)
        TextView type;

        @ViewInject(R.id.store_agentstatus)
        TextView storeagentstatus;
        @ViewInject(R.id.ll_recodtime)
        LinearLayout llrecordtime;
        @ViewInject(R.id.recordtime)
        TextView recordtime;
        @ViewInject(R.id.top)
        TextView top;

    }

    /**
     * Returns the first ten characters when str is longer than ten, otherwise ""; a 12-character
     * "abcdefghijkl" gives "abcdefghij".
     */
    private String initStr(String str) {
        String result = "";
        if (!TextUtils.isEmpty(str) && str.length() > 10)
            result = str.substring(0, 10);
        return result;
    }

}
