/*
 * Lets the user look up a client record by keyword and return the chosen one to the calling
 * screen. init reads the "type" extra and sends a first query with an empty keyword, and each
 * non-empty edit of the search box stores the text and queries again. Every query takes a number
 * from requestSeq, and a successful reply with data is shown only if no later query has been sent,
 * by building a fresh AlterAdapter for the list. Tapping a row or the right-hand button puts the
 * selected Data under "data" and finishes with result code 1.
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

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.entity.BargainClientEntity;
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
 * 描述：搜索客源编号
 */

public class SearchBargainClientActivity extends BaseActivity {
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
     * Replaced on each accepted reply and null until the first one arrives, so the click handlers
     * check it before use.
     */
    private AlterAdapter alterAdapter;
    /**
     * Value of the "type" extra, passed unchanged with every query; null when the caller set no
     * such extra.
     */
    private String type;
    /**
     * Count of queries sent so far; a reply is used only if its number still equals this value.
     */
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_bargainclient);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("查找客源");
        right.setText("确定");
        // Read before getBargain so that the first query already carries it.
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
                // Marks the tapped row so getSelectItem returns it at once; the checks below then
                // send it back just as the right-hand button does.
                alterAdapter.updatep(i);
                if (alterAdapter != null) {
                    if (alterAdapter.getSelectItem() != null) {
                        Intent intent = new Intent();
                        intent.putExtra("data", alterAdapter.getSelectItem());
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
    }

    private void getBargain() {
        /**
         * 展示
         */
        LogUtil.i("devuser", "type="+type);
        // Example: init sends query 1, then typing "a" and "ab" sends 2 and 3. If the reply to 2
        // arrives after 3 was sent, 2 != 3 and it is dropped.
        final int seq = ++requestSeq;
        barginRequest.getBargainClientNum(type, keyword, BargainClientEntity.class, new OkHttpCallback<BargainClientEntity>() {
            @Override
            public void onResponse(HttpResponse<BargainClientEntity> response) throws IOException {
                if (seq != requestSeq) {
                    return;
                }
                // Non-200 replies and null data leave the current adapter in place.
                if (response.response.code() == 200) {
                    if (response.result.data != null) {
                        // A new adapter starts with mPosition -1, so any earlier selection is
                        // cleared.
                        alterAdapter = new AlterAdapter(response.result.data, SearchBargainClientActivity.this);
                        list.setAdapter(alterAdapter);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Backs the list with one result page of client Data and tracks a single selected row by its
     * index.
     */
    public class AlterAdapter extends BaseAdapter {
        private List<BargainClientEntity.Data> mDates;
        private Context mContext;

        public AlterAdapter(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Index of the selected row in mDates, or -1 when none is chosen.
         */
        private int mPosition = -1;

        public AlterAdapter(List<BargainClientEntity.Data> mDates, Context mContext) {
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

        public BargainClientEntity.Data getSelectItem() {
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
                view = LayoutInflater.from(mContext).inflate(R.layout.item_list_searchbclient, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // A null or empty name shows as blank text.
            if (!TextUtils.isEmpty(mDates.get(i).name)) {
                holder.name.setText(mDates.get(i).name);
            } else {
                holder.name.setText("");
            }
            holder.gender.setText(mDates.get(i).gender);
            // Shows the phone number and uuid joined by a single space.
            holder.shuxing.setText(mDates.get(i).phone1 + " " + mDates.get(i).uuid);
            holder.type.setText(mDates.get(i).type);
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
            public TextView gender;
            public LinearLayout line;

            public ViewHolder(View view) {
                name = (TextView) view.findViewById(R.id.name);
                shuxing = (TextView) view.findViewById(R.id.shuxing);
                type = (TextView) view.findViewById(R.id.type);
                gender = (TextView) view.findViewById(R.id.gender);
                line = (LinearLayout) view.findViewById(R.id.line);
            }
        }
    }

}
