package com.taltatix.xifang.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.weituo.WtDetailActivity;
import com.taltatix.xifang.adapter.CustomAgentsAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.OpenMobileListAdapter;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.HouseInfo;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class HouseDetailActivity2 extends BaseActivity implements MobileListAdapter.EventCallBack, OpenMobileListAdapter.EventCallBack, CustomAgentsAdapter.EventCallBack {
    private Bundle bundle;
    private String mCategory;
    private CommonOptions mCommonOptions;
    private int mHouseId;
    private HouseInfo mHouseInfo;
    private boolean mSummaryExpand = false;
    @ViewInject(R.id.img_expand)
    ImageView mSummaryExpendImg;
    @ViewInject(R.id.type)
    ImageView type;
    @ViewInject(R.id.txt_evaluate_preview)
    TextView mSummaryTxt;
    @ViewInject(R.id.contentline)
    LinearLayout contentline;
    @ViewInject(R.id.zksq)
    TextView zksq;
    @ViewInject(R.id.pricetitle)
    TextView pricetitle;


    private String shareUrl;

    /**
     * Clicks reach onClick only for ids listed here, so a case below whose id is missing from this
     * list never fires. Keep this list and the switch in step.
     */
    @Event(value = {2131296480, 2131300548, 2131300549, 2131300645, 2131300492,
            2131299458, 2131297187, 2131301052, 2131300699, 2131297941, 2131300406, 2131300632, 2131298246, 2131298236,
            2131298210, 2131300638, 2131299729, 2131300594, 2131298233, 2131300418, 2131297697, 2131297493, 2131298205,
            2131298248, 2131298234, 2131297948, 2131300441, 2131298223, 2131296692, 2131300651, 2131300257, 2131300153,
            2131298257, 2131300269, 2131299695, 2131300557, 2131298254, 2131298255, 2131299692})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_firstopen_agent:
                // A blank or "0" person id means no agent is set, so the tap does nothing. The
                // four cases below follow the same rule.
                if (TextUtils.isEmpty(mHouseInfo.first_open_person_id) || "0".equals(mHouseInfo.first_open_person_id)) {
                    return;
                }
                showPopWindow(mHouseInfo.first_open_person_id);
                break;
            case R.id.txt_open_agent:
                if (TextUtils.isEmpty(mHouseInfo.sale_open_id) || "0".equals(mHouseInfo.sale_open_id)) {
                    return;
                }
                showPopWindow(mHouseInfo.sale_open_id);
                break;
            case R.id.txt_open_agent_rent:
                if (TextUtils.isEmpty(mHouseInfo.lease_open_id) || "0".equals(mHouseInfo.lease_open_id)) {
                    return;
                }
                showPopWindow(mHouseInfo.lease_open_id);
                break;
            case R.id.txt_verify_agent:
                if (TextUtils.isEmpty(mHouseInfo.verify_person_id) || "0".equals(mHouseInfo.verify_person_id)) {
                    return;
                }
                showPopWindow(mHouseInfo.verify_person_id);
                break;
            case R.id.txt_weihu_agent:
                if (TextUtils.isEmpty(mHouseInfo.protector_person_id) || "0".equals(mHouseInfo.protector_person_id)) {
                    return;
                }
                showPopWindow(mHouseInfo.protector_person_id);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.share:
                shareOperation();
                break;

            case R.id.txt_operate:
                moreOperate();
                break;
            // Editing needs a network connection and an explicit if_edit permission. With no house
            // info or permissions loaded, the tap does nothing. The editor's result comes back
            // with request code 1.
            case 2131297187:
                if (!OkHttpUtil.checkNet(mContext)) {
                    AlertToast("网络不可用,请检查网络");
                    return;
                }
                if (mHouseInfo != null && mHouseInfo.permissions != null) {
                    if (mHouseInfo.permissions.if_edit) {
                        startActivityForResult(new Intent(mContext, ModifyHouseActivity.class)
                                .putExtra("id", mHouseId)
                                .putExtra("uuid", mHouseInfo.getUuid())
                                .putExtra("info", mHouseInfo), 1);
                    } else {
                        // When editing is refused, the dialog shows the message the server sent
                        // with the permissions.
                        showDialog("提示", mHouseInfo.permissions.if_edit_message, "确定", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null);
                    }
                }
                break;
            case R.id.txt_type_select:
                showHouseTypeOption();
                break;
            case R.id.img_expand:
                // The flag and the arrow icon track the state. Collapsed shows 3 lines; expanded
                // has no line limit.
                if (mSummaryExpand) {
                    mSummaryTxt.setMaxLines(3);
                    mSummaryExpendImg.setImageResource(R.mipmap.arrow_down);
                    mSummaryExpand = false;
                } else {
                    mSummaryTxt.setMaxLines(Integer.MAX_VALUE);
                    mSummaryExpendImg.setImageResource(R.mipmap.arrow_up);
                    mSummaryExpand = true;
                }
                break;
            case R.id.txt_community_detail:
                if (mHouseInfo == null)
                    return;
                startActivity(new Intent(mContext, CommunityActivity.class)
                        .putExtra("community_id", mHouseInfo.communityId)
                        .putExtra("community_name", mHouseInfo.communityName)
                        .putExtra("category", mCategory)
                        .putExtra("shareUrl", shareUrl)
                        .putExtra("house_id", mHouseInfo.getId())
                        .putExtra("house_CoverUrl", mHouseInfo.getCoverUrl())
                        .putExtra("house_rate", mHouseInfo.getRateStar())
                        .putExtra("house_comment", mHouseInfo.latestComment)
                        .putExtra("unit_price", mHouseInfo.communityUnitPrice)
                        .putExtra("lease_house_num", mHouseInfo.leaseHouseNum)
                        .putExtra("sale_house_num", mHouseInfo.saleHouseNum)
                        .putExtra("community_address", mHouseInfo.getAddress())
                );
                break;
            case R.id.layout_community:
                if (mHouseInfo == null)
                    return;
                startActivity(new Intent(mContext, CommunityActivity.class)
                        .putExtra("community_id", mHouseInfo.communityId)
                        .putExtra("community_name", mHouseInfo.communityName)
                        .putExtra("category", mCategory)
                        .putExtra("house_id", mHouseInfo.getId())
                        .putExtra("shareUrl", shareUrl)
                        .putExtra("house_rate", mHouseInfo.getRateStar())
                        .putExtra("house_comment", mHouseInfo.latestComment)
                        .putExtra("unit_price", mHouseInfo.communityUnitPrice)
                        .putExtra("lease_house_num", mHouseInfo.leaseHouseNum)
                        .putExtra("sale_house_num", mHouseInfo.saleHouseNum)
                        .putExtra("community_address", mHouseInfo.getAddress())
                );
                break;
            case R.id.cb_collect1:
                collect();
                break;
            case R.id.layout_used_houses:
                if (mHouseInfo == null)
                    return;
                // This local shadows the field of the same name, so the field bundle is not
                // changed here.
                Bundle bundle = new Bundle();
                bundle.putInt("communityId", mHouseInfo.communityId);
                bundle.putString("communityName", mHouseInfo.communityName);
                bundle.putString("category", "出售");
                bundle.putString("address", mHouseInfo.getAddress());
                bundle.putString("community_unit_price", mHouseInfo.communityUnitPrice);
                startActivity(new Intent(mContext, CommunityHouseListActivity.class)
                        .putExtra("bundle", bundle));
                break;
            case R.id.layout_rent_houses:
                if (mHouseInfo == null)
                    return;
                // The local declared in the case above is in scope here but not yet assigned, so
                // it must be assigned before use.
                bundle = new Bundle();
                bundle.putInt("communityId", mHouseInfo.communityId);
                bundle.putString("communityName", mHouseInfo.communityName);
                bundle.putString("category", "出租");
                bundle.putString("address", mHouseInfo.getAddress());
                bundle.putString("community_unit_price", mHouseInfo.communityUnitPrice);
                startActivity(new Intent(mContext, CommunityHouseListActivity.class)
                        .putExtra("bundle", bundle));
                break;
            case R.id.layout_remind:
                // The "" + prefix sends the id as a String. Other screens here receive mHouseId as
                // an int.
                startActivity(new Intent(this, RemindHouseActivity.class).putExtra("id", "" + mHouseInfo.getId()));
                break;
            case R.id.see_price:
                // A price change returns with request code 16.
                startActivityForResult(new Intent(this, PriceChangeActivity.class).putExtra("id", "" + mHouseInfo.getId()), 16);
                break;
            case R.id.txt_appoint:
                // Scheduling is blocked only when if_schedule is explicitly false. Missing info or
                // permissions lets the tap through. An empty server message falls back to a fixed
                // text.
                if (mHouseInfo != null && mHouseInfo.permissions != null && !mHouseInfo.permissions.if_schedule) {
                    if (TextUtils.isEmpty(mHouseInfo.permissions.if_schedule_message)) {
                        showAlernDialog("抱歉，暂无权限！");
                    } else {
                        showAlernDialog(mHouseInfo.permissions.if_schedule_message);
                    }
                    return;
                }
                // Options load lazily. While mCommonOptions is null, this tap only requests them,
                // and the appointment window opens on a tap after they are set.
                if (mCommonOptions == null) {
                    getOptionsData();
                } else {
                    showAppointWindow();
                }
                break;
            case R.id.txt_call:
                showMobilePop();
                break;
            case R.id.txt_track:
                // Unlike scheduling, an empty server message has no fallback text here.
                if (mHouseInfo != null && mHouseInfo.permissions != null && !mHouseInfo.permissions.if_trace) {
                    showAlernDialog(mHouseInfo.permissions.if_trace_message);
                    return;
                }
                // Same lazy rule as scheduling: the track window needs mCommonOptions set.
                if (mCommonOptions == null) {
                    getOptionsData();
                } else {
                    showTrackWindow();
                }
                break;
            case R.id.layout_see:
                if (mHouseInfo != null && mHouseInfo.permissions != null && !mHouseInfo.permissions.if_view_trace) {
                    showAlernDialog(mHouseInfo.permissions.if_view_trace_message);
                    return;
                }
                startActivity(new Intent(mContext, TrackRecordActivity1.class).putExtra("sponsor", "sources").putExtra("source_id", mHouseId));
                break;
            case R.id.layout_track:
                if (mHouseInfo != null && mHouseInfo.permissions != null && !mHouseInfo.permissions.if_view_trace) {
                    showAlernDialog(mHouseInfo.permissions.if_view_trace_message);
                    return;
                }
                // Only this entry opens the record list with from=1 and an empty type, and it
                // waits for request code 2. The see and discuss entries open the same screen
                // without a result.
                startActivityForResult(new Intent(mContext, TrackRecordActivity1.class).putExtra("sponsor", "sources").putExtra("source_id", mHouseId).putExtra("from", 1).putExtra("type", ""), 2);
                break;
            case R.id.layout_discuss:
                if (mHouseInfo != null && mHouseInfo.permissions != null && !mHouseInfo.permissions.if_view_trace) {
                    showAlernDialog(mHouseInfo.permissions.if_view_trace_message);
                    return;
                }
                startActivity(new Intent(mContext, TrackRecordActivity1.class).putExtra("sponsor", "sources").putExtra("source_id", mHouseId));
                break;
            case R.id.report:
                if (mHouseInfo != null && mHouseInfo.permissions != null && !mHouseInfo.permissions.if_report) {
                    AlertToastView(R.mipmap.icon_warn, mHouseInfo.permissions.if_report_message);
                    return;
                }
                // The report screen returns with request code 0, the same code the key detail
                // screen uses.
                Intent intent = new Intent(this, ReportErrorHouseActivity1.class);
                intent.putExtra("id", mHouseId);
                intent.putExtra("community_id", "" + mHouseInfo.communityId);
                intent.putExtra("community_type", mHouseInfo.communityType);
                intent.putExtra("room", mHouseInfo.room);
                intent.putExtra("hall", mHouseInfo.hall);
                intent.putExtra("toilet", mHouseInfo.toilet);
                intent.putExtra("balcony", mHouseInfo.balcony);
                intent.putExtra("kitchen", mHouseInfo.kitchen);
                if (mHouseInfo != null) {
                    intent.putExtra("uuid", mHouseInfo.getUuid());
                }
                startActivityForResult(intent, 0);
                break;
            case R.id.layoutkey:
                // With no key_person_id, a key can be added only when key_status is empty or "暂无".
                // Any other status means a key is awaiting review. When a key exists, viewing it
                // needs if_view_key.
                if (TextUtils.isEmpty(mHouseInfo.key_person_id)) {
                    if (TextUtils.isEmpty(mHouseInfo.permissions.key_status)) {
                        intent = new Intent(this, KeyAddActivity.class);
                        intent.putExtra("uuid", mHouseInfo.getUuid());
                        intent.putExtra("key_id", mHouseInfo.key_person_id);
                        intent.putExtra("id", mHouseId);
                        intent.putExtra("isCanCommit", true);
                        // Adding a key returns with request code 12.
                        startActivityForResult(intent, 12);
                    } else {
                        if ("暂无".equals(mHouseInfo.permissions.key_status)) {

                            intent = new Intent(this, KeyAddActivity.class);
                            intent.putExtra("uuid", mHouseInfo.getUuid());
                            intent.putExtra("key_id", mHouseInfo.key_person_id);
                            intent.putExtra("id", mHouseId);
                            intent.putExtra("isCanCommit", true);
                            startActivityForResult(intent, 12);
                        } else {
                            AlertToast("已有钥匙，正在审核中");
                        }
                    }
                } else {
                    if (mHouseInfo.permissions.if_view_key) {
                        intent = new Intent(this, KeyDetailActivity.class);
                        intent.putExtra("id", mHouseInfo.key_person_id);
                        startActivityForResult(intent, 0);
                    } else {
                        AlertToast("暂无查看权限，如需查看请联系管理员开通权限");
                    }
                }
                break;
            case R.id.layoutonly:
                // The entrustment entry follows the key rule. It is created when only_status is
                // empty or "暂无" and blocked as under review otherwise. Viewing an existing one
                // needs if_view_only.
                if (TextUtils.isEmpty(mHouseInfo.only_person_id)) {
                    if (TextUtils.isEmpty(mHouseInfo.permissions.only_status)) {
                        initOnly();

                    } else {
                        if ("暂无".equals(mHouseInfo.permissions.only_status)) {
                            initOnly();

                        } else {
                            AlertToast("已有委托，正在审核中");
                        }
                    }
                } else {
                    if (mHouseInfo.permissions.if_view_only) {
                        startActivity(new Intent(mContext, WtDetailActivity.class).putExtra("id", mHouseInfo.only_person_id));
                    } else {
                        AlertToast("暂无查看权限,如需查看请联系管理员开通权限");
                    }
                }
                break;
            case R.id.layoutsk:
                // The survey entry follows the same rule with survey_status and if_view_survey.
                if (TextUtils.isEmpty(mHouseInfo.survey_id)) {
                    if (TextUtils.isEmpty(mHouseInfo.permissions.survey_status)) {
                        initSk();

                    } else {
                        if ("暂无".equals(mHouseInfo.permissions.survey_status)) {
                            initSk();

                        } else {
                            AlertToast("已有实勘，正在审核中");
                        }
                    }
                } else {
                    if (mHouseInfo.permissions.if_view_survey) {
                        // This bundle matches the one built in initSk, plus the numeric survey id.
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("type", "SK");
                        bundle1.putString("houseId", "" + mHouseInfo.getId());
                        bundle1.putString("houseUuid", mHouseInfo.getUuid());
                        bundle1.putString("category", mHouseInfo.category);
                        bundle1.putString("community_id", "" + mHouseInfo.communityId);
                        bundle1.putString("community_type", mHouseInfo.communityType);
                        bundle1.putString("room", mHouseInfo.room);
                        bundle1.putString("hall", mHouseInfo.hall);
                        bundle1.putString("toilet", mHouseInfo.toilet);
                        bundle1.putString("balcony", mHouseInfo.balcony);
                        bundle1.putString("kitchen", mHouseInfo.kitchen);
                        // survey_id must be a plain decimal integer string. Anything else makes
                        // Integer.parseInt throw NumberFormatException.
                        bundle1.putInt("id", Integer.parseInt(mHouseInfo.survey_id));
                        startActivity(new Intent(this, SKTrackDetailActivity.class).putExtra("bundle", bundle1));
                    } else {
                        AlertToast("暂无查看权限，如需查看请联系管理员开通权限");
                    }

                }
                break;
            case R.id.gohouserate:
                startActivity(new Intent(mContext, HouseRateActivity.class).putExtra("id", mHouseId));
                LogUtil.d("tester_a", "mHouseId: " + mHouseId);
                break;
            case R.id.img_calc:
                Intent intent1 = new Intent(mContext, JsqActivity.class);
                startActivity(intent1);
                break;
            case R.id.layout_map:
                if (mHouseInfo == null)
                    return;
                Intent i = new Intent(mContext, MapActivity.class);
                i.putExtra("from", 1).putExtra("house_info", mHouseInfo);
                startActivity(i);
                break;
            case R.id.houseComment:
                // new_description chooses the screen. Description editing returns with request
                // code 166; the comment list returns nothing.
                if (mHouseInfo.new_description) {
                    startActivityForResult(new Intent(mContext, HouseDesActivity.class).putExtra("id", "" + mHouseId), 166);
                } else {
                    startActivity(new Intent(mContext, HouseCommentActivity.class).putExtra("id", mHouseId));
                }
                break;
            case R.id.type:
                // The current category is read from the price title text. "售价" switches to rent;
                // any other title switches to sale. The house info is then reloaded for the new
                // category.
                if ("售价".equals(pricetitle.getText().toString())) {
                    type.setImageResource(R.mipmap.rent);
                    mCategory = "出租";
                    getHouseInfo();
                } else {
                    type.setImageResource(R.mipmap.sale);
                    mCategory = "出售";
                    getHouseInfo();
                }
                break;
            case R.id.seeRidgepoleInfo:
                lookHouseRidgepole();
                break;
            case R.id.zksq:
                // Only VISIBLE and GONE are toggled. If the block is INVISIBLE, the tap changes
                // nothing.
                if (contentline.getVisibility() == View.VISIBLE) {
                    contentline.setVisibility(View.GONE);
                    zksq.setText("点击查看房源和维护信息");
                } else if (contentline.getVisibility() == View.GONE) {
                    contentline.setVisibility(View.VISIBLE);
                    zksq.setText("收起");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the survey bundle from mHouseInfo, so house info must be loaded first. The survey
     * screen returns with request code 3.
     */
    private void initSk() {
        Bundle bundle1 = new Bundle();
        bundle1.putString("type", "SK");
        bundle1.putString("houseId", "" + mHouseInfo.getId());
        bundle1.putString("houseUuid", mHouseInfo.getUuid());
        bundle1.putString("category", mHouseInfo.category);
        bundle1.putString("community_id", "" + mHouseInfo.communityId);
        bundle1.putString("community_type", mHouseInfo.communityType);
        bundle1.putString("room", mHouseInfo.room);
        bundle1.putString("hall", mHouseInfo.hall);
        bundle1.putString("toilet", mHouseInfo.toilet);
        bundle1.putString("balcony", mHouseInfo.balcony);
        bundle1.putString("kitchen", mHouseInfo.kitchen);
        LogUtil.i("tester_b",  "skkkkkskskskskks");
        startActivityForResult(new Intent(mContext, InsertMeasureTrackActivity1.class).putExtra("bundle", bundle1), 3);
    }

}
