/*
 * Binds EntrustMoney records to item_entrustmoney1 rows: source title and id, organisation name,
 * status, sign type, expiry and creation dates, and three descriptive fields. Each text view is
 * cleared when its field is empty, so a recycled row never shows the previous record. The status
 * gets both a rewritten label and a color, and the layout's original status color is captured once
 * per row so it can be restored.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.EntrustMoney;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EntrustMoneyAdapter extends BaseListAdapter {
	
	protected Context mContext;
    /**
     * A typed view of the same list handed to the base class. The constructor takes a raw List, so
     * it must hold only EntrustMoney items, because getView reads them as such.
     */
    public List<EntrustMoney> mDatas;
  
    public EntrustMoneyAdapter(Context context, List datas) {
       super(context, datas);
       mContext = context;
       mDatas = datas;
    }

	@Override
	public void updateUI(int position) {
		
	}
    
    
    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
    	
    	ViewHolder viewHolder = null;
    	
    	if (convertView == null) {
    		viewHolder = new ViewHolder();
    		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_entrustmoney1, null);
    		x.view().inject(viewHolder, convertView);
    		// Captured right after inflation, before any setTextColor call, so it holds the
    		// layout's own colors; the last branch of the color chain restores it.
    		viewHolder.defaultStatusColors = viewHolder.status.getTextColors();
    		convertView.setTag(viewHolder);
    	}else{
    		viewHolder=(ViewHolder)convertView.getTag();
    	}
    	
    	EntrustMoney entrust = mDatas.get(position);
		
    	// A null source clears both the title here and the uuid below.
    	if(entrust.source != null){
    		viewHolder.title.setText(entrust.source.title);
    	} else {
    		viewHolder.title.setText("");
    	}


    	if(!TextUtils.isEmpty(entrust.org_name)){
    		viewHolder.name.setText(entrust.org_name);
    	} else {
    		viewHolder.name.setText("");
    	}
    	
	  	if(!TextUtils.isEmpty(entrust.status)){
		  	// Only the shown label is rewritten; entrust.status itself stays as received.
		  	if("未通过".equals(entrust.status)){
		  		viewHolder.status.setText("已驳回");			  		
		  	} else {
				viewHolder.status.setText(entrust.status);			  		
		  	}
	  	} else {
	  		viewHolder.status.setText("");
	  	}
    	
		// The color is chosen from the raw status, not the shown text. So "未通过" gets grayfont3
		// even though it reads "已驳回". Any other status gets the layout's original color.
		if("未审核".equals(entrust.status)){
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.weishenhe));
		} else if("已审核".equals(entrust.status)){
			viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.yishenhe));
		} else if("未通过".equals(entrust.status) || "已删除".equals(entrust.status)){
			viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.grayfont3));
		} else if("已驳回".equals(entrust.status)){
			viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.red));
		} else {
			viewHolder.status.setTextColor(viewHolder.defaultStatusColors);
		}

    	if(entrust.source != null && !TextUtils.isEmpty(entrust.source.uuid)){
    		viewHolder.uuid.setText(entrust.source.uuid);
    	} else {
    		viewHolder.uuid.setText("");
    	}
    	
		if(!TextUtils.isEmpty(entrust.sign_type)){
    		viewHolder.signdata.setText(entrust.sign_type);
    	} else {
    		viewHolder.signdata.setText("");
    	}
		
		if(!TextUtils.isEmpty(entrust.expire_date)){
    		viewHolder.enddata.setText(entrust.expire_date);
    	} else {
    		viewHolder.enddata.setText("");
    	}

		// These ternaries clear the three fields when they are empty, the same rule the if/else
		// blocks around them follow.
		viewHolder.tv_onlytype.setText(TextUtils.isEmpty(entrust.only_type)?"":entrust.only_type);
		viewHolder.tv_onlynature.setText(TextUtils.isEmpty(entrust.type)?"":entrust.type);
		viewHolder.tv_onlystatus.setText(TextUtils.isEmpty(entrust.decorate_status)?"":entrust.decorate_status);

		if(!TextUtils.isEmpty(entrust.create_date)){
			// Keeps only the first ten characters, so "yyyy-MM-dd HH:mm:ss" is shown as
			// "yyyy-MM-dd"; shorter values are shown whole.
			if(entrust.create_date.length()>10)
				viewHolder.createdata.setText(entrust.create_date.substring(0, 10));
			else
				viewHolder.createdata.setText(entrust.create_date);
    	} else {
    		viewHolder.createdata.setText("");
    	}

    	return convertView; 
    }
    
    /**
     * Filled by x.view().inject from the ViewInject ids. defaultStatusColors is set by getView,
     * not injected.
     */
    class ViewHolder{
    	@ViewInject(R.id.title)
      	public TextView title;
    	
    	@ViewInject(R.id.name)
      	public TextView name;
 	  	
    	@ViewInject(R.id.status)
      	public TextView status;
    	
    	@ViewInject(R.id.uuid)
      	public TextView uuid;
    	
    	@ViewInject(R.id.enddata)
      	public TextView enddata;
    	
    	@ViewInject(R.id.signdata)
      	public TextView signdata;

		@ViewInject(R.id.tv_onlytype)
		public TextView tv_onlytype;

		@ViewInject(R.id.tv_onlynature)
		public TextView tv_onlynature;

		@ViewInject(R.id.tv_onlystatus)
		public TextView tv_onlystatus;

		@ViewInject(R.id.createdata)
		public TextView createdata;

		@ViewInject(R.id.reddot)
		public ImageView reddot;

		public ColorStateList defaultStatusColors;
    }
    
}
