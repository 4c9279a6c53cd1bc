/*
 * Binds a list of ClientInfo records to rows inflated from item_newclientlist1, with one row for
 * each element of the inherited mDatas list. getView reuses a recycled row through a ViewHolder
 * whose views xUtils injects by id. It then fills the row from the record: name, sale or rent
 * price range, area, districts, follow-up date and tag icons. setSingle or setIndex turns on a
 * selection mode that shows a check image on every row, and updateUI moves the checked image to
 * one position by storing it in the inherited mPosition and redrawing the list. Rows are recycled,
 * so each field is written on every bind, using empty text or GONE when data is missing.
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
import com.taltatix.xifang.entity.ClientInfo;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClientListAdapter1 extends BaseListAdapter<ClientInfo> {

    /**
     * Any non-empty value turns on single-select mode in getView: check images are shown, and
     * itemLine follows the record's can_new_report flag.
     */
    private String isSelectedSingle;
    /**
     * Any non-empty value shows the check images without touching itemLine; getView only consults
     * it when isSelectedSingle is empty.
     */
    private String index;
    private  String category;

    public ClientListAdapter1(Context mContext, List<ClientInfo> mDatas) {
        super(mContext, mDatas);
    }

    public ClientListAdapter1(Context mContext, List<ClientInfo> mDatas,String c) {
        super(mContext, mDatas);
        category=c;
    }

    /**
     * getView compares every position against the stored value, so only one row at a time draws
     * check_ok. The whole list is redrawn because the row that was checked before must also switch
     * back to check_normal.
     */
    public void updateUI(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }


    /**
     *设置单选/多选
     */
    public void setSingle(String isSelectedSingle){
        this.isSelectedSingle=isSelectedSingle;
    }

    public void setIndex(String code){
        this.index=code;
    }

    /**
     * Stores the category before passing the list to the base adapter's setDataSource.
     */
    public void setDataSource(List<ClientInfo> mDatas,String category) {
        this.category = category;
        super.setDataSource(mDatas);
    }

    /**
     * convertView may be a recycled row still showing another record, so every branch below
     * overwrites the text or visibility it owns.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newclientlist1, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ClientInfo clientInfo = mDatas.get(position);
        // When buttons.if_view_client_name is false the name is masked as three asterisks; buttons
        // is dereferenced without a check, so every record must carry it.
        if(!clientInfo.buttons.if_view_client_name) {
            viewHolder.clientTitle.setText("***");
        }else {
            if (!TextUtils.isEmpty(clientInfo.name)) {
                viewHolder.clientTitle.setText(clientInfo.name);
            } else {
                viewHolder.clientTitle.setText("");
            }
        }

        // Buy requests format the sale range in 万 and rent requests format the rent range in 元. A
        // range with both ends, e.g. f "100" and t "200", reads 100-200万; only t "300" reads
        // 300万以下; only f "50" reads 50万以上; a null or fully empty range clears the text.
        if (clientInfo.type.equals("求购")){
            if (clientInfo.priceRange!=null&&!TextUtils.isEmpty(clientInfo.priceRange.f)&&!TextUtils.isEmpty(clientInfo.priceRange.t)) {
                viewHolder.clientPrice.setText(clientInfo.priceRange.f + "-" + clientInfo.priceRange.t + "万");
            }else if (clientInfo.priceRange!=null&&TextUtils.isEmpty(clientInfo.priceRange.f)&&!TextUtils.isEmpty(clientInfo.priceRange.t)){
                viewHolder.clientPrice.setText(clientInfo.priceRange.t+"万以下");
            }else if (clientInfo.priceRange!=null&&!TextUtils.isEmpty(clientInfo.priceRange.f)&&TextUtils.isEmpty(clientInfo.priceRange.t)){
                viewHolder.clientPrice.setText(clientInfo.priceRange.f+"万以上");
            }else{
                viewHolder.clientPrice.setText("");
            }
        }else if(clientInfo.type.equals("求租")){
            if (clientInfo.rent_price_range!=null&&!TextUtils.isEmpty(clientInfo.rent_price_range.f)&&!TextUtils.isEmpty(clientInfo.rent_price_range.t)) {
                viewHolder.clientPrice.setText(clientInfo.rent_price_range.f + "-" + clientInfo.rent_price_range.t + "元");
            }else if (clientInfo.rent_price_range!=null&&TextUtils.isEmpty(clientInfo.rent_price_range.f)&&!TextUtils.isEmpty(clientInfo.rent_price_range.t)){
                viewHolder.clientPrice.setText(clientInfo.rent_price_range.t+"元以下");
            }else if (clientInfo.rent_price_range!=null&&!TextUtils.isEmpty(clientInfo.rent_price_range.f)&&TextUtils.isEmpty(clientInfo.rent_price_range.t)){
                viewHolder.clientPrice.setText(clientInfo.rent_price_range.f+"元以上");
            }else{
                viewHolder.clientPrice.setText("");
            }
        }

        // Uses the same three-way range rule for floor area, prefixed with a "| " separator so it
        // reads after the price; e.g. f "80" and t "120" give | 80-120㎡.
        if (clientInfo.archsqureRange!=null&&!TextUtils.isEmpty(clientInfo.archsqureRange.f)&&!TextUtils.isEmpty(clientInfo.archsqureRange.t)) {
            viewHolder.clientArea.setText("| "+clientInfo.archsqureRange.f + "-" + clientInfo.archsqureRange.t + "㎡");
        }else if (clientInfo.archsqureRange!=null&&TextUtils.isEmpty(clientInfo.archsqureRange.f)&&!TextUtils.isEmpty(clientInfo.archsqureRange.t)){
            viewHolder.clientArea.setText("| "+clientInfo.archsqureRange.t+"㎡以下");
        }else if(clientInfo.archsqureRange!=null&&!TextUtils.isEmpty(clientInfo.archsqureRange.f)&&TextUtils.isEmpty(clientInfo.archsqureRange.t)){
            viewHolder.clientArea.setText("| "+clientInfo.archsqureRange.f+"㎡以上");
        }else{
            viewHolder.clientArea.setText("");
        }

        // Only the codes m and f show an icon; any other value, or null, hides it, and putting the
        // constant first in equals avoids dereferencing a null gender.
        if ("m".equals(clientInfo.gender)){
            viewHolder.sex.setImageResource(R.mipmap.nan1);
            viewHolder.sex.setVisibility(View.VISIBLE);
        }else if ("f".equals(clientInfo.gender)){
            viewHolder.sex.setImageResource(R.mipmap.nv1);
            viewHolder.sex.setVisibility(View.VISIBLE);
        }else{
            viewHolder.sex.setVisibility(View.GONE);
        }

        String traceDate1;
        // An empty title gives empty text rather than a lone separator.
        if (TextUtils.isEmpty(clientInfo.title)){
            traceDate1 = "";
        }else {
            traceDate1 = "| " + clientInfo.title;
        }
        viewHolder.clientDetail.setText(traceDate1);
        // Must run after price and area are written, because it reads their text back; the info
        // line is hidden only when price, area and title are all empty.
        if (TextUtils.isEmpty(viewHolder.clientPrice.getText().toString())&&TextUtils.isEmpty(viewHolder.clientArea.getText().toString())&&TextUtils.isEmpty(clientInfo.title)){
            viewHolder.lineinfo.setVisibility(View.GONE);
        }else{
            viewHolder.lineinfo.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(clientInfo.protector_name)){
            viewHolder.client_weihuren.setVisibility(View.GONE);
        }else{
            viewHolder.client_weihuren.setVisibility(View.VISIBLE);
            viewHolder.client_weihuren.setText("维护人:"+clientInfo.protector_name);
        }


        // Joins the districts with a middle dot, then drops the trailing one; e.g. ["A", "B"]
        // builds A·B· and displays A·B. A null or empty list leaves the string empty, so the
        // substring is skipped and the view is hidden below.
        String district = "";
        if (clientInfo.district != null && clientInfo.district.size() > 0) {
            for (String mDistrict : clientInfo.district) {
                district += mDistrict + "·";
            }
        }
        viewHolder.clientDistrict.setText(!TextUtils.isEmpty(district) ? district.substring(0, district.length() - 1) : "");
        if (TextUtils.isEmpty(viewHolder.clientDistrict.getText().toString())){
            viewHolder.clientDistrict.setVisibility(View.GONE);
        }else {
            viewHolder.clientDistrict.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(clientInfo.stage)){
            viewHolder.tv_client_stage.setVisibility(View.GONE);
        }else{
            viewHolder.tv_client_stage.setVisibility(View.VISIBLE);
            viewHolder.tv_client_stage.setText(clientInfo.stage);
        }

        String traceDate = "";
        // Keeps at most the first 10 characters of followedAt, so a 19-character timestamp shows
        // only its leading 10; an empty value leaves the label blank.
        if (!TextUtils.isEmpty(clientInfo.followedAt) && clientInfo.followedAt.length() <= 10) {
            traceDate = "跟进时间: " + clientInfo.followedAt;
        } else if (!TextUtils.isEmpty(clientInfo.followedAt) && clientInfo.followedAt.length() > 10) {
            traceDate = "跟进时间: " + clientInfo.followedAt.substring(0, 10);
        }
        viewHolder.clientTraceDate.setText(traceDate);

        // tags is dereferenced directly, so every record must carry it; each flag sets one icon to
        // VISIBLE or GONE.
        ClientInfo.Tags tags = clientInfo.tags;
        viewHolder.isUrgent.setVisibility(tags.is_urgent ? View.VISIBLE : View.GONE);
        viewHolder.isFullmount.setVisibility(tags.full_amount ? View.VISIBLE : View.GONE);
        viewHolder.isSubway.setVisibility(tags.is_subway ? View.VISIBLE : View.GONE);
        viewHolder.isHeZuo.setVisibility(tags.is_sharer ? View.VISIBLE : View.GONE);
        viewHolder.isSchoolDistrict.setVisibility(tags.is_education ? View.VISIBLE : View.GONE);
        viewHolder.isPublic.setVisibility(tags.private_status ? View.VISIBLE : View.GONE);
        viewHolder.isNotCheck.setVisibility(tags.approve_status ? View.VISIBLE : View.GONE);

        if (clientInfo.book_mark == 1) {
            viewHolder.imCollect.setVisibility(View.VISIBLE);
        } else if (clientInfo.book_mark == 0) {
            viewHolder.imCollect.setVisibility(View.GONE);
        }

        // Single-select mode takes precedence over setIndex, and only in that mode does itemLine
        // follow can_new_report. With neither mode set the check image is hidden, though its
        // background is still chosen below.
        if (!TextUtils.isEmpty(isSelectedSingle)) {
            viewHolder.imgcheck.setVisibility(View.VISIBLE);
            if(clientInfo.can_new_report) {
                viewHolder.itemLine.setVisibility(View.VISIBLE);
            }else {
                viewHolder.itemLine.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(index)){
            viewHolder.imgcheck.setVisibility(View.VISIBLE);
        }else {
            viewHolder.imgcheck.setVisibility(View.GONE);
        }
        // Set for every row in every mode so a recycled row does not keep the checked image of the
        // row bound to it before.
        if (mPosition == position) {
            viewHolder.imgcheck.setBackgroundResource(R.mipmap.check_ok);
        } else {
            viewHolder.imgcheck.setBackgroundResource(R.mipmap.check_normal);
        }
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.tv_client_stage)
        TextView tv_client_stage;
        @ViewInject(R.id.client_weihuren)
        TextView client_weihuren;
        @ViewInject(R.id.clientDetail)
        TextView clientDetail;
        @ViewInject(R.id.clientTitle)
        TextView clientTitle;
        @ViewInject(R.id.clientPrice)
        TextView clientPrice;
        @ViewInject(R.id.clientArea)
        TextView clientArea;
        @ViewInject(R.id.clientDistrict)
        TextView clientDistrict;
        @ViewInject(R.id.clientTraceDate)
        TextView clientTraceDate;
        @ViewInject(R.id.isUrgent)
        ImageView isUrgent;
        @ViewInject(R.id.isFullmount)
        ImageView isFullmount;
        @ViewInject(R.id.isSchoolDistrict)
        ImageView isSchoolDistrict;
        @ViewInject(R.id.isSubway)
        ImageView isSubway;
        @ViewInject(R.id.isHeZuo)
        ImageView isHeZuo;
        @ViewInject(R.id.isPublic)
        ImageView isPublic;
        @ViewInject(R.id.isNotCheck)
        ImageView isNotCheck;
        @ViewInject(R.id.im_collect)
        ImageView imCollect;
        @ViewInject(R.id.item_line)
        LinearLayout itemLine;
        @ViewInject(R.id.imgcheck)
        ImageView imgcheck;
        @ViewInject(R.id.sex)
        ImageView sex;
        @ViewInject(R.id.lineinfo)
        LinearLayout lineinfo;
    }

}
