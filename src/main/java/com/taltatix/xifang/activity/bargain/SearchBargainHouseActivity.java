/*
 * Lets the user look up a property listing by keyword and return the chosen one to the calling
 * screen. init reads the "type" extra and sends a first query with an empty keyword, and each
 * non-empty edit of the search box stores the text and queries again. Each query is numbered from
 * searchSeq, and only the reply to the newest one may replace the list, through a fresh
 * AlterAdapter. A row tap returns the tapped Data under "data" straight away, while the right-hand
 * button returns only after a row has been selected, both with result code 1.
 */
package com.taltatix.xifang.activity.bargain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.entity.BargainHouseEntity;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.ClearEditText;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 描述：查找房源
 */

public class SearchBargainHouseActivity extends BaseActivity {
    @ViewInject(R.id.list)
    private ListView list;
    @ViewInject(R.id.search)
    private ClearEditText search;

    /**
     * Created in init, which must happen before getBargain runs.
     */
    private BarginRequest barginRequest;
    /**
     * Text sent with each query; it starts empty, so the first query from init sends "".
     */
    private String keyword = "";
    /**
     * Count of queries sent so far; a reply is used only if its number still equals this value.
     */
    private int searchSeq;
    /**
     * Replaced on each accepted reply and null until the first one arrives.
     */
    private AlterAdapter alterAdapter;
    /**
     * Value of the "type" extra, sent unchanged with every query; null when the caller set no such
     * extra.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_bargainhouse);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("查找房源");
        right.setText("确定");
        type = getIntent().getStringExtra("type");
        barginRequest = new BarginRequest(mContext);
        getBargain();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alterAdapter != null) {
                    if (alterAdapter.getSelectItem() != null) {
                        Intent intent = new Intent();
                        intent.putExtra("data", alterAdapter.getSelectItem());
                        // Callers must check for result code 1, not RESULT_OK, to read the "data"
                        // extra.
                        setResult(1, intent);
                        finish();
                    } else {
                        AlertToast("请选择");
                    }
                } else {
                    AlertToast("请选择");
                }
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box returns here, so keyword and the shown list stay as they were.
                if (TextUtils.isEmpty(s.toString())) {
                    return;
                }
                keyword = s.toString();
                // Every edit sends a request, and only a successful response to the latest request
                // replaces the adapter.
                getBargain();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Selecting the row first makes getSelectItem return the tapped Data, which is
                // then sent back without a further check.
                alterAdapter.updatep(i);
                Intent intent = new Intent();
                intent.putExtra("data", alterAdapter.getSelectItem());
                setResult(1, intent);
                finish();
            }
        });
    }

    private void getBargain() {
        /**
         * 展示
         */
        LogUtil.i("devuser", "type="+type);
        // Example: init sends query 1, then typing "x" and "xy" sends 2 and 3. A reply to 2
        // arriving after 3 was sent fails 2 == 3 and is ignored.
        final int seq = ++searchSeq;
        barginRequest.getBargainHouseNum(type, keyword, BargainHouseEntity.class, new OkHttpCallback<BargainHouseEntity>() {
            @Override
            public void onResponse(HttpResponse<BargainHouseEntity> response) throws IOException {
                if (seq != searchSeq) {
                    return;
                }
                // Only a 200 reply with non-null data replaces the adapter; other replies are only
                // logged.
                if (response.response.code() == 200) {
                    if (response.result.data != null) {
                        // Logs the received list as JSON before it is shown.
                        LogUtil.i("devuser","nee="+new Gson().toJson(response.result.data));
                        // The new adapter starts with mPosition -1, so any earlier selection is
                        // cleared.
                        alterAdapter = new AlterAdapter(response.result.data, SearchBargainHouseActivity.this);
                        list.setAdapter(alterAdapter);
                    }
                }else {
                    LogUtil.i("devuser","hhh=111");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("devuser","hhh=2222");

            }
        });
    }

    /**
     * Backs the list with one result page of listing Data and tracks a single selected row by its
     * index.
     */
    public class AlterAdapter extends BaseAdapter {
        private List<BargainHouseEntity.Data> mDates;
        private Context mContext;

        public AlterAdapter(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Index of the selected row in mDates, or -1 when none is chosen.
         */
        private int mPosition = -1;

        public AlterAdapter(List<BargainHouseEntity.Data> mDates, Context mContext) {
            this.mDates = mDates;
            this.mContext = mContext;
        }

        /**
         * Returns the uuid of the selected row, or null when nothing is selected.
         */
        public String getSelectId() {
            if (mPosition == -1) {
                return null;
            }
            return mDates.get(mPosition).uuid;
        }

        public BargainHouseEntity.Data getSelectItem() {
            if (mPosition == -1) {
                return null;
            }
            return mDates.get(mPosition);
        }

        /**
         * Selects row p and asks the list to redraw, so the gray highlight moves to it.
         */
        public void updatep(int p) {
            mPosition = p;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDates.size();
        }

        @Override
        public Object getItem(int i) {
            return mDates.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Inflates a row only when no recycled view is given; recycled views already carry
            // their ViewHolder in the tag.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_list_searchbhouse, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.name.setText(mDates.get(i).title);
            // Shows the user name, first mobile number and uuid separated by "|".
            holder.shuxing.setText(mDates.get(i).username + "|" + mDates.get(i).usermobile1 + "|" + mDates.get(i).uuid);
            holder.type.setText(mDates.get(i).category);
            // Both branches set a color, so a recycled view that was gray turns white when it no
            // longer holds the selected index.
            if (mPosition == i) {
                holder.line.setBackgroundColor(getResources().getColor(R.color.gray));
            } else {
                holder.line.setBackgroundColor(getResources().getColor(R.color.white));
            }
            return view;
        }

        /**
         * Caches the row's child views so findViewById runs once per inflated view, not on every
         * bind.
         */
        public class ViewHolder {
            public TextView name;
            public TextView shuxing;
            public TextView type;
            public LinearLayout line;

            public ViewHolder(View view) {
                name = (TextView) view.findViewById(R.id.name);
                shuxing = (TextView) view.findViewById(R.id.shuxing);
                type = (TextView) view.findViewById(R.id.type);
                line = (LinearLayout) view.findViewById(R.id.line);
            }
        }
    }
}
