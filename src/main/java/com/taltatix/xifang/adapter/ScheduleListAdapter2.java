/*
 * Binds ScheduleInfo records to a second row style that shows the due time as a day label and a
 * time label. Each call inflates a new layout instead of reusing convertView, so any view left
 * unset keeps the layout's default content. The status sets the status color and the backgrounds
 * of the time and day labels. due_at becomes relative or fixed labels, and the type code picks the
 * badge background.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.ScheduleInfo;
import com.taltatix.xifang.utils.DateUtil;

import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ScheduleListAdapter2 extends BaseListAdapter<ScheduleInfo> {

    private Context mContext;

    public ScheduleListAdapter2(Context context, List datas) {
        super(context, datas);
        mContext = context;
    }

    @Override
    public void updateUI(int position) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_schedule_list2, null);
        x.view().inject(viewHolder, convertView);
        convertView.setTag(viewHolder);


        ScheduleInfo info = mDatas.get(position);
        viewHolder.scheduleStatus.setText(info.status);
        switch (info.status) {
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
        // due_at is parsed with "yyyy-MM-dd HH:mm:ss" and cut at fixed positions: substring(5,10)
        // yields "MM-dd" and substring(11,16) yields "HH:mm". An empty due_at leaves both labels
        // as inflated.
        if (!TextUtils.isEmpty(info.due_at)) {
            Date cur = new Date();
            Date goalData = DateUtil.stringtoDate(info.due_at, "yyyy-MM-dd HH:mm:ss");
            if (DateUtil.isAfterNow(info.due_at, cur)) {
                // For a time later today the remaining time is shown: 45 minutes ahead is
                // 2,700,000 ms, under the one-hour limit, so it reads "45分钟后"; 150 minutes ahead
                // is 9,000,000 ms and the whole-hour division truncates it to "2小时后".
                if (DateUtil.dayIsToday(info.due_at, cur)) {
                    viewHolder.day.setText("今天");
                    if (goalData.getTime() - cur.getTime() < 60 * 60 *1000) {//小于60分钟显示分钟
                        viewHolder.time.setText((int)((goalData.getTime() - cur.getTime()) / 60 / 1000) + "分钟后");
                    } else {
                        viewHolder.time.setText((int)((goalData.getTime() - cur.getTime()) / 60 / 60 / 1000) + "小时后");
                    }

                } else if (DateUtil.dayIsTomorrow(info.due_at, cur)) {
                    viewHolder.day.setText("明天");
                    viewHolder.time.setText(info.due_at.substring(11,16));
                }else{
                    viewHolder.day.setText(info.due_at.substring(5,10));
                    viewHolder.time.setText(info.due_at.substring(11,16));
                }
            } else {
                viewHolder.day.setText(info.due_at.substring(5,10));
                viewHolder.time.setText(info.due_at.substring(11,16));
            }
        }


        viewHolder.txtName.setText(!TextUtils.isEmpty(info.agent) ? info.agent : "");
        viewHolder.txtType.setText(!TextUtils.isEmpty(info.type_name) ? info.type_name : "");

        // The reminder icon shows only when show_clock is true and type_name is exactly "提醒".
        if(info.show_clock){
            viewHolder.img_tx.setVisibility(TextUtils.equals("提醒",info.type_name)?View.VISIBLE:View.GONE);
        }else{
            viewHolder.img_tx.setVisibility(View.GONE);
        }

        // Types other than SK, DK, CS and TX keep the freshly inflated badge background; TX uses
        // the same background as CS.
        switch (info.type) {
            case "SK":
                viewHolder.txtType.setBackgroundResource(R.drawable.schedulesk2);
                break;
            case "DK":
                viewHolder.txtType.setBackgroundResource(R.drawable.scheduledk2);
                break;
            case "CS":
                viewHolder.txtType.setBackgroundResource(R.drawable.schedulecs2);
                break;
            case "TX":
                viewHolder.txtType.setBackgroundResource(R.drawable.schedulecs2);
                break;
        }

        viewHolder.txtDetail.setText(!TextUtils.isEmpty(info.summary) ? info.summary : "");
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.status)
        TextView scheduleStatus;
        @ViewInject(R.id.day)
        TextView day;
        @ViewInject(R.id.time)
        TextView time;
        @ViewInject(R.id.txt_name)
        TextView txtName;
        @ViewInject(R.id.txt_type)
        TextView txtType;
        @ViewInject(R.id.txt_detail)
        TextView txtDetail;
        @ViewInject(R.id.img_tx)
        ImageView img_tx;
    }
}
