package com.taltatix.xifang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.CustomAgentsAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.OpenMobileListAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GetHouseInfoResult;
import com.taltatix.xifang.entity.HouseInfo;
import com.taltatix.xifang.entity.LookMobileResponse;
import com.taltatix.xifang.entity.Mobile;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.MsgRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.CallMobileDialog1;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HouseDetailActivity2 extends BaseActivity implements MobileListAdapter.EventCallBack, OpenMobileListAdapter.EventCallBack, CustomAgentsAdapter.EventCallBack {

    private String mCategory;
    private int mHouseId;
    private HouseInfo mHouseInfo;
    private HouseRequest mHouseRequest;
    private PopupWindow popWindow;
    private CustomDialog remindDialog;
    private int sendId;//发送留言记录的销售Id
    /**
     * Set from the server's if_trace only when the user taps call. The call-state listener reads
     * it when the call ends and resets it to 1, so the follow-up screen opens once per call.
     */
    private int calltrace = 1;//是否走电话跟进业务 0 代表走 1 未拨打

    /**
     * Shows the revealed number with its view count and door details. mHouseInfo must already be
     * loaded, or door_detail_info fails.
     */
    public void showMobileDialog(final LookMobileResponse response, final Mobile mobile) {
        CallMobileDialog1.Builder builder = new CallMobileDialog1.Builder(mContext);
        builder.setTimes(response.view_times + "");
        builder.setName(mobile.username);
        builder.setMobile(mobile.mobile);
        builder.setZdxx(mHouseInfo.door_detail_info);
        // Create the dialog
        builder.setCancelable(false);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL);            //拨号：调出拨号程序
                Uri data = Uri.parse("tel:" + mobile.mobile);
                intent.setData(data);
                startActivity(intent);
                // Stored rather than acted on here. The follow-up must open after the call ends,
                // which the phone-state listener detects.
                calltrace = response.if_trace;
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling still goes to the follow-up screen when the server requires a trace
                // (if_trace 0), even though nothing was dialled.
                if (response.if_trace == 0) {
                    goToTrack();
                }
            }
        });
        builder.create().show();
    }


    /**
     * Builds the popup only on first use. The click listener captures receveId at build time, so
     * the field must be cleared before a different receiver's id takes effect.
     */
    private void showPopWindow(final String receveId) {
        if (popWindow == null) {
            View popView = getLayoutInflater().inflate(R.layout.layout_sendmessage, null);
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            TextView cancel = (TextView) popView.findViewById(R.id.cancel);
            final TextView send = (TextView) popView.findViewById(R.id.send);
            View black = popView.findViewById(R.id.view_blank);
            final EditText editText = (EditText) popView.findViewById(R.id.input);
            showInputMethodDelayed(editText);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        default:
                            dissmissPopWindow();
                            break;
                        case R.id.send:
                            // Whitespace-only input counts as empty, and the trimmed text is what
                            // gets sent.
                            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                                AlertToast("请输入内容");
                            } else {
                                dissmissPopWindow();
                                sendMessage(receveId, editText.getText().toString().trim());
                            }
                            break;
                    }
                }
            };
            cancel.setOnClickListener(listener);
            send.setOnClickListener(listener);
            black.setOnClickListener(listener);
            popWindow.setAnimationStyle(R.style.AnimationPop);
            // A non-null background lets touches outside the popup and the back key dismiss it.
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            popWindow.setFocusable(true);
            popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
        }
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    private void dissmissPopWindow() {
        if ((popWindow != null) && (popWindow.isShowing())) {
            popWindow.dismiss();
            // Clearing the field makes the next showPopWindow build a fresh popup bound to the new
            // receiver id. This only happens when the popup was showing.
            popWindow = null;
        }
    }

    /**
     * 发送消息
     */
    private void sendMessage(String receveId, String content) {
        showProgressDialog();
        MsgRequest msgRequest = new MsgRequest(mContext);
        // receveId must be a decimal integer string, or parseInt throws NumberFormatException. The
        // agent list filters out empty and "0" ids before reaching here.
        msgRequest.repleyContactMsg(Integer.parseInt(receveId), content, sendId, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                // Any HTTP 200 shows the server's message whatever its result code. Other statuses
                // show the generic network error.
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    switch (response.result.code) {
                        case 0:
                            break;
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                hideProgressDialog();
                // This exact message is shown verbatim. Every other failure shows the generic
                // network error text.
                if ("网络不可用,请检查网络".equals(ex.getMessage())) {
                    AlertToast(ex.getMessage());
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }
        });
    }


    private void goToTrack() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "CKDH");
        bundle.putString("name", "查看电话跟进");
        bundle.putString("category", mHouseInfo.category);
        bundle.putString("houseId", mHouseInfo.getId() + "");
        bundle.putString("houseUuid", mHouseInfo.getUuid());
        bundle.putString("from", "house");
        startActivity(new Intent(mContext, CommonTrackActivity.class)
                .putExtra("bundle", bundle));
        LogUtil.d("lijiantao", "start录跟进Activity");
    }

    private CommonOptions mCommonOptions;

    /**
     * Fetches the shared option lists and caches them under "common_option" for reuse. A null
     * response or result leaves the previous cache untouched.
     */
    private void getOptionsData() {
        OkHttpCallback<CommonOptions> optionsOkHttpCallback = new OkHttpCallback<CommonOptions>() {

            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                if (response == null || response.result == null) {
                    return;
                }
                CommonOptions commonOptions = response.result;
                mCommonOptions = commonOptions;
                PreferenceUtils.writeObjectConfig("common_option", commonOptions, mContext);
                CommonOptions.Options options = commonOptions.options;
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                // Only the network-unavailable failure is surfaced; other failures are silent.
                if (!TextUtils.isEmpty(ex.getMessage()) && "网络不可用,请检查网络".equals(ex.getMessage())) {
                    AlertToast(ex.getMessage());
                }
            }
        };
        String login_token = PreferenceUtils.readStrConfig("token", mContext, "");
        CommonRequest request = new CommonRequest(mContext);
        request.getCommonOptions(login_token, CommonOptions.class, optionsOkHttpCallback);

    }

    @Override
    public void agentcallback(String id) {
        showPopWindow(id);
    }

    /**
     * The dialog is built once, so its message is fixed by the first call's content. Later
     * contents are not shown.
     */
    private void showDialog(String content) {
        if (remindDialog == null) {
            remindDialog = new CustomDialog.Builder(mContext)
                    .setTitle("提醒")
                    .setMessage(content)
                    .setCancelable(false)
                    .setMessageGravity(Gravity.START)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        remindDialog.show();
    }


    private void getHouseInfo1() {
        String login_token = PreferenceUtils.readStrConfig("token", mContext, "");
        showProgressDialog();
        mHouseRequest.getHouseInfo(Integer.toString(mHouseId), mCategory, login_token, GetHouseInfoResult.class, new OkHttpCallback<GetHouseInfoResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseInfoResult> response) {
                hideProgressDialog();
                AlertToast("VR图片正在生成中，请稍后重试");
                // The server-level code is checked before the HTTP status, and checkCode decides
                // whether to continue.
                if (!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                if (response.response.code() == 200) {
                    mHouseInfo = response.result.getHouseinfo();
                    // finish() only schedules closing, so the rest of this block still runs for a
                    // locked house.
                    if (mHouseInfo.is_locked) {
                        AlertToast("该房源已封盘!");
                        finish();
                    }
                    showHouseInfo(response.result.getHouseinfo());
                    initAgent(response.result.getHouseinfo());
                    checkCkdhAndCkfy();
                    checkShareUrl();
                    setOldPrictures();
                    AlertToast("");
                } else {
                    AlertToast(getString(R.string.network_error));
                    LogUtil.d("lijiantao", response.response.code() + "   " + response.response.message());
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                hideProgressDialog();
                if ("网络不可用,请检查网络".equals(ex.getMessage())) {
                    AlertToast(ex.getMessage());
                } else {
                    AlertToast(getString(R.string.network_error));
                }
                LogUtil.d("lijiantao", ex.getMessage());
                finish();
            }
        });
    }

    /**
     * Lists the people assigned to the house, each with avatar, store, role, date and message/call
     * actions. A null list shows as empty.
     */
    public class AgentAdapter extends BaseAdapter {
        private Context context;
        private List<HouseInfo.Assigner> list;

        public AgentAdapter(Context context, List<HouseInfo.Assigner> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            if (null == list) {
                return 0;
            }
            LogUtil.i("wangbo", "size1=" + list.size());
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_person_housedetail, null);
                viewHolder.circleImageView = (CircleImageView) convertView.findViewById(R.id.avatar);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.store = (TextView) convertView.findViewById(R.id.store);
                viewHolder.category = (TextView) convertView.findViewById(R.id.category);
                viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                viewHolder.msg = (ImageView) convertView.findViewById(R.id.msg);
                viewHolder.phone = (ImageView) convertView.findViewById(R.id.phone);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final HouseInfo.Assigner info = list.get(position);
            Glide.with(HouseDetailActivity2.this)
                    .load(info.avatar)
                    .placeholder(R.mipmap.icon_placeholder)
                    .into(viewHolder.circleImageView);
            viewHolder.store.setText("所属门店：" + info.org);
            viewHolder.name.setText(info.name);
            viewHolder.category.setText(info.category);
            viewHolder.time.setText(info.date_type + "：" + initDate(info.date));
            // Listeners are reattached on every bind because recycled rows would otherwise keep
            // the previous person's handlers.
            viewHolder.msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty or "0" agent id means there is no one to message, so the tap does
                    // nothing.
                    if (TextUtils.isEmpty(info.agent_id) || "0".equals(info.agent_id)) {
                        return;
                    } else {
                        showPopWindow(info.agent_id);
                    }
                }
            });
            viewHolder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty number shows a toast instead of opening the dialler.
                    if (TextUtils.isEmpty(info.mobile)) {
                        AlertToast("电话为空");
                        return;
                    } else {
                        Intent intent = new Intent(Intent.ACTION_DIAL);            //拨号：调出拨号程序
                        Uri data = Uri.parse("tel:" + info.mobile);
                        intent.setData(data);
                        startActivity(intent);
                    }
                }
            });
            LogUtil.i("wangbo", "33333333");
            return convertView;
        }

        /**
         * Keeps only the first 10 characters when the text has 11 or more. For example,
         * "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd". Shorter text is returned unchanged, and null
         * or empty gives "".
         */
        private String initDate(HouseInfo.Assigner.Date date) {
            if (date == null) {
                return "";
            }
            if (!TextUtils.isEmpty(date.date)) {
                if (date.date.length() >= 11) {
                    String s = date.date.substring(0, 10);
                    return s;
                } else {
                    return date.date;
                }
            } else {
                return "";
            }
        }

        class ViewHolder {
            private CircleImageView circleImageView;
            private TextView name;
            private TextView category;
            private TextView time;
            private TextView store;
            private ImageView msg;
            private ImageView phone;
        }

    }

    /**
     * Shows only the picture for each entry; the type, description and size labels are hidden on
     * every bind.
     */
    class OnlyPicListAdapter extends BaseListAdapter<HouseInfo.onlyPic> {

        public OnlyPicListAdapter(Context context, List<HouseInfo.onlyPic> data) {
            super(context, data);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_pic_list, null);
                // Fills the annotated ViewHolder fields from the inflated row.
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.txtType.setVisibility(View.GONE);
            viewHolder.txtDescription.setVisibility(View.GONE);
            viewHolder.txtSize.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(mDatas.get(position).url, viewHolder.imgCover);
            return convertView;
        }

        class ViewHolder {

            @ViewInject(R.id.txt_img_type)
            TextView txtType;
            @ViewInject(R.id.txt_description)
            TextView txtDescription;
            @ViewInject(R.id.txt_size)
            TextView txtSize;
            @ViewInject(R.id.img_cover)
            ImageView imgCover;
        }

    }

    /**
     * When the phone returns to idle after a call started from the mobile dialog (calltrace 0),
     * this opens the follow-up screen once. It then sets calltrace back to 1 so later idle events
     * do not reopen it.
     */
    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i("wangbo", "idle");
                    //挂断  并且调用了电话
                    if (calltrace == 0) {
                        goToTrack();
                        calltrace = 1;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i("wangbo", "guaqi");
                    //挂起
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i("wangbo", "calling");
                    //响铃
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }


    //popWindow消失监听
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            DisplayUtil.setBackgroundAlpha((Activity) mContext, 1f);
        }
    }

    /**
     * Maps the app bar offset to three states and calls onStateChanged only when the state
     * changes. Offset 0 is expanded, and an absolute offset at or beyond the total scroll range is
     * collapsed. For example, with a range of 300, an offset of -300 is collapsed and -150 is
     * idle.
     */
    public abstract static class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

        /**
         * Starts as IDLE, so an intermediate first offset produces no callback, while a first
         * offset of 0 reports EXPANDED.
         */
        private State mCurrentState = State.IDLE;

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            if (i == 0) {
                if (mCurrentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED);
                }
                mCurrentState = State.EXPANDED;
            } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                if (mCurrentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED);
                }
                mCurrentState = State.COLLAPSED;
            } else {
                if (mCurrentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE);
                }
                mCurrentState = State.IDLE;
            }
        }

        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
    }

    enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

}
