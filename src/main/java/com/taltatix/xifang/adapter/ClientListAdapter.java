/*
 * Fills the rows of a client list from ClientInfo entries, each row inflated from
 * item_newclientlist. getView masks the name when names may not be shown and formats a price range
 * according to type. It also builds an area range, the joined districts, the stage, keeper and
 * follow-up text, then toggles the tag icons and the bookmark mark. Both the three-argument
 * constructor and the two-argument setDataSource store category before the base class takes the
 * data.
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
import com.taltatix.xifang.entity.ClientInfo;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClientListAdapter extends BaseListAdapter<ClientInfo> {

	private String category;

	public ClientListAdapter(Context context, List<ClientInfo> datas) {
		super(context, datas);
	}

	public ClientListAdapter(Context context, List<ClientInfo> datas, String category) {
		super(context, datas);
		this.category = category;
	}

	@Override
	public void updateUI(int position) {
	}

	public void setDataSource(List<ClientInfo> datas, String category) {
		this.category = category;
		super.setDataSource(datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row gets its holder injected and stored as the tag, and recycled rows fetch it
		// back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_newclientlist, null);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ClientInfo mClientInfo = mDatas.get(position);

		// buttons must be non-null. When names are hidden the title is "***"; otherwise it is the
		// name or an empty string, so a recycled row never keeps an old name.
		if(!mClientInfo.buttons.if_view_client_name) {
			holder.clientTitle.setText("***");
		}else{
			if(!TextUtils.isEmpty(mClientInfo.name)) {
				holder.clientTitle.setText(mClientInfo.name);
			}else{
				holder.clientTitle.setText("");
			}
		}

		// Type "求购" uses the larger text sizes and priceRange. For example, f="100" and t="200"
		// give "100-200" with unit "万", only t="200" gives "200" with "万以下", and only f gives f
		// with "万以上". No range, or neither bound, gives "待定" with an empty unit.
		if (mClientInfo.type.equals("求购")) {
			holder.clientPrice.setTextSize(18);
			holder.clientPriceUnit.setTextSize(12);

			if(mClientInfo.priceRange != null && !TextUtils.isEmpty(mClientInfo.priceRange.f) && !TextUtils.isEmpty(mClientInfo.priceRange.t)){
				holder.clientPrice.setText(mClientInfo.priceRange.f+"-"+mClientInfo.priceRange.t);
				holder.clientPriceUnit.setText("万");
			}else if(mClientInfo.priceRange != null && TextUtils.isEmpty(mClientInfo.priceRange.f) && !TextUtils.isEmpty(mClientInfo.priceRange.t)){
				holder.clientPrice.setText(mClientInfo.priceRange.t);
				holder.clientPriceUnit.setText("万以下");
			}else if(mClientInfo.priceRange != null && !TextUtils.isEmpty(mClientInfo.priceRange.f) && TextUtils.isEmpty(mClientInfo.priceRange.t)){
				holder.clientPrice.setText(mClientInfo.priceRange.f);
				holder.clientPriceUnit.setText("万以上");
			}else{
				// 上下限都没有，则显示待定
				holder.clientPrice.setText("待定");
				holder.clientPriceUnit.setText("");
			}
		} else if (mClientInfo.type.equals("求租")) {
			// Type "求租" uses smaller text and rent_price_range. With both bounds the unit comes
			// from priceUnit, one-sided ranges use "元以下" or "元以上", and otherwise the row shows
			// "待定". For any other type the price views are left untouched, so a recycled row keeps
			// its previous price.
			holder.clientPrice.setTextSize(14);
			holder.clientPriceUnit.setTextSize(10);

			if(mClientInfo.rent_price_range != null && !TextUtils.isEmpty(mClientInfo.rent_price_range.f) && !TextUtils.isEmpty(mClientInfo.rent_price_range.t)){
				holder.clientPrice.setText(mClientInfo.rent_price_range.f+"-"+mClientInfo.rent_price_range.t);
				holder.clientPriceUnit.setText(mClientInfo.priceUnit);
			}else if(mClientInfo.rent_price_range != null && TextUtils.isEmpty(mClientInfo.rent_price_range.f) && !TextUtils.isEmpty(mClientInfo.rent_price_range.t)){
				holder.clientPrice.setText(mClientInfo.rent_price_range.t);
				holder.clientPriceUnit.setText("元以下");
			}else if(mClientInfo.rent_price_range != null && !TextUtils.isEmpty(mClientInfo.rent_price_range.f) && TextUtils.isEmpty(mClientInfo.rent_price_range.t)){
				holder.clientPrice.setText(mClientInfo.rent_price_range.f);
				holder.clientPriceUnit.setText("元以上");
			}else{
				holder.clientPrice.setText("待定");
				holder.clientPriceUnit.setText("");
			}

		}

		/** 面积 */
		if(mClientInfo.archsqureRange != null && !TextUtils.isEmpty(mClientInfo.archsqureRange.f) && !TextUtils.isEmpty(mClientInfo.archsqureRange.t)){
			// Area follows the same pattern with ㎡. f="80" and t="120" give "80-120㎡", only t
			// gives "120㎡以下", only f gives "80㎡以上", and anything else clears the text.
			holder.clientArea.setText(mClientInfo.archsqureRange.f+"-"+mClientInfo.archsqureRange.t+"㎡");
		}else if(mClientInfo.archsqureRange != null && TextUtils.isEmpty(mClientInfo.archsqureRange.f) && !TextUtils.isEmpty(mClientInfo.archsqureRange.t)){
			holder.clientArea.setText(mClientInfo.archsqureRange.t+"㎡以下");
		}else if(mClientInfo.archsqureRange != null && !TextUtils.isEmpty(mClientInfo.archsqureRange.f) && TextUtils.isEmpty(mClientInfo.archsqureRange.t)){
			holder.clientArea.setText(mClientInfo.archsqureRange.f +"㎡以上");
		} else {
			holder.clientArea.setText("");
		}
		/**
		 * title
		 * */
		if (TextUtils.isEmpty(mClientInfo.title)) {
			holder.clientDetail.setText("");
		} else {
			holder.clientDetail.setText(mClientInfo.title);
		}

		// The keeper line is hidden when protector_name is empty, rather than shown with a bare
		// label.
		if(TextUtils.isEmpty(mClientInfo.protector_name)){
			holder.client_weihuren.setVisibility(View.GONE);
		}else {
			holder.client_weihuren.setVisibility(View.VISIBLE);
			holder.client_weihuren.setText("维护人:"+mClientInfo.protector_name);
		}

		/**
		 * 区域
		 * */
		String buffer="";
		// Each district is followed by "·", so ["A","B"] builds "A·B·", and the substring below
		// drops the trailing separator to give "A·B". An empty or null list leaves the text blank.
		if (mClientInfo.district != null && mClientInfo.district.size() > 0) {
			for (String district : mClientInfo.district) {
				buffer= buffer+district+"·";
			}
		}
		String districtStr = buffer;
		if (!TextUtils.isEmpty(districtStr)) {
			holder.clientDistrict.setText(districtStr.substring(0, districtStr.length() - 1));
		} else {
			holder.clientDistrict.setText("");
		}

		if(TextUtils.isEmpty(mClientInfo.stage)) {
			holder.tv_client_stage.setVisibility(View.GONE);
		}else{
			holder.tv_client_stage.setVisibility(View.VISIBLE);
			holder.tv_client_stage.setText(mClientInfo.stage);
		}

		String time = "";
		// followedAt is cut to its first 10 characters. A value of 10 or fewer characters is shown
		// whole, and an empty one leaves the text blank.
		if (!TextUtils.isEmpty(mClientInfo.followedAt)
				&& mClientInfo.followedAt.length() <= 10) {
			time = "跟进: " + mClientInfo.followedAt;
		} else if (!TextUtils.isEmpty(mClientInfo.followedAt)
				&& mClientInfo.followedAt.length() > 10) {
			time = "跟进: " + mClientInfo.followedAt.substring(0, 10);
		}
		holder.clientTraceDate.setText(time);

		// tags is read without a null check, so every entry must carry it.
		ClientInfo.Tags tags = mClientInfo.tags;

		holder.isUrgent.setVisibility(tags.is_urgent?View.VISIBLE:View.GONE);
		holder.isFullmount.setVisibility(tags.full_amount?View.VISIBLE:View.GONE);
		holder.isSubway.setVisibility(tags.is_subway?View.VISIBLE:View.GONE);
		holder.isHeZuo.setVisibility(tags.is_sharer?View.VISIBLE:View.GONE);
		holder.isSchoolDistrict.setVisibility(tags.is_education?View.VISIBLE:View.GONE);
		// isPublic follows private_status and isNotCheck follows approve_status; each icon is
		// shown when its flag is true.
		holder.isPublic.setVisibility(tags.private_status? View.VISIBLE:View.GONE);
		holder.isNotCheck.setVisibility(tags.approve_status? View.VISIBLE:View.GONE);

		// Only the values 1 and 0 change the bookmark icon. Any other value leaves the visibility
		// the recycled row last had.
		if (mClientInfo.book_mark == 1) {
			holder.imCollect.setVisibility(View.VISIBLE);
		} else if(mClientInfo.book_mark == 0){
			holder.imCollect.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.clientTitle)
		TextView clientTitle;
		@ViewInject(R.id.tv_client_stage)
		TextView tv_client_stage;
		@ViewInject(R.id.isPublic)
		ImageView isPublic;
		@ViewInject(R.id.isNotCheck)
		ImageView isNotCheck;
		@ViewInject(R.id.isUrgent)
		ImageView isUrgent;
		@ViewInject(R.id.isSubway)
		ImageView isSubway;
		@ViewInject(R.id.isHeZuo)
		ImageView isHeZuo;
		@ViewInject(R.id.isFullmount)
		ImageView isFullmount;
		@ViewInject(R.id.isSchoolDistrict)
		ImageView isSchoolDistrict;
		@ViewInject(R.id.clientPrice)
		TextView clientPrice;
		@ViewInject(R.id.clientPriceUnit)
		TextView clientPriceUnit;
		@ViewInject(R.id.clientArea)
		TextView clientArea;
		@ViewInject(R.id.clientDetail)
		TextView clientDetail;
		@ViewInject(R.id.clientDistrict)
		TextView clientDistrict;
		@ViewInject(R.id.clientTraceDate)
		TextView clientTraceDate;
		@ViewInject(R.id.im_collect)
		ImageView imCollect;
		@ViewInject(R.id.client_weihuren)
		TextView client_weihuren;
	}

}
