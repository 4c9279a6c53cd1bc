/*
 * An Android screen for composing a viewing list, made of a title, a recommendation text and an
 * ordered list of house listings. It saves the list through KfdRequest.addkfd. init reads the
 * launch intent to optionally seed list1s, then starts loading the saved common phrases into
 * datas. The phrase popup is built from datas: tapping a phrase fills the recommendation field,
 * while the create and manage entries open other screens whose results reload datas. Adding houses
 * goes through a picker (request code 6) whose results are merged into list1s by id. Saving checks
 * all three inputs and sends the ids in the list's current order.
 */
package com.taltatix.xifang.activity.kfd;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.HouseInfo;
import com.taltatix.xifang.entity.KfdCyyEntity;
import com.taltatix.xifang.entity.KfdDetail;
import com.taltatix.xifang.entity.KfdParam;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.KfdRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.listener.DialogCallBack;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class KfdAddActivity extends BaseActivity{
    @ViewInject(R.id.srbt)
    private EditText srbt;
    @ViewInject(R.id.tjfy)
    private TextView tjfy;
    @ViewInject(R.id.zwnr)
    private TextView zwnr;
    @ViewInject(R.id.cyy)
    private TextView cyy;
    @ViewInject(R.id.bc)
    private TextView bc;
    @ViewInject(R.id.srtjy)
    private EditText srtjy;
    @ViewInject(R.id.list)
    private ListView list;
    private KfdHouseAdapter kfdHouseAdapter;
    private PopupWindow popWindowCyy;
    /**
     * Launch mode taken from the "index" extra: 1 seeds one GetHouseListResult.HouseInfo parcel, 2
     * converts one HouseInfo parcel, 3 pre-fills from a serialized KfdDetail.Data; any other value
     * starts empty.
     */
    private int index = 0;
    /**
     * Set only in mode 3; stays null otherwise.
     */
    private KfdDetail.Data detail;
    private ZhidingAdapter cyyAdapter;
    /**
     * Common-phrase cache filled asynchronously by getCyy and read each time the phrase popup
     * opens, so an open popup does not change when a reload finishes.
     */
    private List<KfdCyyEntity.Data> datas = new ArrayList<>();
    private KfdRequest kfdRequest;
    /**
     * Reused across save attempts; title, content and source_ids are overwritten on every call to
     * bcKfd.
     */
    private KfdParam kfdParam = new KfdParam();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kfdbj);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("新建看房单");
        kfdRequest = new KfdRequest(mContext);
        // Start with the "no content" view; each seeding branch below swaps to the list only once
        // it has at least one house.
        list.setVisibility(View.GONE);
        zwnr.setVisibility(View.VISIBLE);
        // A missing extra yields 0, which matches none of the branches, so the screen opens with
        // an empty list.
        index = getIntent().getIntExtra("index", 0);
        LogUtil.i("wangbo", "index=" + index);
        if (index == 1) {
            // Mode 1: the parcel is already the adapter's row type and is added as is; a null
            // extra leaves the empty view showing.
            GetHouseListResult.HouseInfo info = getIntent().getParcelableExtra("data");
            LogUtil.i("wangbo", "info=" + info);
            if (info != null) {
                list1s.add(info);
                kfdHouseAdapter = new KfdHouseAdapter(mContext, list1s, 0);
                list.setAdapter(kfdHouseAdapter);
                list.setVisibility(View.VISIBLE);
                zwnr.setVisibility(View.GONE);
            }

        } else if (index == 2){
            // Mode 2: the picked fields are copied into the row type by hand, with the community
            // cover picture used as the row image.
            HouseInfo info = getIntent().getParcelableExtra("data");
            if (info != null) {
                GetHouseListResult.HouseInfo info1 = new GetHouseListResult.HouseInfo();
                info1.setId(info.getId());
                info1.img_url = info.communityPicCover;
                info1.setRoomType(info.getRoomType());
                info1.communityName = info.communityName;
                info1.setArchSquare(info.getArchSquare());
                info1.setPriceUnit(info.getPriceUnit());
                info1.setPrice(info.getPrice());
                list1s.add(info1);
                kfdHouseAdapter = new KfdHouseAdapter(mContext, list1s, 0);
                list.setAdapter(kfdHouseAdapter);
                list.setVisibility(View.VISIBLE);
                zwnr.setVisibility(View.GONE);
            }

        } else if (index == 3) {
            // Mode 3 requires the "data" extra; its title and content fill the inputs, and each
            // sourceInfo entry becomes a row without a price unit.
            detail = (KfdDetail.Data) getIntent().getSerializableExtra("data");
            LogUtil.i("wangbo", "title=" + detail.title);
            srbt.setText(detail.title);
            srtjy.setText(detail.content);
            for (KfdDetail.Data.SourceInfo info : detail.sourceInfo) {
                GetHouseListResult.HouseInfo info1 = new GetHouseListResult.HouseInfo();
                info1.setId(info.id);
                info1.img_url = info.source_image;
                info1.setRoomType(info.house_type);
                info1.communityName = info.community_name;
                info1.setArchSquare(info.arch_square);
                info1.setPrice(info.price);
                list1s.add(info1);
            }
            // Flag 1 makes rows show the area and price as given and hide the unit view, matching
            // the unit-less rows built above.
            kfdHouseAdapter = new KfdHouseAdapter(mContext, list1s, 1);
            list.setAdapter(kfdHouseAdapter);
            list.setVisibility(View.VISIBLE);
            zwnr.setVisibility(View.GONE);
        }
        // Runs in every mode, after the list has been seeded, so the phrase popup has data once
        // the request returns.
        getCyy();
    }

    /**
     * Loads the common phrases without a progress dialog; only datas changes, and no view is
     * updated here.
     */
    private void getCyy() {
        kfdRequest.getCyy(KfdCyyEntity.class,new OkHttpCallback<KfdCyyEntity>() {
            @Override
            public void onResponse(HttpResponse<KfdCyyEntity> response) throws IOException {
                // The cached phrases are replaced by the loaded list, an empty one included. A
                // null list or a failed request keeps the previous phrases.
                if (response.response.code() == 200) {
                    if (response.result.data != null) {
                        datas.clear();
                        datas.addAll(response.result.data);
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
        // Leaving through the title bar's back button asks for confirmation first; confirming
        // calls onBackPressed, which only performs the default back handling.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setMessage("返回后，" + "当前看房单信息将被清空。");
                builder.setTitle("是否确定放弃新建看房单");
                builder.setPositiveButton(
                        "确定",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                KfdAddActivity.this
                                        .onBackPressed();
                            }
                        });
                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });
        bc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first one that fails: title, then
                // recommendation, then at least one house. TextUtils.isEmpty checks only length,
                // so text made only of spaces passes.
                if(TextUtils.isEmpty(srbt.getText().toString())){
                    AlertToast("请填写标题");
                    return;
                }
                if(TextUtils.isEmpty(srtjy.getText().toString())){
                    AlertToast("请填写推荐语");
                    return;
                }
                if (list1s.size() == 0) {
                    AlertToast("请添加房源");
                    return;
                }
                bcKfd();
            }
        });
        cyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cyyOperation();
            }
        });
        tjfy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the house picker under request code 6, which onActivityResult matches.
                // Note that "is_single_select" is sent as the String "false", not a boolean.
                Intent intent1 = new Intent(KfdAddActivity.this, HouseActivity1.class);
                intent1.putExtra("from",4);
                intent1.putExtra("is_single_select", "false");
                intent1.putExtra("fyb",false);
                startActivityForResult(intent1, 6);
            }
        });
    }

    /**
     * Builds the request from the current inputs. source_ids follows list1s order, which the
     * move-up button can change; for example rows with ids 12 then 7 send ["12","7"].
     */
    private void bcKfd() {
        kfdParam.title = srbt.getText().toString();
        kfdParam.content = srtjy.getText().toString();
        kfdParam.source_ids = new ArrayList<>();
        for (GetHouseListResult.HouseInfo info : list1s) {
            kfdParam.source_ids.add(info.getId()+"");
        }
        // The dialog is hidden in both callbacks, so each request ends with it dismissed.
        showProgressDialog();
        kfdRequest.addkfd(kfdParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                // Any HTTP 200 reply shows the server's message, but only business code 1000
                // returns result 1 and closes the screen. A non-200 reply only hides the dialog,
                // with no toast.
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
                hideProgressDialog();
                AlertToast("保存失败，请检查网络后重试");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 1) {
                getCyy();
            }
        } else if (requestCode == 2){
            getCyy();
        } else if (requestCode == 6) {
            // Backing out of the picker without a result gives null data and leaves the list
            // untouched.
            if (data == null) {
                return;
            }
            List<GetHouseListResult.HouseInfo> houseinfos = data.getParcelableArrayListExtra("houselist");
            if (houseinfos != null && houseinfos.size() > 0) {
                // With no adapter yet, the whole batch is added as returned, without the id check
                // used in the else branch.
                if (kfdHouseAdapter == null) {
                    list1s.addAll(houseinfos);
                    kfdHouseAdapter = new KfdHouseAdapter(mContext, list1s, 0);
                    list.setAdapter(kfdHouseAdapter);
                } else {
                    // Each picked house is compared by getId() with every row, including rows
                    // added earlier in this same batch. For example, with rows 3 and 5 and a batch
                    // of 5 and 8, only 8 is appended and one toast is shown for 5.
                    for (GetHouseListResult.HouseInfo info : houseinfos) {
                        boolean ishas = false;
                        for (GetHouseListResult.HouseInfo info1 : list1s) {
                            if (info.getId() == info1.getId()) {
                                ishas = true;
                                break;
                            }
                        }
                        if (!ishas) {
                            LogUtil.i("wangbo", "pri=" + info.getPriceUnit());
                            list1s.add(info);
                        } else {
                            AlertToast("看房单中已有该房源");
                        }
                    }
                    kfdHouseAdapter.notifyDataSetChanged();
                }
                // Runs only for a non-empty batch; an empty return keeps whichever view was
                // showing.
                list.setVisibility(View.VISIBLE);
                zwnr.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dropping the reference after dismissing means the next cyyOperation builds a fresh window; a
     * window that is not showing is left alone.
     */
    private void dissmissCyyWindow() {
        if (popWindowCyy != null && popWindowCyy.isShowing()) {
            popWindowCyy.dismiss();
            popWindowCyy = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 常用语操作
     */
    private void cyyOperation() {
        // Closes any popup still open before building a new one, so only one is held at a time.
        dissmissCyyWindow();
        View popView = View.inflate(this, R.layout.popwindow_kfdcyy, null);
        ListView list = (ListView) popView.findViewById(R.id.list);
        TextView xjcyy = (TextView) popView.findViewById(R.id.xjcyy);
        TextView gl = (TextView) popView.findViewById(R.id.gl);
        TextView cancel = (TextView) popView.findViewById(R.id.cancle);
        View black = popView.findViewById(R.id.blank);
        List<BaseObject> lists = new ArrayList<>();
        // Each cached phrase becomes a BaseObject row built from its id, content and is_top
        // values.
        if (datas.size() > 0) {
            for (KfdCyyEntity.Data data : datas) {
                BaseObject object = new BaseObject(data.id, data.content, data.is_top);
                lists.add(object);
            }
        }
        // The field is reassigned on every open so the item-click listener below reads the adapter
        // of this popup.
        list.setAdapter(cyyAdapter = new ZhidingAdapter(mContext, lists));
        popView.measure(0, 0);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a phrase replaces the whole recommendation text instead of appending to
                // it.
                srtjy.setText(cyyAdapter.getItem(position).name);
                dissmissCyyWindow();
            }
        });
        xjcyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KfdAddActivity.this, KfdBjcyyActivity.class);
                // Opens the phrase editor with index 1 under request code 1; the popup closes
                // right after launching it.
                intent.putExtra("index",1);
                startActivityForResult(intent, 1);
                dissmissCyyWindow();
            }
        });
        gl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 reloads the phrases on return whatever the result, since edits
                // made in the manager are not reported back.
                Intent intent = new Intent(KfdAddActivity.this, KfdGlcyyActivity.class);
                startActivityForResult(intent, 2);
                dissmissCyyWindow();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissCyyWindow();
            }
        });
        // Tapping the blank area of the popup layout closes it the same way as the cancel button.
        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissCyyWindow();
            }
        });
        // Full width and wrapping its content height, anchored to the bottom of the window's decor
        // view.
        popWindowCyy = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowCyy.setAnimationStyle(R.style.AnimationPop);
        popWindowCyy.setBackgroundDrawable(new BitmapDrawable());
        popWindowCyy.setFocusable(true);
        popWindowCyy.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Rows show each phrase's text, plus the zd marker when the row's alias is "1". updateUI
     * records the position in mPosition and redraws all rows.
     */
    class ZhidingAdapter extends BaseListAdapter<BaseObject> {
        ViewHolder viewHolder;
        private Drawable checkedDrawable;
        private boolean isSure = true;

        public ZhidingAdapter(Context context, List<BaseObject> mDatas) {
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
                // Views are recycled through the holder stored in the tag; x.view().inject binds
                // the holder's annotated fields to the inflated row.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_zhiding, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.content.setText(mDatas.get(position).name);
            if ("1".equals(mDatas.get(position).alias)) {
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
     * The houses on the list, in save order; the house adapter is built over this list, and bc
     * checks its size before saving.
     */
    List<GetHouseListResult.HouseInfo> list1s = new ArrayList<>();
    /**
     * The index flag picks the row format: with 1, area and price are shown as given and the unit
     * is hidden; otherwise "m² " is appended to the area and the unit text is shown. For example,
     * area 89 under flag 0 reads "89m² ".
     */
    class KfdHouseAdapter extends BaseListAdapter<GetHouseListResult.HouseInfo> {
        ViewHolder viewHolder;
        private Drawable checkedDrawable;
        private boolean isSure = true;
        private int index;
        public KfdHouseAdapter(Context context, List<GetHouseListResult.HouseInfo> mDatas, int index) {
            super(context, mDatas);
            this.index = index;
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
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The placeholder image is shown both while loading and when the load fails.
            Glide.with(mContext).load(mDatas.get(position).img_url).placeholder(R.mipmap.icon_placeholder).error
                    (R.mipmap.icon_placeholder).into(viewHolder.photo);
            viewHolder.xq.setText(mDatas.get(position).communityName);
            // Room type and area share one text view, separated by a space.
            String neirong = "";
            neirong += mDatas.get(position).getRoomType() + " ";
            if (index == 1) {
                neirong += mDatas.get(position).getArchSquare();
            } else {
                neirong += mDatas.get(position).getArchSquare() + "m² ";
            }
            viewHolder.data.setText(neirong);
            if (index == 1) {
                viewHolder.price.setText(mDatas.get(position).getPrice());
                viewHolder.unit.setVisibility(View.GONE);
            } else {
                viewHolder.price.setText(mDatas.get(position).getPrice());
                viewHolder.unit.setText(mDatas.get(position).getPriceUnit());
                viewHolder.unit.setVisibility(View.VISIBLE);
            }
            // Move-up swaps a row with the one above it; the first row ignores the tap. The
            // position is captured at bind time, and notifyDataSetChanged rebinds every row so the
            // captured positions stay current.
            viewHolder.sy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position > 0) {
                        swap(mDatas, position, position - 1);
                        notifyDataSetChanged();
                    }
                }
            });
            viewHolder.yc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal happens only after the confirmation dialog's callback. When the last
                    // row goes, the empty view returns, and the size check in the save handler
                    // then blocks saving.
                    showCustomDialog(true, mContext, "确定移除该房源吗？", new DialogCallBack() {
                        @Override
                        public void callBack(String note, Dialog dialog) {
                            mDatas.remove(position);
                            notifyDataSetChanged();
                            if (mDatas.isEmpty()) {
                                KfdAddActivity.this.list.setVisibility(View.GONE);
                                KfdAddActivity.this.zwnr.setVisibility(View.VISIBLE);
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
            @ViewInject(R.id.line)
            LinearLayout line;
            @ViewInject(R.id.sy)
            LinearLayout sy;
            @ViewInject(R.id.yc)
            LinearLayout yc;
        }
    }
}
