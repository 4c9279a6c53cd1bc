/*
 * Lists early-warning entries, each showing its value and plan text plus one status icon. On every
 * bind, getView loads the warning drawable into the warning ImageView with Glide and fills both
 * texts. It then checks status against "warning", "success" and "error", and each match shows
 * exactly one of the warning, reach or unreach images. updateUI is empty, so no selection state
 * exists.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.GetEarlyWarningResult;

import java.util.List;

public class EarlyWarningAdapter extends BaseListAdapter<GetEarlyWarningResult.Data> {

    public EarlyWarningAdapter(Context context, List<GetEarlyWarningResult.Data> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated only when there is nothing to recycle. Otherwise the holder
        // stored in the tag supplies the child views.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_earlywarning, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind and reloads the same resource, even when this row later hides the
        // warning image.
        Glide.with(mContext).load(R.drawable.warning).into(viewHolder.warning);
        GetEarlyWarningResult.Data data = mDatas.get(position);
        viewHolder.title.setText(data.value);
        viewHolder.number.setText(data.plan);

        // The three checks are separate ifs on exact strings. A status matching none of them,
        // including null, leaves the images as the layout or a recycled row last set them.
        if (TextUtils.equals("warning", data.status)) {
            viewHolder.warning.setVisibility(View.VISIBLE);
            viewHolder.reach.setVisibility(View.GONE);
            viewHolder.unreach.setVisibility(View.GONE);
        }

        if (TextUtils.equals("success", data.status)) {
            viewHolder.warning.setVisibility(View.GONE);
            viewHolder.reach.setVisibility(View.VISIBLE);
            viewHolder.unreach.setVisibility(View.GONE);
        }
        if (TextUtils.equals("error", data.status)) {
            viewHolder.warning.setVisibility(View.GONE);
            viewHolder.reach.setVisibility(View.GONE);
            viewHolder.unreach.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the five child views, found once per inflated row and reused through the view tag.
     */
    public static class ViewHolder {

        public View rootView;
        public TextView title;
        public TextView number;
        public ImageView reach;
        public ImageView unreach;
        public ImageView warning;


        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.title = (TextView) rootView.findViewById(R.id.title);
            this.number = (TextView) rootView.findViewById(R.id.number);
            this.reach = (ImageView) rootView.findViewById(R.id.reach);
            this.unreach = (ImageView) rootView.findViewById(R.id.unreach);
            this.warning = (ImageView) rootView.findViewById(R.id.warning);


        }
    }
}
