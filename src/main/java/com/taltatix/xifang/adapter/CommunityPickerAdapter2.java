/*
 * Shows Community entries in a list, capped at the first sixteen, and tracks one selected row.
 * updateUI stores the chosen position and redraws the list. getView paints that row's line
 * container with the background color and every other row white. getSelect returns the stored
 * entry, or null while nothing is chosen. Rows come from item_community, with holder fields
 * injected by xUtils and kept in each view's tag.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Community;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommunityPickerAdapter2 extends BaseListAdapter<Community> {

    /**
     * Selected row index, where -1 means none. The value is not checked against getCount before
     * getSelect uses it to index mDatas.
     */
    private int mUpdatePos = -1;
    ViewHolder viewHolder;

    class ViewHolder {
        @ViewInject(R.id.name)
        private TextView name;
        @ViewInject(R.id.address)
        private TextView address;
        @ViewInject(R.id.line)
        private LinearLayout line;
    }

    public CommunityPickerAdapter2(Context context, List<Community> datas) {
        super(context, datas);

    }

    @Override
    public void updateUI(int position) {
        mUpdatePos = position;
        this.notifyDataSetChanged();
    }

    public Community getSelect() {
        return mUpdatePos == -1 ? null : mDatas.get(mUpdatePos);
    }

    @Override
    public int getCount() {
        // With 30 items, getCount returns 16, so only positions 0 to 15 reach getView.
        if(mDatas.size()>16){
            return 16;
        }
        return mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_community, null);
            // The holder is created and injected only for a freshly inflated view. Reused views
            // supply their holder through the tag.
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder,convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Community cmt = mDatas.get(position);
        viewHolder.name.setText(cmt.getTitle());
        viewHolder.address.setText(cmt.address);

        // The else branch resets recycled rows that were highlighted at a different position.
        if (position == mUpdatePos) {
            viewHolder.line.setBackgroundColor(mContext.getResources().getColor(R.color.background));
        } else {
            viewHolder.line.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        return convertView;

    }

    /**
     * Trims to ten characters, so a 16-character value keeps its first 10. Null, empty or shorter
     * strings are returned as they are.
     */
    private String initDate(String date) {
        if(!TextUtils.isEmpty(date)){
            if(date.length() > 10){
                return  date.substring(0, 10);
            }
        }
        return date;
    }
}
