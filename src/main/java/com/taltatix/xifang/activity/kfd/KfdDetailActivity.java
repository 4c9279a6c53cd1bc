/*
 * Shows one record fetched by the "id" extra, lists its sourceInfo entries, and offers delete,
 * edit, save and share actions. init uses the "index" extra to pick which action views are
 * visible. It then starts three independent requests: getDetail fills detail and calls initData,
 * getPay sets isVip, and getNewHb fills mutiBeanList. Every click handler that needs the record
 * returns early until detail has arrived. The fxhk handler bundles detail, mutiBeanList and isVip
 * for the share screen. Child screens opened with request codes 6 and 66 report back through
 * onActivityResult, which reloads the record, finishes, or passes result 1 on to this screen's
 * caller.
 */
package com.taltatix.xifang.activity.kfd;

import android.app.Dialog;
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

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.HouseDetailActivity2;
import com.taltatix.xifang.activity.fenxianghaibao.FxhbMutiDetailActivity;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.FxUrlBean;
import com.taltatix.xifang.entity.HbPicEntity;
import com.taltatix.xifang.entity.KfdDetail;
import com.taltatix.xifang.entity.MoneyTypeBean;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.KfdRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.PayRequest;
import com.taltatix.xifang.listener.DialogCallBack;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class KfdDetailActivity extends BaseActivity {

    @ViewInject(R.id.wdkfd)
    private TextView wdkfd;
    @ViewInject(R.id.tjy)
    private TextView tjy;
    @ViewInject(R.id.bczwd)
    private TextView bczwd;
    @ViewInject(R.id.bj)
    private TextView bj;
    /**
     * Read from the intent; 1 shows bczwd only, 2 shows bj and the "删除" title button, and any
     * other value leaves the layout's own visibility.
     */
    private int index;
    private String id;
    private KfdRequest kfdRequest;
    /**
     * Null until getDetail gets a 200 response, which is why the click handlers check it before
     * use.
     */
    private KfdDetail.Data detail;
    private KfdHouseAdapter kfdHouseAdapter;
    @ViewInject(R.id.data)
    private TextView data;
    @ViewInject(R.id.list)
    private ListView list;
    @ViewInject(R.id.fxhk)
    private TextView fxhk;

    private PayRequest payRequest;
    private HbPicEntity.Data pData;
    /**
     * Filled by getNewHb and handed to the share screen as a Serializable extra.
     */
    private List<FxUrlBean> mutiBeanList = new ArrayList<>();
    /**
     * Starts false and is only ever set to true, so a missing or false agentVip leaves it false.
     */
    private boolean isVip = false;//是否是vip


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kfddetail);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("看房单详情");
        kfdRequest = new KfdRequest(mContext);
        payRequest = new PayRequest(mContext);
        // The default 0 matches neither branch below.
        index = getIntent().getIntExtra("index", 0);
        if (index == 1) {
            bczwd.setVisibility(View.VISIBLE);
            bj.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
        } else if (index == 2) {
            bczwd.setVisibility(View.GONE);
            bj.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            right.setText("删除");
        }
        id = getIntent().getStringExtra("id");
        // The three requests are independent and may answer in any order; only initData depends on
        // a response, and it runs from getDetail's callback.
        getDetail();
        getPay();
        getNewHb();
    }

    private void getPay() {
        payRequest.getPayment(MoneyTypeBean.class, new OkHttpCallback<MoneyTypeBean>() {
            @Override
            public void onResponse(HttpResponse<MoneyTypeBean> response) throws IOException {
                // Non-200 responses and failures are ignored, keeping isVip as it was.
                if (response.response.code() == 200) {
                    //经纪人vip 开关
                    if (response.result.agentVip != null) {
                        if (response.result.agentVip.isVip) {
                            isVip = response.result.agentVip.isVip;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    private void getDetail() {
        kfdRequest.getKfdDetail(id, KfdDetail.class, new OkHttpCallback<KfdDetail>() {
            @Override
            public void onResponse(HttpResponse<KfdDetail> response) throws IOException {
                if (response.response.code() == 200) {
                    // Replaces the whole record and rebuilds the list, so calling getDetail again
                    // after an edit refreshes the screen.
                    detail = response.result.data;
                    initData();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    private void initData() {
        wdkfd.setText(detail.title);
        // Builds the summary line; for example 3 source_ids and updated_at "X" give "3房源 X更新", and
        // a null list gives "0房源 X更新".
        String da = "";
        if (detail.source_ids != null) {
            da += detail.source_ids.size() + "房源 ";
        } else {
            da += "0房源 ";
        }
        da += detail.updated_at + "更新";
        data.setText(da);
        tjy.setText(detail.content);
        // The adapter holds detail.sourceInfo itself, so item clicks read ids from the same list
        // that is shown.
        kfdHouseAdapter = new KfdHouseAdapter(mContext, detail.sourceInfo);
        list.setAdapter(kfdHouseAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 6 comes from the bj edit screen: result 1 reloads the record and result 2 closes
        // this screen. Code 66 comes from the bczwd screen: result 1 is passed on to this screen's
        // caller before closing.
        if (requestCode == 6) {
            if (resultCode == 1) {
                getDetail();
            } else if (resultCode == 2) {
                finish();
            }
        } else if (requestCode == 66) {
            if (resultCode == 1) {
                setResult(1);
                finish();
            }
        }
    }

    private void deleteKfd() {
        if (detail == null) {
            return;
        }
        // Deletes by the server record's id rather than the intent extra, which is why it waits
        // for detail.
        kfdRequest.sckfd(detail.id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    // The server message is shown for any 200 response; only code 1000 counts as
                    // success.
                    AlertToast(response.result.message);
                    if (response.result.code == 1000) {
                        // Result 2 tells the opener that the record was deleted.
                        setResult(2);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    private void getNewHb() {
        payRequest = new PayRequest(mContext);
        payRequest.getNewPics(HbPicEntity.class, new OkHttpCallback<HbPicEntity>() {
            @Override
            public void onResponse(HttpResponse<HbPicEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    pData = response.result.data;
                    if (pData != null) {
                        // Adds one FxUrlBean per source_more entry, copying its VIP flag and both
                        // info URLs; the list is appended to, not cleared.
                        for (HbPicEntity.Data.PicCommon picCommon : pData.source_more) {
                            FxUrlBean mutiImgBeanjr = new FxUrlBean();
                            mutiImgBeanjr.isVip = picCommon.isVip;
                            mutiImgBeanjr.hasinfourl = picCommon.info_url.has_info;
                            mutiImgBeanjr.noinfourl = picCommon.info_url.no_info;
                            mutiBeanList.add(mutiImgBeanjr);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion only runs after the user confirms in the dialog.
                showCustomDialog(true, mContext, "确定删除该看房单吗？", new DialogCallBack() {
                    @Override
                    public void callBack(String note, Dialog mDialog) {
                        deleteKfd();
                    }
                });
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the tapped row, using that row's sourceInfo id.
                startActivity(new Intent(mContext, HouseDetailActivity2.class).putExtra("id", kfdHouseAdapter.getItem(position).id));
            }
        });
        bczwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail == null) {
                    return;
                }
                Intent intent = new Intent(mContext, KfdAddActivity.class);
                intent.putExtra("data", detail);
                // Index 3 and request code 66 tie this launch to the result handling in
                // onActivityResult.
                intent.putExtra("index", 3);
                startActivityForResult(intent, 66);
            }
        });
        bj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail == null) {
                    return;
                }
                Intent intent = new Intent(mContext, KfdBjActivity.class);
                intent.putExtra("data", detail);
                // Request code 6 lets onActivityResult reload the record or close this screen when
                // the edit screen returns.
                startActivityForResult(intent, 6);
            }
        });
        fxhk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail == null) {
                    return;
                }
                // The share screen needs at least one source id; with none the user is told to
                // pick a source.
                if (detail.source_ids == null || detail.source_ids.size() == 0) {
                    AlertToast("请选择房源");
                    return;
                }
                Intent intent = new Intent(mContext, FxhbMutiDetailActivity.class);
                intent.putExtra("bz", 1);
                intent.putExtra("tjy", detail.content);
                intent.putExtra("pics", (Serializable) mutiBeanList);
                intent.putExtra("vip", isVip);
                List<String> urls = new ArrayList<>();
                // Flattens the pictures of every source into one list in row order, skipping
                // sources whose picture list is null or empty.
                for (KfdDetail.Data.SourceInfo info : detail.sourceInfo) {
                    if (info.all_source_pic != null && info.all_source_pic.size() > 0) {
                        urls.addAll(info.all_source_pic);
                    }
                }
                intent.putStringArrayListExtra("urls", (ArrayList<String>) urls);
                intent.putStringArrayListExtra("ids", (ArrayList<String>) detail.source_ids);
                startActivity(intent);
            }
        });
    }

    private void bczwdkfd() {
        // Sends the intent's id; on code 1000 it returns result 1 and closes, the same result the
        // 66 branch forwards.
        kfdRequest.bczwd(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    if (response.result.code == 1000) {
                        setResult(1);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Renders each sourceInfo entry as a row with image, community name, type and area, and price.
     */
    class KfdHouseAdapter extends BaseListAdapter<KfdDetail.Data.SourceInfo> {

        ViewHolder viewHolder;

        public KfdHouseAdapter(Context mContext, List<KfdDetail.Data.SourceInfo> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public void updateUI(int position) {
            // Stores the position and redraws; getView here does not read mPosition.
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and injects a holder only for new rows; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_kfdfy, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Loads source_image with a placeholder shown if loading fails.
            Glide.with(mContext).load(mDatas.get(position).source_image).error(R.mipmap.icon_placeholder).into(viewHolder.photo);
            viewHolder.xq.setText(mDatas.get(position).community_name);
            String str = "";
            // Joins type and area with trailing spaces; for example house_type "A" and arch_square
            // "B" give "A B ".
            str += mDatas.get(position).house_type + " ";
            str += mDatas.get(position).arch_square + " ";
            viewHolder.data.setText(str);
            viewHolder.price.setText(mDatas.get(position).price);
            // The line view is hidden on every row.
            viewHolder.line.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.photo)
            ImageView photo;
            @ViewInject(R.id.xq)
            TextView xq;
            @ViewInject(R.id.data)
            TextView data;
            @ViewInject(R.id.price)
            TextView price;
            @ViewInject(R.id.unit)
            TextView unit;
            @ViewInject(R.id.line)
            LinearLayout line;
        }
    }
}
