/*
 * Shows one row per community with its name, building and household counts, and a progress bar for
 * one rate chosen when the adapter is built. The type string selects which of three rate fields
 * fills the bar and its label. getProgress turns that field's percentage text into a whole number
 * for the bar. Rows are recycled through a ViewHolder that looks up its views once per inflated
 * layout.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Community;

import java.util.List;

public class BuildingWarningAdapter extends BaseListAdapter<Community> {
    // type  permeate//渗透率//sale_circulate//出售流通率 //lease_circulate//出租流通率
    private String type;

    public BuildingWarningAdapter(Context context, List<Community> datas, String type) {
        super(context, datas);
        this.type = type;
    }

    @Override
    public void updateUI(int start) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_buildingwarning, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Community item = mDatas.get(position);
        // The type must be non-null, since a switch on a null String throws NullPointerException.
        // Any other value leaves the label, percent and bar as a recycled row last set them.
        switch (type) {
            case "permeate":
                holder.progressName.setText("渗透率");
                holder.progressBarPercent.setText(item.permeate);
                holder.progressBar.setProgress(getProgress(item.permeate));
                break;
            case "sale_circulate":
                holder.progressName.setText("出售流通率");
                holder.progressBarPercent.setText(item.sale_circulate);
                holder.progressBar.setProgress(getProgress(item.sale_circulate));
                break;
            case "lease_circulate":
                holder.progressName.setText("出租流通率");
                holder.progressBarPercent.setText(item.lease_circulate);
                holder.progressBar.setProgress(getProgress(item.lease_circulate));
                break;
        }

        holder.name.setText(item.getTitle());
        // Counts are shown as read from the item, wrapped in fixed prefix and suffix text.
        holder.ridgeCount.setText("共" + item.ridgepole_count + "栋");
        holder.doorCount.setText(item.doorCount + "户");

        return convertView;
    }

    /**
     * Keeps the whole-number part of a percentage string: "12.5%" gives 12, "45%" is cut at the
     * percent sign to give 45, and an empty or null string gives 0. A whole part of 0 is raised to
     * 1, so "0.3%" gives 1.
     */
    private int getProgress(String proStr) {
        if (TextUtils.isEmpty(proStr))
            return 0;
        int progress = 0;
        if (proStr.contains(".")) {
            String tempStr = proStr.substring(0, proStr.indexOf("."));
            progress = Integer.valueOf(tempStr) == 0 ? 1 : Integer.valueOf(tempStr);
        } else {
            progress = Integer.valueOf(proStr.substring(0, proStr.indexOf("%")));
        }
        return progress;
    }

    /**
     * Holds the row's views after one findViewById pass and is stored in the row's tag for reuse.
     */
    public static class ViewHolder {
       public View rootView;
       public TextView name;           //楼盘名称
       public TextView ridgeCount;     //栋数
       public TextView doorCount;      //户数
       public ProgressBar progressBar;      //进度
       public TextView progressBarPercent;  //进度百分比
       public TextView progressName;  //进度名称

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.name = (TextView) rootView.findViewById(R.id.name);
            this.ridgeCount = (TextView) rootView.findViewById(R.id.ridgeCount);
            this.doorCount = (TextView) rootView.findViewById(R.id.doorCount);
            this.progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            this.progressBarPercent = (TextView) rootView.findViewById(R.id.progressBarPercent);
            this.progressName = (TextView) rootView.findViewById(R.id.progressName);
        }
    }
}
