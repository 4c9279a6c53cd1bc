/*
 * Shows warning messages as list rows, each with a label built from the message type, a time and a
 * text. The rows have two modes, chosen by isOpter: a normal mode with an unread marker and a
 * one-time guide overlay, and an operation mode with a checkbox on each row. Checked rows are kept
 * in listPos as message ids, not positions. setSingleSelected and setAllSelected change that list,
 * and getView redraws each row from it.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.WarningMsgResult;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.GuideView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EarlyWarningMsgAdapter extends BaseListAdapter {
	private Context mContext;
    private List<WarningMsgResult.DataBean> datas;
    LayoutInflater inflater;
    /**
     * These are the values getItemViewType returns. ListView requires them to stay between 0 and
     * getViewTypeCount() - 1.
     */
    public static final int viewtype_normaldata = 0;
    public static final int viewtype_erpdata = 1;

    /**
     * Kept in a field so the click callback built in setMsgGuide can reach this same instance and
     * hide it.
     */
    private GuideView guideView;
    private boolean firstUse;

    private boolean isOpter = false;
	/**
	 * Holds the ids of checked messages. setSingleSelected toggles an id in or out, and
	 * setAllSelected clears the list before refilling it.
	 */
	private List<String> listPos = new ArrayList<>();
    public EarlyWarningMsgAdapter(Context context, List<WarningMsgResult.DataBean> datas){
    	super(context,datas);
    	mContext = context;
    	this.datas = datas;
    	inflater = LayoutInflater.from(context);
    }

    /**
     * Builds and shows a guide overlay pointing at the given row view, with the list_guide image
     * placed below it on a rectangular shadowed background; tapping the overlay hides it. A null
     * view returns without showing anything.
     */
    private void setMsgGuide(View view) {
        if (view == null) {
            return;
        }
        ImageView iv = new ImageView(mContext);
        iv.setImageResource(R.mipmap.list_guide);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iv.setLayoutParams(params);

        guideView = GuideView.Builder
                .newInstance(mContext)
                .setTargetView(view)
                .setCustomGuideView(iv)
                .setCustomHeadView(inflater.inflate(R.layout.refresh_head, null))
                .setDirction(GuideView.Direction.BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(mContext.getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideView.hide();
                    }
                })
                .build();

        guideView.show();
    }

    @Override
    public int getViewTypeCount() {
        // Two types make ListView keep separate recycle pools for unread and read rows, though
        // getView inflates the same layout for both.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact string "false" counts as unread. "true", null or any other value gives
        // viewtype_erpdata.
        WarningMsgResult.DataBean bean = datas.get(position);

        if ("false".equals(bean.if_read)) return viewtype_normaldata;  //未读消息

        return viewtype_erpdata;  //已读消息
    }

	/**
	 * Replaces the selection with the id of every message, then refreshes so that every checkbox
	 * redraws as checked.
	 */
	public void setAllSelected() {
		listPos.clear();
		for(WarningMsgResult.DataBean msg :datas){
			listPos.add(msg.id);
		}
		notifyDataSetChanged();
	}

	/**
	 * This does not refresh the list, so callers must call notifyDataSetChanged after switching
	 * modes.
	 */
	public void setIsOpter(boolean isOpter) {
		this.isOpter = isOpter;
	}

    /**
     * Returns the adapter's own list rather than a copy, so later selection changes show up in it.
     */
    public List<String> getSelected() {
        return listPos;
    }
    
	@Override
	public void updateUI(int position) {
		
	}

	/**
	 * Toggles one id and redraws. If listPos holds "7" and row 2 has id "7", the id is removed,
	 * and a second call adds it back. Positions past the end return at once, and an empty or null
	 * id changes nothing but still refreshes.
	 */
	public void setSingleSelected(int position){
		if(position>(datas.size()-1))
			return;
		String id = datas.get(position).id;
		if(!TextUtils.isEmpty(id)){
			if(listPos.contains(id))
				listPos.remove(id);
			else
				listPos.add(id);
		}
		this.notifyDataSetChanged();
	}
    
    @Override
    public View getView (final int position, View convertView, ViewGroup parent) {
    	ViewHolder viewHolder = null;
    	// Holder reuse: a new row is inflated and its views are injected by xUtils once, and later
    	// binds read the holder back from the tag.
    	if (convertView == null) {
    		viewHolder = new ViewHolder();
    		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_error_msg_list, null);
    		x.view().inject(viewHolder, convertView);
    		convertView.setTag(viewHolder);
    	}else{
    		viewHolder=(ViewHolder)convertView.getTag();
    	}
    	final WarningMsgResult.DataBean bean = datas.get(position);
    	
    	if(bean==null)
    		return convertView;
	  	if(!isOpter){
            viewHolder.llCheched.setVisibility(View.GONE);
            final View finalConvertView = convertView;
            // show the list guide only the first time
            if(!PreferenceUtils.readBoolConfig("first_come_receive", mContext)){
                // The guide runs one second after this bind, but the flag below is written at
                // once. Rows bound during that second therefore do not schedule a second guide.
                convertView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setMsgGuide(finalConvertView);
                    }
                }, 1000);

                PreferenceUtils.writeBoolConfig("first_come_receive", true, mContext);
            }

			// INVISIBLE keeps the marker's space in the layout, while operation mode uses GONE,
			// which removes it.
			if(null!=bean.if_read){
	    		if(bean.if_read.equals("true"))
	    			viewHolder.imgRead.setVisibility(View.INVISIBLE);
	    		else if(bean.if_read.equals("false"))
	    			viewHolder.imgRead.setVisibility(View.VISIBLE);
			}
	  	} else {
            // The listener is set again on every bind because a recycled view may have served
            // another position. setSingleSelected then refreshes, and this branch redraws the
            // checkbox from listPos.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSingleSelected(position);
                }
            });
            viewHolder.llCheched.setVisibility(View.VISIBLE);
            viewHolder.imgRead.setVisibility(View.GONE);
            // The checked state is set on every bind so a recycled row never keeps another row's
            // check.
            if(listPos.contains(bean.id))
                viewHolder.checkBox.setChecked(true);
            else
                viewHolder.checkBox.setChecked(false);
        }

    	String types = bean.type;
    	String typeclass = "";
    	String type = "";
    	// Splits a dotted type into its first two parts. "SaleTask.bargain" gives typeclass
    	// "SaleTask" and type "bargain", which the chain below shows as "[ 买卖任务 ] 单数". A type with
    	// no dot leaves both empty, and this call sets no label.
    	if(types!=null&&types.contains(".")){
    		String[] datas = types.split("\\.");
    		if(datas!=null&&datas.length>=2){
    			typeclass = datas[0];
    			type = datas[1];
    		}
    	}

    	if("SaleTask".equals(typeclass)){
    		if("bargain".equals(type))
        		viewHolder.tvPerson.setText("[ 买卖任务 ] 单数");
    		else if("deposit".equals(type))
        		viewHolder.tvPerson.setText("[ 买卖任务 ] 意向");
    		else if("consult".equals(type))
        		viewHolder.tvPerson.setText("[ 买卖任务 ] 磋商");
    		else if("review".equals(type))
        		viewHolder.tvPerson.setText("[ 买卖任务 ] 复看");
    		else if("view".equals(type))
        		viewHolder.tvPerson.setText("[ 买卖任务 ] 带看");
    		else if("trace".equals(type))
        		viewHolder.tvPerson.setText("[ 买卖任务 ] 跟进");
    		else if("new_client".equals(type))
        		viewHolder.tvPerson.setText("[ 买卖任务 ] 新客");
    	}else if("LeaseTask".equals(typeclass)) {
    		if("bargain".equals(type))
        		viewHolder.tvPerson.setText("[ 租赁任务 ] 单数");
    		else if("deposit".equals(type))
        		viewHolder.tvPerson.setText("[ 租赁任务 ] 意向");
    		else if("consult".equals(type))
        		viewHolder.tvPerson.setText("[ 租赁任务 ] 磋商");
    		else if("review".equals(type))
        		viewHolder.tvPerson.setText("[ 租赁任务 ] 复看");
    		else if("view".equals(type))
        		viewHolder.tvPerson.setText("[ 租赁任务 ] 带看");
    		else if("trace".equals(type))
        		viewHolder.tvPerson.setText("[ 租赁任务 ] 跟进");
    		else if("new_client".equals(type))
        		viewHolder.tvPerson.setText("[ 租赁任务 ] 新客");
    	}else if("source".equals(typeclass)) {
    		if("public".equals(type))
        		viewHolder.tvPerson.setText("[ 房源 ] 回访");
    		else if("click".equals(type))
        		viewHolder.tvPerson.setText("[ 房源 ] 点击");
    		else if("view".equals(type))
        		viewHolder.tvPerson.setText("[ 房源 ] 带看");
    	}else if("client".equals(typeclass)) {
    		if("public".equals(type))
        		viewHolder.tvPerson.setText("[ 客源 ] 回访");
    		else if("click".equals(type))
        		viewHolder.tvPerson.setText("[ 客源 ] 点击");
    		else if("view".equals(type))
        		viewHolder.tvPerson.setText("[ 客源 ] 带看");
    	}else if("community".equals(typeclass)) {
    		if("permeate".equals(type))
        		viewHolder.tvPerson.setText("[ 楼盘 ] 渗透率");
    		else if("lease_circulate".equals(type))
        		viewHolder.tvPerson.setText("[ 楼盘 ] 出租流通率");
    		else if("sale_circulate".equals(type))
        		viewHolder.tvPerson.setText("[ 楼盘 ] 出售流通率");
    	}else if("trace".equals(typeclass)) {
    		if("valid".equals(type))
        		viewHolder.tvPerson.setText("[ 跟进 ] 跟进有效率");
    	}

    	// Empty fields are set to "" rather than skipped, so a recycled row never keeps the
    	// previous message's time or text.
    	if(!TextUtils.isEmpty(bean.created_at))
    		viewHolder.tvTime.setText(bean.created_at);
    	else
    		viewHolder.tvTime.setText("");

    	if(!TextUtils.isEmpty(bean.content))
    		viewHolder.tvDetail.setText(bean.content);
    	else
    		viewHolder.tvDetail.setText("");
    	
    	return convertView; 
	}
    
    class ViewHolder{
        @ViewInject(R.id.im_notread)
        private ImageView imgRead;
        
        @ViewInject(R.id.txt_person)
        private TextView tvPerson;
        
        @ViewInject(R.id.txt_time)
        private TextView tvTime;
        
        @ViewInject(R.id.txt_detail)
        private TextView tvDetail;

        @ViewInject(R.id.ll_cheched)
        private LinearLayout llCheched;

        @ViewInject(R.id.current_checked)
        private CheckBox checkBox;
    }
}
