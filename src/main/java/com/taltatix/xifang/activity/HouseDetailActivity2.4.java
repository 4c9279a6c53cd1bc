package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.house.HouseSpglActivity;
import com.taltatix.xifang.adapter.CustomAgentsAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.OpenMobileListAdapter;
import com.taltatix.xifang.entity.HouseInfo;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import java.util.ArrayList;
import java.util.List;
import org.xutils.view.annotation.ViewInject;

/**
 * House detail screen. It shows two alternative action popups: a full-width bottom sheet built by
 * moreOperate() and a small menu above the bottom bar built by operate(). Both hold their window
 * in popWindowOper, so only one is tracked at a time.
 */
public class HouseDetailActivity2 extends BaseActivity implements
        MobileListAdapter.EventCallBack,OpenMobileListAdapter.EventCallBack,CustomAgentsAdapter.EventCallBack {

    @ViewInject(R.id.txt_operate)
    private TextView operate;

    @ViewInject(R.id.ll_bottom)
    LinearLayout bottom;

    private HouseInfo mHouseInfo;
    private PopupWindow popWindowOper;

    private int mHouseId;
    String location="";
    /**
     * Builds the bottom-sheet menu with the lock, edit, report, VR and cancel actions.
     */
    private void moreOperate() {
        // popWindowOper is overwritten below, so any window already showing is closed first.
        // Otherwise it would stay on screen with no reference left to dismiss it.
        dissmissOperWindow();

        View popView = View.inflate(this, R.layout.popwindow_more_operation, null);

        TextView bianji = (TextView) popView.findViewById(R.id.edit_house);
        TextView vr = (TextView) popView.findViewById(R.id.quanjing);
        TextView baocuo = (TextView) popView.findViewById(R.id.baocuo);
        TextView spgl = (TextView) popView.findViewById(R.id.spgl);
        TextView fengpan = (TextView) popView.findViewById(R.id.fengpan);
        TextView cancel = (TextView) popView.findViewById(R.id.cancle);
        View black = popView.findViewById(R.id.blank);

        spgl.setVisibility(View.GONE);

        // A null source_lock means the house is not locked. The label and the click branch below
        // both rely on that.
        if (mHouseInfo.source_lock == null) {
            fengpan.setText("封盘");
        } else {
            fengpan.setText("已封盘");
        }

        popView.measure(0, 0);
        popView.getMeasuredWidth();
        popView.getMeasuredHeight();

        fengpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This gate returns before the menu is dismissed, so the sheet stays open while
                // the toast shows.
                if(!mHouseInfo.is_source_lock_open){//封盘无权限
                    AlertToast("无权限");
                    return;
                }
                dissmissOperWindow();
                // Not locked starts the lock screen with request code 16. Locked starts the unlock
                // screen with code 20, passing the current lock details. The result is told apart
                // by these codes.
                if (mHouseInfo.source_lock == null) {
                    if (mHouseInfo.permissions.if_lock_can) {
                        startActivityForResult(new Intent(HouseDetailActivity2.this, BlockHouseActivity.class).
                                putExtra("id", "" + mHouseInfo.getId()).putExtra("way",mHouseInfo.lock_way).putExtra("time",mHouseInfo.source_lock_max_time), 16);
                    } else {
                        AlertToast(mHouseInfo.permissions.if_lock_message);
                    }
                } else {
                    if (mHouseInfo.permissions.if_lock_cancel_can) {
                        // When there are no pictures, an empty list is sent rather than no extra.
                        // The ArrayList cast below holds because the list is created as an
                        // ArrayList.
                        List<String> urls = new ArrayList();
                        if (mHouseInfo.source_lock.locked_pic != null && mHouseInfo.source_lock.locked_pic.size() > 0) {
                            for (HouseInfo.SourceLock.Pic picture : mHouseInfo.source_lock.locked_pic) {
                                urls.add(picture.url);
                            }
                        }
                        startActivityForResult(new Intent(HouseDetailActivity2.this, DeblockHouseActivity.class).
                                putExtra("id", "" + mHouseInfo.getId()).putExtra("lockway",mHouseInfo.source_lock.locked_way).
                                putExtra("reason", mHouseInfo.source_lock.close_reason).putExtra("dec", mHouseInfo.source_lock.locked_description).
                                putExtra("time", mHouseInfo.source_lock.locked_end).putExtra("person", mHouseInfo.source_lock.org_title).
                                        putStringArrayListExtra("urls", (ArrayList<String>) urls), 20);
                    } else {
                        AlertToast(mHouseInfo.permissions.if_lock_cancel_message);
                    }
                }
            }
        });


        bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();

                // The network check runs before the permission check, so offline users get the
                // network message even if they lack edit rights.
                if (!OkHttpUtil.checkNet(mContext)) {
                    AlertToast("网络不可用,请检查网络");
                    return;
                }

                // If the house or its permissions are not loaded, the tap only closes the menu.
                if (mHouseInfo != null && mHouseInfo.permissions != null) {
                    if (mHouseInfo.permissions.if_edit) {
                        startActivityForResult(new Intent(mContext,
                                ModifyHouseActivity.class).putExtra("id", mHouseId).putExtra("uuid", mHouseInfo.getUuid()), 1);
                    } else {
                        showDialog("提示", mHouseInfo.permissions.if_edit_message, "确定",
                                null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, null);
                    }
                }
            }
        });

        baocuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
                // Reporting is blocked only when permissions exist and if_report is false. Null
                // permissions let the report go ahead.
                if (mHouseInfo != null && mHouseInfo.permissions != null && !mHouseInfo.permissions.if_report) {
                    AlertToastView(R.mipmap.icon_warn, mHouseInfo.permissions.if_report_message);
                    return;
                }
                Intent intent = new Intent(HouseDetailActivity2.this, ReportErrorHouseActivity1.class);
                intent.putExtra("id", mHouseId);
                // The community id is sent as a String, for example 57 becomes "57".
                intent.putExtra("community_id", mHouseInfo.communityId + "");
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
            }
        });


        vr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HouseDetailActivity2.this, VrLoadActivity.class);
                intent.putExtra("title", mHouseInfo.communityName);
                intent.putExtra("eurl",mHouseInfo.vr_url);
                intent.putExtra("add", mHouseInfo.vr_add);
                intent.putExtra("edit",mHouseInfo.vr_edit);
                intent.putExtra("delete", mHouseInfo.vr_delete);
                // Builds a " | "-joined summary, for example room type "3室", area "89", direction
                // "南" gives "3室 | 89㎡ | 南". With no room type and no area, the first later part
                // still starts with " | ".
                String detail = "";
                if (!TextUtils.isEmpty(mHouseInfo.getRoomType())) {
                    detail = mHouseInfo.getRoomType();
                    if (!TextUtils.isEmpty(mHouseInfo.getArchSquare())) {
                        detail = detail + " | " + mHouseInfo.getArchSquare() + "㎡";
                    }
                } else if (!TextUtils.isEmpty(mHouseInfo.getArchSquare())) {
                    detail = mHouseInfo.getArchSquare() + "㎡";
                }


                // Both the floor name and total_floor must be present, but only total_floor is
                // appended.
                if (!TextUtils.isEmpty(mHouseInfo.getFloorName()) && !TextUtils.isEmpty(mHouseInfo.total_floor)) {
                    detail = detail + " | " + mHouseInfo.total_floor;
                }

                if (!TextUtils.isEmpty(mHouseInfo.getDirection())) {
                    detail = detail + " | " + mHouseInfo.getDirection();
                }

                if (!TextUtils.isEmpty(mHouseInfo.district_name)) {
                    detail = detail + " | " + mHouseInfo.district_name;
                }

                intent.putExtra("detail", detail);
                intent.putExtra("id", mHouseInfo.getId()+"");
                intent.putExtra("community_type",mHouseInfo.communityType);
                intent.putExtra("room",mHouseInfo.room);
                intent.putExtra("hall",mHouseInfo.hall);
                intent.putExtra("toilet",mHouseInfo.toilet);
                intent.putExtra("balcony",mHouseInfo.balcony);
                intent.putExtra("kitchen",mHouseInfo.kitchen);
                // The mode is picked in priority order: an existing panorama URL, then upload
                // rights, then open rights. With none of these it opens view-only, with no result
                // expected. All other modes use request code 66.
                if(!TextUtils.isEmpty(mHouseInfo.panorama_url)){
                    intent.putExtra("data", "url");
                    intent.putExtra("url",mHouseInfo.panorama_url);
                    startActivityForResult(intent,66);
                }else if(mHouseInfo.permissions.is_upload_vr) {
                    intent.putExtra("data", "eurl");
                    startActivityForResult(intent, 66);
                }else if(mHouseInfo.permissions.open_vr){
                    intent.putExtra("data", "open");
                    startActivityForResult(intent,66);
                }else{
                    intent.putExtra("data", "nopen");
                    startActivity(intent);
                }
            }
        });

        spgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HouseDetailActivity2.this, HouseSpglActivity.class);
                intent.putExtra("id",mHouseId + "");
                intent.putExtra("uuid",mHouseInfo.getUuid());
                startActivityForResult(intent, 266);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissOperWindow();
            }
        });
        // A tap on the blank area of the sheet closes it, the same as cancel.
        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissOperWindow();
            }
        });



        // Full width, content height, focusable, so the back key reaches the popup.
        popWindowOper = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowOper.setAnimationStyle(R.style.AnimationPop);
        // A background drawable is set so that outside touches and back dismiss the popup on older
        // platform versions, where a PopupWindow with no background ignores them.
        popWindowOper.setBackgroundDrawable(new BitmapDrawable());
        popWindowOper.setFocusable(true);
        popWindowOper.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Builds the small menu shown above the bottom bar. The lock item is visible only when
     * is_source_lock_open is true, which is why its click handler has no separate permission
     * check.
     */
    private void operate() {
        dissmissOperWindow();

        View popView = View.inflate(this, R.layout.layout_operate, null);

        TextView fengpan = (TextView) popView.findViewById(R.id.fengpan);
        TextView baocuo = (TextView) popView.findViewById(R.id.baocuo);
        TextView bianji = (TextView) popView.findViewById(R.id.bianji);
        if(mHouseInfo.is_source_lock_open){
            fengpan.setVisibility(View.VISIBLE);
        }else{
            fengpan.setVisibility(View.GONE);
        }

        if (mHouseInfo.source_lock == null) {
            fengpan.setText("封盘");
        } else {
            fengpan.setText("已封盘");
        }

        // The view is measured with unspecified specs before it is attached, to get its natural
        // size. The measured height positions the popup above the bar.
        popView.measure(0, 0);
        int popupWidth = popView.getMeasuredWidth();
        int popupHeight = popView.getMeasuredHeight();

        fengpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
                if (mHouseInfo.source_lock == null) {
                    if (mHouseInfo.permissions.if_lock_can) {
                        startActivityForResult(new Intent(HouseDetailActivity2.this, BlockHouseActivity.class).
                                putExtra("id", "" + mHouseInfo.getId()).putExtra("way",mHouseInfo.lock_way).putExtra("time",mHouseInfo.source_lock_max_time), 16);
                    } else {
                        AlertToast(mHouseInfo.permissions.if_lock_message);
                    }
                } else {
                    if (mHouseInfo.permissions.if_lock_cancel_can) {
                        List<String> urls = new ArrayList();
                        if (mHouseInfo.source_lock.locked_pic != null && mHouseInfo.source_lock.locked_pic.size() > 0) {
                            for (HouseInfo.SourceLock.Pic picture : mHouseInfo.source_lock.locked_pic) {
                                urls.add(picture.url);
                            }
                        }
                        startActivityForResult(new Intent(HouseDetailActivity2.this, DeblockHouseActivity.class).
                                putExtra("id", "" + mHouseInfo.getId()).putExtra("lockway",mHouseInfo.source_lock.locked_way).
                                putExtra("reason", mHouseInfo.source_lock.close_reason).putExtra("dec", mHouseInfo.source_lock.locked_description).
                                putExtra("time", mHouseInfo.source_lock.locked_end).putExtra("person", mHouseInfo.source_lock.org_title).
                                putStringArrayListExtra("urls", (ArrayList<String>) urls), 20);
                    } else {
                        AlertToast(mHouseInfo.permissions.if_lock_cancel_message);
                    }
                }
            }
        });


        bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();

                if (!OkHttpUtil.checkNet(mContext)) {
                    AlertToast("网络不可用,请检查网络");
                    return;
                }

                if (mHouseInfo != null && mHouseInfo.permissions != null) {
                    if (mHouseInfo.permissions.if_edit) {
                        startActivityForResult(new Intent(mContext,
                                ModifyHouseActivity.class).putExtra("id", mHouseId).putExtra("uuid", mHouseInfo.getUuid()), 1);
                    } else {
                        showDialog("提示", mHouseInfo.permissions.if_edit_message, "确定",
                                null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, null);
                    }
                }
            }
        });

        baocuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
                if (mHouseInfo != null && mHouseInfo.permissions != null && !mHouseInfo.permissions.if_report) {
                    AlertToastView(R.mipmap.icon_warn, mHouseInfo.permissions.if_report_message);
                    return;
                }
                Intent intent = new Intent(HouseDetailActivity2.this, ReportErrorHouseActivity1.class);
                intent.putExtra("id", mHouseId);
                intent.putExtra("community_id", mHouseInfo.communityId + "");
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
            }
        });
        // The window is 16dp taller when the lock row is shown, 126dp against 110dp. Width is 96dp
        // either way.
        if(mHouseInfo.is_source_lock_open){
            popWindowOper = new PopupWindow(popView, DisplayUtil.dip2px(mContext,96),DisplayUtil.dip2px(mContext,126));
        }else{
            popWindowOper = new PopupWindow(popView, DisplayUtil.dip2px(mContext,96),DisplayUtil.dip2px(mContext,110));
        }

        popWindowOper.setBackgroundDrawable(new ColorDrawable(0));
        popWindowOper.setFocusable(true);
        popWindowOper.setAnimationStyle(R.style.AnimationPop);
        // Clipping is off so the window may extend past the screen edges at the computed position.
        popWindowOper.setClippingEnabled(false);
        // This local array shadows the location String field.
        int[] location=new int[2];
        bottom.getLocationOnScreen(location);
        LogUtil.i("wangbo","0="+location[0]+" 1="+location[1]+" width="+popupWidth+" heigth="+popupHeight+" bheight="+bottom.getHeight());
        // The popup is placed 40px right of the bar's left edge, with its bottom near the bar's
        // top. For a bar top at y=1800 and popupHeight=300, y is 1495 with the lock row, or 1503
        // without it.
        if(mHouseInfo.is_source_lock_open){
            popWindowOper.showAtLocation(bottom, Gravity.NO_GRAVITY, location[0]+40, location[1] -popupHeight-5);
        }else{
            popWindowOper.showAtLocation(bottom, Gravity.NO_GRAVITY, location[0]+40, location[1] -popupHeight+3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_detail2);
        showL();
    }
}
