/*
 * Shows a list of records, filling each row with the community, the source uuid, the room, the
 * category, a status, the agent title and the creation date. Status is shown by matching three
 * fixed strings, and each match gets its own colour. Rows are read from a field typed as
 * GetSKListResult.DataBean, so the constructor's raw list must hold that type.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.GetSKListResult;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：我的记录列表适配器
 */

public class MySKTrackListAdapter extends BaseListAdapter {
    /**
     * This field hides the base class field of the same name. Its type lets getView read DataBean
     * fields without casts.
     */
    public List<GetSKListResult.DataBean> mDatas;
    protected Context mContext;


    public MySKTrackListAdapter(Context context, List datas) {
        super(context, datas);
        mContext = context;
        mDatas = datas;
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never read. Each row therefore
        // starts from the layout's defaults.
        ViewHolder viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_track_list_sk1, null);
        x.view().inject(viewHolder, convertView);
        convertView.setTag(viewHolder);
        GetSKListResult.DataBean houseTrackData = mDatas.get(position);
        if (!TextUtils.isEmpty(houseTrackData.community)) {
            viewHolder.title.setText(houseTrackData.community);
        } else {
            viewHolder.title.setText("");
        }

        if (!TextUtils.isEmpty(houseTrackData.source_uuid)) {
            viewHolder.uuid.setText(houseTrackData.source_uuid);
        } else {
            viewHolder.uuid.setText("");
        }
        if (!TextUtils.isEmpty(houseTrackData.room)) {
            viewHolder.hx.setText(houseTrackData.room);
        } else {
            viewHolder.hx.setText("");
        }

        if (!TextUtils.isEmpty(houseTrackData.category)) {
            viewHolder.type.setText(houseTrackData.category);
        } else {
            viewHolder.type.setText("");
        }
        // Only the three known status strings set text and colour. Any other value, including
        // null, leaves the status view as the layout defines it.
        if ("待审核".equals(houseTrackData.status)) {
            viewHolder.status.setText("待审核");
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.weishenhe));
        } else if ("有效".equals(houseTrackData.status)) {
            viewHolder.status.setText("有效");
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.yishenhe));
        } else if ("无效".equals(houseTrackData.status)) {
            viewHolder.status.setText("无效");
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.redfont1));
        }

        // A null or empty agent title shows as blank.
        viewHolder.store_agent.setText(!TextUtils.isEmpty(houseTrackData.agent_title)?houseTrackData.agent_title:"");

        // The date is set as it arrives from the record, without trimming.
        viewHolder.time.setText(houseTrackData.created_date);
        return convertView;
    }

    class ViewHolder {

        @ViewInject(R.id.uuid)
        TextView uuid;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.hx)
        TextView hx;
        @ViewInject(R.id.store_agent)
        TextView store_agent;
        @ViewInject(R.id.type)
        TextView type;
        @ViewInject(R.id.status)
        TextView status;
        @ViewInject(R.id.time)
        TextView time;
    }
    /**
     * Returns the first 10 characters when the string is longer than 10, so "abcdefghijklm" gives
     * "abcdefghij". A string of 10 or fewer characters, or an empty one, gives "".
     */
    private String initStr(String datetime) {
        String str = "";
        if (!TextUtils.isEmpty(datetime)) {
            if (datetime.length() > 10) {
                str = datetime.substring(0, 10);
            }

        }
        return str;
    }
}
