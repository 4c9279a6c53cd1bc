/*
 * Shows the items that will be cleared when a house is put back into circulation, and lets the
 * user confirm or cancel. initData reads the house id, type, title and "newopen" extras, requests
 * the circulation data through HouseRequest, and attaches the list adapter. When the response
 * arrives, initView fills the shared datas list from the circulation fields and toggles the
 * empty-state text. Confirming returns result code 2 to the caller, carrying the circulation
 * object when one was loaded; cancelling just closes the screen.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.TwoOpenBean;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class TowOpenActivity extends BaseActivity {
    @ViewInject(R.id.tv_cancle)
    private TextView tv_cancle;
    @ViewInject(R.id.tv_sure)
    private TextView tv_sure;
    @ViewInject(R.id.listview)
    private NoScrollListView listview;
    private HouseRequest mHouseRequest;

    /**
     * Display strings backing MyAdapter; initView clears and refills it from each response.
     */
    List<String> datas = new ArrayList<>();
    MyAdapter myAdapter;
    TwoOpenBean twoOpenBean;
    int houseId;
    @ViewInject(R.id.line)
    private LinearLayout line;
    @ViewInject(R.id.txtno)
    private TextView txtno;
    String type;
    private String title;
    @ViewInject(R.id.tv_warn)
    private TextView tv_warn;
    @ViewInject(R.id.lineopen)
    private LinearLayout lineopen;
    @ViewInject(R.id.tv_new_open)
    private TextView tv_new_open;
    /**
     * Label for the new-open row. When it is empty, initView falls back to orgName, the "org_name"
     * preference read in initData.
     */
    private String newOpen;
    private String orgName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tow_open);
        // Setup runs straight from onCreate rather than through init.
        initData();
    }

    private void initData() {
        orgName = PreferenceUtils.readStrConfig("org_name", mContext, "");
        mHouseRequest = new HouseRequest(this);
        Bundle b = getIntent().getExtras();
        houseId = b.getInt("id");
        type = b.getString("type");
        title = b.getString("title");
        newOpen = b.getString("newopen");
        setTitleText("再流通清空");
        // The new-open row is shown only when the title extra is exactly "同意开盘".
        if ("同意开盘".equals(title)) {
            lineopen.setVisibility(View.VISIBLE);
        } else {
            lineopen.setVisibility(View.GONE);
        }
        getData();
        initEvent();
        myAdapter = new MyAdapter();
        listview.setAdapter(myAdapter);
    }

    private void initEvent() {
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a loaded circulation, result code 2 is still returned but with no
                // extras, so the caller must handle a missing "circulation" extra.
                if (twoOpenBean != null && twoOpenBean.circulation != null) {
                    Intent i = new Intent();
                    i.putExtra("circulation", twoOpenBean.circulation);
                    setResult(2, i);
                } else {
                    setResult(2);
                }
                finish();
            }
        });
    }

    private void getData() {
        showProgressDialog();
        mHouseRequest.getTwo(houseId, type, TwoOpenBean.class, new OkHttpCallback<TwoOpenBean>() {
            @Override
            public void onResponse(HttpResponse<TwoOpenBean> httpResponse) {
                hideProgressDialog();
                // Non-200 responses are ignored: the list stays empty and no view is updated.
                if (httpResponse.response.code() == 200) {
                    twoOpenBean = httpResponse.result;
                    initView();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Shows the exception's own message only when it is exactly the no-network text;
                // any other failure shows the generic network_error string. The screen closes
                // either way.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())? e.getMessage() : getString(R.string.network_error));
                finish();
            }
        });
    }

    private void initView() {
        // Only the first bargain entry is shown as the warning, and an empty or missing list hides
        // the warning row.
        if (twoOpenBean.bargain != null && twoOpenBean.bargain.size() > 0) {
            line.setVisibility(View.VISIBLE);
            tv_warn.setText(!TextUtils.isEmpty(twoOpenBean.bargain.get(0)) ? twoOpenBean.bargain.get(0) : "");
        } else {
            line.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(newOpen)) {
            tv_new_open.setText(newOpen);
        } else {
            tv_new_open.setText(orgName);
        }
        // Cleared first so that a repeated response does not duplicate rows.
        datas.clear();
        if (twoOpenBean.circulation != null) {
            if (!TextUtils.isEmpty(twoOpenBean.circulation.key)) {
                // Each circulation field is a comma-separated pair whose second part is displayed,
                // so "a,b" adds "b". Fields are added in a fixed order: key, protector,
                // verification, sale_only, lease_only, then every sk entry.
                String[] split = twoOpenBean.circulation.key.split(",");
                datas.add(split[1]);
            }
            if (!TextUtils.isEmpty(twoOpenBean.circulation.protector)) {
                String[] split = twoOpenBean.circulation.protector.split(",");
                datas.add(split[1]);
            }

            if (!TextUtils.isEmpty(twoOpenBean.circulation.verification)) {
                String[] split = twoOpenBean.circulation.verification.split(",");
                datas.add(split[1]);
            }
            if (!TextUtils.isEmpty(twoOpenBean.circulation.sale_only)) {
                String[] split = twoOpenBean.circulation.sale_only.split(",");
                datas.add(split[1]);
            }

            if (!TextUtils.isEmpty(twoOpenBean.circulation.lease_only)) {
                String[] split = twoOpenBean.circulation.lease_only.split(",");
                datas.add(split[1]);
            }
            if (twoOpenBean.circulation.sk != null && twoOpenBean.circulation.sk.size() > 0) {
                for (String s : twoOpenBean.circulation.sk) {
                    String[] split = s.split(",");
                    datas.add(split[1]);
                }

            }
            // When the adapter created in initData exists, notifyDataSetChanged redraws the list
            // from the refilled datas.
            if (myAdapter == null) {
                myAdapter = new MyAdapter();
            } else {
                myAdapter.notifyDataSetChanged();
            }
        }
        // An empty datas, which includes the case where circulation is null, hides the list and
        // shows the txtno placeholder instead.
        if (datas.size() == 0) {
            listview.setVisibility(View.GONE);
            txtno.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.VISIBLE);
            txtno.setVisibility(View.GONE);

        }
    }


    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses recycled rows: a new row is inflated, and its text view cached in a
            // ViewHolder tag, only when no convert view is given.
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(TowOpenActivity.this, R.layout.item_two_open, null);
                viewHolder.tv_content = view.findViewById(R.id.tv_content);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();

            }

            viewHolder.tv_content.setText(datas.get(i));

            return view;
        }

        class ViewHolder {
            TextView tv_content;
        }
    }
}
