/*
 * Shows a user's profile page: each time the fragment resumes or becomes visible again,
 * getUserAvatar asks CommonRequest for a UserAvatar. The callback fills the name, the mobile
 * (through setXingMobile), the avatar image, the organisation name from preferences, the
 * commission figures and the role counts. It then renders either the sale or the rent breakdown of
 * house sources, and either the buy or the rent breakdown of clients, by status and by level. The
 * response is kept in userAvatar, which the callback writes and the four render methods and the
 * settings click read. Which of each tab pair is selected lives only in the visibility of the
 * view1 and view11 underlines.
 */
package com.taltatix.xifang.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.PersonalActivity;
import com.taltatix.xifang.activity.SettingActivity;
import com.taltatix.xifang.entity.UserAvatar;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.CircleImageView;
import com.taltatix.xifang.widget.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人主页
 */
public class PersonalFragment2 extends BaseFragment implements View.OnClickListener {
    private View view;
    @ViewInject(R.id.personl_setting)
    private ImageView personlSetting;
    @ViewInject(R.id.agent_mobile)
    private TextView agentMobile;
    @ViewInject(R.id.agent_name)
    private TextView agentName;
    private View currentView;
    @ViewInject(R.id.agent_org)
    private TextView agentOrg;
    @ViewInject(R.id.info)
    private ImageView info;
    @ViewInject(R.id.agent_avar)
    private CircleImageView agentAvar;
    /**
     * Last response that came back with HTTP 200; it stays null until the first such response and
     * keeps its old value when a later request fails. cyz, cyg, hyz and hys all return early while
     * it is null.
     */
    private UserAvatar userAvatar;
    @ViewInject(R.id.bargainnum)
    private TextView bargainnum;// 成交数
    @ViewInject(R.id.ys)
    private TextView ys;
    @ViewInject(R.id.wt)
    private TextView wt;
    @ViewInject(R.id.sk)
    private TextView sk;
    @ViewInject(R.id.kp)
    private TextView kp;
    @ViewInject(R.id.hp)
    private TextView hp;
    @ViewInject(R.id.czh)
    private TextView czh;
    @ViewInject(R.id.clt)
    private TextView clt;
    @ViewInject(R.id.ca)
    private TextView ca;
    @ViewInject(R.id.cb)
    private TextView cb;
    @ViewInject(R.id.cc)
    private TextView cc;
    @ViewInject(R.id.cd)
    private TextView cd;
    @ViewInject(R.id.ccj)
    private TextView ccj;
    @ViewInject(R.id.cwx)
    private TextView cwx;
    @ViewInject(R.id.ccj1)
    private TextView ccj1;
    @ViewInject(R.id.hcj1)
    private TextView hcj1;
    @ViewInject(R.id.hcj)
    private TextView hcj;
    @ViewInject(R.id.hwx)
    private TextView hwx;
    @ViewInject(R.id.hzh)
    private TextView hzh;
    @ViewInject(R.id.hlt)
    private TextView hlt;
    @ViewInject(R.id.ha)
    private TextView ha;
    @ViewInject(R.id.hb)
    private TextView hb;
    @ViewInject(R.id.hc)
    private TextView hc;
    @ViewInject(R.id.hd)
    private TextView hd;
    @ViewInject(R.id.yeji)
    private TextView yeji;// 业绩数
    @ViewInject(R.id.view1)
    private View view1;// 售横线
    @ViewInject(R.id.view2)
    private View view2;// 租横线
    @ViewInject(R.id.shline)
    private LinearLayout shline;// 售
    @ViewInject(R.id.rhline)
    private LinearLayout rhline;// 租
    @ViewInject(R.id.salec)
    private TextView salec;// 售客户
    @ViewInject(R.id.rentc)
    private TextView rentc;// 租客户
    @ViewInject(R.id.rcline)
    private LinearLayout rcline;
    @ViewInject(R.id.scline)
    private LinearLayout scline;
    @ViewInject(R.id.view11)
    private View view11;
    @ViewInject(R.id.view22)
    private View view22;

