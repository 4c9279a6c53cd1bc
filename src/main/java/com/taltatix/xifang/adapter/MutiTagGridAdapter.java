/*
 * Shows a grid of string tags in which any number can be selected. Selected tags get white text on
 * a green background. Unselected tags get grey text on a normal background. The selection is kept
 * as a list of option strings rather than positions, so it can be set, read or cleared from
 * outside, and each change redraws the grid.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：多选Tags
 */
public class MutiTagGridAdapter extends BaseListAdapter<String> {
    /**
     * Set by setNormalBG and read only when getView draws an unselected tag.
     */
    private boolean isNormalBG = false;
    /**
     * Selection is held by value, so two equal strings in the data are selected and deselected
     * together.
     */
    private List<String> mSelectedOptions = new ArrayList<>();

    public MutiTagGridAdapter(Context context, List<String> datas) {
        super(context, datas);
    }
    public void setNormalBG(boolean isNormalBG){
        this.isNormalBG = isNormalBG;
    }
    @Override
    public void updateUI(int position) {
        // An index past the end is ignored and -1 clears the selection. Any other negative index
        // reaches mDatas.get and throws.
        if (position > mDatas.size() - 1) {
            return;
        }
        if (position == -1) {
            mSelectedOptions.clear();
        } else {
            String option = mDatas.get(position);
            // A tap toggles the tag. Tapping "A" once adds it, and tapping it again removes it.
            if (!mSelectedOptions.contains(option)) {
                mSelectedOptions.add(option);
            } else {
                mSelectedOptions.remove(option);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 清空选择框 并刷新
     */
    public void clearSelected() {
        mSelectedOptions.clear();
        notifyDataSetChanged();
    }

    /**
     * A null argument keeps the current selection. Otherwise the given list itself becomes the
     * selection store, so later toggles change the caller's list.
     */
    public void setSelectedOptions(List<String> mSelectedOptions) {
        if (mSelectedOptions != null) {
            this.mSelectedOptions = mSelectedOptions;
        }
        notifyDataSetChanged();
    }

    /**
     * The live list is returned, so changes a caller makes to it show after the next redraw.
     */
    public List<String> getSelectedOptions() {
        return mSelectedOptions;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tags, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String option = mDatas.get(position);
        viewHolder.textview.setText(option);
        // Selection is checked with contains on the string, so the colours follow the option's
        // value and not its position.
        if (mSelectedOptions.contains(option)) {
            viewHolder.textview.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.background.setBackgroundResource(R.drawable.bg_taggreen);
        } else {
            viewHolder.textview.setTextColor(mContext.getResources().getColor(R.color.grayfont));
            if (isNormalBG) {
                viewHolder.background.setBackgroundResource(R.drawable.bg_tagnormal);
            }else {
                viewHolder.background.setBackgroundResource(R.drawable.bg_tagnormal);
            }
        }
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.textview)
        TextView textview;
        @ViewInject(R.id.background)
        RelativeLayout background;
    }

}
