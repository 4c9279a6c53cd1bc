/*
 * Shows a grid of selectable options loaded from the settings request and returns the chosen ones
 * to the caller. Options chosen earlier arrive in the "data" extra and are pre-highlighted once
 * the grid has loaded. Taps toggle an option through the inner adapter, which keeps the chosen
 * objects and, alongside them, their keys. The keys decide both highlighting and toggling.
 * Submitting returns the adapter's chosen list as "datas" with result code 1 and closes the
 * screen.
 */
package com.taltatix.xifang.activity.tzjl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.TztjSetEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TztjRequest;
import com.taltatix.xifang.utils.LogUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TzjlSettingActivity extends BaseActivity {

    /**
     * Backing list handed to the adapter; it is cleared and refilled on each successful load.
     */
    private List<TztjSetEntity.Data> datas = new ArrayList<>();
    /**
     * Options chosen earlier, from the "data" extra; null when the caller sent none.
     */
    private List<TztjSetEntity.Data> sdatas;
    /**
     * Stays null until a load returns 200, so the submit handler and anything else touching it
     * must allow for that.
     */
    private ZztjTagGridAdapter zztjTagGridAdapter;
    @ViewInject(R.id.grid)
    private GridView gridView;
    private TztjRequest tztjRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tztj_setting);
    }

    @Override
    public void init() {
        super.init();
        tztjRequest = new TztjRequest(mContext);
        // Unchecked cast; a missing extra gives null, which getSet then skips.
        sdatas = (List<TztjSetEntity.Data>) getIntent().getSerializableExtra("data");
        setTitleText("拓展项");
        right.setText("提交");
        right.setVisibility(View.VISIBLE);
        // Must run after tztjRequest is created above, since getSet uses it immediately.
        getSet();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                zztjTagGridAdapter.updateUI(position);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing can be chosen before the settings have loaded.
                if (zztjTagGridAdapter == null) {
                    return;
                }
                // This is the adapter's live list. After pre-selection it is the very list object
                // read from the incoming extra, not a copy.
                List<TztjSetEntity.Data> selectedOptions = zztjTagGridAdapter.getSelectedOptions();
                LogUtil.i("debuguser","option1=" + new Gson().toJson(selectedOptions));
                Intent intent = new Intent();
                intent.putExtra("datas",(Serializable)selectedOptions);
                // Result code is 1, not RESULT_OK (-1), so the caller has to test for 1.
                setResult(1,intent);
                finish();
            }
        });
    }

    //设置筛选
    private void getSet() {
        // Hidden again in both onResponse and onFailure.
        showProgressDialog();
        tztjRequest.tztjSetting(TztjSetEntity.class, new OkHttpCallback<TztjSetEntity>() {
            @Override
            public void onResponse(HttpResponse<TztjSetEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // Any status other than 200 leaves the adapter as it was, possibly still null.
                if (httpResponse.response.code() == 200) {
                    datas.clear();
                    datas.addAll(httpResponse.result.columns);
                    // A new adapter is built on every successful load, which drops any earlier
                    // selection state.
                    zztjTagGridAdapter = new ZztjTagGridAdapter(mContext,datas);
                    gridView.setAdapter(zztjTagGridAdapter);
                    // Pre-selection is applied after setAdapter so the grid redraws with the
                    // earlier choices highlighted.
                    if(sdatas != null){
                        zztjTagGridAdapter.setSelectedOptions(sdatas);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only the dialog goes away; the grid is left unchanged.
                hideProgressDialog();
            }
        });
    }

    /**
     * Selection is tracked twice: mSelectedOptions holds the objects to return and mSStrings holds
     * their keys. Matching by key lets options that came from the intent, which are different
     * instances, still line up with the grid items.
     */
    class ZztjTagGridAdapter extends BaseListAdapter<TztjSetEntity.Data> {

        /**
         * Replaced by reference in setSelectedOptions; otherwise mutated in place by updateUI.
         */
        private List<TztjSetEntity.Data> mSelectedOptions = new ArrayList<>();
        private List<String> mStrings;
        /**
         * Keys of the chosen options; getView and updateUI read this list, not mSelectedOptions.
         */
        private List<String> mSStrings = new ArrayList<>();

        public ZztjTagGridAdapter(Context context, List<TztjSetEntity.Data> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {
            //如果超出范围就不做其他操作
            /**
             * -1为清空
             * 点击的position大于data则不予操作
             */
            if (position > mDatas.size() - 1) return;
            // -1 empties the chosen-object list. Positions past the end have already returned
            // above.
            if (position == -1) {
                mSelectedOptions.clear();
            } else {
                TztjSetEntity.Data option = mDatas.get(position);
                String key = option.key;
                //是否已经选中，如果已经选中了，点击之后应该还原
                if (mSStrings.contains(key)) {
                    LogUtil.i("debuguser","option=" + new Gson().toJson(option));
                    LogUtil.i("debuguser","option1=" + new Gson().toJson(mSelectedOptions));
                    // Example: tapping an option with key "a" twice first adds it to both lists,
                    // then finds "a" here and removes it from both. Removal is by key, because the
                    // stored object may be a different instance.
                    for (TztjSetEntity.Data data : mSelectedOptions) {
                        if (data.key.equals(option.key)) {
                            mSelectedOptions.remove(data);
                            // Stopping right after remove avoids continuing the for-each over a
                            // list that has just changed, which would throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                    mSStrings.remove(key);
                } else {
                    //否则选中的position对应的option添加到集合中
                    mSelectedOptions.add(option);
                    mSStrings.add(key);
                }

            }
            //UI更新
            notifyDataSetChanged();

        }
        /**
         * 清除选定的view
         */
        public void clearSelected() {
            // Empties only the chosen-object list, then redraws.
            mSelectedOptions.clear();
            notifyDataSetChanged();
        }

        /**
         * 把之前选中的option添加到选定集合中
         *
         * @param selectedOptions
         */
        public void setSelectedOptions(List<TztjSetEntity.Data> selectedOptions) {
            if (selectedOptions != null) {
                // Adopts the caller's list by reference, so later toggles edit that same list. Its
                // keys are appended to mSStrings without clearing it first.
                this.mSelectedOptions = selectedOptions;
                for (TztjSetEntity.Data data : selectedOptions) {
                    mSStrings.add(data.key);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * 获得选择了的数据
         *
         * @return
         */
        public List<TztjSetEntity.Data> getSelectedOptions() {
            // Returns the live list, not a copy.
            return mSelectedOptions;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Reuses recycled rows; the holder is stored as the view tag the first time a row is
            // inflated.
            if (convertView == null) {

                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tags, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            TztjSetEntity.Data option = mDatas.get(position);
            String key = option.key;
            viewHolder.textview.setText(option.displayName);
            LogUtil.i("debuguser","key=" +key);
            LogUtil.i("debuguser","ssting=" +mSStrings);
            // Highlighting depends only on whether the key is in mSStrings.
            if (mSStrings.contains(key)) {
                viewHolder.textview.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                viewHolder.background.setBackgroundResource(R.drawable.bg_green11);
            } else {
                viewHolder.textview.setTextColor(mContext.getResources().getColor(R.color.txtcolor));
                viewHolder.background.setBackgroundResource(R.drawable.bg_gray11);
            }

            return convertView;
        }
        /**
         * Fields are filled by xUtils injection using the annotated view ids.
         */
        class ViewHolder {
            @ViewInject(R.id.textview)
            public TextView textview;
            @ViewInject(R.id.background)
            public RelativeLayout background;
        }
    }
}