    @ViewInject(R.id.saleh)
    private TextView saleh;
    @ViewInject(R.id.renth)
    private TextView renth;

    /**
     * These three are copied from approve, my_client and my_source on every successful load and
     * are not shown directly by this fragment.
     */
    private int schedule;
    private int clientNum;// 客源总数
    private int sourceNum;// 房源总数
    private CommonRequest commonRequest;
    private AlertDialog builder;
    private Boolean looknewhouse;
    private Boolean if_open_source_doing;
    private Boolean if_open_client_doing;
    private String agentOrgName;
    private Boolean warrant;// 是否认证
    /**
     * Built in init and reused for every avatar load, so init must run before the first response
     * arrives.
     */
    private DisplayImageOptions mImageOptions;
    String curUrl = "";
    private List<String> traces;
    private boolean showShare = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        view = inflater.inflate(R.layout.fragment_personal4, container, false);
        // xUtils fills every @ViewInject field by looking up its id in the inflated view, so
        // registerEvents and the render methods depend on this having run first.
        x.view().inject(this, view);

        return view;
    }

    @Override
    protected void init() {
        super.init();
        // Preferences are read once per init, so a later change to org_name only appears after
        // init runs again. The organisation shown comes from here, not from the avatar response;
        // missing keys give "" or false.
        agentOrgName = PreferenceUtils.readStrConfig("org_name", getContext(), "");
        warrant = PreferenceUtils.readBoolConfig("warrant", getContext(), false);
        looknewhouse = PreferenceUtils.readBoolConfig("open_new_house", getContext(), false);
        if_open_source_doing = PreferenceUtils.readBoolConfig("open_source_doing", getContext(), false);
        if_open_client_doing = PreferenceUtils.readBoolConfig("open_client_doing", getContext(), false);
        // getUserAvatar dereferences commonRequest, so init has to run before the first onResume
        // or onHiddenChanged fetch.
        commonRequest = new CommonRequest(getContext());

        // An empty or failed avatar URL falls back to the default avatar drawable. Caching in
        // memory and on disk lets repeated refreshes reuse the image, and RGB_565 stores 2 bytes
        // per pixel instead of the 4 used by ARGB_8888.
        mImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.avatar_default)
                .showImageOnFail(R.mipmap.avatar_default).cacheInMemory(true).imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void showProgressDialog(String content) {
        LoadingDialog.showLoadingDialogWith(getContext(), content);
    }

    public void hideProgressDialog() {
        LoadingDialog.dismissLoadingDialog();
    }

    @Override
    protected void registerEvents() {
        super.registerEvents();
        personlSetting.setOnClickListener(this);
        info.setOnClickListener(this);
        UserInfo info = PreferenceUtils.readObjectConfig("user_info", getContext(), UserInfo.class);
        // Sale tab for house sources: it highlights its caption, shows view1 and hides view2. The
        // visible view1 later tells getUserAvatar to re-render with hys.
        shline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saleh.setTextColor(getResources().getColor(R.color.wbgreencolor));
                view1.setVisibility(View.VISIBLE);
                renth.setTextColor(getResources().getColor(R.color.grayfont2));
                view2.setVisibility(View.GONE);
                hys();
            }
        });
        // Rent tab for house sources, the mirror of the sale tab. It hides view1, so every later
        // refresh renders with hyz until the sale tab is tapped again.
        rhline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saleh.setTextColor(getResources().getColor(R.color.grayfont2));
                view1.setVisibility(View.GONE);
                renth.setTextColor(getResources().getColor(R.color.wbgreencolor));
                view2.setVisibility(View.VISIBLE);
                hyz();

            }
        });
        // Buy tab for clients: it shows view11 and renders with cyg. Like the source tabs, the
        // underline visibility is the only stored selection.
        scline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salec.setTextColor(getResources().getColor(R.color.wbgreencolor));
                view11.setVisibility(View.VISIBLE);
                rentc.setTextColor(getResources().getColor(R.color.grayfont2));
                view22.setVisibility(View.GONE);
                cyg();

            }
        });
        // Rent tab for clients: it hides view11 and renders with cyz. Subsequent refreshes follow
        // this choice.
        rcline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salec.setTextColor(getResources().getColor(R.color.grayfont2));
                view11.setVisibility(View.GONE);
                rentc.setTextColor(getResources().getColor(R.color.wbgreencolor));
                view22.setVisibility(View.VISIBLE);
                cyz();
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Only the two views registered with this listener in registerEvents reach this switch;
        // the tab rows have their own anonymous listeners.
        switch (v.getId()) {
            case R.id.personl_setting:

                // The settings screen needs the mobile number. If nothing has loaded yet, or the
                // mobile is empty, the tap only starts another fetch and does not navigate, so the
                // user must tap again once the data is in.
                if (userAvatar == null || TextUtils.isEmpty(userAvatar.mobile)) {
                    getUserAvatar();
                } else {
                    // The mobile goes to SettingActivity under the extra key "mobile".
                    startActivity(new Intent(getActivity(), SettingActivity.class).putExtra("mobile", userAvatar.mobile));// 设置
                }

                break;
            case R.id.info:
                startActivity(new Intent(getActivity(), PersonalActivity.class));
                break;
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (currentView != null) {
            currentView = null;
        }
        // Data is refetched only when the fragment becomes visible; hiding it triggers no request.
        if (!hidden) {
            getUserAvatar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentView != null) {
            currentView = null;
        }
        if (builder != null) {
            if (builder.isShowing()) {
                builder.dismiss();
            }
        }
        // Returning from SettingActivity or PersonalActivity resumes this fragment, so the page
        // reloads every time the user comes back.
        getUserAvatar();
    }

    /**
     * Drops everything from the last "/" onward: "A/B/C" becomes "A/B", and "A/" becomes "A". A
     * value without "/", an empty string or null is returned unchanged.
     */
    private String setAgentOrg(String org) {
        if (!TextUtils.isEmpty(org)) {
            if (org.contains("/")) {
                int mobleIndex = org.lastIndexOf("/");
                org = org.substring(0, mobleIndex);
            }
        }
        LogUtil.i("org", org);
        return org;
    }

    private void getUserAvatar() {
        // Every call issues a new request. Calls from onResume, onHiddenChanged and the settings
        // click can overlap, and each successful response overwrites userAvatar and all labels in
        // the order it arrives.
        commonRequest.getUserAvatar(UserAvatar.class, new OkHttpCallback<UserAvatar>() {
            @Override
            public void onResponse(final HttpResponse<UserAvatar> httpResponse) {
                // Only status 200 updates the page. Any other code is logged and the screen keeps
                // its previous values.
                if (httpResponse.response.code() == 200) {
                    userAvatar = httpResponse.result;
                    String name = httpResponse.result.name;
                    agentName.setText(name);
                    String mobile = httpResponse.result.mobile;
                    String link = httpResponse.result.avatar;
                    agentMobile.setText(setXingMobile(mobile));
                    ImageLoader.getInstance().displayImage(link, agentAvar, mImageOptions);
                    schedule = httpResponse.result.approve;
                    clientNum = httpResponse.result.my_client;
                    sourceNum = httpResponse.result.my_source;
                    // agentOrgName was read from preferences in init; it is trimmed here on each
                    // load rather than stored trimmed.
                    agentOrg.setText(setAgentOrg(agentOrgName));

                    // When myCommission is absent, bargainnum and yeji keep whatever text they had
                    // before.
                    if (userAvatar.myCommission != null) {
                        bargainnum.setText(userAvatar.myCommission.count);
                        yeji.setText(userAvatar.myCommission.commission);
                    }
                    // Each entry is matched by its category literal to one of the five labels hp,
                    // kp, sk, wt and ys. Unknown categories are ignored, a duplicate category
                    // leaves the last count shown, and a missing category leaves the label's
                    // earlier text.
                    if (userAvatar.myRoleCount != null) {
                        for (UserAvatar.MyRoleCount myRoleCount : userAvatar.myRoleCount) {
                            if ("核盘".equals(myRoleCount.category)) {
                                hp.setText(myRoleCount.count);
                            } else if ("开盘".equals(myRoleCount.category)) {
                                kp.setText(myRoleCount.count);
                            } else if ("实勘".equals(myRoleCount.category)) {
                                sk.setText(myRoleCount.count);
                            } else if ("委托".equals(myRoleCount.category)) {
                                wt.setText(myRoleCount.count);
                            } else if ("钥匙".equals(myRoleCount.category)) {
                                ys.setText(myRoleCount.count);
                            }
                        }
                    }

                    // Re-renders whichever tab is currently selected, read back from the underline
                    // visibility. If the user picked the rent tab, hyz runs, so a refresh never
                    // switches the visible tab.
                    if (view1.getVisibility() == View.VISIBLE) {
                        hys();
                    } else {
                        hyz();
                    }
                    if (view11.getVisibility() == View.VISIBLE) {
                        cyg();
                    } else {
                        cyz();
                    }

                } else {
                    LogUtil.d("wangwu", httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("wangwu", e.getMessage());
                // The toast gets the exception message only when it equals that exact literal; for
                // any other failure AlertToast receives an empty string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "");
            }
        });
    }

    /**
     * Client counts for the rent tab. The labels clt, czh, ccj, cwx and ca through cd are shared
     * with cyg, so a status or level missing from the rent data leaves the number last written by
     * either tab. For example, if the buy data had level D at 3 and the rent data has no D entry,
     * cd still shows 3.
     */
    private void cyz() {
        if (null == userAvatar)
            return;
        if (userAvatar.myClientCount != null && userAvatar.myClientCount.rent != null) {
            // The caption is set before the lists are checked, so it matches the selected tab even
            // when status or level is null.
            ccj1.setText("已租");
            if (userAvatar.myClientCount.rent.status != null) {
                for (UserAvatar.MyClientCount.Status status : userAvatar.myClientCount.rent.status) {
                    if ("流通".equals(status.client_status)) {
                        clt.setText(status.count);

                    } else if ("暂缓".equals(status.client_status)) {
                        czh.setText(status.count);
                    } else if ("已租".equals(status.client_status)) {
                        ccj.setText(status.count);
                    } else if ("无效".equals(status.client_status)) {
                        cwx.setText(status.count);
                    }
                }
            }
            if (userAvatar.myClientCount.rent.level != null) {
                for (UserAvatar.MyClientCount.Level level : userAvatar.myClientCount.rent.level) {
                    if ("A".equals(level.client_level)) {
                        ca.setText(level.count);
                    } else if ("B".equals(level.client_level)) {
                        cb.setText(level.count);
                    } else if ("C".equals(level.client_level)) {
                        cc.setText(level.count);
                    } else if ("D".equals(level.client_level)) {
                        cd.setText(level.count);
                    }
                }
            }

        }
    }

    /**
     * Same layout as cyz but reads the buy branch and matches "已购" instead of "已租" for ccj. Both
     * methods write the same views, so only the last one called is reflected on screen.
     */
    private void cyg() {
        if (null == userAvatar)
            return;
        if (userAvatar.myClientCount != null && userAvatar.myClientCount.buy != null) {
            // The caption switches to the buy wording whenever buy data exists, independent of
            // whether any status entries follow.
            ccj1.setText("已购");
            if (userAvatar.myClientCount.buy.status != null) {
                for (UserAvatar.MyClientCount.Status status : userAvatar.myClientCount.buy.status) {
                    if ("流通".equals(status.client_status)) {
                        clt.setText(status.count);

                    } else if ("暂缓".equals(status.client_status)) {
                        czh.setText(status.count);
                    } else if ("已购".equals(status.client_status)) {
                        ccj.setText(status.count);
                    } else if ("无效".equals(status.client_status)) {
                        cwx.setText(status.count);
                    }
                }
            }
            if (userAvatar.myClientCount.buy.level != null) {
                for (UserAvatar.MyClientCount.Level level : userAvatar.myClientCount.buy.level) {
                    if ("A".equals(level.client_level)) {
                        ca.setText(level.count);
                    } else if ("B".equals(level.client_level)) {
                        cb.setText(level.count);
                    } else if ("C".equals(level.client_level)) {
                        cc.setText(level.count);
                    } else if ("D".equals(level.client_level)) {
                        cd.setText(level.count);
                    }
                }
            }

        }
    }

    /**
     * House-source counts for the lease branch, written into hlt, hzh, hcj, hwx and ha through hd.
     * These views are shared with hys, so absent categories keep the other tab's last values.
     */
    private void hyz() {
        if (null == userAvatar)
            return;
        if (userAvatar.mySourceCount != null && userAvatar.mySourceCount.lease != null) {
            // The caption is updated first so it follows the selected tab even when the lease
            // lists are null.
            hcj1.setText("已租");
            if (userAvatar.mySourceCount.lease.status != null) {
                for (UserAvatar.MySourceCount.Status status : userAvatar.mySourceCount.lease.status) {
                    if ("流通".equals(status.source_status)) {
                        hlt.setText(status.count);

                    } else if ("暂缓".equals(status.source_status)) {
                        hzh.setText(status.count);
                    } else if ("已租".equals(status.source_status)) {
                        hcj.setText(status.count);

                    } else if ("无效".equals(status.source_status)) {
                        hwx.setText(status.count);
                    }
                }
            }
            if (userAvatar.mySourceCount.lease.level != null) {
                for (UserAvatar.MySourceCount.Level level : userAvatar.mySourceCount.lease.level) {
                    if ("A".equals(level.source_level)) {
                        ha.setText(level.count);
                    } else if ("B".equals(level.source_level)) {
                        hb.setText(level.count);
                    } else if ("C".equals(level.source_level)) {
                        hc.setText(level.count);
                    } else if ("D".equals(level.source_level)) {
                        hd.setText(level.count);
                    }
                }
            }

        }
    }

    /**
     * House-source counts for the sale branch; it differs from hyz only in the branch read, the
     * caption and the "已售" status literal mapped to hcj.
     */
    private void hys() {
        if (null == userAvatar)
            return;
        if (userAvatar.mySourceCount != null && userAvatar.mySourceCount.sale != null) {
            // The caption switches to the sale wording whenever sale data exists, even if its
            // status and level lists are empty or null.
            hcj1.setText("已售");
            if (userAvatar.mySourceCount.sale.status != null) {
                for (UserAvatar.MySourceCount.Status status : userAvatar.mySourceCount.sale.status) {
                    if ("流通".equals(status.source_status)) {
                        hlt.setText(status.count);

                    } else if ("暂缓".equals(status.source_status)) {
                        hzh.setText(status.count);
                    } else if ("已售".equals(status.source_status)) {
                        hcj.setText(status.count);

                    } else if ("无效".equals(status.source_status)) {
                        hwx.setText(status.count);
                    }
                }
            }
            if (userAvatar.mySourceCount.sale.level != null) {
                for (UserAvatar.MySourceCount.Level level : userAvatar.mySourceCount.sale.level) {
                    if ("A".equals(level.source_level)) {
                        ha.setText(level.count);
                    } else if ("B".equals(level.source_level)) {
                        hb.setText(level.count);
                    } else if ("C".equals(level.source_level)) {
                        hc.setText(level.count);
                    } else if ("D".equals(level.source_level)) {
                        hd.setText(level.count);
                    }
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        // Closes the dialog, if it is showing, before the superclass tears the fragment down, so
        // no dialog stays attached to a window that is going away.
        if (null != builder) {
            if (builder.isShowing()) {
                builder.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Closes the same dialog on pause, before the superclass call; onResume closes it again in
        // case it is showing when the page returns.
        if (null != builder) {
            if (builder.isShowing()) {
                builder.dismiss();
            }
        }
        super.onPause();
    }

}
