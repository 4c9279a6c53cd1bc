/*
 * Fetches the comments for one house through HouseRequest and lists them with CommentAdapter,
 * showing an empty-state image when the list comes back empty. Each row shows the evaluator name,
 * a formatted time and the text clamped to three lines, with an arrow that expands or collapses
 * it. The expanded state is kept on each HouseComment.Data item rather than on the row view, so
 * recycled rows redraw in the right state.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.HouseComment;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.OkHttpUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HouseCommentActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.empty)
    private ImageView empty;
    private CommentAdapter mCommentAdapter;
    private List<HouseComment.Data> list;
    private int mTotalPicCount;
    private HouseComment houseComment;
    /**
     * Taken from the "id" intent extra; it defaults to 0 when the extra is absent and is sent as
     * it is.
     */
    private int houseId;
    /**
     * Number of lines a collapsed comment shows, and the line count at which the expand arrow
     * starts to appear.
     */
    private static final int DEFAULT_COMMENT_LINES = 3;
    private HouseRequest houseRequest;
    private CallRequest callRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_comment);
    }

    @Override
    public void registerEvents() {
        back.setOnClickListener(this);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("房源描述");
        houseId = getIntent().getIntExtra("id", 0);
        houseRequest = new HouseRequest(mContext);
        callRequest = new CallRequest(mContext);
        requestData();
    }

    private void requestData() {
        showProgressDialog();
        houseRequest.getHouseComment(houseId, HouseComment.class, new OkHttpCallback<HouseComment>() {
            @Override
            public void onResponse(HttpResponse<HouseComment> httpResponse) {
                hideProgressDialog();
                // When OkHttpUtil.checkCode rejects the result, the callback returns and leaves
                // the list and the empty image unchanged.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                if (httpResponse.response.code() == 200) {
                    houseComment = httpResponse.result;
                    list = houseComment.data;
                    // A new adapter is built over houseComment.data on each successful reply; the
                    // empty image shows only when that list has no entries.
                    mCommentAdapter = new CommentAdapter(mContext, houseComment.data);
                    listView.setAdapter(mCommentAdapter);
                    if (list.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                    } else {
                        empty.setVisibility(View.GONE);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Only the exact no-network message from the exception is shown to the user; other
                // failures show the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    class CommentAdapter extends BaseListAdapter<HouseComment.Data> {
        public CommentAdapter(Context context, List<HouseComment.Data> datas) {
            super(context, datas);
        }

        class ViewHolder {
            @ViewInject(R.id.txt_name)
            public TextView nameTxt;

            @ViewInject(R.id.txt_time)
            public TextView timeTxt;

            @ViewInject(R.id.txt_content)
            public TextView contentTxt;

            @ViewInject(R.id.img_expand)
            public ImageView expandImg;


        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // Rows are recycled: a fresh row is inflated and injected once, with its holder stored
            // as the tag, and reused views get their holder back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_comment, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final HouseComment.Data data = mDatas.get(position);
            // A missing evaluated_person or created_at yields blank text, so text left from a
            // recycled row does not show through.
            if (data.evaluated_person != null) {
                viewHolder.nameTxt.setText(data.evaluated_person.name);
            } else {
                viewHolder.nameTxt.setText("");
            }
            if (!TextUtils.isEmpty(data.created_at)) {
                viewHolder.timeTxt.setText(DateUtil.dateStrtoStr(data.created_at));
            } else {
                viewHolder.timeTxt.setText("");
            }
            viewHolder.contentTxt.setText(!TextUtils.isEmpty(data.content) ? data.content : "无内容");
            // The click toggles the item's own expand flag together with the line limit and arrow
            // image, so the choice persists when the row scrolls away and back.
            viewHolder.expandImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!data.expand) {
                        viewHolder.contentTxt.setMaxLines(Integer.MAX_VALUE);
                        viewHolder.expandImg.setImageResource(R.mipmap.arrow_up);
                        data.expand = true;
                    } else {
                        viewHolder.contentTxt.setMaxLines(DEFAULT_COMMENT_LINES);
                        viewHolder.expandImg.setImageResource(R.mipmap.arrow_down);
                        data.expand = false;
                    }
                }
            });

            if (!data.expand) {
                viewHolder.expandImg.setImageResource(R.mipmap.arrow_down);
                // getLineCount is reliable only after layout, so the check is posted to run once
                // the text is measured. A 2-line comment hides the arrow, while a 5-line one is
                // clamped to 3 lines with the arrow shown; exactly 3 lines also shows the arrow.
                viewHolder.contentTxt.post(new Runnable() {
                    @Override
                    public void run() {
                        if (viewHolder.contentTxt.getLineCount() < DEFAULT_COMMENT_LINES) {
                            viewHolder.expandImg.setVisibility(View.GONE);
                        } else {
                            viewHolder.contentTxt.setMaxLines(DEFAULT_COMMENT_LINES);
                            viewHolder.expandImg.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                // An expanded item resets the recycled row to unlimited lines and the up arrow,
                // undoing any limit left from a previous item.
                viewHolder.contentTxt.setMaxLines(Integer.MAX_VALUE);
                viewHolder.expandImg.setImageResource(R.mipmap.arrow_up);
                viewHolder.expandImg.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }
}
