/*
 * Binds a timeline of viewing-log entries into list rows, each showing its created time, a status
 * icon, a text block chosen by the entry's type string, and a grid of the entry's pictures.
 * getView reuses rows through a ViewHolder, calls setImageAdapter to give the row's grid its own
 * GridViewAdapter and click handler, then switches on the type to choose which text views are
 * shown and what they say. Tapping a picture opens HousePicDetailActivity with all of that entry's
 * picture links and the tapped index. getView and the click handlers share the backing list, and
 * changeData swaps it and redraws.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HousePicDetailActivity;
import com.taltatix.xifang.entity.LooatDeatil;
import com.taltatix.xifang.utils.StringUtils;
import com.taltatix.xifang.widget.NoScrollGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LookatDetailAdapter extends BaseAdapter {

    /**
     * Backing list read by index in getView and in the picture click handler; it must be non-null
     * because getCount calls size() on it directly.
     */
    private List<LooatDeatil.DataBean.LogBean> log;
    /**
     * Used by the inner GridViewAdapter to inflate picture cells and to drive Glide, while row
     * layouts inflate from the parent's context.
     */
    private Context context;

    public LookatDetailAdapter(Context context,List<LooatDeatil.DataBean.LogBean> log) {
        this.context = context;
        this.log = log;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list appear on the next
     * redraw.
     */
    public void changeData(List<LooatDeatil.DataBean.LogBean> log) {
        this.log = log;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return log.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View covertView, ViewGroup parent) {
         ViewHolder viewHolder;
        // A row is inflated only when no recycled view is passed in; its looked-up views are
        // cached in a ViewHolder kept as the view's tag, so the else branch reuses them without
        // findViewById.
        if(covertView == null) {
            viewHolder = new ViewHolder();
            covertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.look_at_detail_item, parent, false);
            viewHolder.iv_status = covertView.findViewById(R.id.iv_status_icon);
            viewHolder.tv_type = covertView.findViewById(R.id.tv_type);
            viewHolder.tv_dkrq = covertView.findViewById(R.id.tv_dkrq);
            viewHolder.tv_scr = covertView.findViewById(R.id.tv_scr);
            viewHolder.tv_dklx = covertView.findViewById(R.id.tv_dklx);
            viewHolder.tv_dkdd = covertView.findViewById(R.id.tv_dkdd);
            viewHolder.tv_bz = covertView.findViewById(R.id.tv_bz);
            viewHolder.ll_scpz = covertView.findViewById(R.id.ll_scpz);
            viewHolder.tv_time = covertView.findViewById(R.id.tv_time);
            viewHolder.gv_pic = covertView.findViewById(R.id.gv_pic);
            covertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) covertView.getTag();
        }
        // The time is set before the type switch, so every row gets it whatever its type.
        viewHolder.tv_time.setText(log.get(position).created_at);
        // Pictures are bound before the switch; each case then shows or hides the ll_scpz
        // container, but the grid adapter is set either way.
        setImageAdapter(viewHolder,position);
        // Every case sets each toggled view's visibility explicitly because rows are recycled and
        // would otherwise keep the previous entry's layout; only 已打卡 shows the clock type and
        // address, only 已确认 shows the viewing date, and only 已打卡 and 已上传 show the picture
        // container.
        switch (log.get(position).type) {

            case "已打卡":
            {
                // The icon set in each case is overwritten by the position check after the switch.
                viewHolder.iv_status.setImageResource(R.mipmap.point01);
                viewHolder.tv_dkrq.setVisibility(View.GONE);
                viewHolder.tv_scr.setVisibility(View.VISIBLE);
                viewHolder.tv_dklx.setVisibility(View.VISIBLE);
                viewHolder.tv_dkdd.setVisibility(View.VISIBLE);
                viewHolder.tv_bz.setVisibility(View.VISIBLE);
                viewHolder.ll_scpz.setVisibility(View.VISIBLE);
                // This case, 已上传 and 取消确认 use fixed heading text, while the other cases show the
                // entry's content field as the heading.
                viewHolder.tv_type.setText("您的带看已打卡");
                viewHolder.tv_dklx.setText("打卡类型：带看");
                viewHolder.tv_dkdd.setText("打卡地点：" + log.get(position).clock_address);
                viewHolder.tv_scr.setText("上  传  人："+ log.get(position).agent_name);
                viewHolder.tv_bz.setText("备        注：" + StringUtils.getNoNullString(log.get(position).remarks));
            }
            break;
            case "已上传":
            {
                viewHolder.iv_status.setImageResource(R.mipmap.point01);
                viewHolder.tv_dkrq.setVisibility(View.GONE);
                viewHolder.tv_scr.setVisibility(View.VISIBLE);
                viewHolder.tv_dklx.setVisibility(View.GONE);
                viewHolder.tv_dkdd.setVisibility(View.GONE);
                viewHolder.tv_bz.setVisibility(View.VISIBLE);
                viewHolder.ll_scpz.setVisibility(View.VISIBLE);
                viewHolder.tv_type.setText("您的带看已上传看房单据");
                viewHolder.tv_scr.setText("上传人：" + log.get(position).agent_name);
                viewHolder.tv_bz.setText("备    注：" + StringUtils.getNoNullString(log.get(position).remarks));

            }
            break;
            case "已审核":
            {
                viewHolder.iv_status.setImageResource(R.mipmap.point01);
                viewHolder.tv_dkrq.setVisibility(View.GONE);
                viewHolder.tv_scr.setVisibility(View.VISIBLE);
                viewHolder.tv_dklx.setVisibility(View.GONE);
                viewHolder.tv_dkdd.setVisibility(View.GONE);
                viewHolder.tv_bz.setVisibility(View.VISIBLE);
                viewHolder.ll_scpz.setVisibility(View.GONE);
                viewHolder.tv_type.setText(log.get(position).content);
                viewHolder.tv_scr.setText("操作人：" + log.get(position).agent_name);
                viewHolder.tv_bz.setText("备    注：" + StringUtils.getNoNullString(log.get(position).remarks));
            }
            break;
            case "取消审核":
            {
                viewHolder.iv_status.setImageResource(R.mipmap.point01);
                viewHolder.tv_dkrq.setVisibility(View.GONE);
                viewHolder.tv_scr.setVisibility(View.VISIBLE);
                viewHolder.tv_dklx.setVisibility(View.GONE);
                viewHolder.tv_dkdd.setVisibility(View.GONE);
                viewHolder.tv_bz.setVisibility(View.VISIBLE);
                viewHolder.ll_scpz.setVisibility(View.GONE);
                viewHolder.tv_type.setText(log.get(position).content);
                viewHolder.tv_scr.setText("操作人：" + log.get(position).agent_name);
                viewHolder.tv_bz.setText("备    注：" + StringUtils.getNoNullString(log.get(position).remarks));
            }
            break;
            case "已提交":
            {
                viewHolder.iv_status.setImageResource(R.mipmap.point01);
                viewHolder.tv_dkrq.setVisibility(View.GONE);
                viewHolder.tv_scr.setVisibility(View.VISIBLE);
                viewHolder.tv_dklx.setVisibility(View.GONE);
                viewHolder.tv_dkdd.setVisibility(View.GONE);
                viewHolder.tv_bz.setVisibility(View.VISIBLE);
                viewHolder.ll_scpz.setVisibility(View.GONE);
                viewHolder.tv_scr.setText("操作人：" + log.get(position).agent_name);
                viewHolder.tv_type.setText(log.get(position).content);
                viewHolder.tv_bz.setText("备        注：" + StringUtils.getNoNullString(log.get(position).remarks));
            }
            break;
            case "已确认":
            {
                viewHolder.iv_status.setImageResource(R.mipmap.point01);
                viewHolder.tv_dkrq.setVisibility(View.VISIBLE);
                viewHolder.tv_scr.setVisibility(View.VISIBLE);
                viewHolder.tv_dklx.setVisibility(View.GONE);
                viewHolder.tv_dkdd.setVisibility(View.GONE);
                viewHolder.tv_bz.setVisibility(View.VISIBLE);
                viewHolder.ll_scpz.setVisibility(View.GONE);
                viewHolder.tv_scr.setText("操作人:" + log.get(position).agent_name);
                viewHolder.tv_type.setText(log.get(position).content);
                // formTime reduces new_look_at to its yyyy-MM-dd date part, and gives an empty
                // string when the field is null or empty.
                viewHolder.tv_dkrq.setText("带看日期：" + formTime(log.get(position).new_look_at));
                viewHolder.tv_bz.setText("备        注：" + StringUtils.getNoNullString(log.get(position).remarks));
            }
            break;
            case "取消确认":
            {
                viewHolder.iv_status.setImageResource(R.mipmap.point01);
                viewHolder.tv_dkrq.setVisibility(View.GONE);
                viewHolder.tv_scr.setVisibility(View.VISIBLE);
                viewHolder.tv_dklx.setVisibility(View.GONE);
                viewHolder.tv_dkdd.setVisibility(View.GONE);
                viewHolder.tv_bz.setVisibility(View.VISIBLE);
                viewHolder.ll_scpz.setVisibility(View.GONE);
                viewHolder.tv_type.setText("您的带看已取消确认");
                viewHolder.tv_scr.setText("操作人：" + log.get(position).agent_name);
                viewHolder.tv_bz.setText("备    注：" + StringUtils.getNoNullString(log.get(position).remarks));
            }
            break;
            case "已无效":
            {
                viewHolder.iv_status.setImageResource(R.mipmap.point01);
                viewHolder.tv_dkrq.setVisibility(View.GONE);
                viewHolder.tv_scr.setVisibility(View.VISIBLE);
                viewHolder.tv_dklx.setVisibility(View.GONE);
                viewHolder.tv_dkdd.setVisibility(View.GONE);
                viewHolder.tv_bz.setVisibility(View.VISIBLE);
                viewHolder.ll_scpz.setVisibility(View.GONE);
                viewHolder.tv_type.setText(log.get(position).content);
                viewHolder.tv_scr.setText("操作人：" + log.get(position).agent_name);
                viewHolder.tv_bz.setText("备    注：" + StringUtils.getNoNullString(log.get(position).remarks));
            }
            break;
            default:
        }

        // Runs after the switch, so it decides the final icon: the entry at position 0 gets
        // point02 and every other row gets point01, whatever its type.
        if (position == 0) {
            viewHolder.iv_status.setImageResource(R.mipmap.point02);
        }else {
            viewHolder.iv_status.setImageResource(R.mipmap.point01);
        }

        return covertView;
    }

    /**
     * The grid adapter and click handler are set when the entry has at least one link, and
     * cleared otherwise.
     */
    private void setImageAdapter(ViewHolder viewHolder,final int pos) {
        // A null or empty link list takes the else branch; clearing the adapter and listener there
        // stops a recycled row from showing or opening the previous entry's pictures.
        if (log.get(pos).link != null && log.get(pos).link.size() > 0) {
            viewHolder.gv_pic.setAdapter(new GridViewAdapter(log.get(pos).link));
            // The listener captures the index pos rather than the entry, so it reads log at tap
            // time; if changeData has replaced the list since, it reads the new list at that
            // index.
            viewHolder.gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(parent.getContext(), HousePicDetailActivity.class);
                    // The non-empty check is repeated because the list may have changed between
                    // binding and the tap.
                    if (log.get(pos).link != null && log.get(pos).link.size() > 0) {
                        ArrayList<String> arrayList = new ArrayList<String>();
                        // URLs are collected in grid order, so the tapped cell's position indexes
                        // the same picture in the images extra; tapping the third cell, for
                        // example, sends position 2 along with every URL.
                        for (LooatDeatil.DataBean.LogBean.LinkBean l : log.get(pos).link) {
                            arrayList.add(l.link);
                        }

                        intent.putStringArrayListExtra("images", arrayList);
                        intent.putExtra("position", position);
                        intent.putExtra("from", HousePicDetailActivity.FROM_LOOKAT_DETAIL);
                        parent.getContext().startActivity(intent);
                    }

                }
            });
        } else {
            viewHolder.gv_pic.setAdapter(null);
            viewHolder.gv_pic.setOnItemClickListener(null);
        }

    }

    /**
     * Caches one row's views so getView looks them up only when it inflates a new row.
     */
    class ViewHolder {
        ImageView iv_status;
        TextView tv_type,tv_dkrq,tv_scr,tv_dklx,tv_dkdd,tv_bz,tv_time;
        LinearLayout ll_scpz;
        NoScrollGridView gv_pic;

    }

    /**
     * Fills one row's picture grid from a single entry's link list; each cell loads its link with
     * Glide and keeps the cell's delete button hidden.
     */
    class GridViewAdapter extends BaseAdapter {
        List<LooatDeatil.DataBean.LogBean.LinkBean> linkBeanList;

        public GridViewAdapter(List<LooatDeatil.DataBean.LogBean.LinkBean> linkBeanList) {
            this.linkBeanList = linkBeanList;
        }

        @Override
        public int getCount() {
            // Yields the list size, with 0 for an empty list; the list itself must not be null.
            return linkBeanList.size() <= 0 ? 0 : linkBeanList.size();
        }

        @Override
        public Object getItem(int postion) {
            return linkBeanList.get(postion);
        }

        @Override
        public long getItemId(int postion) {
            // The position serves as the item id.
            return postion;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_jilu_image, null);
                viewHolder.iv_pic = convertView.findViewById(R.id.imgView_photo);
                viewHolder.delete = convertView.findViewById(R.id.delete);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.delete.setVisibility(View.GONE);
                // Glide loads the link into the cell and shows avatar_default when loading fails.
                Glide.with(context)
                        .load(linkBeanList.get(position).link)
                        .error(R.mipmap.avatar_default)
                        .into(viewHolder.iv_pic);

            return convertView;
        }

        class ViewHolder {
            ImageView iv_pic;
            ImageView delete;
        }
    }

    /**
     * Normalises a date string to yyyy-MM-dd: SimpleDateFormat.parse(String) reads the leading
     * date and ignores trailing text, so a value carrying a time part comes back as just its date.
     * Null or empty input gives an empty string, and input that fails to parse is returned
     * unchanged after its stack trace is printed.
     */
    private String formTime(String times) {
        if(times != null && !times.equals("")) {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

            Date date = null;
            try {
                date = sf.parse(times);
            } catch (ParseException e) {
                e.printStackTrace();
                return times;
            }
            return sf.format(date);
        }
        return "" ;
    }
}
