package com.taltatix.xifang.activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import com.google.android.material.appbar.AppBarLayout;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.CustomAgentsAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.OpenMobileListAdapter;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.HouseInfo;
import com.taltatix.xifang.utils.BtnDoubleClickUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.StatusBarUtil;
import com.taltatix.xifang.widget.DragContainerLayout;
import com.taltatix.xifang.widget.wheel.OptionsDialog;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;
import java.util.ArrayList;
import java.util.List;
import org.xutils.view.annotation.ViewInject;

public class HouseDetailActivity2 extends BaseActivity implements MobileListAdapter.EventCallBack,OpenMobileListAdapter.EventCallBack,CustomAgentsAdapter.EventCallBack{
    private boolean isEdit=false;

    @ViewInject(R.id.share)
    private ImageView share;

    @ViewInject(R.id.iv_back)
    private ImageView ivback;

    @ViewInject(R.id.appbar)
    AppBarLayout appbar;

    @ViewInject(R.id.linelay)
    LinearLayout linelay;

    @ViewInject(R.id.rl_title)
    RelativeLayout rl_title;

    @ViewInject(R.id.navbar_title)
    TextView navbarTitle;

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.cb_collect1)
    CheckBox mCbCollect1;

    @ViewInject(R.id.type1)
    TextView type1;

    List<BaseObject> typeObjects=new ArrayList<>();

    @ViewInject(R.id.txthouse)
    TextView txthouse;

    @ViewInject(R.id.txtcommunity)
    TextView txtcommunity;

    @ViewInject(R.id.txtbusiness)
    TextView txtbusiness;

    @ViewInject(R.id.txtjiaose)
    TextView txtjiaose;

    @ViewInject(R.id.txt_community_title)
    TextView mCommTitleTxt;
    @ViewInject(R.id.txt_community_detail)
    TextView mCommunityDetailTxt;

    @ViewInject(R.id.ywgl)
    TextView ywgl;

    @ViewInject(R.id.jsr)
    TextView jsr;

    @ViewInject(R.id.isvr)
    ImageView vr;

    @ViewInject(R.id.img_shipin)
    ImageView imgShipin;

    @ViewInject(R.id.dc_layout)
    DragContainerLayout dc_layout;

    @ViewInject(R.id.im_nonet)
    ImageView mImNonet;

    @ViewInject(R.id.txt_type_select)
    TextView mTypeSelectTxt;

    private String videoUrl;

    private String videoStatus;

    @ViewInject(R.id.scollview)
    NestedScrollView scrollView;

    private HouseInfo mHouseInfo;

    private OptionsDialog mOptionsDialog;

    private ValuePairSelectorDialog mValuePairDialog;

    private String contentPluss;

    private String vrContentPlus;

    private String shareUrl;

    String location="";

    public abstract static class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

        /**
         * This starts as IDLE, so a first offset that lands midway raises no callback; the first
         * full expand or collapse does.
         */
        private State mCurrentState = State.IDLE;

        /**
         * This is final so subclasses only see changes of state. onStateChanged fires once per
         * change, not on every offset tick, while the stored state is refreshed each time.
         */
        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            // The offset is 0 when fully expanded and grows negative as the bar scrolls up, down
            // to minus the total scroll range, which is why abs() is compared against that range
            // below.
            if (i == 0) {
                //全部展开
                if (mCurrentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED);
                }
                mCurrentState = State.EXPANDED;
            } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                //全部折叠
                if (mCurrentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED);
                }
                mCurrentState = State.COLLAPSED;
            } else {
                //中间状态
                if (mCurrentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE);
                }
                mCurrentState = State.IDLE;
            }
        }

        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    }

    enum State {
        /**全部展开状态*/
        EXPANDED,
        /**全部折叠状态*/
        COLLAPSED,
        /**中间状态*/
        IDLE
    }

    //这是这个页面的标题栏隐藏和出现的时候，用的监听事件
    private void setAppBarStateChange() {
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // All three states give the same white toolbar, collect box and share icon. They
                // differ only in whether rl_title and the toolbar are made visible and in the
                // status bar mode.
                if (state == State.EXPANDED) {
                    linelay.setVisibility(View.GONE);//展开状态
                    // The app bar can move before house data arrives, so the title is set only
                    // once mHouseInfo is present.
                    if(null!=mHouseInfo) {
                        navbarTitle.setText(mHouseInfo.communityName);
                    }
                    toolbar.setBackgroundResource(R.color.white);
                    ivback.setImageResource(R.mipmap.back2);
                    mCbCollect1.setVisibility(View.VISIBLE);
                    mCbCollect1.setButtonDrawable(getResources().getDrawable(R.drawable.selector_collect_bg2));
                    share.setVisibility(View.VISIBLE);
                    share.setImageResource(R.mipmap.share3);
                } else if (state == State.COLLAPSED) {
                    rl_title.setVisibility(View.VISIBLE);
                    linelay.setVisibility(View.GONE);//缩小状态
                    if(null!=mHouseInfo) {
                        navbarTitle.setText(mHouseInfo.communityName);
                    }
                    toolbar.setBackgroundResource(R.color.white);
                    mCbCollect1.setVisibility(View.VISIBLE);
                    mCbCollect1.setButtonDrawable(getResources().getDrawable(R.drawable.selector_collect_bg2));

                    share.setVisibility(View.VISIBLE);
                    share.setImageResource(R.mipmap.share3);

                    ivback.setImageResource(R.mipmap.back2);

                    // Only the collapsed state switches the status bar to light mode; the other
                    // states leave it unchanged.
                    StatusBarUtil.statusBarLightMode(HouseDetailActivity2.this);

                } else {
                    rl_title.setVisibility(View.VISIBLE);
                    linelay.setVisibility(View.GONE);//中间状态
                    if(null!=mHouseInfo) {
                        navbarTitle.setText(mHouseInfo.communityName);
                    }
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setBackgroundResource(R.color.white);
                    mCbCollect1.setVisibility(View.VISIBLE);
                    mCbCollect1.setButtonDrawable(getResources().getDrawable(R.drawable.selector_collect_bg2));
                    ivback.setImageResource(R.mipmap.back2);

                    share.setVisibility(View.VISIBLE);
                    share.setImageResource(R.mipmap.share3);
                }

            }
        });
    }

    @Override
    public void registerEvents() {

        setAppBarStateChange();

        // mValuePairDialog must already exist when registerEvents runs, because this only attaches
        // its listener. mOptionsDialog, by contrast, is created further down.
        mValuePairDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                // The dialog hands back the view given to setOptionData, so this id check handles
                // only selections opened from type1.
                if(v.getId()==R.id.type1){
                    // Only the first result is used. An empty result list would throw here.
                    String name=result.get(0).name;

                    // Area is checked before the sale/lease split because both paths need it. The
                    // string "0" counts as missing, the same as an empty value.
                    if(TextUtils.isEmpty(mHouseInfo.getArchSquare())||"0".equals(mHouseInfo.getArchSquare())){
                        AlertToast("请在房源编辑里面输入面积");
                        return;
                    }

                    LogUtil.i("wangbo","name="+name);
                    // Any name other than "出售开盘" takes the lease path, so a newly added type
                    // option would fall into lease validation.
                    if("出售开盘".equals(name)){
                        if(TextUtils.isEmpty(mHouseInfo.sale_pay_way)){
                            AlertToast("请在房源编辑里面输入付款方式");
                            return;
                        }

                        if(TextUtils.isEmpty(mHouseInfo.getPrice())||"0".equals(mHouseInfo.getPrice())){
                            AlertToast("请在房源编辑里面输入售价");
                            return;
                        }

                        // Only the exact value "anyou" waives the sale floor price. Any other
                        // location, including the initial one, requires a low_price that is
                        // neither empty nor "0". Keep this rule in step with the dprice extra
                        // below.
                        if(!"anyou".equals(location)&&(TextUtils.isEmpty(mHouseInfo.low_price)
                                ||"0".equals(mHouseInfo.low_price))){
                            AlertToast("请在房源编辑里面输入底价");
                            return;
                        }

                    }else{

                        if(TextUtils.isEmpty(mHouseInfo.lease_pay_way)){
                            AlertToast("请在房源编辑里面输入付租方式");
                            return;
                        }

                        if(TextUtils.isEmpty(mHouseInfo.lease_price)||"0".equals(mHouseInfo.lease_price)){
                            AlertToast("请在房源编辑里面输入租价");
                            return;
                        }

                        if(!"anyou".equals(location)&&(TextUtils.isEmpty(mHouseInfo.low_lease_price)
                                ||"0".equals(mHouseInfo.low_lease_price))){
                            AlertToast("请在房源编辑里面输入底价");
                            return;
                        }
                    }

                    Intent intent=new Intent(HouseDetailActivity2.this, HouseKpActivity.class);
                    intent.putExtra("type",name);
                    intent.putExtra("id",mHouseInfo.getId()+"");//房源id
                    intent.putExtra("mj",mHouseInfo.getArchSquare());//面积
                    LogUtil.i("wangbo","ssww="+location);

                    if("出售开盘".equals(name)){

                        intent.putExtra("pw",mHouseInfo.sale_pay_way);
                        intent.putExtra("price",mHouseInfo.getPrice());
                        //如果是安佑版本不传底价
                        if(!"anyou".equals(location)){
                            intent.putExtra("dprice",mHouseInfo.low_price);
                        }

                    }else{
                        intent.putExtra("pw",mHouseInfo.lease_pay_way);
                        intent.putExtra("price",mHouseInfo.lease_price);
                        if(!"anyou".equals(location)){
                            intent.putExtra("dprice",mHouseInfo.low_lease_price);
                        }

                    }

                    intent.putExtra("index",1);
                    // Request code 68 marks the return from HouseKpActivity.
                    startActivityForResult(intent,68);

                }
            }
        });


        type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mValuePairDialog.setTitle("类型");
                mValuePairDialog.setChoiceMode(2);
                // Passing type1 as the anchor makes it come back as v in the select listener
                // above.
                mValuePairDialog.setOptionData(typeObjects,type1);
            }
        });


        txthouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txthouse.setTextColor(getResources().getColor(R.color.wbgreencolor));
                txtcommunity.setTextColor(getResources().getColor(R.color.blackfont1));
                txtbusiness.setTextColor(getResources().getColor(R.color.blackfont1));
                txtjiaose.setTextColor(getResources().getColor(R.color.blackfont1));

                // getTop() is measured from the target's own parent, so the target lands at the
                // top only while that parent is the scroll content's root. Each tab paints itself
                // green and the other three black.
                scrollView.scrollTo(0,mCommTitleTxt.getTop());
            }
        });

        txtcommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txthouse.setTextColor(getResources().getColor(R.color.blackfont1));
                txtcommunity.setTextColor(getResources().getColor(R.color.wbgreencolor));
                txtbusiness.setTextColor(getResources().getColor(R.color.blackfont1));
                txtjiaose.setTextColor(getResources().getColor(R.color.blackfont1));

                scrollView.scrollTo(0,mCommunityDetailTxt.getTop());
            }
        });

        txtbusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txthouse.setTextColor(getResources().getColor(R.color.blackfont1));
                txtcommunity.setTextColor(getResources().getColor(R.color.blackfont1));
                txtbusiness.setTextColor(getResources().getColor(R.color.wbgreencolor));
                txtjiaose.setTextColor(getResources().getColor(R.color.blackfont1));

                scrollView.scrollTo(0,ywgl.getTop());
            }
        });

        txtjiaose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txthouse.setTextColor(getResources().getColor(R.color.blackfont1));
                txtcommunity.setTextColor(getResources().getColor(R.color.blackfont1));
                txtbusiness.setTextColor(getResources().getColor(R.color.blackfont1));
                txtjiaose.setTextColor(getResources().getColor(R.color.wbgreencolor));

                scrollView.scrollTo(0,jsr.getTop());
            }
        });

        imgShipin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("wangbo","555666");
                Intent intent=new Intent(HouseDetailActivity2.this,ShipinManagerActivity.class);
                intent.putExtra("id",""+mHouseInfo.getId());
                intent.putExtra("add",mHouseInfo.permissions.add_video);
                intent.putExtra("delete",mHouseInfo.permissions.delete_video);
                intent.putExtra("url",videoUrl);
                intent.putExtra("status",videoStatus);

                // Request code 666 marks the return from the video manager. The add and delete
                // flags are read from mHouseInfo.permissions, so house data must be loaded before
                // this is tapped.
                startActivityForResult(intent,666);
            }
        });


        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        vr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty panorama_url makes the tap do nothing. When panorama_status is false,
                // the house is fetched again instead of opening the viewer.
                if(!TextUtils.isEmpty(mHouseInfo.panorama_url)){
                    if(!mHouseInfo.panorama_status){
                        getHouseInfo1();
                    }else {
                        //快速点击
                        if(BtnDoubleClickUtil.isFastDoubleClick())return;
                        showShare1();
                        mContext.startActivity(new Intent(mContext,LookVrActivity.class)
                                .putExtra("url",mHouseInfo.panorama_url)
                                .putExtra("name",mHouseInfo.communityName)
                                .putExtra("sharecontent",vrContentPlus)
                                .putExtra("imgurl",shareUrl)
                                .putExtra("houseId",""+mHouseInfo.getId())
                                .putExtra("content",contentPluss));
                    }
                }
            }
        });


        dc_layout.setDragImageListener(new DragContainerLayout.DragImageClickListener() {
            @Override
            public void onClick() {
                // This is a three-way gate. Without panorama status the house is refetched, an
                // unregistered user goes to VRFirstActivity, and otherwise the VR screen opens.
                // Both launches use request code 10, so a result handler cannot tell them apart by
                // code.
                if(!mHouseInfo.panorama_status){
                    getHouseInfo1();
                }else if(!mHouseInfo.is_register){
                    Intent intent=new Intent(HouseDetailActivity2.this,VRFirstActivity.class);
                    startActivityForResult(intent,10);
                }else{
                    startParanma();
                }
            }
        });


        super.registerEvents();

        // A new OptionsDialog is built on every registerEvents call. It fills mTypeSelectTxt with
        // the first chosen string.
        mOptionsDialog=new OptionsDialog(mContext);
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                if (v.getId() == R.id.txt_type_select) {
                    mTypeSelectTxt.setText(result.get(0));
                }
            }
        });

        mImNonet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder hides and the reload runs only when a network is present.
                // Otherwise it stays visible for another tap.
                if(OkHttpUtil.checkNet(HouseDetailActivity2.this)){
                    mImNonet.setVisibility(View.GONE);
                    getHouseInfo();
                }else{
                    mImNonet.setVisibility(View.VISIBLE);
                }
            }
        });

        LogUtil.i("wangbo","7788999999");
    }

    /**
     * This packs the house fields into one Bundle passed under "bundle". Numeric ids are converted
     * to strings, for example an id of 42 becomes "42".
     */
    private void startParanma() {
        Intent intent=new Intent(this,VRActivity.class);
        Bundle bundle=new Bundle();
        // The title is communityName followed directly by door_detail_info, with no separator.
        bundle.putString("title",mHouseInfo.communityName+mHouseInfo.door_detail_info);
        bundle.putString("uuid",mHouseInfo.getUuid());
        bundle.putString("star",mHouseInfo.getRateStar());
        bundle.putString("houseid",""+mHouseInfo.getId());
        bundle.putString("communityid",""+mHouseInfo.communityId);
        bundle.putString("room",mHouseInfo.room);
        bundle.putString("hall",mHouseInfo.hall);
        bundle.putString("toilet",mHouseInfo.toilet);
        bundle.putString("balcony",mHouseInfo.balcony);
        bundle.putString("kitchen",mHouseInfo.kitchen);
        bundle.putBoolean("isedit",isEdit);
        bundle.putString("area",mHouseInfo.getArchSquare());
        bundle.putString("price",mHouseInfo.getPrice());
        bundle.putString("housetype",mHouseInfo.communityType);
        bundle.putString("direction",mHouseInfo.getDirection());
        bundle.putString("decorate",mHouseInfo.getDecorationLevel());
        bundle.putString("name",mHouseInfo.communityName);
        //租售类房源传0，其余传1
        if(!"租售".equals(mHouseInfo.category)&&!"出售".equals(mHouseInfo.category)){
            bundle.putString("type","1");
        }else{
            bundle.putString("type","0");
        }
        intent.putExtra("bundle",bundle);
        startActivityForResult(intent,10);
    }

}
