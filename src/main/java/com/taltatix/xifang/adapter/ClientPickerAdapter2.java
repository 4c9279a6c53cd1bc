/*
 * Lists clients, each as a name plus a line of city and type, and tracks one selected row.
 * updateUI records the selected position and redraws. getView then colors that row, and getSelect
 * returns its client, or null before any selection. Each bound name is also written to the log
 * under the "devtag" tag.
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
import com.taltatix.xifang.entity.Client;
import com.taltatix.xifang.utils.LogUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClientPickerAdapter2 extends BaseListAdapter<Client> {

    /**
     * Selected row index; -1 means nothing is selected yet, so getSelect returns null.
     */
    private int mUpdatePos = -1;
    ViewHolder viewHolder;

    public ClientPickerAdapter2(Context context, List<Client> data) {
        super(context, data);

    }

    @Override
    public void updateUI(int position) {
        this.mUpdatePos = position;
        notifyDataSetChanged();
    }

    public Client getSelect(){
        if(mUpdatePos == -1) {
            return null;
        }
        return mDatas.get(mUpdatePos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_client, null);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        Client data = mDatas.get(position);
        // Logs once per row bind, so scrolling logs each row again as it is redrawn.
        LogUtil.i("devtag", "name=" + data.name);
        viewHolder.name.setText(data.name);
        // Without a city the second line is just the type; with one it reads "CityName Type".
        if (data.city != null) {
            viewHolder.address.setText(data.city.name + " " + data.type);
        } else {
            viewHolder.address.setText(data.type);
        }

        // The background is set on every bind, not only when the view is created, because a
        // recycled view keeps the color of its previous row.
        if(position == mUpdatePos){
            viewHolder.line.setBackgroundColor(mContext.getResources().getColor(R.color.background));
        }else{
            viewHolder.line.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.address)
        TextView address;
        @ViewInject(R.id.line)
        LinearLayout line;
    }

    private String initDate(String date) {
        String dateResult = date;
        if (!TextUtils.isEmpty(dateResult)) {
            if (date.length() > 10) {
                dateResult = date.substring(0, 10);
            }
        }
        return dateResult;
    }

}
