/*
 * Shows a grid of positions where several can be selected and returns the chosen ones. init reads
 * the candidate BaseObject1 list from the intent extra "name" and gives it to
 * ObjectMutiListAdapter1. Each grid tap goes to updateUI, which toggles that entry. The confirm
 * button returns the selection under the same "name" key with result code 1, but only when at
 * least one entry is chosen. Selection is judged by name, and the "不限" (no limit) entry cannot be
 * combined with any other entry.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.BaseObject1;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class SelectPostActivity extends BaseActivity {

    @ViewInject(R.id.gv_position)
    private NoScrollGridView gridView;
    @ViewInject(R.id.right)
    private TextView right;


    String[] strings ={"经纪人","店秘","组长","店长","区域经理","大区经理","分公司经理","总经理"};
    private ObjectMutiListAdapter1 mPostListAdapter;
    private List<BaseObject1> lists;
    private List<String> mPosts;
    private List<String> mStrings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_post);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("选择职位");
        right.setVisibility(View.VISIBLE);
        right.setText("确定");
        // The grid items come from this extra, not from the fixed strings array.
        lists =getIntent().getParcelableArrayListExtra("name");
        mStrings = new ArrayList<>();
        mStrings = Arrays.asList(strings);
        mPostListAdapter = new ObjectMutiListAdapter1(this,lists);
        gridView.setAdapter(mPostListAdapter);

    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mPostListAdapter.updateUI(i);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<BaseObject1> selects = mPostListAdapter.getmSelectedOptions();
                // With nothing selected the tap does nothing and the screen stays open.
                if (selects != null&&selects.size()>0){
                    Intent intent = new Intent();
                    // The cast holds because mSelectedOptions is created as an ArrayList. The
                    // adapter's own list object is what goes into the result.
                    intent.putParcelableArrayListExtra("name", (ArrayList<? extends Parcelable>) selects);
                    setResult(1,intent);
                    finish();
                }
            }
        });
    }

    /**
     * Keeps the chosen entries in mSelectedOptions in the order they were tapped. Membership is
     * checked by name, so two entries with the same name count as one.
     */
    public class ObjectMutiListAdapter1 extends BaseListAdapter<BaseObject1> {

        private List<BaseObject1> mSelectedOptions = new ArrayList<BaseObject1>();
        /**
         * The single-selection index, where -1 means none; getSelectedObject returns null while it
         * is -1.
         */
        private int mPosition = -1;

        public ObjectMutiListAdapter1(Context context, List<BaseObject1> datas) {
            super(context, datas);
        }

        public BaseObject1  getSelectedObject(){
            if (mPosition >= 0 && mDatas != null && mDatas.size() != 0) {
                return mDatas.get(mPosition);
            }
            return null;
        }


        /**
         * Builds a new list of names on every call. getView calls it once per row, and updateUI
         * calls it up to twice per tap.
         */
        private List<String> getSelectedName(){
            List<String> selectedName = new ArrayList<String>();
            for (BaseObject1 BaseObject1:mSelectedOptions){
                selectedName.add(BaseObject1.name);
            }
            return selectedName;
        }

        private List<BaseObject1> getmSelectedOptions() {
            return mSelectedOptions;
        }

        /**
         * Copies the given options, so later changes to the caller's list do not change the
         * selection.
         */
        private void setmSelectedOptions( List<BaseObject1>options){
            mSelectedOptions.clear();
            mSelectedOptions.addAll(options);
            notifyDataSetChanged();
        }

        @Override
        public void updateUI(int position) {
            // Positions past the end are ignored, and -1 clears the whole selection.
            if (position > mDatas.size() - 1) {
                return;
            }
            if (position == -1) {
                mSelectedOptions.clear();
            }else{
                BaseObject1 cur =mDatas.get(position);
                // Tapping "不限", or an entry whose name is part of it, replaces the whole selection
                // with just that entry.
                if ("不限".contains(cur.name)){
                    LogUtil.e("---","===");
                    mSelectedOptions.clear();
                    mSelectedOptions.add(cur);

                }else{
                    // Picking a specific entry while "不限" is selected removes "不限" first. For
                    // example, [不限] followed by a tap on 店长 gives [店长]; tapping 店长 again gives [].
                    if (getSelectedName().contains("不限")){
                        mSelectedOptions.clear();
                    }

                    if (!getSelectedName().contains(cur.name)){
                        mSelectedOptions.add(cur);
                    }else{
                        // An entry that is already chosen is removed, so each tap toggles it.
                        mSelectedOptions.remove(cur);
                    }

                }

            }

            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<BaseObject1> datas) {
           // The index is reset because an old position may not exist in the new data.
           mPosition = -1;
            super.setDataSource(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if(convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(SelectPostActivity.this).inflate(R.layout.item_post, parent, false);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BaseObject1 position1 =mDatas.get(position);
            // Rows are highlighted by name, so every row whose name is selected shows the green
            // selected style.
            if (getSelectedName().contains(position1.name)){
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
                viewHolder.tv_name.setBackgroundResource(R.drawable.rect_green_border_fill);
            }else{
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.neirong));
                viewHolder.tv_name.setBackgroundResource(R.drawable.rect_gray_border);
            }
            viewHolder.tv_name.setText(position1.name);
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
        }
    }


}
