/*
 * Binds ScheduleInfo records to schedule rows, reusing each row's ViewHolder through the view's
 * tag. A row shows the status, colored by its text, and a badge whose background depends on the
 * type code. It also shows the agent, the description and the due time.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.ScheduleInfo;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ScheduleListAdapter extends BaseListAdapter<ScheduleInfo> {

    /**
     * Context kept by this class and used to inflate rows.
     */
    private Context mContext;

    public ScheduleListAdapter(Context context, List datas) {
        super(context, datas);
        mContext = context;
    }

    @Override
    public void updateUI(int position) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_schedule_list, null);
            x.view().inject(viewHolder, convertView);
            // The layout's badge background is saved once, when the row is first inflated, so the
            // default branch below can restore it on a recycled row that earlier showed an SK, DK
            // or CS background.
            viewHolder.defaultIconBg = viewHolder.imgIcon.getBackground();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ScheduleInfo info = mDatas.get(position);
        viewHolder.scheduleStatus.setText(info.status);
        // "进行中" and "已完成" each have a color and any other status takes the default; the color is
        // set on every call because rows are reused.
        switch (info.status) {
            case "进行中":
                viewHolder.scheduleStatus.setTextColor(Color.parseColor("#5CB85C"));
                break;
            case "已完成":
                viewHolder.scheduleStatus.setTextColor(Color.parseColor("#606060"));
                break;
            default:
                viewHolder.scheduleStatus.setTextColor(Color.parseColor("#D9534F"));
                break;
        }
        viewHolder.imgIcon.setText(info.type_name);
        // Only "SK", "DK" and "CS" change the badge background; other types use the layout's background.
        switch (info.type) {
            case "SK":
                viewHolder.imgIcon.setBackgroundResource(R.drawable.schedulesk);
                break;
            case "DK":
                viewHolder.imgIcon.setBackgroundResource(R.drawable.scheduledk);
                break;
            case "CS":
                viewHolder.imgIcon.setBackgroundResource(R.drawable.schedulecs);
                break;
            default:
                viewHolder.imgIcon.setBackgroundDrawable(viewHolder.defaultIconBg);
                break;
        }

        viewHolder.txtTime.setText(!TextUtils.isEmpty(info.agent)?info.agent:"");
        viewHolder.txtType.setText(!TextUtils.isEmpty(info.description)?info.description:"");
        // The "预约时间: " prefix is written even when due_at is empty.
        viewHolder.txtDetail.setText("预约时间: " + (!TextUtils.isEmpty(info.due_at)?info.due_at:""));
        return convertView;
    }

    class ViewHolder {
        Drawable defaultIconBg;
        @ViewInject(R.id.imgView_icon)
        TextView imgIcon;
        @ViewInject(R.id.status)
        TextView scheduleStatus;
        @ViewInject(R.id.txt_time)
        TextView txtTime;
        @ViewInject(R.id.txt_type)
        TextView txtType;
        @ViewInject(R.id.txt_detail)
        TextView txtDetail;
    }

}
