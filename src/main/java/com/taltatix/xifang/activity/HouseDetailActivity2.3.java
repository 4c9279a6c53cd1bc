package com.taltatix.xifang.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.fenxianghaibao.FxhbSingleDetailActivity;
import com.taltatix.xifang.activity.kfd.KfdAddActivity;
import com.taltatix.xifang.activity.weituo.MaWeituoActivity;
import com.taltatix.xifang.adapter.CustomAgentsAdapter;
import com.taltatix.xifang.adapter.KfdAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.OpenMobileListAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.FxUrlBean;
import com.taltatix.xifang.entity.HbPicEntity;
import com.taltatix.xifang.entity.HouseInfo;
import com.taltatix.xifang.entity.KfdEntity;
import com.taltatix.xifang.entity.KfdParam;
import com.taltatix.xifang.entity.Mobile;
import com.taltatix.xifang.entity.MoneyTypeBean;
import com.taltatix.xifang.entity.PictureBean;
import com.taltatix.xifang.entity.ShareEntity;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.KfdRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.PayRequest;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import org.xutils.view.annotation.ViewInject;

/**
 * Detail screen for a single house listing. It drives the share, viewing-list and new-entrustment
 * flows, and keeps one field per popup so each can be dismissed and rebuilt.
 */
public class HouseDetailActivity2 extends BaseActivity implements MobileListAdapter.EventCallBack, OpenMobileListAdapter.EventCallBack, CustomAgentsAdapter.EventCallBack {

    public List<PictureBean> picturesList = new ArrayList<>();
    private HouseInfo mHouseInfo;

