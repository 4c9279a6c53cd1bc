package com.taltatix.xifang.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.sheyingshi.SheysSqActivity;
import com.taltatix.xifang.adapter.CustomAgentsAdapter;
import com.taltatix.xifang.adapter.FullImageViewAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.OpenMobileListAdapter;
import com.taltatix.xifang.adapter.SelectImageTypeAdapter2;
import com.taltatix.xifang.adapter.TrackTypeListAdapter;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GetHouseInfoResult;
import com.taltatix.xifang.entity.HouseInfo;
import com.taltatix.xifang.entity.PictureBean;
import com.taltatix.xifang.entity.RemindEnty;
import com.taltatix.xifang.entity.SourceCollectResult;
import com.taltatix.xifang.entity.SourceImage;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import org.xutils.view.annotation.ViewInject;

public class HouseDetailActivity2 extends BaseActivity implements  MobileListAdapter.EventCallBack, OpenMobileListAdapter.EventCallBack, CustomAgentsAdapter.EventCallBack {
    @ViewInject(R.id.page)
    TextView page;

    public List<SourceImage> pictures = new ArrayList<>();
    public List<PictureBean> picturesList = new ArrayList<>();
    public List<PictureBean> picturesListType = new ArrayList<>();
    /**
     * Holds only the groups that have at least one picture. Gallery positions index into this
     * list.
     */
    List<SourceImage> unNullPic = new ArrayList<>();
    private PopupWindow mAppointPopupWindow;
    FullImageViewAdapter fullImageViewAdapter;
    SelectImageTypeAdapter2 selectImageTypeAdapter;
    private PictureBean bean;

    private int mHouseId;
    private String mCategory;
    private HouseInfo mHouseInfo;
    private CommonOptions mCommonOptions;
    private Bundle bundle;
    private String shareUrl;
    private String vrContentPlus;
    private String contentPluss;
    private String videoUrl;
    private String videoStatus;
    @ViewInject(R.id.cb_collect1)
    CheckBox mCbCollect1;
    @ViewInject(R.id.img_shipin)
    ImageView imgShipin;
    @ViewInject(R.id.type)
    ImageView type;
    @ViewInject(R.id.img_ask_for_leave)
    ImageView img_ask_for_leave;//  takevr1 vr没有则显示拍摄VR 存在则显示编辑VR
    @ViewInject(R.id.isvr)
    ImageView vr;

    private HouseRequest mHouseRequest;
    private CallRequest callRequest;
    private boolean isEdit = false;
    /**
     * The value "cszj" makes the inspection booking require an extra permission.
     */
    String location = "";




