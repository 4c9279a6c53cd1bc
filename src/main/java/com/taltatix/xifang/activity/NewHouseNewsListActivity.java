/*
 * Shows a paged list of news items and opens NewHouseNewDetailActivity with the tapped item's id.
 * The activity shares page, newData and newLists as state. getNewList requests the current page,
 * replaces newLists for page 1 or appends to it otherwise, and pushes the list into
 * NewListAdapter, creating the adapter on the first successful reply. Reaching the bottom of
 * MyPullUpListView either marks the footer finished or increments page and fetches again. A
 * non-200 reply or a failure rolls page back so the same page is asked for on the next scroll, and
 * an empty accumulated list swaps the list for llempty.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.NewsListEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewHouseRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.MyPullUpListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewHouseNewsListActivity extends BaseActivity {

    /**
     * This is a 1-based page number sent as a string. It rises by one per bottom scroll that
     * requests more, and drops back by one when that fetch fails.
     */
    private int page = 1;

    @ViewInject(R.id.newlist)
    private MyPullUpListView newListView;
    @ViewInject(R.id.llempty)
    private LinearLayout llempty;

    private NewHouseRequest newHouseRequest;
    /**
     * Holds the last successful reply; the bottom-scroll check compares its item count with its
     * perPage.
     */
    private NewsListEntity newData;
    /**
     * Holds every loaded item in display order; item clicks index into it by position.
     */
    private List<NewsListEntity.Data> newLists = new ArrayList<>();
    private NewListAdapter newListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list1);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("资讯列表");
        newHouseRequest = new NewHouseRequest(this);
        getNewList();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        newListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // The check runs on the list's message queue after the scroll callback returns.
                newListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // A page shorter than perPage means there is nothing more to load
                        if (newData.data.size() < (Integer.valueOf(newData.meta.pagination.perPage))) {
                            // perPage arrives as a string. For example, perPage "10" with 7 items
                            // on the last page makes 7 < 10 true, so the footer shows finished and
                            // no request is made.
                            newListView.setFinishFooter();
                        } else {
                            // The page advances before the request; getNewList steps it back if
                            // the request fails.
                            page++;
                            newListView.setResetFooter();
                            getNewList();
                        }
                    }
                });
            }
        });
        newListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewHouseNewsListActivity.this, NewHouseNewDetailActivity.class);
                // This sends the "id" extra that NewHouseNewDetailActivity reads in init.
                intent.putExtra("id", newLists.get(position).id);
                startActivity(intent);
            }
        });
    }

    private void getNewList() {
        // Each fetch shows the progress dialog, and both callbacks hide it.
        showProgressDialog();
        newHouseRequest.getNewHouseNews(page + "", NewsListEntity.class, new OkHttpCallback<NewsListEntity>() {
            @Override
            public void onResponse(HttpResponse<NewsListEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    newData = httpResponse.result;
                    // Page 1 replaces newLists with the reply's own data list; later pages append
                    // to it, so items build up across pages.
                    if (page == 1) {
                        newLists.clear();
                        newLists = httpResponse.result.data;
                    } else {
                        newLists.addAll(httpResponse.result.data);
                    }
                    LogUtil.i("tester", "size=" + newLists.size());
                    // Emptiness is judged on the accumulated list, so an empty later page does not
                    // hide the items already shown.
                    if (newLists.size() == 0) {
                        llempty.setVisibility(View.VISIBLE);
                        newListView.setVisibility(View.GONE);
                    } else {
                        llempty.setVisibility(View.GONE);
                        newListView.setVisibility(View.VISIBLE);
                    }
                    // The first successful reply creates and attaches the adapter; later replies
                    // hand it the current list.
                    if (newListAdapter == null) {
                        newListAdapter = new NewListAdapter(NewHouseNewsListActivity.this, newLists);
                        newListView.setAdapter(newListAdapter);
                    } else {
                        newListAdapter.setDataSource(newLists);
                    }
                } else if (page > 1) {
                    // A non-200 reply for a later page steps page back so the next bottom scroll
                    // requests it again; page 1 stays at 1.
                    page--;
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // This is the same rollback as for a non-200 reply; no message is shown for a
                // network failure.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * Binds NewsListEntity.Data items into item_newhouse_news rows, reusing recycled rows through
     * a ViewHolder stored as the view's tag.
     */
    class NewListAdapter extends BaseListAdapter<NewsListEntity.Data> {
        /**
         * Refers to the holder of the row being bound; getView reassigns it on every call.
         */
        ViewHolder viewHolder;

        public NewListAdapter(Context context, List<NewsListEntity.Data> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_newhouse_news, null);
                viewHolder = new ViewHolder();
                // xUtils fills the holder's @ViewInject fields from the new row, once per inflated
                // row.
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            NewsListEntity.Data data = mDatas.get(position);
            Glide.with(NewHouseNewsListActivity.this).load(data.image_url).placeholder(R.mipmap.icon_placeholder).into(viewHolder.image);
            // Each text falls back to "" so that a recycled row never keeps the previous item's
            // text.
            if (!TextUtils.isEmpty(mDatas.get(position).created_at)) {
                viewHolder.time.setText(mDatas.get(position).created_at);
            } else {
                viewHolder.time.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).name)) {
                viewHolder.title.setText(mDatas.get(position).name);
            } else {
                viewHolder.title.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).summary)) {
                viewHolder.data.setText(mDatas.get(position).summary);
            } else {
                viewHolder.data.setText("");
            }
            return convertView;
        }

        /**
         * Cuts a string longer than 10 characters to its first 10; for example, a 19-character
         * value keeps characters 0 to 9. Null, empty or shorter input is returned unchanged.
         */
        private String initDate(String date) {
            if (TextUtils.isEmpty(date)) {
                return date;
            }
            if (date.length() > 10) {
                return date.substring(0, 10);
            } else {
                return date;
            }
        }

        class ViewHolder {
            @ViewInject(R.id.time)
            TextView time;
            @ViewInject(R.id.image)
            ImageView image;
            @ViewInject(R.id.title)
            TextView title;
            @ViewInject(R.id.data)
            TextView data;
        }
    }

}
