/*
 * Lets the user pick one common follow-up text for the category named in the intent extra
 * "category". The list is fetched from the server during init. The inner adapter tracks a single
 * selected row through mPosition. The confirm button returns the selected text as the extra "str".
 * A non-200 response or an I/O failure shows nothing and creates no adapter, so confirming then
 * only prompts the user to choose.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.CygjEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CygjActivity extends BaseActivity {


    @ViewInject(R.id.listview)
    private ListView listView;


    private CygjListAdaptert cygjListAdaptert;
    private SettingNetRequest settingNetRequest;
    private String category;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cygj);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("常用跟进");
        // The category is read before the request is sent, because getCygjSetting passes it to the
        // server.
        category = getIntent().getStringExtra("category");
        settingNetRequest = new SettingNetRequest(mContext);
        right.setVisibility(View.VISIBLE);
        right.setText("确定");
        getCygjSetting();

    }



    private void getCygjSetting() {
        settingNetRequest.getCygjSetting(category, CygjEntity.class, new OkHttpCallback<CygjEntity>() {
            @Override
            public void onResponse(HttpResponse<CygjEntity> httpResponse) throws IOException {

                if (httpResponse.response.code() == 200) {


                    // A fresh adapter is built for each successful response rather than reusing
                    // the old one.
                    cygjListAdaptert = new CygjListAdaptert(CygjActivity.this, httpResponse.result.data);
                    listView.setAdapter(cygjListAdaptert);

                }

            }

            @Override
            public void onFailure(Call call, final IOException e) {

            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping a row only marks it as selected; nothing is returned until the confirm
                // button is pressed.
                cygjListAdaptert.updateUI(position);


            }
        });


        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The adapter is null until the first successful response, and getSelectedObject
                // returns null while no row is selected; both cases show the prompt instead of
                // finishing.
                if (cygjListAdaptert != null && cygjListAdaptert.getSelectedObject() != null) {

                    String str = cygjListAdaptert.getSelectedObject().content;
                    Intent data = new Intent();
                    data.putExtra("str", str);
                    // The result code is 1, not Activity.RESULT_OK (-1), so the calling screen has
                    // to compare against 1 to accept the text.
                    CygjActivity.this.setResult(1, data);
                    finish();
                } else {

                    AlertToast("请选择内容");
                }

            }
        });


    }

    /**
     * Single-choice list adapter: mPosition holds the selected index, and -1 means nothing is
     * selected.
     */
    public class CygjListAdaptert extends BaseListAdapter<CygjEntity.Data> {

        public CygjListAdaptert(Context context, List<CygjEntity.Data> datas) {
            super(context, datas);
        }

        public CygjEntity.Data getSelectedObject() {
            // A negative index or an empty list yields null, so callers must treat null as
            // "nothing chosen".
            if (mPosition >= 0 && mDatas != null && mDatas.size() != 0) {
                return mDatas.get(mPosition);
            } else {
                return null;
            }
        }


        @Override
        public void updateUI(int position) {
            // notifyDataSetChanged redraws all visible rows, so the previous row loses its
            // selected icon in the same pass that the new row gains it.
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<CygjEntity.Data> datas) {
            // A new data source clears the selection, because the old index could point to a
            // different item or lie past the end.
            mPosition = -1;
            super.setDataSource(datas);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are recycled through the ViewHolder tag, with fields injected by xUtils once
            // per inflated view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cygj, null);
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CygjEntity.Data data = mDatas.get(position);
            holder.txt.setText(data.content);
            // The icon is set in both branches because a recycled view still carries the previous
            // row's icon.
            if (position == mPosition) {
                holder.sl.setImageResource(R.mipmap.dh);
            } else {
                holder.sl.setImageResource(R.mipmap.ndh);
            }
            return convertView;
        }

        class ViewHolder {

            @ViewInject(R.id.txt)
            TextView txt;
            @ViewInject(R.id.sl)
            ImageView sl;
            @ViewInject(R.id.line1)
            LinearLayout line1;


        }

    }
}
