/*
 * Shows a contact's phone numbers as rows with a name, a role, a call button and a view button,
 * masking names and hiding buttons according to per-number flags and two adapter-wide permission
 * flags. A tap on either button stores the row in mPosition and is passed to the registered
 * EventCallBack with the button's id, so the host can fetch the tapped item through
 * getPositionItem.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Mobile;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 手机号列表 适配器
 */

public class MobileListAdapter extends BaseListAdapter<Mobile> {
	private List<Mobile> mobileList;
	protected Context mContext;
	EventCallBack eventCallBack;
	/**
	 * Index of the last tapped row, -1 until any button has been tapped.
	 */
	protected int mPosition = -1;
	/**
	 * These adapter-wide flags govern the buttons only for numbers with no relation; related
	 * numbers use their own per-item flags.
	 */
	private boolean if_view_mobile;
	private boolean if_mobile;
	class ViewHolder {
		@ViewInject(R.id.name)
		TextView name;
		@ViewInject(R.id.role)
		TextView role;
		@ViewInject(R.id.call)
		ImageView call;
		@ViewInject(R.id.see)
		ImageView see;
	}
	public void setEventCallBack(EventCallBack call){
		this.eventCallBack = call;
	}

	// 回调接口
	public interface EventCallBack {
		public void callback(int position, int viewId);
	}
	public MobileListAdapter(Context context,boolean if_view_mobile,boolean if_mobile,List<Mobile> mobileList) {
		super(context, mobileList);
			mContext = context;
			this.mobileList = mobileList;
		    this.if_view_mobile = if_view_mobile;
		    this.if_mobile = if_mobile;

	}



	@Override
	public void updateUI(int position) {

	}
	/**
	 * Replaces the list and both flags together before redrawing, so rows never combine old flags
	 * with new data.
	 */
	public void  setData(boolean if_view_mobile,boolean if_mobile,List<Mobile> mobileList){
		this.mobileList = mobileList;
		this.if_view_mobile = if_view_mobile;
		this.if_mobile = if_mobile;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list shows as an empty one.
		if (mobileList == null) {
			return 0;
		}
		return mobileList.size();
	}

	@Override
	public Mobile getPositionItem() {
		// Returns null before any tap, or when the stored index falls outside the current list,
		// for example after setData shrinks it.
		return (mPosition

				< 0 || mPosition >= mobileList.size() ? null:mobileList.get(mPosition));
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mobile, null);
			x.view().inject(holder,convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Mobile mobile = mobileList.get(position);
		if (!TextUtils.isEmpty(mobile.relation)){
			// related contacts only show the first character of the name
			if (!TextUtils.isEmpty(mobile.username)) {
				// For example, a username "abc" shows as "a**", and an empty one shows as "***".
				holder.name.setText(mobile.username.substring(0, 1) + "**");
			} else {
				holder.name.setText("***");
			}

		}else {
			// Unrelated numbers show the full name only when if_view_client_name is set, and "***"
			// otherwise.
			if (mobile.if_view_client_name){
				if (!TextUtils.isEmpty(mobile.username)) {
					holder.name.setText(mobile.username);
				} else {
					holder.name.setText("");
				}
			}else {
				holder.name.setText("***");
			}

		}
		if (!TextUtils.isEmpty(mobile.relation)){
			holder.role.setText(mobile.relation);
		}else {
			holder.role.setText(mobile.phone_attr);
		}
		if (!TextUtils.isEmpty(mobile.relation)){
			if (mobile.main_num){
				holder.call.setVisibility(View.VISIBLE);
			}else {
				 // INVISIBLE rather than GONE keeps the button's space, so rows stay aligned.
				 holder.call.setVisibility(View.INVISIBLE);
			}
			if (mobile.if_view_mobile){
				holder.see.setVisibility(View.VISIBLE);
			}else {
				holder.see.setVisibility(View.INVISIBLE);
			}
		}else {
			// For unrelated numbers the call button needs both the adapter's if_mobile and the
			// item's if_call, while the view button follows only the adapter flag.
			if (if_mobile){
				if (mobile.if_call){
					holder.call.setVisibility(View.VISIBLE);
				}else {
					holder.call.setVisibility(View.INVISIBLE);
				}
			}else {
				holder.call.setVisibility(View.INVISIBLE);
			}
			if (if_view_mobile){
				holder.see.setVisibility(View.VISIBLE);
			}else {
				holder.see.setVisibility(View.INVISIBLE);
			}
		}
		View.OnClickListener listener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.see:
				{
					// Stored before the callback so that getPositionItem already returns this row
					// while the host handles the tap.
					mPosition = position;
					if (eventCallBack != null) {
						eventCallBack.callback(position, v.getId());
					}
				}
				break;
			case R.id.call:
				{
					mPosition = position;
					if (eventCallBack != null) {
						eventCallBack.callback(position, v.getId());
					}
				}
				break;
		}
	}
		};
		// Listeners are reattached on every bind because the captured position belongs to this
		// binding, not to the recycled view.
		holder.see.setOnClickListener(listener);
		holder.call.setOnClickListener(listener);

		return convertView;
	}
}
