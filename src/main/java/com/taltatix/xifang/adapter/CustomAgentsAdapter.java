/*
 * Lists the agents of a house record, each row showing its organisation text and type. A row whose
 * agent_id is non-empty and not "0" gets a right-hand icon, and a click on it forwards the id to
 * the EventCallBack given through setEventCallBack. Other rows show no icon, and clicks on them do
 * nothing. updateUI is empty, so no selection is tracked.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.HouseInfo;

import java.util.List;

public class CustomAgentsAdapter extends BaseListAdapter<HouseInfo.CustomAgent> {

    private int mUpdatePos = -1;
    /**
     * Loaded once in the constructor, and only when mContext is non-null. The single instance is
     * then shared by every row that shows the icon.
     */
    private Drawable downDrawable;
    public interface  EventCallBack{
        void agentcallback(String agentId);
    }
    /**
     * Must be set before a row with a real agent_id is clicked, because onClick calls it without a
     * null check.
     */
    EventCallBack  eventCallBack;
    public void setEventCallBack(EventCallBack eventCallBack) {
        this.eventCallBack = eventCallBack;
    }
    public CustomAgentsAdapter(Context context, List<HouseInfo.CustomAgent> datas) {
        super(context, datas);
        if(mContext != null){
            downDrawable = mContext.getResources().getDrawable(R.mipmap.email);
        }
    }

    @Override
    public void updateUI(int position) {

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_custom_agent, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final HouseInfo.CustomAgent agent = mDatas.get(position);

        viewHolder.agent.setText(agent.app_detail_org);
        viewHolder.type.setText(agent.type);

        if (TextUtils.isEmpty(agent.agent_id) || "0".equals(agent.agent_id)) {
            // Clearing is needed because a recycled row may still show the icon from an earlier
            // agent.
            viewHolder.agent.setCompoundDrawables(null, null, null, null);
        } else {
            // setCompoundDrawables draws using the drawable's current bounds, so they are set here
            // to its minimum size before it is attached.
            downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
            // 设置右图标
            viewHolder.agent.setCompoundDrawables(null, null, downDrawable, null);
        }
        // A fresh listener is attached on each bind, so the click captures this row's agent rather
        // than one from a recycled row.
        viewHolder.agent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(agent.agent_id) || "0".equals(agent.agent_id)) {
                    return;
                } else {
                    CustomAgentsAdapter.this.eventCallBack.agentcallback(agent.agent_id);
                }
            }
        });
        return convertView;
    }


    /**
     * Caches the agent and type TextViews, looked up once per inflated row and kept in the view
     * tag.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView agent;
        public TextView type;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.agent = (TextView) rootView.findViewById(R.id.custom_agent);
            this.type = (TextView) rootView.findViewById(R.id.type);
        }

    }
}
