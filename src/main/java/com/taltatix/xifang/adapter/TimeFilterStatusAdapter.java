/*
 * Renders BaseObject choices as rows of a single-choice filter. Each row is a RelativeLayout
 * holding a centered label and a right-aligned TextView used only to show a check mark. The
 * selected index is the inherited mPosition: updateUI sets it, getView reads it to mark a row, and
 * getSelect reads it to return that entry's alias while the label shows the entry's name.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class TimeFilterStatusAdapter extends BaseTextListAdapter<BaseObject> {

    public TimeFilterStatusAdapter(Context context, List<BaseObject> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {
        // Writes the base class's mPosition rather than a local field, so getSelect sees the same
        // selection. notifyDataSetChanged then redraws the rows to move the check mark.
        mPosition = position;
        notifyDataSetChanged();
    }

    public String getSelect() {
        // List.get throws IndexOutOfBoundsException unless mPosition is a valid index into mDatas,
        // so a selection must exist before this is called.
        return mDatas.get(mPosition).alias;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            RelativeLayout relativeLayout = new RelativeLayout(mContext);
            // The row height wraps its content, so it is set by the padded text views rather than
            // by the list.
            relativeLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            relativeLayout.setBackgroundResource(R.color.white);
            TextView view = new TextView(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Centering the label in the parent keeps it in the middle of the row, while the
            // check-mark view sits at the right edge.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            view.setLayoutParams(params);
            view.setBackgroundResource(R.color.white);
            view.setTextSize(15);
            int padding = DisplayUtil.dip2px(mContext, 10);
            view.setPadding(padding, padding, padding, padding);
            view.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

            // This second TextView never gets text. Its only content is the compound drawable set
            // during binding.
            TextView view1 = new TextView(mContext);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            view1.setLayoutParams(params1);
            view1.setBackgroundResource(R.color.white);
            view1.setTextSize(15);
            view1.setPadding(padding, padding, padding, padding);
            view1.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            // getView relies on the explicit indexes 0 and 1 when it fetches the label and check
            // views with getChildAt, so reordering these adds breaks binding.
            relativeLayout.addView(view, 0);
            relativeLayout.addView(view1, 1);
            convertView = relativeLayout;
        }
        RelativeLayout menuText = (RelativeLayout) convertView;
        // Both branches reset the label color and the drawable, so a recycled row loses the check
        // mark and theme color once it no longer holds the selection. Passing 0 for every drawable
        // clears it.
        if (position == mPosition) {
            ((TextView) menuText.getChildAt(0)).setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
            ((TextView) menuText.getChildAt(1)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.checked, 0);
        } else {
            ((TextView) menuText.getChildAt(0)).setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
            ((TextView) menuText.getChildAt(1)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        ((TextView) menuText.getChildAt(0)).setText(mDatas.get(position).name);
        return convertView;
    }
}
