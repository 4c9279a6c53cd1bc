/*
 * Binds announcement entries to rows that show an avatar, the description as plain text, and a
 * two-column grid of commission entries. Each row's ViewHolder owns its own RecyclerView and grid
 * adapter, created once when the row is inflated. On every bind, getView builds a fresh string
 * list of two header cells followed by the type and person of each commission_info entry. It hands
 * that list to the row's grid adapter, which keeps the reference and redraws, so the outer mDatas
 * field ends up pointing at the list of the row bound last.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Announcemen;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.CircleImageView;
import com.taltatix.xifang.widget.DividerGridItemDecoration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class AnnounceAdapter1 extends BaseAdapter {
    private List<Announcemen.Data> mDates;
    private Context mContext;
    /**
     * Same placeholder and caching options for every avatar; null when the context-only
     * constructor is used.
     */
    DisplayImageOptions mImageOptions;
    /**
     * The entries of the row bound last. getView starts a new list for each bind, so every row's
     * grid adapter keeps a list of its own.
     */
    private List<String> mDatas = new ArrayList<>();

    /**
     * Sets only the context, so mDates and mImageOptions stay null with this constructor.
     */
    public AnnounceAdapter1(Context context) {
        mContext = context;
    }

    public AnnounceAdapter1(List<Announcemen.Data> data, Context context) {
        mDates = data;
        mContext = context;
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder).showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder).cacheInMemory(true).imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return mDates.size();
    }

    @Override
    public Object getItem(int position) {
        return mDates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Every row uses the same layout, whatever the list size.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_single_announcement1, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(mDates.get(position).avatar, viewHolder.avatar, mImageOptions);
        if (!TextUtils.isEmpty(mDates.get(position).description)) {
            LogUtil.i("zyh", Html.fromHtml(mDates.get(position).description).toString());
            String des = Html.fromHtml(mDates.get(position).description).toString();
            viewHolder.announce.setText(des);
        } else {
            viewHolder.announce.setText("");
        }
        // A new list for each bind, so entries from the previous row don't carry over.
        mDatas = new ArrayList<>();
        // A null or empty commission_info sets the new, empty list.
        if (mDates.get(position).commission_info != null) {
            if (mDates.get(position).commission_info.size() == 0) {
                viewHolder.personAdapter.setDataSource(mDatas);
            } else if (mDates.get(position).commission_info.size() > 0) {
               mDatas.add("分佣原因");
               mDatas.add("分佣人");
                for (Announcemen.Data.CommionInfo commionInfo : mDates.get(position).commission_info) {
                    mDatas.add(commionInfo.type);
                    mDatas.add(commionInfo.person);
                }
                viewHolder.personAdapter.setDataSource(mDatas);
            }
        } else {
            viewHolder.personAdapter.setDataSource(mDatas);
        }
        return convertView;
    }

    /**
     * An inner, non-static class because it reads the outer adapter's mContext to build the grid
     * adapter and its divider.
     */
    public class ViewHolder {
        RecyclerView gridView;
        TextView announce;
        CircleImageView avatar;
        RecyclerViewGridAdapter personAdapter;


        public ViewHolder(View view) {
            announce = (TextView) view.findViewById(R.id.announce_content);
            avatar = (CircleImageView) view.findViewById(R.id.agent_avatar);
            gridView = (RecyclerView) view.findViewById(R.id.fenyonglist);
            // Each inflated row gets its own grid adapter, so binding one row never changes
            // another row's grid.
            personAdapter = new RecyclerViewGridAdapter(mContext);
            gridView.setAdapter(personAdapter);
            gridView.addItemDecoration(new DividerGridItemDecoration(
                    mContext, 2));
            // Not fixed in size, since the number of grid lines changes with each entry's
            // commission list.
            gridView.setHasFixedSize(false);
            gridView.setLayoutManager(new GridLayoutManager(mContext, 2));
        }
    }

    /**
     * Shows a flat list of strings, one per cell, in the two-column grid that ViewHolder sets up.
     */
    public class RecyclerViewGridAdapter extends RecyclerView.Adapter<RecyclerViewGridAdapter.MyViewHolder> {
        /**
         * Separate from the outer adapter's field of the same name; set only through setDataSource
         * and null until then.
         */
        private List<String> mDatas;
        private LayoutInflater mInflater;

        public RecyclerViewGridAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }


        /**
         * Stores the caller's list reference, not a copy, and redraws the grid from it.
         */
        public void setDataSource(List<String> dataList) {
            mDatas = dataList;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerViewGridAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_text_grid, parent, false);
            return new RecyclerViewGridAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewGridAdapter.MyViewHolder holder, int position) {
            // Only the left text view is filled, so each cell shows one string.
            holder.left.setText(mDatas.get(position));
        }

        @Override
        public int getItemCount() {

            return mDatas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView right, left;

            public MyViewHolder(View itemView) {
                super(itemView);
                left = (TextView) itemView.findViewById(R.id.blackText);
            }
        }
    }


}
