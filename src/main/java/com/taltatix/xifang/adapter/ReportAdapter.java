/*
 * Renders a list of ErrorMsgResult.DataBean messages from item_report, each with an unread marker,
 * a time and either a plain note or a report block. Each row is bound from mDatas.get(position).
 * An if_read value of 未读 shows the marker. A report with a non-empty num fills the numbered block
 * with labelled client, reporter and viewing-time fields. Rows whose report is null or has no num
 * hide the block and the number and use the message content as the note. No selection is kept, so
 * updateUI does nothing.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.ErrorMsgResult;

import java.util.List;

public class ReportAdapter  extends BaseListAdapter<ErrorMsgResult.DataBean> {

	/**
	 * Takes a raw List, so the element type is not checked here; getView reads each element as a
	 * DataBean.
	 */
	public ReportAdapter(Context context, List datas){
		super(context, datas);
	}

	@Override
	public void updateUI(int position) {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The holder is created once per inflated row and kept in the tag, so rebinds reuse the
		// looked-up views.
		if(null==convertView){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_report, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Default for the report block: shown only when the list holds more than one item. It is
		// overridden below for every row, and hidden when report is null.
		if (mDatas.size()>1){
			viewHolder.ll_report.setVisibility(View.VISIBLE);
		}else {
			viewHolder.ll_report.setVisibility(View.GONE);
		}
		// TextUtils.equals accepts a null if_read and counts it as read. INVISIBLE rather than
		// GONE keeps the marker's space, so the row layout does not shift.
		if(TextUtils.equals(mDatas.get(position).if_read,"未读")){
			viewHolder.im_notread.setVisibility(View.VISIBLE);
		}else {
			viewHolder.im_notread.setVisibility(View.INVISIBLE);
		}
		// When a report is present, its fields fill the block in both sub-branches. Only the
		// visibility of the block and the number, and the source of the note, depend on num.
		if (mDatas.get(position).report!=null) {
			// With no number, the row looks like a plain message: the note shows content instead
			// of the report description. A num of "12" would show "第12单".
			if (TextUtils.isEmpty(mDatas.get(position).report.num)) {
				viewHolder.ll_report.setVisibility(View.GONE);
				viewHolder.num.setVisibility(View.GONE);
				viewHolder.note.setText(mDatas.get(position).content);
			} else {
				viewHolder.ll_report.setVisibility(View.VISIBLE);
				viewHolder.num.setVisibility(View.VISIBLE);
				viewHolder.num.setText("第" + mDatas.get(position).report.num + "单");
				viewHolder.note.setText("【备注】"  +mDatas.get(position).report
						.description);
			}
			// These setters run even when the block is hidden, so a recycled row never shows
			// another entry's report fields once they become visible.
			viewHolder.time.setText(mDatas.get(position).report_created_at);
			viewHolder.title.setText(mDatas.get(position).report.community_title);
			viewHolder.name.setText("【客户姓名】" + mDatas.get(position).report
					.client_name);
			viewHolder.phone.setText("【客户电话】" + mDatas.get(position).report
					.client_mobile);
			viewHolder.from.setText("【客户来源】" + mDatas.get(position).report
					.client_from);
			viewHolder.person.setText("【报备人员】" + mDatas.get(position).report
					.report_name);
			viewHolder.report_mobile.setText("【报备人电话】" + mDatas.get(position).report
					.report_mobile);
			viewHolder.see_time.setText("【预看时间】" + mDatas.get(position).report
					.previewed_at);
		} else {
			// The title is blanked because a recycled row may still hold a previous entry's
			// community title. The other block fields are left as they were but stay hidden.
			viewHolder.ll_report.setVisibility(View.GONE);
			viewHolder.num.setVisibility(View.GONE);
			viewHolder.note.setText(mDatas.get(position).content);
			viewHolder.time.setText(mDatas.get(position).report_created_at);
			viewHolder.title.setText("");
		}
		return convertView;
	}

	/**
	 * Holds the views of item_report, found once per inflated row. The person field is bound to
	 * the report_person id.
	 */
	public static class ViewHolder {
		public View rootView;
		public TextView time;
		public ImageView im_notread;
		public TextView title;
		public TextView content;
		public TextView num;
		public TextView name;
		public TextView phone;
		public TextView from;
		public TextView person;
		public TextView report_mobile;
		public TextView see_time;
		public TextView note;
		public LinearLayout ll_report;

		public ViewHolder(View rootView) {
			this.rootView = rootView;
			this. time = (TextView) rootView.findViewById(R.id.time);
			this. im_notread = (ImageView) rootView.findViewById(R.id.im_notread);
			this. title = (TextView) rootView.findViewById(R.id.title);
			this. content = (TextView) rootView.findViewById(R.id.content);
			this. num = (TextView) rootView.findViewById(R.id.num);
			this. name = (TextView) rootView.findViewById(R.id.name);
			this. phone = (TextView) rootView.findViewById(R.id.phone);
			this. from = (TextView) rootView.findViewById(R.id.from);
			this. person = (TextView) rootView.findViewById(R.id.report_person);
			this. report_mobile = (TextView) rootView.findViewById(R.id.report_mobile);
			this. see_time = (TextView) rootView.findViewById(R.id.see_time);
			this. note = (TextView) rootView.findViewById(R.id.note);
			this. ll_report = (LinearLayout) rootView.findViewById(R.id.ll_report);
		}
	}
}
