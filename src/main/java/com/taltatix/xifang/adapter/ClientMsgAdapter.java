/*
 * Binds each client-demand message record to a row of the message list. A row shows the client's
 * name, masked or shown, with a one-letter avatar, plus the demand title, price and area ranges,
 * districts and tag badges. It also shows the client name from the message extras, the update time
 * and the phone icon. Rows are recycled through a ViewHolder whose fields xUtils injects, kept as
 * the view's tag.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.ClientMsgResult;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.utils.CustomDialog;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClientMsgAdapter extends BaseListAdapter {

    private Context mContext;
    /**
     * Same list reference handed to the base adapter; getView reads rows from this field rather
     * than from the base class.
     */
    private List<ClientMsgResult.Data> dates;
    private CallRequest callRequest;
    private CustomDialog.Builder builder;


    public ClientMsgAdapter(Context context, List<ClientMsgResult.Data> datas) {
        super(context, datas);
        mContext = context;
        dates = datas;
        callRequest = new CallRequest(context);
    }


    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle: inflate, let xUtils fill the
        // @ViewInject fields, and keep the holder as the tag so later calls skip the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_require_msg_list, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // The nested objects read below (source, buttons, tags, archsqure_range,
        // message.params.extra.member, messageable) are dereferenced with no null check, so each
        // record must carry all of them.
        final ClientMsgResult.Data dataBean = dates.get(position);

        // When the record does not allow the name to be shown, both the full name and the
        // single-letter avatar are masked with asterisks.
        if (!dataBean.source.buttons.if_view_client_name){
            viewHolder.textName.setText("***");
            viewHolder.textLastName.setText("*");
        } else {
            if (!TextUtils.isEmpty(dataBean.source.name)){
                viewHolder.textName.setText(dataBean.source.name);
                // The avatar text is the first character of the name, e.g. "Abc" shows "A"; the
                // isEmpty check above keeps substring(0,1) from failing on an empty name.
                viewHolder.textLastName.setText(dataBean.source.name.substring(0,1));
            } else {
                viewHolder.textName.setText("");
                viewHolder.textLastName.setText("");
            }
        }
        viewHolder.textType.setText(dataBean.source.title);


        // Buy requests (求购) read price_range and rent requests (求租) read rent_price_range; any
        // other type leaves the price blank. type is compared with equals on the field, so it must
        // be non-null.
        if (dataBean.source.type.equals("求购")){
            if (dataBean.source.price_range != null){
                // If either bound is empty, the row shows 待定 (to be decided). Otherwise it shows
                // "from-to" plus the unit, e.g. f "100", t "200" and unit "U" give "100-200U".
                if (TextUtils.isEmpty(dataBean.source.price_range.f) || TextUtils.isEmpty(dataBean.source.price_range.t)){
                    viewHolder.textPriceRange.setText("待定");
                } else {
                    viewHolder.textPriceRange.setText(dataBean.source.price_range.f+"-"+dataBean.source.price_range.t+dataBean.source.price_unit);
                }
            } else {
                viewHolder.textPriceRange.setText("待定");
            }

        } else if (dataBean.source.type.equals("求租")){
            if (dataBean.source.rent_price_range != null){
                if (TextUtils.isEmpty(dataBean.source.rent_price_range.f) || TextUtils.isEmpty(dataBean.source.rent_price_range.t)){
                    viewHolder.textPriceRange.setText("待定");
                } else {
                    viewHolder.textPriceRange.setText(dataBean.source.rent_price_range.f+"-"+dataBean.source.rent_price_range.t+dataBean.source.price_unit);
                }
            } else {
                viewHolder.textPriceRange.setText("待定");
            }

        } else {
            viewHolder.textPriceRange.setText("");
        }

        // Area shows only when both bounds are non-null and non-empty, e.g. "80" and "120" give
        // "80-120㎡"; otherwise the text is cleared so a recycled row keeps nothing stale.
        if (dataBean.source.archsqure_range.f != null && dataBean.source.archsqure_range.t != null){
            if (dataBean.source.archsqure_range.f.length() > 0 && dataBean.source.archsqure_range.t.length() > 0){
                viewHolder.textAreaRange.setText(dataBean.source.archsqure_range.f+"-"+dataBean.source.archsqure_range.t+"㎡");
            } else {
                viewHolder.textAreaRange.setText("");
            }
        } else {
            viewHolder.textAreaRange.setText("");
        }

        viewHolder.textClientOrigin.setText(dataBean.source.come_from);
        // Each district is followed by a space, so ["A","B"] gives "A B " with a trailing space; a
        // null or empty list gives an empty string.
        String locate = "";
        if (dataBean.source.district != null && dataBean.source.district.size() > 0){
            for (String name : dataBean.source.district){
                locate += name + " ";
            }
        }
        viewHolder.textLocation.setText(locate);
        // The urgent and full-payment badges appear only when their tag is set; the public/private
        // label is always visible, with its text picked by private_status.
        viewHolder.textEmergency.setVisibility(dataBean.source.tags.is_urgent ? View.VISIBLE : View.GONE);
        viewHolder.textPayfull.setVisibility(dataBean.source.tags.full_amount ? View.VISIBLE : View.GONE);
        viewHolder.textPublic.setVisibility(View.VISIBLE);
        viewHolder.textPublic.setText(dataBean.source.tags.private_status ? "公客" : "私客");
        viewHolder.textCheck.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(dataBean.source.followed_at)){
            viewHolder.lastTrace.setText("上次跟进:" + dataBean.source.followed_at);
            viewHolder.lastTrace.setVisibility(View.GONE);
        } else {
            viewHolder.lastTrace.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(dataBean.source.followed_at)){
            viewHolder.bottom.setVisibility(View.GONE);
        } else {
            viewHolder.bottom.setVisibility(View.GONE);
        }

        // Every row gets the same fixed status text 待委托.
        viewHolder.textState.setText("待委托");

        // The client name comes from the message payload, not from source; an empty name leaves
        // just the 客户: prefix.
        if (!TextUtils.isEmpty(dataBean.message.params.extra.member.member_name)){
            viewHolder.textOwnername.setText("客户:" + dataBean.message.params.extra.member.member_name);
        } else {
            viewHolder.textOwnername.setText("客户:");
        }


        // The date is the raw updated_at string, shown without any formatting.
        if (!TextUtils.isEmpty(dataBean.message.messageable.updated_at)){
            viewHolder.textDate.setText(dataBean.message.messageable.updated_at.length() > 0 ? dataBean.message.messageable.updated_at : "");
        } else {
            viewHolder.textDate.setText("");
        }
        // setCompoundDrawables draws with the drawable's own bounds, so each one is sized to its
        // minimum width and height first; both icons are loaded for every row.
        Drawable drawable_1 = mContext.getResources().getDrawable(R.mipmap.icon_call);
        drawable_1.setBounds(0, 0, drawable_1.getMinimumWidth(), drawable_1.getMinimumHeight());
        Drawable drawable_2 = mContext.getResources().getDrawable(R.mipmap.icon_phone);
        drawable_2.setBounds(0, 0, drawable_2.getMinimumWidth(), drawable_2.getMinimumHeight());
        // Without the if_mobile flag the top icon is icon_call with gray text; with it, icon_phone
        // with the theme color.
        if (!dataBean.source.buttons.if_mobile){
            viewHolder.textTele.setCompoundDrawables(null, drawable_1, null, null);
            viewHolder.textTele.setTextColor(mContext.getResources().getColor(R.color.grayfont));
        } else {
            viewHolder.textTele.setCompoundDrawables(null, drawable_2, null, null);
            viewHolder.textTele.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));

        }

        return convertView;
    }

    /**
     * Each field is filled by x.view().inject from the matching id in item_require_msg_list.
     */
    class ViewHolder {
        @ViewInject(R.id.rl_bottom)
        RelativeLayout bottom;
        @ViewInject(R.id.txt_last_name)
        TextView textLastName;
        @ViewInject(R.id.txt_name)
        TextView textName;
        @ViewInject(R.id.txt_house_type)
        TextView textType;
        @ViewInject(R.id.txt_state)
        TextView textState;
        @ViewInject(R.id.txt_price_range)
        TextView textPriceRange;
        @ViewInject(R.id.txt_area_range)
        TextView textAreaRange;

        @ViewInject(R.id.txt_location)
        TextView textLocation;
        @ViewInject(R.id.txt_client_origin)
        TextView textClientOrigin;
        @ViewInject(R.id.txt_check)
        TextView textCheck;
        @ViewInject(R.id.txt_pay_full)
        TextView textPayfull;
        @ViewInject(R.id.txt_public)
        TextView textPublic;
        @ViewInject(R.id.txt_emergency)
        TextView textEmergency;
        @ViewInject(R.id.txt_last_trace)
        TextView lastTrace;


        @ViewInject(R.id.txt_owner_name)
        TextView textOwnername;
        @ViewInject(R.id.txt_date)
        TextView textDate;
        @ViewInject(R.id.txt_tell)
        TextView textTele;

    }
}
