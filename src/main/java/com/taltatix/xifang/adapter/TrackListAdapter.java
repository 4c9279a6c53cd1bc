/*
 * Shows Track.Data follow-up entries in rows inflated from item_track_list. xUtils injects the
 * @ViewInject fields of a ViewHolder, which is then kept in the row's tag. Each bind maps the
 * short type code to a Chinese label, formats the datetime through DateUtil, and fills agent and
 * content with fallbacks for empty values.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Track;
import com.taltatix.xifang.utils.DateUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TrackListAdapter extends BaseListAdapter{

    /**
     * These fields hide the base class's mContext and mDatas, and getView reads only these copies.
     */
    protected Context mContext;
    public List<Track.Data> mDatas;

    /**
     * The raw list is stored unchecked as List<Track.Data>, so each element must be a Track.Data
     * or the implicit cast in getView throws ClassCastException.
     */
    public TrackListAdapter(Context context, List datas) {
        super(context, datas);
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_track_list,null);
            // Fills the holder's annotated fields from the freshly inflated view; this runs once
            // per new row and never for recycled ones.
            x.view().inject(holder,convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        Track.Data houseTrackData = mDatas.get(position);

        // For a null entry nothing is set, so a recycled row keeps the texts of the entry it
        // showed before.
        if (houseTrackData != null) {
            if (TextUtils.isEmpty(houseTrackData.type)) {
                holder.type.setText("");
            } else {
                // Known codes become labels, for example SK becomes 实勘 and CKDH becomes 查看电话; an
                // unknown code is shown unchanged and an empty one as blank text.
                if ("SK".equals(houseTrackData.type)) {
                    holder.type.setText("实勘");
                } else if ("DK".equals(houseTrackData.type)) {
                    holder.type.setText("带看");
                } else if ("CS".equals(houseTrackData.type)) {
                    holder.type.setText("磋商");
                } else if ("DH".equals(houseTrackData.type)) {
                    holder.type.setText("电话");
                } else if ("WT".equals(houseTrackData.type)) {
                    holder.type.setText("委托");
                } else if ("BF".equals(houseTrackData.type)) {
                    holder.type.setText("拜访");
                } else if ("JD".equals(houseTrackData.type)) {
                    holder.type.setText("接待");
                } else if ("QT".equals(houseTrackData.type)) {
                    holder.type.setText("其他");
                } else if ("CKDH".equals(houseTrackData.type)) {
                    holder.type.setText("查看电话");
                } else if ("PK".equals(houseTrackData.type)) {
                    holder.type.setText("陪看");
                } else {
                    holder.type.setText(houseTrackData.type);
                }
            }
            if (!TextUtils.isEmpty(houseTrackData.datetime)) {
                holder.date.setText(DateUtil.dateStrtoStr(houseTrackData.datetime));
            } else {
                holder.date.setText("");
            }
            holder.agent.setText(!TextUtils.isEmpty(houseTrackData.agent) ? houseTrackData.agent : "");
            holder.content.setText(!TextUtils.isEmpty(houseTrackData.content) ?houseTrackData.content : "无内容");

        }
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.type)
        TextView type;
        @ViewInject(R.id.date)
        TextView date;
        @ViewInject(R.id.agent)
        TextView agent;
        @ViewInject(R.id.content)
        TextView content;

    }
}
