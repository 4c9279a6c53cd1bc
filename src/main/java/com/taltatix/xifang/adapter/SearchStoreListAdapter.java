/*
 * Binds stores as the groups and their StoreGroup entries as the children of an expandable
 * search-result list. It reads the lists, context and selection indices kept by
 * BaseExpandableAdapter. Each group row shows the store name with the first case-sensitive
 * occurrence of the current keyword colored red, the org name, and an arrow matching its expansion
 * state. The group equal to the inherited mGroupPosition is drawn in the theme color, as is the
 * child matching both mGroupPosition and mChildPosition; all others are gray.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Store;
import com.taltatix.xifang.entity.StoreGroup;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchStoreListAdapter extends BaseExpandableAdapter<Store, StoreGroup> {

    //搜索关键字
    private String mKeyWord;

    public SearchStoreListAdapter(Context context, List<Store> groupData, SparseArray<List<StoreGroup>> childData,String keyWord) {
        super(context, groupData, childData);
        this.mKeyWord = keyWord;
    }

    /**
     * Stores the new keyword before the base class takes the new lists, so any redraw reached
     * through super.setData already highlights with it.
     */
    public void setData(List<Store> groupData, SparseArray<List<StoreGroup>> childData,String keyWord) {
        this.mKeyWord = keyWord;
        super.setData(groupData,childData);
    }

    /**
     * Returns the inherited mGroupPosition, the group index that getGroupView draws in the theme
     * color.
     */
    public int getGroupPosition() {
        return mGroupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        GroupViewHolder viewHolder = null;
        // A row is inflated only when there is no view to reuse; GroupViewHolder's constructor
        // tags the view itself, so no setTag call is needed here.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_store_list,null);
            viewHolder = new GroupViewHolder(convertView);
        }else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        //根据点击进行设置
        Store store = mGroupData.get(groupPosition);
        if(groupPosition == mGroupPosition){
            viewHolder.store_name.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        }else {
            viewHolder.store_name.setTextColor(mContext.getResources().getColor(R.color.grayfont));
        }
        if(!TextUtils.isEmpty(mKeyWord)){
            // indexOf is case-sensitive and finds only the first match: for name "Central Plaza
            // Store" and keyword "Plaza" it returns 8, so the span covers indices 8 up to 13, end
            // exclusive.
            int startPosition = store.name.indexOf(mKeyWord);
            if(startPosition>=0){
                SpannableString spannableString = new SpannableString(store.name);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.redfont));
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the red span from growing over text inserted at
                // either edge.
                spannableString.setSpan(colorSpan,startPosition,startPosition + mKeyWord.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.store_name.setText(spannableString);
            }else {
                viewHolder.store_name.setText(store.name);
            }
        }else {
            viewHolder.store_name.setText(store.name);
        }
        viewHolder.store_org.setText(store.org_name);
        if(!isExpanded){
            viewHolder.img_indicator.setImageResource(R.mipmap.down_green);
        }else{
            viewHolder.img_indicator.setImageResource(R.mipmap.up_green);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        // The child row is a TextView built once per recycled view: size 15, 30dp left and 10dp
        // vertical padding and the leading icon persist across reuse, so later calls only reset
        // color and text.
        if (convertView == null) {
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT
                    , AbsListView.LayoutParams.MATCH_PARENT));
            textView.setBackgroundResource(R.color.white);
            //设置字号
            textView.setTextSize(15);
            //设置padding
            int padding_10 = DisplayUtil.dip2px(mContext, 10);
            int padding_30 = DisplayUtil.dip2px(mContext, 30);
            textView.setPadding(padding_30, padding_10, 0, padding_10);

            //设置带Drawable属性
            textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.l,0,0,0);
            textView.setCompoundDrawablePadding(padding_10);

            convertView = textView;
        }
        TextView menuText = (TextView) convertView;
        // Both indices must match, so the same child index under another group stays in the
        // neirong color.
        if (groupPosition == mGroupPosition && childPosition == mChildPosition) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        menuText.setText(mChildData.get(groupPosition).get(childPosition).name);
        return convertView;
    }

    /**
     * Holds the three views that xUtils injects from item_search_store_list, and attaches itself
     * as the row's tag.
     */
    class GroupViewHolder{
        @ViewInject(R.id.txt_store_name)
        TextView store_name;
        @ViewInject(R.id.txt_store_org)
        TextView store_org;
        @ViewInject(R.id.img_indicator)
        ImageView img_indicator;

        public GroupViewHolder(View view){
            x.view().inject(this,view);
            view.setTag(this);
        }
    }
}
