/*
 * Loads the user's viewing-list entries (看房单) through KfdRequest, fills the list and shows the
 * entry count in the header. Three actions open other screens for a result: the "新建" title button
 * (request 1), the recommended row (request 2) and a list item (request 3). onActivityResult
 * reloads through the same getKfd call, so the list and count refresh after those screens return.
 * datas mirrors the last loaded entries so item clicks can find the tapped entry's id.
 */
package com.taltatix.xifang.activity.kfd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.adapter.KfdAdapter;
import com.taltatix.xifang.entity.KfdEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.KfdRequest;
import com.taltatix.xifang.http.OkHttpCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class KfdActivity extends BaseActivity {

    @ViewInject(R.id.list)
    private ListView list;
    @ViewInject(R.id.wdfd)
    private TextView wdfd;
    @ViewInject(R.id.linetjfd)
    private LinearLayout linetjfd;
    @ViewInject(R.id.zwnr)
    private TextView zwnr;

    private KfdAdapter kfdAdapter;
    private KfdRequest kfdRequest;

    /**
     * Copy of the last loaded entries used by item clicks, since the adapter is built from the
     * response list itself.
     */
    private List<KfdEntity.Data> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kfd);
    }

    @Override
    public void init() {
        super.init();
        // The request helper must exist before getKfd runs, and later reloads reuse it.
        kfdRequest = new KfdRequest(mContext);

        setTitleText("看房单");
        // The inherited title-bar view doubles as the "新建" button wired in registerEvents.
        right.setVisibility(View.VISIBLE);
        right.setText("新建");

        getKfd();
    }


    private void getKfd() {
        kfdRequest.getKfd(KfdEntity.class, new OkHttpCallback<KfdEntity>() {
            @Override
            public void onResponse(HttpResponse<KfdEntity> httpResponse) throws IOException {
                // Only HTTP 200 refreshes the screen; other codes and failures leave the previous
                // list and count untouched.
                if (httpResponse.response.code() == 200) {
                    datas.clear();
                    if (httpResponse.result.data != null) {
                        datas.addAll(httpResponse.result.data);
                    }
                    // Each successful load sets a new adapter that receives the response list
                    // directly, which may be null.
                    kfdAdapter = new KfdAdapter(mContext, httpResponse.result.data);
                    list.setAdapter(kfdAdapter);
                    // A null data list is shown as a count of 0.
                    if (httpResponse.result.data != null) {
                        wdfd.setText("我的房单(" + httpResponse.result.data.size() + ")");
                    } else {
                        wdfd.setText("我的房单(0)");
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the launches in registerEvents. 1 (new entry) and 2 (recommended
        // list) reload only when the result code is 1, while 3 (detail view) reloads whatever the
        // result.
        if (requestCode == 1) {
            if (resultCode == 1) {
                getKfd();
            }
        } else if (requestCode == 2) {
            if (resultCode == 1) {
                getKfd();
            }
        } else if (requestCode == 3) {
            getKfd();
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent kfdAdd = new Intent(KfdActivity.this, KfdAddActivity.class);
                startActivityForResult(kfdAdd, 1);
            }
        });

        linetjfd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent kfdTjAdd = new Intent(KfdActivity.this, KfdTjActivity.class);
                startActivityForResult(kfdTjAdd, 2);
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes datas, which mirrors the adapter's list after the last
                // successful load.
                KfdEntity.Data data = datas.get(position);
                Intent wBugAddIntent = new Intent(mContext, KfdDetailActivity.class);
                // Detail opens with index 2 and the entry id, and its return is handled as request
                // code 3.
                wBugAddIntent.putExtra("index", 2);
                wBugAddIntent.putExtra("id", data.id);
                startActivityForResult(wBugAddIntent, 3);

            }
        });
    }

}
