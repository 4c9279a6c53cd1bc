/*
 * Shows a grid of tag cells: five fixed defaults, then the supplied tags that are not already
 * present, then a subway cell and a final "more" cell. The supplied list doubles as the set of
 * selected tags; updateUI adds or removes a cell's text in it and redraws, so selected cells turn
 * green. The subway cell's color follows setIsSubWay instead, and the last cell always shows an
 * icon on a white background.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 展示所有的tag
 */
public class AllTagGridAdapter extends BaseAdapter {
    private boolean isSubWay;
    /**
     * Display order of the cells; rebuilt by the constructor and setAllTag as defaults + new tags
     * + "地铁房" + "更多".
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Selected tags; the caller's list object is kept and changed in place by updateUI, so the
     * caller sees the same changes.
     */
    private List<String> tagList;
    protected Context context;
    private List<String> defaultList = Arrays.asList(new String[]{"床", "衣柜", "书桌", "洗衣机", "空调"});


    public AllTagGridAdapter(Context context, List<String> list) {
        this.context = context;
        this.tagList = list;
        this.list.addAll(defaultList);
        // Skipping texts already present avoids duplicate cells. Passing ["空调", "阳台"] gives 床, 衣柜,
        // 书桌, 洗衣机, 空调, 阳台, 地铁房, 更多: eight cells, with 空调 shown once.
        for (String string : list) {
            if (!this.list.contains(string)) {
                this.list.add(string);
            }
        }
        this.list.add("地铁房");
        this.list.add("更多");

    }

    public void setAllTag(List<String> alllist) {
        this.tagList = alllist;
        list.clear();
        list.addAll(defaultList);
        for (String string : alllist) {
            if (!list.contains(string)) {
                list.add(string);
            }
        }
        list.add("地铁房");
        list.add("更多");
        notifyDataSetChanged();
    }

    public void setIsSubWay(boolean isSubWay) {
        this.isSubWay = isSubWay;
        notifyDataSetChanged();
    }

    /**
     * Toggles the cell's text in tagList: absent texts are added, present ones removed. Positions
     * past the last cell are ignored.
     */
    public void updateUI(int position) {
        if (position > list.size() - 1)
            return;
        String remove = list.get(position);
        if (!tagList.contains(remove)) {
            tagList.add(remove);
        } else {
            tagList.remove(remove);
        }
        notifyDataSetChanged();
    }

    public List<String> getTagList() {
        if (tagList != null) {
            return tagList;
        } else {
            // A null selection is reported as a new empty list, not null.
            return new ArrayList<String>();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tags, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String string = list.get(position);
        viewHolder.textview.setText(string);
        // The last two cells are placed by position, not by text, so the append order in the
        // constructor and setAllTag has to stay as it is.
        if (position == list.size() - 1) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.background.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder.textview.setTextColor(context.getResources().getColor(R.color.grayfont));
        } else if (position == list.size() - 2) {
            viewHolder.imageView.setVisibility(View.GONE);
            if (isSubWay) {
                viewHolder.background.setBackgroundResource(R.drawable.bg_taggreen);
                viewHolder.textview.setTextColor(context.getResources().getColor(R.color.white));

            } else {
                viewHolder.background.setBackgroundResource(R.drawable.bg_tagnormal);
                viewHolder.textview.setTextColor(context.getResources().getColor(R.color.grayfont));
            }
        } else {
            // Regular cells are green with white text when their text is in tagList, otherwise the
            // normal background with gray text.
            if (tagList.contains(string)) {
                viewHolder.background.setBackgroundResource(R.drawable.bg_taggreen);
                viewHolder.textview.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                viewHolder.background.setBackgroundResource(R.drawable.bg_tagnormal);
                viewHolder.textview.setTextColor(context.getResources().getColor(R.color.grayfont));
            }
            viewHolder.imageView.setVisibility(View.GONE);
        }
        return convertView;
    }


    class ViewHolder {
        @ViewInject(R.id.textview)
        TextView textview;

        @ViewInject(R.id.imageView)
        ImageView imageView;

        @ViewInject(R.id.background)
        RelativeLayout background;


    }
}
