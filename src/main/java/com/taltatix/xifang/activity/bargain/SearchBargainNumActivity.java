/*
 * Lets the user look up a contract by keyword and return only its uuid to the calling screen. init
 * reads the "type" extra and sends a first query with an empty keyword, and each non-empty edit of
 * the search box stores the text and queries again. Instead of a counter, each query remembers the
 * keyword it sent, and its reply is used only if keyword still holds that same text. A row tap
 * returns the uuid under "id" at once; the right-hand button returns it only after a row has been
 * selected, both with result code 1.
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
import com.taltatix.xifang.entity.BargainNumEntity;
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
 * 描述：搜索合同编号
 */

public class SearchBargainNumActivity extends BaseActivity {
    @ViewInject(R.id.list)
    private ListView list;
    @ViewInject(R.id.search)
    private ClearEditText search;
    /**
     * Text sent with each query and compared against on each reply; it starts empty, so init's
     * first query sends "".
     */
    private String keyword = "";
    /**
     * Created in init, which must happen before getBargain runs.
     */
    private BarginRequest barginRequest;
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
        setContentView(R.layout.activity_search_bargainnum);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("查找合同");
        right.setText("确定");
        barginRequest = new BarginRequest(mContext);
        type = getIntent().getStringExtra("type");
        getBargain();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alterAdapter != null) {
                    // Only the uuid string is returned here, unlike the client and listing
                    // searches, which return the whole Data.
                    if (alterAdapter.getSelectId() != null) {
                        Intent intent = new Intent();
                        intent.putExtra("id", alterAdapter.getSelectId());
                        // Callers must check for result code 1, not RESULT_OK, to read the "id"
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
                // Every edit sends a request, and only a successful response for the current
                // keyword replaces the adapter.
                getBargain();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Selecting the row first makes getSelectId return the tapped row's uuid, which is
                // then sent back without a further check.
                alterAdapter.updatep(i);
                Intent intent = new Intent();
                intent.putExtra("id", alterAdapter.getSelectId());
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
        // Captured so the reply can be matched to its query. Example: a query for "12" is in
        // flight when the user types "123"; its reply compares "12" with "123" and is dropped.
        final String requestKeyword = keyword;
        barginRequest.getBargainnum(type, requestKeyword, BargainNumEntity.class, new OkHttpCallback<BargainNumEntity>() {
            @Override
            public void onResponse(HttpResponse<BargainNumEntity> response) throws IOException {
                // A response for a keyword that has since changed is ignored.
                if (!requestKeyword.equals(keyword)) {
                    return;
                }
                // Only a 200 reply with non-null data replaces the adapter.
                if (response.response.code() == 200) {
                    if (response.result.data != null) {
                        // The new adapter starts with mPosition -1, so any earlier selection is
                        // cleared.
                        alterAdapter = new AlterAdapter(response.result.data, SearchBargainNumActivity.this);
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
     * Backs the list with one result page of contract Data and tracks a single selected row by its
     * index.
     */
    public class AlterAdapter extends BaseAdapter {
        private List<BargainNumEntity.Data> mDates;
        private Context mContext;

        public AlterAdapter(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Index of the selected row in mDates, or -1 when none is chosen.
         */
        private int mPosition = -1;

        public AlterAdapter(List<BargainNumEntity.Data> mDates, Context mContext) {
            this.mDates = mDates;
            this.mContext = mContext;
        }

        /**
         * Returns the uuid of the selected row, or null when nothing is selected; this is the
         * value sent back under "id".
         */
        public String getSelectId() {
            if (mPosition == -1) {
                return null;
            }
            return mDates.get(mPosition).uuid;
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
                view = LayoutInflater.from(mContext).inflate(R.layout.item_list_sbarginnum, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The type view shows the contract type, shuxing the uuid, and type1 the status.
            holder.type.setText(mDates.get(i).type);
            holder.shuxing.setText(mDates.get(i).uuid);
            holder.type1.setText(mDates.get(i).status);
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
            public TextView type;
            public TextView shuxing;
            public TextView type1;
            public LinearLayout line;

            public ViewHolder(View view) {
                type = (TextView) view.findViewById(R.id.type);
                shuxing = (TextView) view.findViewById(R.id.shuxing);
                type1 = (TextView) view.findViewById(R.id.type1);
                line = (LinearLayout) view.findViewById(R.id.line);
            }
        }
    }

}
