/*
 * Renders attendance statistics as an expandable list in which each GetStatistticsResult.Data is a
 * group row showing its name and a count. Its children are drawn straight from that group's own
 * dates or detail lists rather than from the base class's child data. The group's type string
 * selects both the count unit and the child row format. Views are recycled through holders stored
 * as tags, so each handled type sets the texts and gray-line visibility it depends on.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.GetStatistticsResult;

import java.util.List;

public class StatisticsExpandableAdapter extends BaseExpandableAdapter<GetStatistticsResult.Data, Object> {

    public StatisticsExpandableAdapter(Context context, List groupData, SparseArray childData) {
        super(context, groupData, childData);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //1.复用convertView
        //2.使用静态ViewHolder

        ViewHolder viewHolder = null;
        // A holder is created and tagged only for a newly inflated view; a recycled view hands
        // back its existing holder from getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_statistics_groupview, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(mGroupData.get(groupPosition).name);
        //处理不同内容
        if("work_day".equals(mGroupData.get(groupPosition).type)
                ||"neglect_work".equals(mGroupData.get(groupPosition).type)
                ||"ask_for_leave".equals(mGroupData.get(groupPosition).type)
                ||"rest_day".equals(mGroupData.get(groupPosition).type)){
            // The four day-based types (work_day, neglect_work, ask_for_leave, rest_day) get a day
            // unit, so day "2.5" shows "2.5 天"; every other type, such as come_late, is counted in
            // occurrences with 次.
            viewHolder.days.setText(mGroupData.get(groupPosition).day + " 天");
        }else {
            viewHolder.days.setText(mGroupData.get(groupPosition).day + " 次");
        }
        // A non-empty day must parse as a float. A value equal to zero, such as "0" or "0.0", is
        // dimmed with conhintfont, while an empty day or a nonzero count like "1.5" uses grayfont.
        // The empty check comes first, so parseFloat is never called on an empty or null value.
        if(!TextUtils.isEmpty(mGroupData.get(groupPosition).day)
                &&Float.parseFloat(mGroupData.get(groupPosition).day) == 0){
            viewHolder.days.setTextColor(ContextCompat.getColor(mContext,R.color.conhintfont));
        }else {
            viewHolder.days.setTextColor(ContextCompat.getColor(mContext,R.color.grayfont));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        //1.复用convertView
        //2.使用静态ViewHolder(ChildViewHolder)

        ChildViewHolder viewHolder = null;
        // As for groups, the holder is built and tagged only for a newly inflated child view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_statistics_childview, null);
            viewHolder = new ChildViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        //处理不同类型的内容
        //根据type设置
        if ("work_day".equals(mGroupData.get(groupPosition).type)) {//工作日
            // Clock "all", "am" or "pm" appends the whole-day, morning or afternoon label after
            // two spaces, so date D with clock "am" shows "D  上午"; any other clock value shows the
            // date alone.
            if("all".equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)){//全天
                viewHolder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  全天");
            }else if("am".equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)){//上午
                viewHolder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  上午");
            }else if("pm".equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)){//下午
                viewHolder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  下午");
            }else {
                viewHolder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date);
            }
            // Hidden here because a recycled child may have shown gray text for a late, early or
            // leave row.
            viewHolder.grayText.setVisibility(View.GONE);
        } else if ("come_late".equals(mGroupData.get(groupPosition).type)) {//迟到
            viewHolder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date);
            // Only clock_info index 0 is read, so each date must hold at least one record; a
            // non-empty sub_title is appended to the clock time after three spaces.
            if(!TextUtils.isEmpty(mGroupData.get(groupPosition).dates.get(childPosition).clock_info.get(0).sub_title)){
                viewHolder.grayText.setText("打卡时间:"+mGroupData.get(groupPosition).dates.get(childPosition).clock_info.get(0).clock_time +""+"   "+mGroupData.get(groupPosition).dates.get(childPosition).clock_info.get(0).sub_title);
            }else {
                viewHolder.grayText.setText("打卡时间:"+mGroupData.get(groupPosition).dates.get(childPosition).clock_info.get(0).clock_time );
            }
            viewHolder.grayText.setVisibility(View.VISIBLE);
        } else if ("leave_early".equals(mGroupData.get(groupPosition).type)) {//早退
            viewHolder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date);
            // Same format as come_late: the clock time comes from the first clock_info record,
            // followed by sub_title after three spaces when present.
            if(!TextUtils.isEmpty(mGroupData.get(groupPosition).dates.get(childPosition).clock_info.get(0).sub_title)){
                viewHolder.grayText.setText("打卡时间:"+mGroupData.get(groupPosition).dates.get(childPosition).clock_info.get(0).clock_time +"   "+mGroupData.get(groupPosition).dates.get(childPosition).clock_info.get(0).sub_title);
            }else {
                viewHolder.grayText.setText("打卡时间:"+mGroupData.get(groupPosition).dates.get(childPosition).clock_info.get(0).clock_time );
            }
            viewHolder.grayText.setVisibility(View.VISIBLE);
        } else if ("not_clock".equals(mGroupData.get(groupPosition).type)) {//未打卡
            viewHolder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date);
            viewHolder.grayText.setVisibility(View.GONE);
        } else if ("neglect_work".equals(mGroupData.get(groupPosition).type)) {//缺勤日
            viewHolder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date);
            viewHolder.grayText.setVisibility(View.GONE);
        } else if ("ask_for_leave".equals(mGroupData.get(groupPosition).type)) {//请假
            // Leave rows come from detail, not dates: leave type and days, so type T with days "1"
            // gives "T   1天", with the period below in gray.
            viewHolder.blackText.setText(mGroupData.get(groupPosition).detail.get(childPosition).type + "   "+mGroupData.get(groupPosition).detail.get(childPosition).days+"天");
            viewHolder.grayText.setText(mGroupData.get(groupPosition).detail.get(childPosition).period);
            viewHolder.grayText.setVisibility(View.VISIBLE);
        } else if ("rest_day".equals(mGroupData.get(groupPosition).type)) {//休息日
            // rest_day uses the same date and clock-half formatting as work_day.
            if("all".equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)){//全天
                viewHolder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  全天");
            }else if("am".equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)){//上午
                viewHolder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  上午");
            }else if("pm".equals(mGroupData.get(groupPosition).dates.get(childPosition).clock)){//下午
                viewHolder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date + "  下午");
            }else {
                viewHolder.blackText.setText(mGroupData.get(groupPosition).dates.get(childPosition).date);
            }
            viewHolder.grayText.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the two text lines of item_statistics_childview; getChildView makes grayText visible
     * for late, early-leave and leave rows and hides it for the other handled types.
     */
    public static class ChildViewHolder {
        public View rootView;
        public TextView blackText;
        public TextView grayText;

        public ChildViewHolder(View rootView) {
            this.rootView = rootView;
            blackText = (TextView) rootView.findViewById(R.id.blackText);
            grayText = (TextView) rootView.findViewById(R.id.grayText);
        }
    }

    /**
     * Caches the title and count views of item_statistics_groupview so recycled group rows skip
     * findViewById.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView title;
        public TextView days;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            title = (TextView) rootView.findViewById(R.id.title);
            days = (TextView) rootView.findViewById(R.id.days);
        }
    }
}
