/*
 * Edits an existing record passed in as the "data" extra, made of a title field, a recommendation
 * text field and an ordered list of house rows. The rows start from the record's sourceInfo, grow
 * through the house picker started with request 6, and can be moved up or removed in place. A
 * bottom popup fills the text field from phrases loaded by getCyy, and its create and manage
 * screens trigger a reload when they return. Saving checks all three parts, sends the house ids in
 * row order and closes with result 1, while deleting closes with result 2.
 */
package com.taltatix.xifang.activity.kfd;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.HouseActivity1;
import com.taltatix.xifang.activity.HouseDetailActivity2;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.KfdCyyEntity;
import com.taltatix.xifang.entity.KfdDetail;
import com.taltatix.xifang.entity.KfdParam;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.KfdRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.listener.DialogCallBack;
import com.taltatix.xifang.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 编辑看房单
 *
 */

public class KfdBjActivity extends BaseActivity {
    @ViewInject(R.id.srbt)private EditText srbt;
    @ViewInject(R.id.srtjy)private EditText srtjy;
    @ViewInject(R.id.list)private ListView list;
    @ViewInject(R.id.zwnr)private TextView zwnr;
    @ViewInject(R.id.tjfy)private TextView tjfy;
    @ViewInject(R.id.cyy)private TextView cyy;
    @ViewInject(R.id.bc)private TextView bc;
    /**
     * Built afresh each time the popup opens; the popup's item clicks read the chosen phrase back
     * from it.
     */
    private ZhidingAdapter cyyAdapter;
    /**
     * Null whenever no popup is showing, because dissmissCyyWindow clears it right after
     * dismissing.
     */
    private PopupWindow popWindowCyy;
    /**
     * Phrase cache that getCyy fills and that is only read when the popup is built, so a fetch
     * still in flight leaves the popup list empty.
     */
    private List<KfdCyyEntity.Data> datas=new ArrayList<>();
    /**
     * The record being edited; its id addresses both the save request and the delete request.
     */
    private KfdDetail.Data detail;
    /**
     * Stays null until the first row exists, either from initData or from the first picker result;
     * onActivityResult uses that null to choose its branch.
     */
    private KfdHouseAdapter kfdHouseAdapter;
    private KfdRequest kfdRequest;
    /**
     * Reused across saves; bcKfd rewrites title, content and source_ids before each request.
     */
    private KfdParam kfdParam=new KfdParam();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kfdbj);
    }
    @Override
    public void init() {
        super.init();
        setTitleText("编辑看房单");
        // The title-bar button gets its delete label and is then hidden; its click handler is
        // still attached in registerEvents.
        right.setText("删除");
        right.setVisibility(View.GONE);
        detail= (KfdDetail.Data) getIntent().getSerializableExtra("data");
        kfdRequest=new KfdRequest(mContext);
        // The phrase fetch is asynchronous and runs independently of filling the form below.
        getCyy();
        initData();
    }
    /**
     * Replaces the cached phrases only on HTTP 200 with a list, an empty one included. Network
     * failures leave the cache untouched and show nothing.
     */
    private void getCyy(){
        kfdRequest.getCyy(KfdCyyEntity.class, new OkHttpCallback<KfdCyyEntity>() {
            @Override
            public void onResponse(HttpResponse<KfdCyyEntity> httpResponse) throws IOException {
                if (httpResponse.response.code()==200){
                    if (httpResponse.result.data!=null){
                        datas.clear();
                        datas.addAll(httpResponse.result.data);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }
/**
 * Rows shown in the house list and the source of the ids sent on save; its size decides whether
 * saving is allowed.
 */
List<KfdDetail.Data.SourceInfo> list1s=new ArrayList<>();
    private void initData() {
        srbt.setText(detail.title);
        srtjy.setText(detail.content);
        // A missing or empty sourceInfo leaves the adapter null and shows the placeholder text
        // instead of the list.
        if (detail.sourceInfo!=null&&detail.sourceInfo.size()>0){
            list1s.addAll(detail.sourceInfo);
            kfdHouseAdapter=new KfdHouseAdapter(mContext,list1s);
            list.setAdapter(kfdHouseAdapter);
            list.setVisibility(View.VISIBLE);
            zwnr.setVisibility(View.GONE);
        }else {
            list.setVisibility(View.GONE);
            zwnr.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void registerEvents() {
        super.registerEvents();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A row can only be tapped once kfdHouseAdapter has been set, so getItem is never
                // reached without an adapter.
                startActivity(new Intent(mContext, HouseDetailActivity2.class)
                .putExtra("id",kfdHouseAdapter.getItem(i).id));
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion runs only after the dialog's confirm callback; the note and dialog it
                // receives are not used.
                showCustomDialog(true, mContext, "确定删除该看房单吗？", new DialogCallBack() {
                    @Override
                    public void callBack(String note, Dialog dialog) {
                        deleteKfd();
                    }
                });
            }
        });
        cyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               cyyOperation();
            }
        });
        tjfy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the house picker in multi-select mode; request code 6 routes its
                // "houselist" result back into onActivityResult.
                Intent intent = new Intent(KfdBjActivity.this, HouseActivity1.class);
                intent.putExtra("from", 4).putExtra("is_single_select", "false");
                intent.putExtra("fyb",false);
                KfdBjActivity.this.startActivityForResult(intent, 6);
            }
        });
        bc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the order title, text, rows, and the first failure shows its toast
                // and stops, so each tap shows at most one message.
                if (TextUtils.isEmpty(srbt.getText().toString())){
                    AlertToast("请填写标题");
                    return;
                }
                if (TextUtils.isEmpty(srtjy.getText().toString())){
                    AlertToast("请填写推荐语");
                    return;
                }

                if (list1s.size()==0){
                    AlertToast("请添加房源");
                    return;
                }
                bcKfd();
            }
        });
    }

    private void bcKfd() {
        kfdParam.title=srbt.getText().toString();
        kfdParam.content=srtjy.getText().toString();
        // A new list on every save, so ids from an earlier attempt never pile up. Ids are added in
        // the current row order, which carries any move-up reordering to the server; rows with ids
        // 7 then 3 send ["7","3"].
        kfdParam.source_ids=new ArrayList<>();
        for (KfdDetail.Data.SourceInfo houseInfo:list1s){
            kfdParam.source_ids.add(houseInfo.id+"");
        }
        showProgressDialog();
        kfdRequest.xgkfd(detail.id, kfdParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
               hideProgressDialog();
                // A 200 reply always shows the server message, but only result code 1000 returns
                // result 1 and closes; any other status just hides the progress dialog and keeps
                // the form open.
                if (httpResponse.response.code()==200){
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code==1000){
                        setResult(1);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("保存失败，请检查网络后重试");
            }
        });
    }

    private void deleteKfd() {
        // Unlike saving, no progress dialog is shown and network failures stay silent; a 1000
        // reply closes with result 2, which a caller can tell apart from a save's result 1.
        kfdRequest.sckfd(detail.id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                if (httpResponse.response.code()==200){
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code==1000){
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from the create-phrase screen, which answers 1 on success, so the cache
        // reloads only then; request 2 from the manage screen reloads whatever it returns. The
        // popup was dismissed when either screen started, so new phrases show the next time it
        // opens.
        if (requestCode==1){
            if (resultCode==1){
                getCyy();
            }
        }else if (requestCode==2){
            getCyy();
        }else if (requestCode==6){
            // A cancelled picker can return no Intent at all.
            if (data==null) return;
            List<GetHouseListResult.HouseInfo> lists =data.getParcelableArrayListExtra("houselist");
            if (lists!=null&&lists.size()>0){
                // With no adapter yet, list1s holds no rows, so the picked houses are copied in
                // without the duplicate check and a new adapter is attached.
                if (kfdHouseAdapter==null){
                    for (GetHouseListResult.HouseInfo houseInfo:lists){
                        KfdDetail.Data.SourceInfo sourceInfo=new KfdDetail.Data.SourceInfo();
                        sourceInfo.id=houseInfo.getId();
                        sourceInfo.community_name=houseInfo.communityName;
                        sourceInfo.house_type=houseInfo.getRoomType();
                        // The area gets its unit appended here, and the row adapter shows it as it
                        // is.
                        sourceInfo.arch_square=houseInfo.getArchSquare()+"m²";
                        sourceInfo.unit_price=houseInfo.getPriceUnit();
                        sourceInfo.price=houseInfo.getPrice();
                        list1s.add(sourceInfo);
                    }
                    kfdHouseAdapter=new KfdHouseAdapter(mContext,list1s);
                    list.setAdapter(kfdHouseAdapter);
                }else {
                    for (GetHouseListResult.HouseInfo houseInfo:lists){
                        boolean ishas=false;
                        // Linear scan by id for each picked house; each house already present is
                        // skipped with its own toast, so picking three listed houses shows three
                        // toasts. Rows added earlier in the same loop are already in list1s, so
                        // repeats within one result are caught too.
                        for (KfdDetail.Data.SourceInfo houseInfo1:list1s){
                            if (houseInfo.getId()==houseInfo1.id){
                                ishas=true;
                                break;
                            }
                        }
                        if (!ishas) {
                            KfdDetail.Data.SourceInfo sourceInfo=new KfdDetail.Data.SourceInfo();
                            sourceInfo.id=houseInfo.getId();
                            sourceInfo.community_name=houseInfo.communityName;
                            sourceInfo.house_type=houseInfo.getRoomType();
                            sourceInfo.arch_square=houseInfo.getArchSquare()+"m²";
                            LogUtil.i("devlog","price=" + houseInfo.getPrice() + " u=" + houseInfo.getUnitPrice());
                            sourceInfo.unit_price=houseInfo.getPriceUnit();
                            sourceInfo.price=houseInfo.getPrice();
                            list1s.add(sourceInfo);
                        }else {
                            AlertToast("看房单中已有该房源");
                        }
                    }
                    kfdHouseAdapter.notifyDataSetChanged();
                }
                // After either branch list1s holds at least one row, since each pick is either
                // added or matched an existing row, so the list is shown and the placeholder
                // hidden.
                list.setVisibility(View.VISIBLE);
                zwnr.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing when no popup is showing; nulling the field makes later calls no-ops until a
     * new popup is created.
     */
    private void dissmissCyyWindow() {
        if (popWindowCyy != null && popWindowCyy.isShowing()) {
            popWindowCyy.dismiss();
            popWindowCyy = null;
        }
    }
    private void cyyOperation(){
        // Closes any earlier popup first so that only one is on screen at a time.
        dissmissCyyWindow();
        View popView = View.inflate(KfdBjActivity.this, R.layout.popwindow_kfdcyy, null);
        ListView list=(ListView) popView.findViewById(R.id.list);
        TextView xjcyy=(TextView) popView.findViewById(R.id.xjcyy);
        TextView gl=(TextView) popView.findViewById(R.id.gl);
        TextView cancel=(TextView) popView.findViewById(R.id.cancle);
        View black=popView.findViewById(R.id.blank);
        // Each cached phrase becomes a BaseObject from its id, content and is_top, and the list is
        // rebuilt from datas at every opening.
        List<BaseObject> lists=new ArrayList<>();
        if (datas.size()>0){
            for (KfdCyyEntity.Data data:datas){
                BaseObject baseObject=new BaseObject(data.id,data.content,data.is_top);
                lists.add(baseObject);
            }
        }
        cyyAdapter=new ZhidingAdapter(mContext,lists);
        list.setAdapter(cyyAdapter);
        popView.measure(0, 0);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a phrase replaces the whole recommendation text rather than appending to
                // it.
                srtjy.setText(cyyAdapter.getItem(i).name);
                dissmissCyyWindow();
            }
        });
        xjcyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(KfdBjActivity.this,KfdBjcyyActivity.class);
                // Index 1 puts the phrase screen in create mode; its success result 1 is what
                // request code 1 waits for.
                intent.putExtra("index",1);
                startActivityForResult(intent,1);
                dissmissCyyWindow();
            }
        });
        gl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(KfdBjActivity.this,KfdGlcyyActivity.class);
                startActivityForResult(intent,2);
                dissmissCyyWindow();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissCyyWindow();
            }
        });
        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissCyyWindow();
            }
        });
        // The trailing true makes the popup focusable from creation, so it takes key and touch
        // focus while shown.
        popWindowCyy = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popWindowCyy.setAnimationStyle(R.style.AnimationPop);
        // A background drawable lets a focusable PopupWindow close on outside touches and the back
        // key on older platform versions.
        popWindowCyy.setBackgroundDrawable(new BitmapDrawable());
        popWindowCyy.setFocusable(true);
        // Anchored to the decor view of this window, at the bottom and spanning the full width.
        popWindowCyy.showAtLocation(KfdBjActivity.this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    /**
     * Rows for the phrase popup, each showing a name with a marker image that appears only when
     * alias equals "1".
     */
    class ZhidingAdapter extends BaseListAdapter<BaseObject> {
        private boolean isSure = true;
        private Drawable checkedDrawable;
        ViewHolder viewHolder;

        public ZhidingAdapter(Context context, List<BaseObject> mDatas) {
            super(context, mDatas);
        }

        @Override
        public void updateUI(int position) {
            // Stores the position in mPosition and redraws, though getView here never reads it.
            this.mPosition = position;
            notifyDataSetChanged();
        }

        public void setSure(boolean sure) {
            isSure = sure;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard view recycling: a new row inflates its layout and injects its holder once,
            // and recycled rows reuse the holder kept in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_zhiding, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.content.setText(mDatas.get(position).name);
            if ("1".equals(mDatas.get(position).alias)){
                viewHolder.zd.setVisibility(View.VISIBLE);
            }else {
                viewHolder.zd.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.zd)
            ImageView zd;
            @ViewInject(R.id.content)
            TextView content;

        }
    }
    /**
     * Rows for the record's houses, each with a photo, community name, type and area, price, a
     * move-up control and a remove control.
     */
    class KfdHouseAdapter extends BaseListAdapter<KfdDetail.Data.SourceInfo> {
        private boolean isSure = true;
        private Drawable checkedDrawable;
        ViewHolder viewHolder;

        public KfdHouseAdapter(Context context, List<KfdDetail.Data.SourceInfo> mDatas) {
            super(context, mDatas);
        }

        @Override
        public void updateUI(int position) {
            this.mPosition = position;
            notifyDataSetChanged();
        }

        public void setSure(boolean sure) {
            isSure = sure;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_kfdfy, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Glide shows the placeholder while the image loads and also when the load fails.
            Glide.with(mContext).load(mDatas.get(position).source_image).placeholder(R.mipmap.icon_placeholder).error(R.mipmap.icon_placeholder).into(viewHolder.photo);
            viewHolder.xq.setText(mDatas.get(position).community_name);
            String nr="";
            // Type and area are each followed by a space, so "A" and "89m²" give "A 89m² ".
            nr+=mDatas.get(position).house_type+" ";
            nr+=mDatas.get(position).arch_square+" ";
            viewHolder.data.setText(nr);
            // A price without "元" or "万" gets unit_price appended, so "120" with "万" shows "120万",
            // while "120万" is shown as it is; an empty price clears the field.
            if (!TextUtils.isEmpty(mDatas.get(position).price)){
                if (!mDatas.get(position).price.contains("元")&&
                        !mDatas.get(position).price.contains("万")){
                    viewHolder.price.setText(mDatas.get(position).price+mDatas.get(position).unit_price);
                }else {
                    viewHolder.price.setText(mDatas.get(position).price);
                }
            }else {
                viewHolder.price.setText("");
            }

            viewHolder.sy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first row has nothing above it, so its move-up tap does nothing; other
                    // rows call swap with the row above.
                    if (position>0){
                        swap(mDatas,position,position-1);
                        notifyDataSetChanged();
                    }
                }
            });
            viewHolder.yc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCustomDialog(true, mContext, "确定移除该房源吗？", new DialogCallBack() {
                        @Override
                        public void callBack(String note, Dialog dialog) {
                            // position is the one this row was bound with, and
                            // notifyDataSetChanged rebinds every row so later taps use current
                            // positions. Removing the last row brings back the placeholder, while
                            // the adapter stays set, so later picks take the duplicate-checking
                            // branch.
                            mDatas.remove(position);
                            notifyDataSetChanged();
                            if (mDatas.isEmpty()) {
                                KfdBjActivity.this.list.setVisibility(View.GONE);
                                KfdBjActivity.this.zwnr.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });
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
            @ViewInject(R.id.sy)
            LinearLayout sy;
            @ViewInject(R.id.yc)
            LinearLayout yc;
        }
    }
}
