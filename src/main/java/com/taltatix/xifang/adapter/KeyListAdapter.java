/*
 * Renders each key record as a list row, reusing recycled rows through a ViewHolder whose TextView
 * fields xUtils fills from the annotated ids. getView reads the item at the given position from
 * the inherited mDatas list and writes a fixed set of fields. Wherever a value is missing it
 * writes an empty string, so a recycled row never keeps the previous item's text. Approval status
 * also picks the text colour, and the creation time is shortened by initDate before display.
 * updateUI does nothing here.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.GetKeyListResult;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 钥匙列表Adapter
 */

public class KeyListAdapter extends BaseListAdapter<GetKeyListResult.DataBean> {

    /**
     * Holder for the row being bound; getView reassigns it on every call, so it only refers to the
     * current row during that call.
     */
    ViewHolder viewHolder;

    @Override
    public void updateUI(int position) {

    }

    public KeyListAdapter(Context context, List<GetKeyListResult.DataBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A row is inflated only when no recycled view is supplied; the holder is then
            // injected and stored as the view's tag so later calls skip the id lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_key_list1, null);

            viewHolder = new ViewHolder();

            x.view().inject(viewHolder, convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //设置楼盘名称
        if (mDatas.get(position).source != null) {
            // The property title sits in a nested source object, so both the object and its title
            // are checked; if either is missing the text is cleared.
            if (!TextUtils.isEmpty(mDatas.get(position).source.title)) {
                viewHolder.house.setText(mDatas.get(position).source.title);
            } else
                viewHolder.house.setText("");
        } else
            viewHolder.house.setText("");

        //设置钥匙编号
        if (!TextUtils.isEmpty(mDatas.get(position).uuid)) {
            viewHolder.keynum.setText(mDatas.get(position).uuid);
        } else
            viewHolder.keynum.setText("");
        //设置钥匙柜编号
        if (!TextUtils.isEmpty(mDatas.get(position).cupboard_number)) {
            viewHolder.keynum1.setText(mDatas.get(position).cupboard_number);
        } else
            viewHolder.keynum1.setText("");
        //设置钥匙人
        if (!TextUtils.isEmpty(mDatas.get(position).agent_name)) {
            viewHolder.keyPerson.setText(mDatas.get(position).agent_name);
        } else
            viewHolder.keyPerson.setText("");
        //设置钥匙状态
        if (!TextUtils.isEmpty(mDatas.get(position).status)) {
            viewHolder.keyStatus.setText(mDatas.get(position).status);
        } else
            viewHolder.keyStatus.setText("");
        //设置领取时间
        if (!TextUtils.isEmpty(mDatas.get(position).key_date)) {
            viewHolder.receiveTime.setText(mDatas.get(position).key_date);
        } else
            viewHolder.receiveTime.setText("");
        //设置录入时间
        if (!TextUtils.isEmpty(mDatas.get(position).created_at)) {
            // Only the leading part of the creation timestamp is shown; see initDate.
            viewHolder.inputTime.setText(initDate(mDatas.get(position).created_at));
        } else
            viewHolder.inputTime.setText("");
        //设置当前状态
        if (mDatas.get(position).approve_status != null) {

            // The colour is chosen by the first matching substring, checked in this order: 未通过,
            // 已审核, 未审核, 已驳回, else gray; "已审核" gets the yishenhe colour while "已驳回" gets redfont1.
            // When approve_status is null only the text is cleared and the colour stays as the
            // recycled row last had it.
            viewHolder.status.setText(mDatas.get(position).approve_status);
            if (mDatas.get(position).approve_status.contains("未通过")) {
                viewHolder.status.setText(mDatas.get(position).approve_status);
                viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.redfont1));
            } else if (mDatas.get(position).approve_status.contains("已审核")){
                viewHolder.status.setText(mDatas.get(position).approve_status);
                viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.yishenhe));
            } else if (mDatas.get(position).approve_status.contains("未审核")){
                viewHolder.status.setText(mDatas.get(position).approve_status);
                viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.redfont1));
            } else if (mDatas.get(position).approve_status.contains("已驳回")) {
                viewHolder.status.setText(mDatas.get(position).approve_status);
                viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.redfont1));
            } else {
                viewHolder.status.setText(mDatas.get(position).approve_status);
                viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.grayfont3));
            }
        } else
            viewHolder.status.setText("");
        return convertView;
    }

    /**
     * Keeps the first 10 characters when the string is longer than 10, otherwise returns it
     * unchanged, including null or empty; a 19-character timestamp with time of day becomes its
     * first 10 characters.
     */
    private String initDate(String created_at) {
        if (!TextUtils.isEmpty(created_at)&&created_at.length()>10){
            return created_at.substring(0, 10);
        }else
            return created_at;
    }

    /**
     * x.view().inject binds these fields by the ids in their annotations, so each id is expected
     * in the item_key_list1 layout.
     */
    class ViewHolder {
        @ViewInject(R.id.txt_hint_house)
        TextView house;
        @ViewInject(R.id.keynum)
        TextView keynum;
        @ViewInject(R.id.key_person)
        TextView keyPerson;
        @ViewInject(R.id.key_status)
        TextView keyStatus;
        @ViewInject(R.id.current_status)
        TextView status;
        @ViewInject(R.id.keynum1)
        TextView keynum1;
        @ViewInject(R.id.receive_time)
        TextView receiveTime;
        @ViewInject(R.id.input_time)
        TextView inputTime;
    }
}
