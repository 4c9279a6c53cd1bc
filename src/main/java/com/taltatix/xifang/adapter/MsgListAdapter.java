/*
 * Builds the message-centre menu, where each BaseObject's id picks the row's icon and label. Ids 1
 * to 3 (inbox, outbox, approvals) also show a red count badge taken from counts given to the
 * constructor, and a count of 100 or more shows as "99+". Ids 4 and 5 set only the icon and label,
 * and an id outside 1 to 5 changes nothing in the row. Rows are recycled through an
 * xUtils-injected ViewHolder, and every case hides the summary and time lines.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseObject;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MsgListAdapter extends BaseListAdapter<BaseObject> {

    /**
     * The inbox count (badge for id 1) and the outbox count (badge for id 2). Both are private and
     * set only in the constructor, so new values need a new adapter.
     */
    private int budddleCount, sendMsgNum;
    /**
     * The approval count for id 3. It is public, so a caller can change it, and the new value
     * shows the next time getView runs for that row.
     */
    public int attendance = 0;

    public MsgListAdapter(Context context, int sendMsgNum, List<BaseObject> datas, int buddleCount, int attendance) {
        super(context, datas);
        this.budddleCount = buddleCount;
        this.sendMsgNum = sendMsgNum;
        this.attendance = attendance;
    }

    @Override
    public void updateUI(int position) {
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_msg_list, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final BaseObject object = mDatas.get(position);

        // The row is chosen by the object's id, not by its position, so the order in the list
        // decides where each entry appears.
        switch (object.id) {
            case 1:
                viewHolder.imgIcon.setImageResource(R.mipmap.wb_errormessage);
                viewHolder.txtType.setText("收件箱");
                // The badge is styled before it is shown. A count of 42 shows "42", 100 or more
                // shows "99+", and 0 or a negative count hides the badge.
                if (budddleCount > 0) {
                    viewHolder.txtCount.getBadgeViewHelper().setBadgeTextSizeSp(8);
                    viewHolder.txtCount.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
                    viewHolder.txtCount.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
                    viewHolder.txtCount.getBadgeViewHelper().setBadgePaddingDp(4);
                    if (budddleCount >= 100) {
                        viewHolder.txtCount.showTextBadge("99+");
                    } else {
                        viewHolder.txtCount.showTextBadge(budddleCount + "");
                    }
                } else {
                    viewHolder.txtCount.hiddenBadge();
                }
                // The summary and time lines are hidden for this entry.
                viewHolder.txtSummery.setVisibility(View.GONE);
                viewHolder.txtTime.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.imgIcon.setImageResource(R.mipmap.send_msg);
                viewHolder.txtType.setText("发件箱");
                // Same badge rules as the inbox, applied to the outbox count.
                if (sendMsgNum > 0) {
                    viewHolder.txtCount.getBadgeViewHelper().setBadgeTextSizeSp(8);
                    viewHolder.txtCount.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
                    viewHolder.txtCount.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
                    viewHolder.txtCount.getBadgeViewHelper().setBadgePaddingDp(4);
                    if (sendMsgNum >= 100) {
                        viewHolder.txtCount.showTextBadge("99+");
                    } else {
                        viewHolder.txtCount.showTextBadge(sendMsgNum + "");
                    }
                } else {
                    viewHolder.txtCount.hiddenBadge();
                }
                viewHolder.txtSummery.setVisibility(View.GONE);
                viewHolder.txtTime.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.imgIcon.setImageResource(R.mipmap.attendance_notice_icon);
                viewHolder.txtType.setText("审批");
                // Same badge rules, applied to the approval count.
                if (attendance > 0) {
                    viewHolder.txtCount.getBadgeViewHelper().setBadgeTextSizeSp(8);
                    viewHolder.txtCount.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
                    viewHolder.txtCount.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
                    viewHolder.txtCount.getBadgeViewHelper().setBadgePaddingDp(4);
                    if (attendance >= 100) {
                        viewHolder.txtCount.showTextBadge("99+");
                    } else {
                        viewHolder.txtCount.showTextBadge(attendance + "");
                    }
                } else {
                    viewHolder.txtCount.hiddenBadge();
                }
                viewHolder.txtSummery.setVisibility(View.GONE);
                viewHolder.txtTime.setVisibility(View.GONE);
                break;
            // No badge call is made for ids 4 and 5.
            case 4:
                viewHolder.txtType.setText("成交");
                viewHolder.imgIcon.setImageResource(R.mipmap.icon_bargain);
                viewHolder.txtSummery.setVisibility(View.GONE);
                viewHolder.txtTime.setVisibility(View.GONE);
                break;
            case 5:
                viewHolder.txtType.setText("公告");
                viewHolder.imgIcon.setImageResource(R.mipmap.announce);
                viewHolder.txtSummery.setVisibility(View.GONE);
                viewHolder.txtTime.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    /**
     * Each field is bound by xUtils to the view with the given id in item_msg_list.
     */
    class ViewHolder {

        @ViewInject(R.id.imgView_icon)
        ImageView imgIcon;

        @ViewInject(R.id.txt_msg_type)
        TextView txtType;
        @ViewInject(R.id.txt_msg_time)
        TextView txtTime;

        @ViewInject(R.id.txt_msg_summery)
        TextView txtSummery;

        @ViewInject(R.id.txt_msg_count)
        BGABadgeTextView txtCount;
    }

}
