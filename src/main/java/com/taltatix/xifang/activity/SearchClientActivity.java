/*
 * Shows a paged list of clients fetched from the server and filtered by the text in the search
 * box, and hands the tapped client back to the caller. `init` creates the request object and loads
 * page 1 with no filter. Each edit of the box clears the list and reloads page 1 with the new
 * text. Pull-to-refresh also reloads page 1, and reaching the bottom requests the next page until
 * `totalPage` is reached. Every load goes through `search`, whose callback fills the same `list`
 * the adapter displays.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.ClientListAdapter;
import com.taltatix.xifang.entity.ClientInfo;
import com.taltatix.xifang.entity.GetClientListResult;
import com.taltatix.xifang.http.ClientRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.widget.MyPullUpListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class SearchClientActivity extends BaseActivity implements MyPullUpListView.MyPullUpListViewCallBack,
        SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.listview)
    private MyPullUpListView listview;
    @ViewInject(R.id.search)
    private EditText search;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    private String from;
    /**
     * Shared by reference with the adapter once it exists, so code changes this list in place and
     * then calls `notifyDataSetChanged` instead of giving the adapter a new list.
     */
    private List<ClientInfo> list = new ArrayList<ClientInfo>();
    private ClientListAdapter clientListAdapter;
    /**
     * Both values are copied from the pagination data of the last accepted reply.
     * `scrollBottomState` compares them to decide whether another page exists.
     */
    private int currentPage, totalPage;
    private ClientRequest clientRequest;
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchcustom);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("选择客户");
        search.setHint("输入客户名称");
        if (getIntent() != null) {
            from = getIntent().getStringExtra("from");
            LogUtil.d("zhaolei", from);
            if (from.equals("出租") || from.equals("出售")) {

            } else if (from.equals("租售")) {
            }
        }
        clientRequest = new ClientRequest(mContext);
        // A null filter means no filter. The callback treats null as "", so the reply matches the
        // still-empty box and is not dropped.
        search(1, null);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        listview.initBottomView();
        listview.setMyPullUpListViewCallBack(this);
        swipeRefreshLayout.setOnRefreshListener(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The position indexes the same `list` the adapter was built over, so the row
                // tapped and the client read here agree.
                bundle.putString("resultName", list.get(position).name);
                bundle.putString("resultUuid", list.get(position).uuid);
                // Appending "" turns the id into a string, so all three values go into the bundle
                // as strings.
                bundle.putString("resultId", list.get(position).id + "");
                intent.putExtra("bundle", bundle);
                // The caller gets result code 100 with an extra "bundle" holding resultName,
                // resultUuid and resultId.
                setResult(100, intent);
                finish();
            }
        });

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches clear the rows and refresh the adapter before asking the server,
                // so old results vanish at once. An empty box sends null, while any other text is
                // sent as typed.
                if (s.length() == 0) {
                    list.clear();
                    if (clientListAdapter != null) {
                        clientListAdapter.notifyDataSetChanged();
                    }
                    search(1, null);
                } else {
                    list.clear();
                    if (clientListAdapter != null) {
                        clientListAdapter.notifyDataSetChanged();
                    }
                    search(1, search.getText().toString());
                }
            }
        });
    }

    /**
     * `page` counts from 1. `searchString` must stay equal to the box text until the reply
     * arrives, or the reply is thrown away.
     */
    private void search(int page, final String searchString) {
        showProgressDialog();
        clientRequest.searchClientList(page, searchString, GetClientListResult.class,
                new OkHttpCallback<GetClientListResult>() {

                    @Override
                    public void onResponse(HttpResponse<GetClientListResult> httpResponse) {
                        // The progress dialog is hidden before the staleness check. A reply that
                        // is dropped, for example one for "ab" arriving after the box already
                        // reads "abc", still dismisses the dialog.
                        hideProgressDialog();
                        // A reply for a filter other than the text now in the box is ignored.
                        if (!search.getText().toString().equals(searchString == null ? "" : searchString)) {
                            return;
                        }

                        // When `checkCode` returns false the method stops here, leaving the list
                        // and paging state unchanged.
                        if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                            return;
                        }
                        if (httpResponse.response.code() == 200) {
                            currentPage = httpResponse.result.meta.pagination.currentPage;
                            totalPage = httpResponse.result.meta.pagination.totalPages;

                            LogUtil.d("zhaolei", "currentPage: " + currentPage + "    totalPage: " + totalPage);
                            // Page 1 replaces the contents and later pages append. For example,
                            // page 2 of 3 adds its clients after those of page 1.
                            if (currentPage == 1) {
                                list.clear();
                            }
                            list.addAll(httpResponse.result.clientList);

                            // The adapter is created on the first successful reply. After that,
                            // notifying it is enough because it already holds `list`.
                            if (clientListAdapter == null) {
                                clientListAdapter = new ClientListAdapter(mContext, list);
                                listview.setAdapter(clientListAdapter);
                            } else {
                                clientListAdapter.notifyDataSetChanged();
                            }

                            // The empty image reflects the merged list, so it appears only when no
                            // client has been loaded at all.
                            if (list.size() == 0) {
                                empty.setVisibility(View.VISIBLE);
                            } else {
                                empty.setVisibility(View.GONE);
                            }
                        } else {

                            // A reply with a code other than 200 removes the loading footer and
                            // shows the generic network error.
                            listview.removefooterView();
                            AlertToast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        listview.removefooterView();
                        // The exception text is shown only when it is non-empty and exactly equals
                        // the offline message. Any other failure shows the generic network error
                        // string.
                        AlertToast(TextUtils.isEmpty(e.getMessage()) == false
                                && "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                                : getString(R.string.network_error));

                    }
                });
    }

    @Override
    public void scrollBottomState() {
        // The check runs later from the view's message queue. If `currentPage` is 3 and
        // `totalPage` is 3, the footer shows as finished. If `currentPage` is 2, page 3 is
        // requested with the current box text.
        listview.post(new Runnable() {
            @Override
            public void run() {
                if (currentPage >= totalPage) {
                    listview.setFinishFooter();
                } else {
                    listview.setResetFooter();
                    search(currentPage + 1, search.getText().toString());
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The spinner is turned off right after the request starts, not when it finishes. The
        // progress dialog raised by `search` covers the wait.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                search(1, search.getText().toString());
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
