/*
 * Loads a list of news items, with optional filtering by news type, and lets the user share an
 * item or copy its link. init creates the request helpers and fetches common options with the
 * stored token. On HTTP 200 those options are cached and become a horizontal row of type chips: a
 * "全部" chip first, then one chip per server type. The first news list is then fetched with an
 * empty type. Tapping a chip re-checks the chips and refetches, and responses for a type that is
 * no longer selected are dropped. Each row's share button copies that item's fields into activity
 * fields, which the lazily built popup reads when clicked.
 */
package com.taltatix.xifang.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.NewTypeAdapter;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.NewEntity;
import com.taltatix.xifang.entity.NewItem;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HomeRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.BlurTransformation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewsListActivity extends BaseActivity {
    private CommonRequest commonRequest;
    private CommonOptions mCommonOptions;
    @ViewInject(R.id.listview)
    private ListView listView;
    private HomeRequest homeRequest;
    @ViewInject(R.id.empty)
    private ImageView mEmptyView;
    private int page = 1;
    /**
     * Holds the currently selected news type, where an empty string means all types. getNewList
     * captures it at request time and compares it again on response, so stale results can be
     * recognised.
     */
    private String type;
    private NewEntity newEntity;
    /**
     * Cleared and refilled in place, never replaced. Both the list adapter and the item click
     * handler index into this same list, so their positions always agree.
     */
    private List<NewEntity.Data> mNews = new ArrayList<>();
    private NewListAdapter newListAdapter;

    @ViewInject(R.id.rv_image_type)
    private RecyclerView rvImageType;
    private List<NewItem> newItems;
    private NewTypeAdapter newTypeAdapter;
    private PopupWindow mAddPopupWindow;
    /**
     * Set together by a row's share button just before the popup opens. The popup's click handlers
     * read them later, so they always reflect the row tapped most recently.
     */
    private String shareurl;
    int size=0;
    private String type1;
    private String code;
    private String nr;
    private String pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_list);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("新闻资讯");
        commonRequest = new CommonRequest(mContext);
        homeRequest = new HomeRequest(mContext);
        getCommonRequest();

    }

    private void getCommonRequest() {
        showProgressDialog();
        // Falls back to an empty token when none is stored, and the request is sent with it either
        // way.
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        commonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                hideProgressDialog();
                // Only a 200 response builds the chips and starts the news fetch. With any other
                // code the progress dialog is hidden, but nothing else on the screen is filled.
                if (httpResponse.response.code() == 200) {
                    // The options are also persisted under "common_option", besides being kept in
                    // memory.
                    PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, mContext);
                    mCommonOptions = httpResponse.result;
                    initRecyclerView();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Calling equals on the constant keeps a null exception message safe. Only the
                // exact network-unavailable text is shown as is; any other message collapses to
                // the generic "网络错误".
                String message = "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "网络错误";
                AlertToast(message);
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(NewsListActivity.this, NewDetailActivity.class);
                // The position maps straight onto mNews because the adapter is built from that
                // same list.
                mIntent.putExtra("url", mNews.get(position).share_url);
                mIntent.putExtra("purl", mNews.get(position).pic_url);
                mIntent.putExtra("keyword", mNews.get(position).keywords);
                startActivity(mIntent);
            }
        });
    }

    private void initRecyclerView() {
        newItems = new ArrayList<>();
        rvImageType.setHasFixedSize(true);
        LinearLayoutManager lm1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rvImageType.setLayoutManager(lm1);
        // Chips are built only when the server sent at least one news type. Otherwise
        // newTypeAdapter stays null, but the unfiltered list is still fetched below.
        if (mCommonOptions != null && mCommonOptions.options != null && mCommonOptions.options.help_news_type != null && mCommonOptions.options.help_news_type.size() > 0) {
            NewItem newItem = new NewItem();
            // The "全部" chip is placed first and pre-checked. For example, server types [A, B] give
            // three chips, "全部", A and B, with index 0 checked.
            newItem.string = "全部";
            newItem.isChecked = true;
            newItems.add(newItem);
            for (String string : mCommonOptions.options.help_news_type) {
                NewItem newItem1 = new NewItem();
                newItem1.string = string;
                newItem1.isChecked = false;
                newItems.add(newItem1);
            }
            newTypeAdapter = new NewTypeAdapter(R.layout.adapter_new_type, newItems);
            rvImageType.setAdapter(newTypeAdapter);
        }
        // Both values are reset so the first fetch asks for every type.
        page = 1;
        type = "";
        getNewList();
        // The type adapter only exists when the server sent news types
        if (newTypeAdapter == null) {
            return;
        }
        newTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.i("devlog", "1212213");
                if (newItems != null && newItems.size() > 0) {
                    NewItem bean = newItems.get(position);
                    String title = bean.string;
                    // The selection is matched by label rather than by position, so chips with
                    // duplicate labels are checked together. Tapping B in [全部, A, B] checks only
                    // index 2 and unchecks the rest.
                    for (int i = 0; i < newItems.size(); i++) {
                        if (newItems.get(i).string.equals(title)) {
                            newItems.get(i).isChecked = true;
                        } else {
                            newItems.get(i).isChecked = false;
                        }
                    }
                    // The same list is pushed back so the adapter redraws the new check states.
                    newTypeAdapter.setNewData(newItems);
                    page = 1;
                    // "全部" is translated back to the empty type, which is how the all-types query
                    // is expressed.
                    if ("全部".equals(title)) {
                        type = "";
                    } else {
                        type = title;
                    }
                    getNewList();
                }
            }
        });
    }

    private void getNewList() {
        // Snapshots the type this request is for, so the callbacks can compare it against the
        // selection current when the response arrives.
        final String requestType = type;
        homeRequest.getNewList(requestType, NewEntity.class, new OkHttpCallback<NewEntity>() {
            @Override
            public void onResponse(HttpResponse<NewEntity> httpResponse) throws IOException {
                // Drops responses for a type the user has since left. For example, if a request
                // for A returns after B was tapped, A differs from B and nothing is updated.
                if (!TextUtils.equals(requestType, type)) {
                    return;
                }
                if (httpResponse.response.code() == 200) {
                    newEntity = httpResponse.result;
                    // A null data array leaves the previous list and the view visibility
                    // unchanged.
                    if (httpResponse.result.data != null) {
                        mNews.clear();
                        mNews.addAll(httpResponse.result.data);
                        // mNews is never null here, so only the size check decides between the
                        // empty image and the list.
                        if (mNews == null || mNews.size() == 0) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // A fresh adapter is set on every successful response, rather than
                            // notifying the existing one.
                            newListAdapter = new NewListAdapter(NewsListActivity.this, mNews);
                            listView.setAdapter(newListAdapter);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The dialog is hidden even for a stale failure, and only the error toast is
                // suppressed.
                hideProgressDialog();
                if (!TextUtils.equals(requestType, type)) {
                    return;
                }
                String message = "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "网络错误";
                AlertToast(message);
            }
        });
    }

    private String initTime(String updated_at) {
        // Keeps the first 10 characters of longer timestamps, so a 19-character value becomes its
        // first 10. Null, empty or shorter values are returned unchanged.
        if (!TextUtils.isEmpty(updated_at) && updated_at.length() > 10) {
            return updated_at.substring(0, 10);
        }
        return updated_at;
    }

    private void showAddWindow1() {
        // The popup is inflated and wired only once, then reused. Its handlers read the share
        // fields at click time rather than capturing them, so they stay current.
        if (mAddPopupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popwindow_new_select, null, false);
            // Fills the whole window and is focusable, so the translucent blank area can catch
            // taps to close it.
            mAddPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            TextView fenxiang = (TextView) view.findViewById(R.id.fenxiang);
            TextView lianjie = (TextView) view.findViewById(R.id.lianjie);
            View xView = view.findViewById(R.id.blank);
            fenxiang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mIntent = new Intent(NewsListActivity.this, NewShareActivity.class);
                    mIntent.putExtra("code", code);
                    mIntent.putExtra("url", pic);
                    mIntent.putExtra("nr", nr);
                    mIntent.putExtra("surl", shareurl);
                    mIntent.putExtra("type", type1);
                    startActivity(mIntent);
                    hideAddWindow();
                }
            });
            lianjie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    copy(mContext,shareurl);
                    hideAddWindow();
                }
            });
            xView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideAddWindow();
                }
            });
            mAddPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mAddPopupWindow.setAnimationStyle(R.style.AnimationPop);
        }

        // Centred on the decor view, so it covers the whole activity.
        mAddPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
    private void hideAddWindow() {
        // Guarding on isShowing lets every popup handler call this unconditionally.
        if (mAddPopupWindow != null && mAddPopupWindow.isShowing()) {
            mAddPopupWindow.dismiss();
        }
    }
    public void copy(Context context,String sss){
        ClipboardManager cmb=(ClipboardManager)context.getSystemService(context.CLIPBOARD_SERVICE);
        // The URL is copied as plain text with no label.
        ClipData clipData=ClipData.newPlainText(null,sss);
        cmb.setPrimaryClip(clipData);
        AlertToast("复制成功");
    }
    /**
     * An inner, non-static class, so its share button can write the activity's share fields and
     * open the activity's popup.
     */
    public class NewListAdapter extends BaseListAdapter<NewEntity.Data> {
        ViewHolder viewHolder;
        private Resources res = getResources();

        public NewListAdapter(Context context, List<NewEntity.Data> datas) {
            super(context, datas);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder stored in the tag, so the injection only runs once
            // per inflated view.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_list, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String string = mDatas.get(position).title;
            // An empty title explicitly clears the text, so a recycled row never shows its
            // previous title.
            if (!TextUtils.isEmpty(string)) {
                viewHolder.content.setText(string);
            } else {
                viewHolder.content.setText("");
            }
            // The same image URL is loaded twice: once plainly with a placeholder, and once
            // through the blur transformation into the second image view.
            Glide.with(mContext).load(mDatas.get(position).url).placeholder(R.mipmap.icon_placeholder).into(viewHolder.img);
            Glide.with(mContext).load(mDatas.get(position).url).apply(RequestOptions.bitmapTransform(new BlurTransformation(mContext,10,2))).into(viewHolder.img1);
            viewHolder.time.setText("发布时间："+initTime(mDatas.get(position).created_at));
            // Visibility is set in both branches because recycled rows may carry the other state.
            if (mDatas.get(position).is_can_share){
                viewHolder.fx.setVisibility(View.VISIBLE);
            }else{
                viewHolder.fx.setVisibility(View.GONE);
            }
            // The listener is reattached on every bind, so the captured position always matches
            // the row currently displayed.
            viewHolder.fx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareurl = mDatas.get(position).share_url;
                    pic = mDatas.get(position).url;
                    code = mDatas.get(position).share_code;
                    nr = mDatas.get(position).title;
                    type1 = mDatas.get(position).type;
                    showAddWindow1();
                }
            });
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.img)
            ImageView img;
            @ViewInject(R.id.img1)
            ImageView img1;
            @ViewInject(R.id.content)
            TextView content;
            @ViewInject(R.id.time)
            TextView time;
            @ViewInject(R.id.fx)
            TextView fx;
        }

        @Override
        public void updateUI(int position) {

        }
    }

}
