/*
 * Lists string titles with a single selected row. mPosition holds the selected index, with -1
 * meaning none. updateUI selects a row and redraws, setDataSource clears the selection when the
 * data is replaced, and getSelectPosition reports it. The selected row shows the theme colour and
 * a visible mark; other rows show the default colour and a hidden mark.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ImageTitleAdapter extends BaseListAdapter<String> {

    /**
     * -1 matches no row, so nothing is highlighted until updateUI is called.
     */
    private int mPosition = -1;

    public ImageTitleAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    @Override
    public void setDataSource(List<String> datas) {
        // Reset before new data arrives so an old index does not highlight an unrelated row in the
        // new list.
        mPosition = -1;
        super.setDataSource(datas);
    }

    @Override
    public void updateUI(int position) {
        mPosition = position;
        // Redrawing every row also removes the highlight from the previously selected one.
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return mPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_title_list, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.txt_title.setText(mDatas.get(position));
        // Both branches set colour and mark because views are reused, and a row left unset could
        // keep another row's highlight.
        if (mPosition == position) {
            viewHolder.txt_title.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
            viewHolder.img_select.setVisibility(View.VISIBLE);

        } else {
            viewHolder.txt_title.setTextColor(mContext.getResources().getColor(R.color.neirong));
            // INVISIBLE keeps the mark's space, so titles stay aligned whether or not they are
            // selected.
            viewHolder.img_select.setVisibility(View.INVISIBLE);

        }

        return convertView;
    }

    class ViewHolder {

        @ViewInject(R.id.txt_title)
        TextView txt_title;
        @ViewInject(R.id.img_select)
        ImageView img_select;

    }


}
