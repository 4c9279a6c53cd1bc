/*
 * Generic base for expandable list adapters that keeps group items in a list and each group's
 * children in a SparseArray keyed by group index. Subclasses supply only the group and child
 * views. The count and item lookups here return 0 or null for an index out of range instead of
 * throwing. A checked group and child position is stored alongside the data, with -1 meaning none.
 * The methods that change data or selection end in notifyDataSetChanged, so views redraw with the
 * new state.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可扩展的数据适配器,使用SparseArray存放And+泛型。
 * 
 * @param <G>
 *            组数据对象
 * @param <C>
 *            子项数据对象
 */
public abstract class BaseExpandableAdapter<G, C> extends BaseExpandableListAdapter {
    protected Context mContext;

    protected List<G> mGroupData;
    protected android.util.SparseArray<List<C>> mChildData;
    //  记录选中元素
    protected int mGroupPosition = -1;
    /**
     * Both checked positions start at -1, meaning nothing is checked, and are exposed through the
     * two getters.
     */
    protected int mChildPosition = -1;

    /**
     * Null group or child data is replaced by empty containers, so the count and lookup methods
     * can use them without null checks.
     */
    public BaseExpandableAdapter(Context context, List<G> groupData, android.util.SparseArray<List<C>> childData) {
        mContext = context;
        mGroupData = groupData;
        mChildData = childData;
        if (null == mGroupData) {
            mGroupData = new ArrayList<>();
        }
        if (mChildData == null) {
            mChildData = new android.util.SparseArray<>();
        }
    }

    /**
     * 手动更新界面
     *
     * @param groupPosition
     * @param childPosition
     */
    public void update(int groupPosition, int childPosition) {
        mGroupPosition = groupPosition;
        mChildPosition = childPosition;

        notifyDataSetChanged();
    }

    /**
     * 设置数据集
     *
     * @param groupData
     * @param childData
     */
    public void setData(List<G> groupData, android.util.SparseArray<List<C>> childData) {
        mGroupData = groupData;
        mChildData = childData;
        if (null == mGroupData) {
            mGroupData = new ArrayList<>();
        }
        if (mChildData == null) {
            mChildData = new android.util.SparseArray<>();
        }
        // Replacing the data clears both checked positions and redraws.
        update(-1, -1);
    }

    /**
     * 手动更新界面
     *
     * @param childPosition
     */
    public void updateChild(int childPosition) {
        // Changes only the checked child; the checked group stays as it was.
        mChildPosition = childPosition;
        notifyDataSetChanged();
    }

    /**
     * 设置数据集
     *
     * @param groupPosition
     * @param childData
     */
    public void setChildData(int groupPosition, List<C> childData) {
        // An index outside the group list is ignored with no redraw. Otherwise the group's child
        // list is replaced, and that group becomes checked with no child.
        if (groupPosition < 0 || groupPosition >= mGroupData.size()) {
            return;
        }

        mChildData.put(groupPosition, childData);
        update(groupPosition,-1);
    }

    public int getCheckedGroupPosition() {
        return mGroupPosition;
    }

    public int getCheckedChildPosition() {
        return mChildPosition;
    }

    public abstract android.view.View getGroupView(int groupPosition, boolean isExpanded, android.view.View convertView,
                                                   android.view.ViewGroup parent);

    public abstract android.view.View getChildView(int groupPosition, int childPosition, boolean isLastChild, android.view.View convertView,
                                                   android.view.ViewGroup parent);

    @Override
    public int getGroupCount() {
        return mGroupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= mGroupData.size()) {
            return 0;
        }

        // A group with no entry in the SparseArray counts as having no children.
        return null == mChildData.get(groupPosition) ? 0 : mChildData.get(groupPosition).size();
    }

    @Override
    public G getGroup(int groupPosition) {
        return groupPosition < 0 || groupPosition >= mGroupData.size() ? null : mGroupData.get(groupPosition);
    }

    @Override
    public C getChild(int groupPosition, int childPosition) {
        if (groupPosition < 0 || groupPosition >= mGroupData.size()) {
            return null;
        }
        if (mChildData.get(groupPosition) == null) {
            return null;
        }
        if (childPosition < 0 || childPosition >= mChildData.get(groupPosition).size()) {
            return null;
        }

        return mChildData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids repeat across groups, and hasStableIds reports
        // false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Builds a black, vertically centred row label that spans the parent's width, with 36 px left
     * padding and 20 sp text, for subclasses in this package.
     */
    android.widget.TextView getTextView(String txt) {
        android.widget.AbsListView.LayoutParams lp = new android.widget.AbsListView.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        android.widget.TextView textView = new android.widget.TextView(mContext);
        textView.setLayoutParams(lp);
        textView.setGravity(android.view.Gravity.CENTER_VERTICAL);
        textView.setPadding(36, 0, 0, 0);
        textView.setTextSize(20f);
        textView.setTextColor(Color.BLACK);
        textView.setText(txt);
        return textView;
    }
}
