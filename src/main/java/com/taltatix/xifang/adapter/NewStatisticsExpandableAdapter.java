/*
 * Drives an expandable attendance-statistics list in which each group is one
 * GetStatistticsResult.Data entry, and its type string decides where the children come from.
 * ask_for_leave, leave_change, leave_home and leave_out take their children from detail. come_late
 * and leave_early flatten the clock_info lists of all dates entries into one child sequence. Every
 * other type uses one dates entry per child. getChildrenCount, getChild and getChildView each
 * repeat this type dispatch, so a new type has to be added to all three or counts and rows will
 * disagree; group and child rows are recycled through holders stored as view tags.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.GetStatistticsResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 打卡统计详情适配器
 */
public class NewStatisticsExpandableAdapter extends BaseExpandableListAdapter {

    protected Context mContext;
    /**
     * Stored as given, without copying; getGroupCount treats null as zero groups, while every
     * other method that reads it indexes it directly.
     */
    protected List<GetStatistticsResult.Data> mGroupData;

    public NewStatisticsExpandableAdapter(Context context, List<GetStatistticsResult.Data> mGroupData) {
        this.mContext = context;
        this.mGroupData = mGroupData;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged so the expandable list re-queries
     * counts and views; in-place edits to the old list are not announced by this adapter.
     */
    public void setData(List<GetStatistticsResult.Data> mGroupData) {
        this.mGroupData = mGroupData;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mGroupData != null ? mGroupData.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Leave requests get one child per detail record, or none when detail is null.
        if ("ask_for_leave".equals(mGroupData.get(groupPosition).type)) {
            return mGroupData.get(groupPosition).detail != null ? mGroupData.get(groupPosition).detail.size() : 0;
        } else if ("leave_early".equals(mGroupData.get(groupPosition).type) || "come_late".equals(mGroupData.get(groupPosition).type)) {
            // Late and early-leave groups get one child per clock record rather than per date: for
            // dates [A with 2 clock_info, B with 1] the count is 3. Null dates entries are
            // skipped, and the loop variable ci only drives the counting.
            int count = 0;
            if (mGroupData.get(groupPosition).dates != null) {
                for (GetStatistticsResult.Data.Dates dates : mGroupData.get(groupPosition).dates) {
                    if (dates != null) {
                        for (GetStatistticsResult.Data.Dates.ClockInfo ci : dates.clock_info) {
                            count++;
                        }
                    }
                }
            }
            return count;
        } else if ("leave_change".equals(mGroupData.get(groupPosition).type) || "leave_home".equals(mGroupData.get(groupPosition).type)|| "leave_out".equals(mGroupData.get(groupPosition).type)) {
            // Change, home and out leave share the detail-based count used for ask_for_leave.
            return mGroupData.get(groupPosition).detail != null ? mGroupData.get(groupPosition).detail.size() : 0;
        } else {
            // Any other type, including work_day, rest_day, not_clock, neglect_work and unknown
            // strings, has one child per dates entry.
            return mGroupData.get(groupPosition).dates != null ? mGroupData.get(groupPosition).dates.size() : 0;
        }

    }

    @Override
    public GetStatistticsResult.Data getGroup(int groupPosition) {
        return mGroupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // For detail-based types this is the same element getChildView renders; for late and
        // early-leave groups it returns the Dates entry that owns the clock record, not the
        // ClockInfo itself.
        if ("ask_for_leave".equals(mGroupData.get(groupPosition).type)) {
            return mGroupData.get(groupPosition).detail.get(childPosition);
        } else if ("leave_change".equals(mGroupData.get(groupPosition).type) || "leave_home".equals(mGroupData.get(groupPosition).type)|| "leave_out".equals(mGroupData.get(groupPosition).type)) {
            return mGroupData.get(groupPosition).detail.get(childPosition);
        } else if ("leave_early".equals(mGroupData.get(groupPosition).type) || "come_late".equals(mGroupData.get(groupPosition).type)) {
            // childPosition counts flattened clock records, so return the dates entry holding that record.
            int index = childPosition;
            // Counts index down across every clock record in order: with dates [A(2), B(1)] and
            // childPosition 2, A's two records take index from 2 to 0, and B's first record meets
            // zero, so B is returned.
            for (GetStatistticsResult.Data.Dates dates : mGroupData.get(groupPosition).dates) {
                if (dates != null) {
                    for (GetStatistticsResult.Data.Dates.ClockInfo ci : dates.clock_info) {
                        if (index == 0) {
                            return dates;
                        }
                        index--;
                    }
                }
            }
            // Reached when childPosition is at or beyond the flattened record count that
            // getChildrenCount reports.
            throw new IndexOutOfBoundsException("childPosition: " + childPosition);
        } else {
            return mGroupData.get(groupPosition).dates.get(childPosition);
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0; hasStableIds returns false so the list does not rely
        // on these ids to track rows across data changes.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflate only when no recycled row is offered; otherwise reuse the ViewHolder saved in
        // the tag, which assumes convertView came from this same group layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_statistics_groupview,
                    null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(mGroupData.get(groupPosition).name);
        // Whole-day categories show the day value with the day unit 天; the leave_change,
        // leave_home and leave_out branch below produces the same text.
        if ("work_day".equals(mGroupData.get(groupPosition).type)||"neglect_work".equals(mGroupData.get(groupPosition).type)||"rest_day".equals(mGroupData.get(groupPosition).type)||"ask_for_leave".equals(mGroupData.get(groupPosition).type)) {
            viewHolder.days.setText(mGroupData.get(groupPosition).day + " 天");
        }else if("leave_change".equals(mGroupData.get(groupPosition).type) || "leave_home".equals(mGroupData.get(groupPosition).type)|| "leave_out".equals(mGroupData.get(groupPosition).type)){
            viewHolder.days.setText(mGroupData.get(groupPosition).day + " 天");
        } else {
            // Every remaining type, such as come_late, leave_early and not_clock, is counted in
            // occurrences (次).
            viewHolder.days.setText(mGroupData.get(groupPosition).day + " 次");
        }
        //数值为0时使用提示色，否则使用灰色
                if(!TextUtils.isEmpty(mGroupData.get(groupPosition).day) && Float.parseFloat(mGroupData.get(groupPosition).day) == 0){
                    // day is a string: null or empty keeps the gray color, a numeric zero such as
                    // "0" or "0.0" switches to the hint color, and a non-numeric non-empty value
                    // makes Float.parseFloat throw NumberFormatException.
                    viewHolder.days.setTextColor(ContextCompat.getColor(mContext, R.color.conhintfont));}
                else{
                    viewHolder.days.setTextColor(ContextCompat.getColor(mContext, R.color.grayfont));}
                
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder childViewholder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_statistics_childview, null);
            childViewholder = new ChildViewHolder(convertView);
            convertView.setTag(childViewholder);
        } else {
            childViewholder = (ChildViewHolder) convertView.getTag();
        }

        //考勤状态：all全天，am上午，pm下午
        if ("work_day".equals(mGroupData.get(groupPosition).type)) {
            // Any clock value other than all, am or pm, including null, leaves the date without a
            // suffix; the gray line is hidden because these rows have one line.
            if("all".equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)){
                childViewholder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  全天");
            }else if("am".equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)){
                childViewholder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  上午");
            }else if("pm".equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)){
                childViewholder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  下午");
            }else{
                childViewholder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date);
            }
            // Visibility is set in every branch because a recycled row may come from a type that
            // showed or hid the second line.
            childViewholder.grayText.setVisibility(View.GONE);
        }  else if ("come_late".equals(mGroupData.get(groupPosition).type)) { //迟到
            // Rebuilds the same flattened clock-record order that getChildrenCount counts, so
            // childPosition indexes clockInfos directly; this pass over all records runs again on
            // every row bind.
            List<GetStatistticsResult.Data.Dates.ClockInfo> clockInfos = new ArrayList<GetStatistticsResult.Data.Dates.ClockInfo>();
            for (GetStatistticsResult.Data.Dates choose : mGroupData.get(groupPosition).dates) {
                for (GetStatistticsResult.Data.Dates.ClockInfo mClockInfo : choose.clock_info) {
                    // Writes the owning date onto each ClockInfo, changing the shared model, so a
                    // flattened record can show its date without a reference back to its Dates
                    // entry.
                    mClockInfo.datas = choose.date;
                    clockInfos.add(mClockInfo);
                }
            }
            childViewholder.blackText.setText(clockInfos.get(childPosition).datas);
            // When sub_title is present it is appended after three spaces; otherwise only the
            // punch time is shown.
            if(!TextUtils.isEmpty(clockInfos.get(childPosition).sub_title)){
                childViewholder.grayText.setText("打卡时间:" + clockInfos.get(childPosition).clock_time + "   "+clockInfos.get(childPosition).sub_title);
            }else{
                childViewholder.grayText.setText("打卡时间:" + clockInfos.get(childPosition).clock_time);
            }
            childViewholder.grayText.setVisibility(View.VISIBLE);
        } else if ("leave_early".equals(mGroupData.get(groupPosition).type)) { //早退
            // Same flattening and text as the come_late branch; keep the two in step if either
            // changes.
            List<GetStatistticsResult.Data.Dates.ClockInfo> clockInfos = new ArrayList<GetStatistticsResult.Data.Dates.ClockInfo>();
            for (GetStatistticsResult.Data.Dates choose : mGroupData.get(groupPosition).dates) {
                for (GetStatistticsResult.Data.Dates.ClockInfo mClockInfo : choose.clock_info) {
                    mClockInfo.datas = choose.date;
                    clockInfos.add(mClockInfo);
                }
            }
            childViewholder.blackText.setText(clockInfos.get(childPosition).datas);
            if(!TextUtils.isEmpty(clockInfos.get(childPosition).sub_title)){
                childViewholder.grayText.setText("打卡时间:" + clockInfos.get(childPosition).clock_time + "   "+clockInfos.get(childPosition).sub_title);
            }else{
                childViewholder.grayText.setText("打卡时间:" + clockInfos.get(childPosition).clock_time);
            }
            childViewholder.grayText.setVisibility(View.VISIBLE);
        } else if ("not_clock".equals(mGroupData.get(groupPosition).type)) { //漏打卡
            // Missed-punch and neglect_work rows show only the date, one row per dates entry,
            // which matches the default count.
            childViewholder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date);
            childViewholder.grayText.setVisibility(View.GONE);
        } else if ("neglect_work".equals(mGroupData.get(groupPosition).type)) { //忽略上班
            childViewholder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date);
            childViewholder.grayText.setVisibility(View.GONE);
        } else if ("ask_for_leave".equals(mGroupData.get(groupPosition).type)) { //请假时长
            // An empty detail type leaves only the day count, e.g. "2天"; otherwise the type comes
            // first, followed by three spaces.
            if (TextUtils.isEmpty(mGroupData.get(groupPosition).detail.get(childPosition).type)) {
                childViewholder.blackText.setText(mGroupData.get(groupPosition).detail.get(childPosition).days + "天");
            } else {
                childViewholder.blackText.setText(mGroupData.get(groupPosition).detail.get(childPosition).type + "   " + mGroupData.get(groupPosition).detail.get(childPosition).days + "天");
            }
            // period goes on the second line, which is made visible because a recycled row may
            // have had it hidden.
            childViewholder.grayText.setText(mGroupData.get(groupPosition).detail.get(childPosition).period);
            childViewholder.grayText.setVisibility(View.VISIBLE);
        } else if ("rest_day".equals(mGroupData.get(groupPosition).type)) { //休息日
            if("all".equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)){
                childViewholder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  全天");
            }else if("am".equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)){
                childViewholder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  上午");
            }else if("pm".equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)){
                childViewholder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  下午");
            }else{
                childViewholder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date);
            }
            childViewholder.grayText.setVisibility(View.GONE);
        } else if ("leave_change".equals(mGroupData.get(groupPosition).type)||"leave_home".equals(mGroupData.get(groupPosition).type)||"leave_out".equals(mGroupData.get(groupPosition).type)) { //改签  出差 外出
            // Unlike ask_for_leave, these rows never show the detail type, only days and period.
            childViewholder.blackText.setText(mGroupData.get(groupPosition).detail.get(childPosition).days + "天");
            childViewholder.grayText.setText(mGroupData.get(groupPosition).detail.get(childPosition).period);
            childViewholder.grayText.setVisibility(View.VISIBLE);
        } 
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the group row's title and days TextViews so getGroupView skips findViewById on
     * recycled rows.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView title, days;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.title = (TextView) rootView.findViewById(R.id.title);
            this.days = (TextView) rootView.findViewById(R.id.days);
        }

    }

    /**
     * Same caching for child rows: blackText is the main line, and grayText is the second line
     * that getChildView shows or hides per type.
     */
    public static class ChildViewHolder {
        public View rootView;
        public TextView blackText, grayText;

        public ChildViewHolder(View rootView) {
            this.rootView = rootView;
            this.blackText = (TextView) rootView.findViewById(R.id.blackText);
            this.grayText = (TextView) rootView.findViewById(R.id.grayText);
        }
    }
}
