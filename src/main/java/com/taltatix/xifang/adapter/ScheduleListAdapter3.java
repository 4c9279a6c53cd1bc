/*
 * Binds each custom schedule entry to a newly inflated list row. The status text picks a text
 * color and a matching pair of backgrounds for the time and day labels. The due time becomes a
 * relative or an absolute label. Each getView call inflates a row, injects its views into a new
 * ViewHolder through xUtils, then fills it from the entry at that position in the inherited mDatas
 * list.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.ScheduleEntity1;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.LogUtil;

import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ScheduleListAdapter3 extends BaseListAdapter<ScheduleEntity1.CustomSchedule>{

    private Context mContext;
    public ScheduleListAdapter3(Context context, List datas) {
        super(context, datas);
        mContext = context;
    }

    /**
     * Does nothing here; all binding happens in getView.
     */
    @Override
    public void updateUI(int position) {

    }

    /**
     * Ignores the recycled view passed in and inflates item_schedule_list3 on every call, so each
     * row starts from the layout's default texts and backgrounds before the fields below overwrite
     * them.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        view = LayoutInflater.from(mContext).inflate(R.layout.item_schedule_list3, null);

        // Fills the holder's @ViewInject fields from the new row; this has to run before any
        // holder field is read, or those fields are still null.
        x.view().inject(viewHolder, view);
        view.setTag(viewHolder);

        ScheduleEntity1.CustomSchedule scheduleInfo = mDatas.get(position);

        LogUtil.i("devuser", "sss=" + scheduleInfo.status1);

        viewHolder.scheduleStatus.setText(scheduleInfo.status1);

        // status1 must be non-null, since a Java string switch throws NullPointerException on
        // null. "进行中" and "已完成" each get their own text color; any other status falls to default,
        // which shares the gray backgrounds of "已完成" but uses a separate text color.
        switch (scheduleInfo.status1){
            case "进行中":
                viewHolder.scheduleStatus.setTextColor(Color.parseColor("#5CB85C"));
                viewHolder.time.setBackgroundResource(R.drawable.shape_up_radiu_rect_green);
                viewHolder.day.setBackgroundResource(R.drawable.shape_down_radiu_rect_green);
                break;
            case "已完成":
                viewHolder.scheduleStatus.setTextColor(Color.parseColor("#606060"));
                viewHolder.time.setBackgroundResource(R.drawable.shape_up_radiu_rect_gray);
                viewHolder.day.setBackgroundResource(R.drawable.shape_down_radiu_rect_gray);
                break;
            default:
                viewHolder.scheduleStatus.setTextColor(Color.parseColor("#D9534F"));
                viewHolder.time.setBackgroundResource(R.drawable.shape_up_radiu_rect_gray);
                viewHolder.day.setBackgroundResource(R.drawable.shape_down_radiu_rect_gray);
                break;
        }

        // With an empty due_at, the day and time labels keep whatever the layout gives them.
        // Otherwise due_at is expected in yyyy-MM-dd HH:mm:ss form, because the substrings below
        // rely on fixed positions: 5 to 10 yields MM-dd and 11 to 16 yields HH:mm.
        if (!TextUtils.isEmpty(scheduleInfo.due_at)){
            Date now = new Date();
            Date goalData = DateUtil.stringtoDate(scheduleInfo.due_at, "yyyy-MM-dd HH:mm:ss");

            if (DateUtil.isAfterNow(scheduleInfo.due_at, now)){
                if (DateUtil.dayIsToday(scheduleInfo.due_at, now)){
                    viewHolder.day.setText("今天");

                    // Under an hour away shows whole minutes, otherwise whole hours, both
                    // truncated by integer division. For example, 45 minutes is 2,700,000 ms,
                    // below 3,600,000, so 2,700,000/60/1000 gives 45分钟后; 90 minutes is 5,400,000
                    // ms, and 5,400,000/60/60/1000 gives 1小时后.
                    if ((goalData.getTime() - now.getTime())  < 3600 * 1000){
                        viewHolder.time.setText(((int)((goalData.getTime() - now.getTime())/60 / 1000))+"分钟后");
                    }else {
                        viewHolder.time.setText(((int)((goalData.getTime() - now.getTime())/60/60 / 1000))+"小时后");
                    }
                }else if (DateUtil.dayIsTomorrow(scheduleInfo.due_at, now)){
                    viewHolder.day.setText("明天");
                    viewHolder.time.setText(scheduleInfo.due_at.substring(11, 16));
                }else{
                    viewHolder.day.setText(scheduleInfo.due_at.substring(5, 10));
                    viewHolder.time.setText(scheduleInfo.due_at.substring(11, 16));
                }
            }else{
                // A due time that DateUtil.isAfterNow does not report as later than now shows its
                // date and clock time, the same way as a day beyond tomorrow.
                viewHolder.day.setText(scheduleInfo.due_at.substring(5, 10));
                viewHolder.time.setText(scheduleInfo.due_at.substring(11, 16));
            }

        }

        //业务
        viewHolder.txtName.setText(!TextUtils.isEmpty(scheduleInfo.org_agent_name)?scheduleInfo.org_agent_name:"");

        //类型
        viewHolder.txtType.setText(!TextUtils.isEmpty(scheduleInfo.repetition_type1)?scheduleInfo.repetition_type1:"");
        // Every row gets this same background, whatever the repetition type.
        viewHolder.txtType.setBackgroundResource(R.drawable.schedulecs2);

        //详细
        viewHolder.txtDetail.setText(!TextUtils.isEmpty(scheduleInfo.content)?scheduleInfo.content:"");
        return view;
    }

    class ViewHolder{
        @ViewInject(R.id.status)
        TextView scheduleStatus;
        @ViewInject(R.id.time)
        TextView time;
        @ViewInject(R.id.day)
        TextView day;
        @ViewInject(R.id.txt_type)
        TextView txtType;
        @ViewInject(R.id.txt_name)
        TextView txtName;
        @ViewInject(R.id.txt_detail)
        TextView txtDetail;
    }
}
