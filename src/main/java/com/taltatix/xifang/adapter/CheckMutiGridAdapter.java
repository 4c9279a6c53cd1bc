/*
 * Shows a list of strings as check boxes that allow several selections at once. Selection is
 * stored as a list of option values rather than positions, so getView marks a row checked whenever
 * its text is in that list. updateUI toggles one option or clears all of them, and each change
 * redraws the grid.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taltatix.xifang.R;

import java.util.ArrayList;
import java.util.List;

public class CheckMutiGridAdapter extends BaseListAdapter<String> {
    /**
     * Holds values, not indexes, so equal strings at different positions are checked and unchecked
     * together.
     */
    private List<String> checkedOptions = new ArrayList<String>();

    public CheckMutiGridAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    //点击切换选中状态，-1 清空全部选中
    @Override
    public void updateUI(int position) {
        // Positions past the end are ignored; -1 passes this check because it is below size - 1
        // whenever the list is not empty.
        if (position > mDatas.size() - 1) {
            return;
        }
        if (position == -1) {
            //取消全部选中
            checkedOptions.clear();
        } else {
            String option = mDatas.get(position);
            // Toggle: a first tap adds the value, a second tap removes it.
            if (!checkedOptions.contains(option)) {
                checkedOptions.add(option);
            } else {
                checkedOptions.remove(option);
            }
        }
        notifyDataSetChanged();
    }

    public void setCheckedOptions(List<String> checkedDatas) {
        // Keeps the caller's list itself, so later toggles change that same list.
        checkedOptions = checkedDatas;
        notifyDataSetChanged();
    }

    public List<String> getCheckedOptions() {
        // Returns the live list, not a copy, so callers see later toggles.
        return checkedOptions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_checksupporting, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String option = mDatas.get(position);
        holder.textview.setText(option);

        // Checked state is set both ways on every bind so a recycled row does not keep the
        // previous option's state.
        if (checkedOptions.contains(option)) {
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
        }

        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public CheckBox checkbox;
        public TextView textview;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.checkbox = (CheckBox) rootView.findViewById(R.id.checkbox);
            this.textview = (TextView) rootView.findViewById(R.id.textview);
        }

    }

}
