/*
 * Binds a list of trace records to rows of the item_track_list layout for a ListView. getView
 * reuses recycled rows through a ViewHolder whose views xUtils injects by id. It then fills each
 * row from the record at that position: the type label, the record icon, the agent with a departed
 * tag, an optional call length, a trimmed date and the description. Each optional view is set in
 * both branches, so a recycled row carries nothing over from the record it showed before.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BargainTrackListBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BargainTrackListAdapter extends BaseListAdapter {
    protected Context mContext;
    /**
     * Hides the base class field of the same name. When the list is non-null, the constructor
     * points both fields at it, and getView reads this one.
     */
    public List<BargainTrackListBean.DataBean> mDatas;

    class ViewHolder {
        @ViewInject(R.id.content)
        TextView content;
        @ViewInject(R.id.time)
        TextView time;
        @ViewInject(R.id.type)
        TextView type;
        @ViewInject(R.id.cameraman)
        TextView cameraman;
        @ViewInject(R.id.status)
        TextView status;
        @ViewInject(R.id.recordtime)
        TextView recordtime;
        @ViewInject(R.id.ll_recodtime)
        LinearLayout llrecordtime;
        @ViewInject(R.id.ll_cameraman)
        LinearLayout ll_cameraman;
        @ViewInject(R.id.store_agent)
        TextView store_agent;
        @ViewInject(R.id.store_agentstatus)
        TextView store_agentstatus;
        @ViewInject(R.id.im_type)
        ImageView im_type;

    }

    public BargainTrackListAdapter(Context context, List<BargainTrackListBean.DataBean> trackDatas) {
        super(context,trackDatas);
        this.mContext = context;
        this.mDatas = trackDatas;
    }

    @Override
    public void updateUI(int start) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and injected only when no recycled view is offered. Otherwise the
        // holder stored in the view's tag is reused, which skips the id lookups.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_track_list, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BargainTrackListBean.DataBean houseTrackData =  mDatas.get(position);
        if(!TextUtils.isEmpty(houseTrackData.getTrace_type()))
        {

            viewHolder.type.setText(houseTrackData.getTrace_type());
        }else {
            viewHolder.type.setText("手动录入");
        }
        // Source id is checked before client id, so a record with both gets the house icon. A
        // record with neither has its icon removed from the layout.
        if(!TextUtils.isEmpty(houseTrackData.getSource_id())){
            viewHolder.im_type.setVisibility(View.VISIBLE);
            viewHolder.im_type.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.house_record));
        }else if(!TextUtils.isEmpty(houseTrackData.getClient_id())){
            viewHolder.im_type.setVisibility(View.VISIBLE);
            viewHolder.im_type.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.client_record));
        }else {
            viewHolder.im_type.setVisibility(View.GONE);
        }
        viewHolder.store_agent.setText(houseTrackData.getAgent_info());
        viewHolder.status.setVisibility(View.GONE);

        // The call length row appears only when a link is present, and a call time of 45 shows as
        // "45s".
        if(!TextUtils.isEmpty(houseTrackData.getLink()))
        {
            viewHolder.llrecordtime.setVisibility(View.VISIBLE);
            viewHolder.recordtime.setText(houseTrackData.getCall_time()+"s");
        }else {
            viewHolder.llrecordtime.setVisibility(View.GONE);
        }
        // Only an exact match of the status string adds the bracketed tag after the agent name.
        if("离职".equals(houseTrackData.agent_status))
        {
            viewHolder.store_agentstatus.setVisibility(View.VISIBLE);
            viewHolder.store_agentstatus.setText(" [离职]");
        }else {
            viewHolder.store_agentstatus.setVisibility(View.GONE);
        }
        viewHolder.time.setText(initStr(houseTrackData.getUpdated_at()));
        if(!TextUtils.isEmpty(houseTrackData.getDescription()))
        {
            viewHolder.content.setText(houseTrackData.getDescription());
        }else {
            viewHolder.content.setText("无内容");
        }
        return convertView;
    }

    /**
     * Keeps the first ten characters of a string longer than ten, so a 19-character value yields
     * its first 10 characters. Null, empty, or strings of ten or fewer characters give an empty
     * string.
     */
    private String initStr(String time)
    {
        String reTime = "";
        if(!TextUtils.isEmpty(time))
        {
            if(time.length()>10)
            {
                reTime=time.substring(0,10);
            }

        }
        return reTime;
    }
}