    private int mHouseId;

    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.txt_price)
    TextView mPriceTxt;

    /**
     * When empty, initOnly falls back to mHouseInfo.category to choose between the lease and sale
     * flows.
     */
    private String mCategory;
    private HouseRequest mHouseRequest;
    /**
     * Only getPay writes this, and only ever to true. A later response that reports no VIP leaves
     * an earlier true in place.
     */
    private boolean isVip;

    private PopupWindow popWindowShare;
    private String contentPluss;
    private ShareEntity.DataBean shareBean;
    private List<KfdEntity.Data> datas = new ArrayList<>();
    private KfdRequest kfdRequest;
    private KfdAdapter kfdAdapter;
    private PopupWindow popWindowKfd;
    private KfdParam kfdParam = new KfdParam();
    private PayRequest payRequest;
    private HbPicEntity.Data pData;

    private PopupWindow popWindowOper;
    /**
     * Filled by getNewHb and passed whole to the poster screen in fxpyq. Its order follows
     * pData.source_single.
     */
    private List<FxUrlBean> singleBeanList = new ArrayList<>();


    /**
     * Opens MaWeituoActivity to add a new entrustment. Sale rights (sc) and lease rights (rc) are
     * worked out separately, and both are always passed on, so the next screen can offer either
     * side.
     */
    private void initOnly() {
        boolean sc = false;
        boolean rc = false;
        // Sale rights need both the permission flag and a sale_status of 流通, 已售 or 已租. Any other
        // status, including null, leaves sc false.
        if (mHouseInfo.permissions.if_add_sale_only &&
                ("流通".equals(mHouseInfo.sale_status) || "已售".equals(mHouseInfo.sale_status) || "已租".equals(mHouseInfo.sale_status))) {
            sc = true;
        }
        if (mHouseInfo.permissions.if_add_lease_only &&
                ("流通".equals(mHouseInfo.lease_status) || "已售".equals(mHouseInfo.lease_status) || "已租".equals(mHouseInfo.lease_status))) {
            rc = true;
        }
        // With neither right there is nothing to add, so the user only sees a toast.
        if (!sc && !rc) {
            AlertToast("暂无新增委托的权限");
        } else {
            List<Mobile> showMobile = new ArrayList<>();
            // Empty numbers and the literal "0" are dropped. Only real contact numbers reach the
            // entrustment form.
            for (Mobile mobile : mHouseInfo.mobiles){
                if( !TextUtils.isEmpty(mobile.mobile)){
                    if (!"0".equals(mobile.mobile)) {
                        showMobile.add(mobile);
                    }
                }
            }
            // An explicit mCategory wins. Otherwise the house's own category decides. In both
            // cases the lease branch sends lease_price and the sale branch sends getPrice(). All
            // four branches use request code 14, so the result handler cannot tell them apart.
            if (TextUtils.isEmpty(mCategory)) {
                if (mContext.getString(R.string.let).equals(mHouseInfo.category)) { //出租房源 新增
                    startActivityForResult(
                            new Intent(mContext, MaWeituoActivity.class).putParcelableArrayListExtra("mobiles",(ArrayList<? extends Parcelable>)showMobile)
                                    .putExtra("price", mHouseInfo.lease_price)
                                    .putExtra("houseId", mHouseId)
                                    .putExtra("uuid", mHouseInfo.getUuid())
                                    .putExtra("type","出租委托").putExtra("isnew",true).putExtra("sc",sc).putExtra("rc",rc)
                            ,14);
                } else {
                    startActivityForResult(
                            new Intent(mContext, MaWeituoActivity.class).putParcelableArrayListExtra("mobiles",(ArrayList<? extends Parcelable>)showMobile)
                                    .putExtra("price", mHouseInfo.getPrice())
                                    .putExtra("houseId", mHouseId)
                                    .putExtra("uuid", mHouseInfo.getUuid())
                                    .putExtra("isnew",true).putExtra("sc",sc).putExtra("rc",rc)
                                    .putExtra("type", "出售委托")
                            , 14);
                }
            } else {
                if (mContext.getString(R.string.let).equals(mCategory)) { //出租房源 委托
                    startActivityForResult(
                            new Intent(mContext, MaWeituoActivity.class)
                                    .putParcelableArrayListExtra("mobiles",(ArrayList<? extends Parcelable>)showMobile)
                                    .putExtra("houseId", mHouseId)
                                    .putExtra("uuid", mHouseInfo.getUuid())
                                    .putExtra("price", mHouseInfo.lease_price)
                                    .putExtra("type", "出租委托")
                                    .putExtra("isnew", true).putExtra("sc", sc).putExtra("rc", rc)
                            , 14);
                } else { // 出售
                    startActivityForResult(
                            new Intent(mContext, MaWeituoActivity.class).putParcelableArrayListExtra("mobiles",(ArrayList<? extends Parcelable>)showMobile)
                                    .putExtra("price", mHouseInfo.getPrice())
                                    .putExtra("houseId", mHouseId)
                                    .putExtra("uuid", mHouseInfo.getUuid())
                                    .putExtra("isnew", true)
                                    .putExtra("type","出售委托")
                                    .putExtra("sc",sc).putExtra("rc",rc)
                            , 14);
                }
            }
        }
    }

    /**
     * index 1 copies shareBean.hotTemp and index 2 copies shareBean.loushu_url. Any other index
     * only refreshes shareBean.
     */
    private void getShareInfo(final int index) {
        showProgressDialog();
        // Falls back to user id 0 when no id has been stored.
        int userID = PreferenceUtils.readIntConfig("userid", mContext, 0);
        mHouseRequest.getShareInfo(mHouseId, userID, ShareEntity.class, new OkHttpCallback<ShareEntity>() {
            @Override
            public void onResponse(HttpResponse<ShareEntity> response) throws IOException {
                // Hidden before any other check, so a non-200 reply or a null body still clears
                // the spinner.
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // Cached on every 200 reply, even when null. The null check then stops before
                    // any clipboard write or toast.
                    shareBean = response.result.data;
                    if (shareBean == null) return;
                    if (index == 1) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", shareBean.hotTemp);
                        cm.setPrimaryClip(mClipData);
                        AlertToast("复制成功");
                    } else if (index == 2) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", shareBean.loushu_url);
                        cm.setPrimaryClip(mClipData);
                        AlertToast("复制成功");
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * The field is cleared only when the window was showing. A window that is already closed keeps
     * its reference until shareOperation replaces it.
     */
    private void dissmissShareWindow() {
        if (popWindowShare != null && popWindowShare.isShowing()) {
            popWindowShare.dismiss();
            popWindowShare = null;
        }
    }

    /**
     * Bottom share sheet. Any open sheet is closed first, so at most one exists at a time.
     */
    private void shareOperation() {
        dissmissShareWindow();
        View popView = View.inflate(HouseDetailActivity2.this, R.layout.popwindow_share_operation1, null);
        TextView wx = (TextView) popView.findViewById(R.id.wx);
        TextView pyq = (TextView) popView.findViewById(R.id.pyq);
        TextView wbfb = (TextView) popView.findViewById(R.id.wbfb);
        TextView qq = (TextView) popView.findViewById(R.id.qq);
        TextView fzwa = (TextView) popView.findViewById(R.id.fzwa);
        TextView lj = (TextView) popView.findViewById(R.id.lj);
        TextView cancel = (TextView) popView.findViewById(R.id.cancle);
        // The blank area and the cancel button both close the sheet.
        View black = popView.findViewById(R.id.blank);

        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fxwx();
            }
        });
        pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fxpyq();
            }
        });
        wbfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fxwb();
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fxqq();
            }
        });
        fzwa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getShareInfo(1);
            }
        });
        lj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getShareInfo(2);
            }
        });
        popView.measure(0, 0);
        int w = popView.getMeasuredWidth();
        int h = popView.getMeasuredHeight();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissShareWindow();
            }
        });
        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissShareWindow();
            }
        });
        popWindowShare = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowShare.setAnimationStyle(R.style.AnimationPop);
        // Gives the popup a background, together with focusable, so outside touches and the back
        // key can close it.
        popWindowShare.setBackgroundDrawable(new BitmapDrawable());
        popWindowShare.setFocusable(true);
        popWindowShare.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The viewing-list popup opens only after a 200 reply, with datas fully replaced. A failure
     * shows nothing.
     */
    private void getKfd() {
        kfdRequest = new KfdRequest(mContext);
        kfdRequest.getKfd(KfdEntity.class, new OkHttpCallback<KfdEntity>() {
            @Override
            public void onResponse(HttpResponse<KfdEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    datas.clear();
                    datas.addAll(response.result.data);
                    showJfkfd();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    private void dissmissKfdWindow() {
        if (popWindowKfd != null && popWindowKfd.isShowing()) {
            popWindowKfd.dismiss();
            popWindowKfd = null;
        }
    }

    /**
     * Lists the user's viewing lists. Tapping one appends this house to it, and xj starts a new
     * list instead.
     */
    private void showJfkfd() {
        dissmissKfdWindow();
        View popView = View.inflate(mContext, R.layout.popwindow_kfdjr, null);
        TextView xj = (TextView) popView.findViewById(R.id.xj);
        ListView list = (ListView) popView.findViewById(R.id.list);
        TextView cancel = (TextView) popView.findViewById(R.id.cancle);
        View black = popView.findViewById(R.id.blank);
        xj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, KfdAddActivity.class);
                // index 2 together with the house object tells KfdAddActivity to start a list that
                // already contains this house.
                intent.putExtra("index", 2);
                intent.putExtra("data", mHouseInfo);
                startActivity(intent);
                dissmissKfdWindow();
            }
        });
        kfdAdapter = new KfdAdapter(mContext, datas);
        list.setAdapter(kfdAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                KfdEntity.Data data = (KfdEntity.Data) kfdAdapter.getItem(pos);
                String houseid = mHouseInfo.getId() + "";
                // Compares ids numerically so a house is never added to a list twice.
                for (KfdEntity.Data.SourceInfo sourceInfo : data.sourceInfo) {
                    if (sourceInfo.id == mHouseInfo.getId()) {
                        AlertToast("看房单已有该房源");
                        return;
                    }
                }
                bcKfd(data, houseid);
            }
        });
        popView.measure(0, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissKfdWindow();
            }
        });
        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissKfdWindow();
            }
        });
        popWindowKfd = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowKfd.setAnimationStyle(R.style.AnimationPop);
        popWindowKfd.setBackgroundDrawable(new BitmapDrawable());
        popWindowKfd.setFocusable(true);
        popWindowKfd.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The update sends the full id list: the list's existing source_ids plus this house.
     * Rebuilding source_ids each call keeps earlier picks in the shared kfdParam out of this
     * request.
     */
    private void bcKfd(final KfdEntity.Data data, String houseid) {
        kfdParam.title = data.title;
        kfdParam.content = data.content;
        kfdParam.source_ids = new ArrayList<>();
        kfdParam.source_ids.addAll(data.source_ids);
        kfdParam.source_ids.add(houseid);
        kfdRequest = new KfdRequest(this);
        kfdRequest.xgkfd(data.id, kfdParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    // The window closes only when the server code is 1000. Any other code leaves
                    // it open with no message.
                    if (response.result.code == 1000) {
                        AlertToast("已添加成功");
                        dissmissKfdWindow();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }


    private void getPay() {
        payRequest = new PayRequest(mContext);
        payRequest.getPayment(MoneyTypeBean.class, new OkHttpCallback<MoneyTypeBean>() {
            @Override
            public void onResponse(HttpResponse<MoneyTypeBean> response) throws IOException {
                if (response.response.code() == 200) {
                    if (response.result.agentVip != null && response.result.agentVip.isVip) {
                        isVip = response.result.agentVip.isVip;
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Turns each pData.source_single entry into one FxUrlBean, copying the VIP flag and both
     * poster URLs. Entries are appended to singleBeanList, which is not cleared here.
     */
    private void getNewHb() {
        payRequest = new PayRequest(mContext);
        payRequest.getNewPics(HbPicEntity.class, new OkHttpCallback<HbPicEntity>() {
            @Override
            public void onResponse(HttpResponse<HbPicEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    pData = response.result.data;
                    if (pData != null) {
                        for (HbPicEntity.Data.PicCommon picCommon : pData.source_single) {
                            FxUrlBean singleImgBeanjr = new FxUrlBean();
                            singleImgBeanjr.isVip = picCommon.isVip;
                            singleImgBeanjr.hasinfourl = picCommon.info_url.has_info;
                            singleImgBeanjr.noinfourl = picCommon.info_url.no_info;
                            singleBeanList.add(singleImgBeanjr);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Opens the poster screen with vip false, bz 3, the poster templates and the house's image
     * URLs.
     */
    private void fxpyq() {
        Intent intent = new Intent(HouseDetailActivity2.this, FxhbSingleDetailActivity.class);
        intent.putExtra("vip", false);
        intent.putExtra("bz", 3);
        intent.putExtra("pics", (Serializable) singleBeanList);
        boolean haspic = false;
        // Pictures are read only when editPics is non-empty. The URLs themselves come from
        // picturesList.
        if (mHouseInfo.editPics != null && mHouseInfo.editPics.size() > 0) {
            haspic = true;
        }
        List<String> strings = new ArrayList<>();
        if (haspic) {
            for (PictureBean image : picturesList) {
                // Unlike the other share paths, this keeps floor plans (户型图). It drops only
                // untitled entries, 视频 and VR全景图, so every remaining photo is sent.
                if (!"".equals(image.getTitle()) && !"视频".equals(image.getTitle()) && !"VR全景图".equals(image.getTitle())) {
                    strings.add(image.getUrl());
                }
            }
        }
        // The cast holds because strings is created as an ArrayList just above.
        intent.putStringArrayListExtra("urls", (ArrayList<String>) strings);
        intent.putExtra("data", mHouseInfo);
        startActivity(intent);
    }

    private void fxwb() {
        showShare1();
        Intent data = new Intent(HouseDetailActivity2.this, ShareWbActivity.class);
        data.putExtra("title", mHouseInfo.communityName);
        data.putExtra("houseid", mHouseInfo.getId());
        data.putExtra("roomtype", mHouseInfo.getRoomType());
        data.putExtra("area", mHouseInfo.getArchSquare() + "㎡");
        // Price is read from the on-screen text, so the share shows exactly what the page
        // displays.
        data.putExtra("price", mPriceTxt.getText().toString().trim());
        data.putExtra("content", contentPluss);
        data.putExtra("pj", "综合评级: " + mHouseInfo.getRateStar());
        boolean haspic = false;
        if (mHouseInfo.editPics != null && mHouseInfo.editPics.size() > 0) {
            haspic = true;
        }
        if (haspic) {
            // The first picture that is not a video, VR panorama or floor plan becomes the cover.
            // Without one, curl is not set.
            for (PictureBean image : picturesList) {
                if (!"视频".equals(image.getTitle()) && !"VR全景图".equals(image.getTitle()) && !"户型图".equals(image.getTitle())) {
                    data.putExtra("curl", image.getUrl());
                    break;
                }
            }
        }
        startActivity(data);
    }


    private void fxqq() {
        showShare1();
        // Example: "Some Estate\n3室2厅 89.5㎡ 300万".
        String s = mHouseInfo.communityName + "\n" + mHouseInfo.getRoomType() + " " + mHouseInfo.getArchSquare() + "㎡ " + mPriceTxt.getText().toString().trim();

        Intent data = new Intent(HouseDetailActivity2.this, ShareQqActivity.class);
        data.putExtra("title", mHouseInfo.communityName);
        data.putExtra("districtname", mHouseInfo.district_name);
        data.putExtra("roomtype", mHouseInfo.getRoomType());
        data.putExtra("area", mHouseInfo.getArchSquare() + "㎡");
        data.putExtra("price", mPriceTxt.getText().toString().trim());
        data.putExtra("address", mHouseInfo.getAddress());
        data.putExtra("content", contentPluss);
        data.putExtra("houseid", mHouseInfo.getId());
        boolean haspic = false;
        if (mHouseInfo.editPics != null && mHouseInfo.editPics.size() > 0) {
            haspic = true;
        }
        if (haspic) {
            for (PictureBean image : picturesList) {
                if (!"视频".equals(image.getTitle()) && !"VR全景图".equals(image.getTitle()) && !"户型图".equals(image.getTitle())) {
                    data.putExtra("curl", image.getUrl());
                    break;
                }
            }
        }
        startActivity(data);
    }

    private void fxwx() {
        showShare1();
        Intent data = new Intent(HouseDetailActivity2.this, ShareWxActivity.class);
        data.putExtra("houseid", mHouseInfo.getId());
        data.putExtra("title", mHouseInfo.communityName);
        data.putExtra("address", mHouseInfo.getAddress());
        data.putExtra("content", contentPluss);
        data.putExtra("type", mCategory);
        boolean haspic = false;
        if (mHouseInfo.editPics != null && mHouseInfo.editPics.size() > 0) {
            haspic = true;
        }
        if (haspic) {
            // Same cover rule as fxwb, but this screen reads the extra under "url" rather than
            // "curl".
            for (PictureBean image : picturesList) {
                if (!"视频".equals(image.getTitle()) && !"VR全景图".equals(image.getTitle()) && !"户型图".equals(image.getTitle())) {
                    data.putExtra("url", image.getUrl());
                    break;
                }
            }
        }
        startActivity(data);
    }

    /**
     * Like dissmissShareWindow, the reference is cleared only when the window was showing.
     */
    private void dissmissOperWindow() {
        if (popWindowOper != null && popWindowOper.isShowing()) {
            popWindowOper.dismiss();
            popWindowOper = null;
        }
    }
}