    private void getHouseInfo() {
         String token = PreferenceUtils.readStrConfig("token", mContext, "");
        showProgressDialog();
        mHouseRequest.getHouseInfo(Integer.toString(mHouseId), mCategory, token, GetHouseInfoResult.class, new OkHttpCallback<GetHouseInfoResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseInfoResult> response) {
                hideProgressDialog();
                // checkCode runs before the HTTP status check. When it fails, the method returns
                // without finishing the screen.
                if (!OkHttpUtil.checkCode(response.result, mContext))
                    return;
                if (response.response.code() == 200) {
                    mHouseInfo = response.result.getHouseinfo();
                    if(mHouseInfo.is_locked){
                        AlertToast("该房源已封盘!");
                        finish();
                    }
                    showHouseInfo(response.result.getHouseinfo());
                    initAgent(response.result.getHouseinfo());
                    // These steps all read mHouseInfo, so they must run after it is assigned
                    // above.
                    checkCkdhAndCkfy();//查看电话 查看房源
                    checkShareUrl();
                    setOldPrictures();
                } else {
                    AlertToast("该房源已删除或不存在");
                    LogUtil.d("devtag2", response.response.code() + "   " + response.response.message());
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("该房源已被删除");
                finish();
            }
        });
    }
    /**
     * Rebuilds the gallery from mHouseInfo.editPics. Every PictureBean pos is an index into
     * unNullPic, not into pictures, and size is the 1-based position of the picture inside its
     * group, kept as a string. Example: groups A with 3 pics and B with 2 give five beans with pos
     * 0,0,0,1,1 and size "1","2","3","1","2", and the page label reads "1/5".
     */
    private void setOldPrictures(){
        pictures=mHouseInfo.editPics;
        if (pictures == null||pictures.size()==0) {
            LogUtil.i("devtag1","2222222");
            if (pictures == null) {
                pictures = new ArrayList<>();
            }
            // 没有图片时放一张占位图
            SourceImage sourceImage = new SourceImage();
            // An empty title keeps the placeholder out of the type tabs. It still counts as one
            // picture, so the page label reads "1/1".
            sourceImage.title="";
            SourceImage.Pic pic = new SourceImage.Pic();
            sourceImage.pics = new ArrayList<>();
            pic.url="11111111";
            sourceImage.pics.add(pic);
            pictures.add(sourceImage);
        }
        LogUtil.i("devtag1","hhh="+pictures.size());
        // All three lists are cleared first because this runs again on every reload and the
        // adapters are handed these same lists.
        unNullPic.clear();
        picturesList.clear();
        picturesListType.clear();
        // Cleared before the scan so a reload without a "视频" group leaves no stale video. If
        // several groups carry that title, the last one wins.
        videoUrl=null;
        videoStatus=null;
        for (int i = 0; i < pictures.size(); i++) {
            List<SourceImage.Pic> value_list = pictures.get(i).pics;
            // Groups with a null or empty pics list are dropped here, so the loops below can index
            // pics without checks.
            if(value_list!=null&&value_list.size()>0) {
                unNullPic.add(pictures.get(i));
                if("视频".equals(pictures.get(i).title)){
                    videoUrl=pictures.get(i).pics.get(0).url;
                    videoStatus=pictures.get(i).status;
                }
            }
        }

        for (int i = 0; i < unNullPic.size(); i++) {
            List<SourceImage.Pic> value_list = unNullPic.get(i).pics;

            for (int j = 0; j < value_list.size(); j++) {
                // Both branches build the same bean. The cover branch also leaves the last cover
                // bean in the bean field.
                if (value_list.get(j).isCover) {
                    bean = new PictureBean();
                    bean.setUrl(value_list.get(j).url);
                    bean.setPos(i);
                    bean.setSize((j + 1) + "");
                    bean.setTitle(unNullPic.get(i).title);

                    bean.setLeng(unNullPic.get(i).length);
                    bean.setWith(unNullPic.get(i).width);
                    bean.setHeight(unNullPic.get(i).height);
                    bean.setSummary(unNullPic.get(i).summary);
                    // Only the very first picture of the first non-empty group starts selected.
                    if (i == 0 && j == 0) {
                        bean.setChecked(true);
                    } else {
                        bean.setChecked(false);
                    }
                    picturesList.add(bean);
                } else {
                    PictureBean bean = new PictureBean();
                    bean.setUrl(value_list.get(j).url);
                    bean.setPos(i);
                    bean.setSize((j + 1) + "");
                    bean.setTitle(unNullPic.get(i).title);
                    bean.setLeng(unNullPic.get(i).length);
                    bean.setWith(unNullPic.get(i).width);
                    bean.setHeight(unNullPic.get(i).height);
                    bean.setSummary(unNullPic.get(i).summary);
                    if (i == 0 && j == 0) {
                        bean.setChecked(true);
                    } else {
                        bean.setChecked(false);
                    }
                    picturesList.add(bean);
                }

                // Type tabs are only built for groups with a non-empty title, so the untitled
                // placeholder never gets a tab. This check runs once per picture, but the title
                // lookup below keeps only the first entry per title. Only group 0 starts checked
                // with size "1"; the others start at "0". Total is that group's picture count,
                // e.g. 3 for group A.
                if(!"".equals(unNullPic.get(i).title)){
                    PictureBean bean = new PictureBean();
                    bean.setPos(i);
                    if(i==0){
                        bean.setChecked(true);
                        bean.setSize("1");
                    }else{
                        bean.setChecked(false);
                        bean.setSize("0");
                    }
                    bean.setTitle(unNullPic.get(i).title);
                    bean.setTotal(value_list.size());
                    boolean have=false;
                    for(int k=0;k<picturesListType.size();k++){
                        if(TextUtils.equals(picturesListType.get(k).getTitle(),unNullPic.get(i).title)){
                            have=true;
                            break;
                        }

                    }
                    if(!have){
                        picturesListType.add(bean);
                    }
                }
            }
        }
        LogUtil.i("devtag1", "size=" + picturesList.size());

        fullImageViewAdapter.setNewData(picturesList);
        selectImageTypeAdapter.setNewData(picturesListType);
        page.setText(1 + "/" + picturesList.size());

        // The video button appears when the user may add or delete videos. If permissions is
        // missing, the button stays hidden.
        if(mHouseInfo.permissions!=null){
            if(mHouseInfo.permissions.add_video || mHouseInfo.permissions.delete_video){
                imgShipin.setVisibility(View.VISIBLE);
            }else{
                imgShipin.setVisibility(View.GONE);
            }
        }else{
            imgShipin.setVisibility(View.GONE);
        }
    }


    /**
     * Fetches the house again only to read the latest panorama_url. Name, id and share text still
     * come from mHouseInfo and the fields filled earlier, so getHouseInfo must have finished
     * first.
     */
    private void getHouseInfoVr() {
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        showProgressDialog();
        mHouseRequest.getHouseInfo(Integer.toString(mHouseId), mCategory, token, GetHouseInfoResult.class, new OkHttpCallback<GetHouseInfoResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseInfoResult> response) {
                hideProgressDialog();
                if (!OkHttpUtil.checkCode(response.result, mContext))
                    return;
                if (response.response.code() == 200) {
                    if(response.result.getHouseinfo()!=null){
                        // showShare1 runs before the viewer starts, so its share fields are set by
                        // the time they go into the intent.
                        showShare1();
                        mContext.startActivity(new  Intent(mContext, LookVrActivity.class).putExtra("url", response.result.getHouseinfo().panorama_url).putExtra("name", mHouseInfo.communityName).putExtra("sharecontent", vrContentPlus).putExtra("imgurl", shareUrl).putExtra("houseId", "" + mHouseInfo.getId()).putExtra("content", contentPluss));

                    }
                } else {
                    AlertToast("该房源已删除或不存在");
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("获取数据失败");
                finish();
            }
        });
    }
    private void showVrShare() {
        // Produces text like "89㎡  3室2厅 南 精装", with two spaces after the area.
        String contentPlus=mHouseInfo.getArchSquare() + "㎡  " + mHouseInfo.getRoomType() + " " + mHouseInfo.getDirection() + " " + mHouseInfo.getDecorationLevel();
        vrContentPlus=contentPlus;
    }


    /**
     * permissions is read without a null check here, so this needs a loaded house whose
     * permissions are present. isEdit records whether the button means edit VR or take VR.
     */
    private void checkVr(){
        if(mHouseInfo.is_panorama){
            vr.setVisibility(View.VISIBLE);
            if(mHouseInfo.permissions.edit_panorama) {
                isEdit=true;
                img_ask_for_leave.setImageResource(R.mipmap.editvr);
                img_ask_for_leave.setVisibility(View.VISIBLE);
            }else {
                img_ask_for_leave.setVisibility(View.GONE);
            }
        }else {
            vr.setVisibility(View.GONE);
            if(mHouseInfo.permissions.add_panorama) {
                isEdit=false;
                img_ask_for_leave.setImageResource(R.mipmap.takevr1);
                img_ask_for_leave.setVisibility(View.VISIBLE);
            }else {
                img_ask_for_leave.setVisibility(View.GONE);
            }
        }
    }

    private void callPhone(String id, String mobile) {
        // The bundle for the follow-up screen is only built when the server answers code 1000. Any
        // other code leaves the previous bundle in place.
        callRequest.call(mobile, "sources", id, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        AlertToastLong("正在呼叫,请注意接听系统来电...");

                        bundle = new Bundle();
                        bundle.putString("toable_type", "sources");
                        bundle.putString("toable_id", mHouseInfo.getId()+"");
                        bundle.putString("orderId", httpResponse.result.orderId);
                        bundle.putString("callId", httpResponse.result.callSid);

                    } else {
                        AlertToast(httpResponse.result.message);
                    }
                } else {
                    AlertToast("请求失败 " + " " + httpResponse.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Only the exact network-unavailable message is shown as is. Every other I/O error
                // gets the generic text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "请求失败,请稍后再试");
            }
        });
    }

    public void collect() {
        mHouseRequest.collectHouse(mHouseId, SourceCollectResult.class, new OkHttpCallback<SourceCollectResult>() {
            @Override
            public void onResponse(HttpResponse<SourceCollectResult> httpResponse) {
                Log.d("devtag1", "code=" + httpResponse.response.code());
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.data.message);
                    // Success is detected only from the message text. On success the local
                    // bookMark flips so it matches the server state. Any other outcome puts the
                    // checkbox back to the stored bookMark value.
                    if (httpResponse.result.data.message != null && (httpResponse.result.data.message.contains("收藏成功") || httpResponse.result.data.message.contains("取消收藏"))) {
                        setResult(3, new Intent());
                        if (mHouseInfo != null) {
                            if (mHouseInfo.bookMark == 1) {
                                mHouseInfo.bookMark = 0;
                            } else {
                                mHouseInfo.bookMark = 1;
                            }
                        }
                    } else {
                        if (mHouseInfo != null) {
                            if (mHouseInfo.bookMark == 1) {
                                mCbCollect1.setChecked(true);
                            } else {
                                mCbCollect1.setChecked(false);
                            }
                        }
                    }
                } else {
                    AlertToast(httpResponse.result.message);
                    if (mHouseInfo != null) {
                        if (mHouseInfo.bookMark == 1) {
                            mCbCollect1.setChecked(true);
                        } else {
                            mCbCollect1.setChecked(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(e.getMessage());
                if (mHouseInfo != null) {
                    if (mHouseInfo.bookMark == 1) {
                        mCbCollect1.setChecked(true);
                    } else {
                        mCbCollect1.setChecked(false);
                    }
                }
            }
        });
    }



    private void showAppointWindow() {
        if(mHouseInfo==null)
            return;
        // Reminder candidates are always added in this order: sale opener, lease opener, verifier.
        // An entry is added even when its name or id is empty.
        List<RemindEnty> lists = new ArrayList<>();
        RemindEnty remindEnty = new RemindEnty();
        remindEnty.agentName = mHouseInfo.openPerson;
        remindEnty.agentId = mHouseInfo.sale_open_id;
        RemindEnty remindEnty1 = new RemindEnty();
        remindEnty1.agentName = mHouseInfo.lease_open_person;
        remindEnty1.agentId = mHouseInfo.lease_open_id;
        RemindEnty remindEnty2 = new RemindEnty();
        remindEnty2.agentName = mHouseInfo.verifyPerson;
        remindEnty2.agentId = mHouseInfo.verify_person_id;
        lists.add(remindEnty);
        lists.add(remindEnty1);
        lists.add(remindEnty2);

        final Bundle bundle = new Bundle();
        bundle.putString("houseId", "" + mHouseInfo.getId());
        bundle.putString("houseUuid", mHouseInfo.getUuid());
        // The popup and its listeners are built only on the first call. The item listener keeps
        // the bundle and agent list captured at that time, not the ones built on later calls.
        if (mAppointPopupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popwindow_appoint, null, false);
            mAppointPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            TextView textViewCancel = (TextView) view.findViewById(R.id.txt_cancel);
            ListView scheduleListview = (ListView) view.findViewById(R.id.scheduleList);
            scheduleListview.setAdapter(new TrackTypeListAdapter(mContext, mCommonOptions.options. source_schedule_type));

            textViewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HouseDetailActivity2.this.hideAppointWindow();
                }
            });
            view.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAppointWindow();
                }
            });
            scheduleListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    bundle.putString("type", mCommonOptions. options. source_schedule_type.get(position).type);
                    bundle.putString("name", mCommonOptions.options.source_schedule_type.get(position).name);
                    // This option overrides the type from the options list with "SK". Only when
                    // opened with location "cszj" does it also require the if_create_sk
                    // permission.
                    if (TextUtils.equals(mCommonOptions. options. source_schedule_type.get(position).name, "预约实勘")) {
                        bundle.putString("type", "SK");

                        //cszj入口需有实勘预约权限
                        if(TextUtils.equals(location,"cszj")) {
                            if (mHouseInfo.permissions.if_create_sk) {
                                startActivity(new Intent(mContext, HouseAppointActivity.class).putExtra("bundle", bundle));
                            } else {
                                AlertToast("没有操作权限");
                            }
                        }else{
                            startActivity(new Intent(mContext, HouseAppointActivity.class).putExtra("bundle", bundle));
                        }


                    } else if (TextUtils.equals(mCommonOptions. options.source_schedule_type.get(position).name, "预约摄影")) {
                        // Photography booking is refused unless the category is exactly "出售" or
                        // "租售".
                        if(!"出售".equals(mHouseInfo.category)&&!"租售".equals(mHouseInfo.category)){
                            AlertToast("只有出售或是租售的房源才能发起预约");
                        } else {
                            // Builds a comma-joined summary of direction, room counts and area.
                            // For example, direction 南, 3 rooms, 2 halls, 1 toilet, balcony 1 and
                            // area 89 give "南,3室2厅1卫1厨,89m²".
                            String info="";
                            info+=mHouseInfo.getDirection()+",";
                            info+=mHouseInfo.room+"室"+ mHouseInfo.hall+"厅"+ mHouseInfo.toilet+"卫"+mHouseInfo.balcony+"厨"+",";
                            String square=mHouseInfo.getArchSquare()+"m²";
                            info+= square;
                            bundle.putString("info", info);
                            bundle.putString("cname", mHouseInfo.communityName);
                            bundle.putString("url", mHouseInfo.panorama_url);
                            bundle.putString("key", mHouseInfo.key_info);
                            startActivity(new Intent(mContext, SheysSqActivity.class).putExtra("bundle", bundle));
                        }
                    } else {
                        bundle.putParcelableArrayList("agent", (ArrayList<? extends Parcelable>) lists);
                        bundle.putString("tag", "1");
                        startActivity(new Intent(mContext, HouseRemindActivity.class).putExtra("bundle", bundle));
                    }
                    HouseDetailActivity2.this.hideAppointWindow();
                }
            });
            mAppointPopupWindow.setAnimationStyle(R.style.AnimationPop);
            // A background drawable is needed for the popup to close on outside touches and the
            // back key on older platform versions.
            mAppointPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // The popup is anchored to the bottom of the window's decor view and spans its full width.
        mAppointPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


}
