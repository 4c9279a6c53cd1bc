/*
 * Shows a client's contact numbers, one row per entry, with buttons to see, call, edit and delete,
 * plus a toggle for calling. The constructor and setDataSource both filter the given list into
 * showData, dropping entries whose phone is null or "0". getCount, getItem and getView all read
 * showData, so row positions index that filtered list. Clicks in a row go to one shared listener
 * for that row, which forwards the position and the clicked view id to the ListAdapterListener set
 * through setAdapterListener, when one is set.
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
import com.taltatix.xifang.entity.ClientButtons;
import com.taltatix.xifang.entity.Mobile;
import com.taltatix.xifang.impl.ListAdapterListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClientContactListAdapter extends BaseListAdapter<Mobile> {

	public ClientContactListAdapter(Context context, List<Mobile> datas,ClientButtons clientButtons) {
		super(context, datas);
		// Example: entries with phone "12", "0" and null leave only the first, so getCount returns
		// 1 even though the base class holds three.
		List<Mobile> mobiles=new ArrayList<>();
		if(datas!=null&&datas.size()>0){
			for (Mobile m:datas) {
				if(m.phone!=null&&!"0".equals(m.phone)){
					mobiles.add(m);
				}
			}
		}
		showData = mobiles;
	}

	/**
	 * Filtered list that drives every row; the base class keeps the unfiltered one.
	 */
	private List<Mobile> showData;

	private ListAdapterListener listener;

	public void setAdapterListener(ListAdapterListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return showData.size();
	}

	@Override
	public Mobile getItem(int position) {
		// A position at or past the end yields null instead of an exception.
		if (position >= showData.size()){
			return null;
		}else{
			return showData.get(position);
		}
	}

	@Override
	public void updateUI(int position) {
	}

	@Override
	public void setDataSource(List<Mobile> datas) {
		// Uses the same filter as the constructor, and showData is rebuilt before the base class
		// takes the unfiltered list.
		List<Mobile> mobiles=new ArrayList<>();
		if(datas!=null&&datas.size()>0){
			for (Mobile m:datas) {
				if(m.phone!=null&&!"0".equals(m.phone)){
					mobiles.add(m);
				}
			}
		}
		showData = mobiles;
		super.setDataSource(datas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_house_contact_list, null);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Mobile mobile=showData.get(position);
		// The name is masked as "***" when it is empty or when names may not be shown; the
		// phone_attr prefix is kept in both cases.
		if (TextUtils.isEmpty(mobile.username)|| !mobile.if_view_client_name) {
			viewHolder.contact_name.setText(mobile.phone_attr+":***");
		} else {
			viewHolder.contact_name.setText(mobile.phone_attr+":"+mobile.username);
		}

		// The callable toggle appears only for editable entries, and its check icon follows
		// if_show_green_call.
		if (mobile.if_edit) {
			viewHolder.callable.setVisibility(View.VISIBLE);
		} else {
			viewHolder.callable.setVisibility(View.GONE);
		}

		if(mobile.if_show_green_call)
			viewHolder.callable.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.check_ok,0,0,0);
		else
			viewHolder.callable.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.check_normal,0,0,0);

		// Gender matches either the localized man/women string or the codes "m" and "f". Anything
		// else makes the icon invisible but keeps its space.
		if (mContext.getResources().getString(R.string.man).equals(mobile.gender)||"m".equals(mobile.gender)) {
			viewHolder.gender.setImageResource(R.mipmap.man);
			viewHolder.gender.setVisibility(View.VISIBLE);
		} else if (mContext.getResources().getString(R.string.women).equals(mobile.gender)||"f".equals(mobile.gender)) {
			viewHolder.gender.setImageResource(R.mipmap.woman);
			viewHolder.gender.setVisibility(View.VISIBLE);
		} else {
			viewHolder.gender.setVisibility(View.INVISIBLE);
		}

		// Delete is offered only for entries that may be deleted and are not callable.
		if (mobile.if_delete&&!mobile.if_call) {
			viewHolder.delete.setVisibility(View.VISIBLE);
		} else {
			viewHolder.delete.setVisibility(View.GONE);
		}

		if (mobile.if_edit) {
			viewHolder.edit.setVisibility(View.VISIBLE);
		} else {
			viewHolder.edit.setVisibility(View.GONE);
		}

		if (mobile.if_view_mobile) {
			viewHolder.see.setVisibility(View.VISIBLE);
		} else {
			viewHolder.see.setVisibility(View.GONE);
		}

		if (mobile.if_call) {
			viewHolder.call.setVisibility(View.VISIBLE);
		} else {
			viewHolder.call.setVisibility(View.GONE);
		}

		// A new listener is made on each bind so that it captures this row's position and mobile.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.see:
					if (listener != null) {
						listener.onClickEvent(position, view.getId());
					}
					break;
				case R.id.callable:
					// The toggle flips the icon based on if_call, not on the icon currently shown,
					// and reports !if_call as the new state. mobile itself is not changed here, so
					// updating it is left to the listener.
					if (mobile.if_call) {
						((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.check_normal,0,0,0);
					} else {
						((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.check_ok,0,0,0);
					} 
					if (listener != null) {
							listener.onCheckEvent(position, view.getId(),
									!mobile.if_call);
					}
					break;
				case R.id.edit:
					if (listener != null) {
						listener.onClickEvent(position, view.getId());
					}
					break;
				case R.id.call:
					if(listener!=null){
						listener.onClickEvent(position,view.getId());
					}
					break;
				
				case R.id.delete:
					if(listener!=null){
						listener.onClickEvent(position,view.getId());
					}
					break;
				

					default:
						break;
				}
			}
		};

		viewHolder.see.setOnClickListener(clickListener);
		viewHolder.call.setOnClickListener(clickListener);
		viewHolder.edit.setOnClickListener(clickListener);
		viewHolder.delete.setOnClickListener(clickListener);
		viewHolder.callable.setOnClickListener(clickListener);
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.contact_name)
		TextView contact_name;
		@ViewInject(R.id.callable)
		TextView callable;
		@ViewInject(R.id.gender)
		ImageView gender;
		@ViewInject(R.id.edit)
		ImageView edit;
		@ViewInject(R.id.see)
		ImageView see;
		@ViewInject(R.id.call)
		ImageView call;
		@ViewInject(R.id.delete)
		ImageView delete;
		@ViewInject(R.id.contact_mobile)
		TextView contact_mobile;

		/**
		 * Injecting the annotated views and storing the holder as the tag lets getView reuse it
		 * through getTag on recycled rows.
		 */
		public ViewHolder(View view) {
			x.view().inject(this, view);
			view.setTag(this);
		}
	}

}
