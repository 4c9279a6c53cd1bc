package com.taltatix.xifang.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.CallTraceActivity;
import com.taltatix.xifang.activity.LookVrActivity;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.GetHouseMobilesResult;
import com.taltatix.xifang.entity.PanoramaStatus;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HpHouseFragment extends BaseFragment implements MobileListAdapter.EventCallBack {

    private Bundle bundle;
    private int calltracce = 1;// 为 0 时通话结束后进入跟进页
    GetHouseListResult.HouseInfo houseInfo;

    private GetHouseMobilesResult getHouseMobilesResult;
    private boolean isCall = false;

    class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d("tester", "xiuxi");
                    // IDLE is also reported when the listener is first registered, so the flags
                    // decide whether a call actually ended. The bundle is sent once and then
                    // cleared so a later IDLE event does not open the trace page again.
                    if (isCall) {
                        Intent i = new Intent(getContext(), CallTraceActivity.class);
                        i.putExtra("bundle", bundle);
                        startActivity(i);
                        bundle = null;
                        isCall = false;
                    }
                    if(calltracce == 0){
                        goToTrack(houseInfo);
                        // Reset so the follow-up page opens only once per call, not on every later
                        // IDLE event.
                        calltracce = 1;
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING://电话等待接听
                    Log.d("tester", "calling");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://电话接听
                    Log.d("tester", "guaqi");
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }

    }

    private void showCallDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.mask_dialog);
        View contentView = View.inflate(getContext(),
                R.layout.choose_call, null);

        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView tv_first = (TextView) contentView.findViewById(R.id.tv_first);
        TextView tv_second = (TextView) contentView.findViewById(R.id.tv_second);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        // If callers is null the title shows empty quotes rather than failing.
        tv_title.setText("房源默认拨打“" + (getHouseMobilesResult.callers != null ? getHouseMobilesResult.callers.title : "") + "”电话");
        // Two callers show two buttons and one caller hides the second. Any other count leaves
        // both buttons in their layout state with no text set here.
        if (getHouseMobilesResult.callers != null && getHouseMobilesResult.callers.callers != null
                && getHouseMobilesResult.callers.callers.size() == 2) {
            tv_first.setVisibility(View.VISIBLE);
            tv_second.setVisibility(View.VISIBLE);
            tv_first.setText(getHouseMobilesResult.callers.callers.get(0).name);
            tv_second.setText(getHouseMobilesResult.callers.callers.get(1).name);
        }
        if (getHouseMobilesResult.callers != null && getHouseMobilesResult.callers.callers != null
                && getHouseMobilesResult.callers.callers.size() == 1) {
            tv_first.setVisibility(View.VISIBLE);
            tv_second.setVisibility(View.GONE);
            tv_first.setText(getHouseMobilesResult.callers.callers.get(0).name);
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        tv_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // This button is filled only when at least one caller exists, so index 0 matches
                // the label it shows.
                call(getHouseMobilesResult.callers.callers.get(0).type);
            }
        });
        tv_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Visible only in the two-caller case, so index 1 exists whenever this is
                // reachable.
                call(getHouseMobilesResult.callers.callers.get(1).type);
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // 150 is in raw pixels, not dp, so the margin looks narrower on denser screens.
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(screenWidth - 150, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(0, 1);
        dialog.show();
    }


    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only an insertion that equals exactly one space is dropped. Pasted text that
                // contains spaces passes. Returning null keeps the input unchanged.
                if (source.equals(" "))
                    return "";
                return null;
            }
        };
        // This replaces all filters already on the field, including any length limit.
        editText.setFilters(new InputFilter[]{filter});
    }

    class HouseListAdapter66 extends BaseListAdapter<GetHouseListResult.HouseInfo> {

        private HouseRequest mHouseRequest;
        private String mCategory;
        private String contentPluss;
        private List<GetHouseListResult.HouseInfo> selectedHouse = new ArrayList<>();

        public HouseListAdapter66(Context context, List<GetHouseListResult.HouseInfo> data, String category) {
            super(context, data);
            this.mCategory = category;
            mHouseRequest = new HouseRequest(mContext);
        }


        public void updateInitUI(List<GetHouseListResult.HouseInfo> initData) {
            // A null or empty list keeps the current selection rather than clearing it.
            if (initData != null && initData.size() > 0) {
                selectedHouse.clear();
                selectedHouse.addAll(initData);
                //更新之前所选
                notifyDataSetChanged();
            }
        }

        /**
         * Single-choice mode: picking a new row replaces the selection, and tapping the selected
         * row again leaves it empty. setPosition runs before the bounds checks, so it also
         * receives out-of-range values.
         */
        public void updateSingleUI(int position) {
            setPosition(position);
            if (position > mDatas.size() - 1)
                return;
            if (position == -1)
                return;
            GetHouseListResult.HouseInfo item = mDatas.get(position);
            if (!getSelectedUUid().contains(item.getUuid())) {
                selectedHouse.clear();
                selectedHouse.add(item);
            } else {
                selectedHouse.remove(getSelectedPositionHouse(item.getUuid()));
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the live list, so callers' changes alter the adapter's selection.
         */
        public List<GetHouseListResult.HouseInfo> getSelectedHouse() {
            return selectedHouse;
        }

        @Override
        public void updateUI(int position) {
            if (position > mDatas.size() - 1)
                return;
            if (position == -1)
                return;
            GetHouseListResult.HouseInfo item = mDatas.get(position);
            if (!getSelectedUUid().contains(item.getUuid())) {
                selectedHouse.add(item);
            } else {
                // The lookup cannot return null here, because the uuid was just found in the
                // selection.
                selectedHouse.remove(getSelectedPositionHouse(item.getUuid()));
            }
            notifyDataSetChanged();
        }

        /**
         * Returns null when no selected house has this uuid. A null uuid argument throws.
         */
        private GetHouseListResult.HouseInfo getSelectedPositionHouse(String uuid) {
            GetHouseListResult.HouseInfo selectTemp = null;
            for (GetHouseListResult.HouseInfo hhh : selectedHouse) {
                if (uuid.equals(hhh.getUuid())) {
                    selectTemp = hhh;
                    break;
                }
            }
            return selectTemp;
        }

        public void setDataSource(List<GetHouseListResult.HouseInfo> data, String category) {
            // The category is set before super, so any refresh it triggers already sees the new
            // value.
            this.mCategory = category;
            super.setDataSource(data);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled, so every branch below must set colour, visibility and background
            // explicitly. Otherwise a row keeps another house's state.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouselist66, null);
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final GetHouseListResult.HouseInfo houseinfo = mDatas.get(position);
            if (houseinfo.tags != null && houseinfo.tags.if_in_only) {
                holder.houseTitle.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
                holder.houseDetail.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
                holder.hpr.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
            } else {
                holder.houseTitle.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default_title));
                holder.houseDetail.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default1));
                holder.hpr.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default1));
                
            }
            holder.houseTitle.setText(TextUtils.isEmpty(houseinfo.getTitle()) ? houseinfo.communityName : houseinfo.getTitle());

            String imgurl = houseinfo.img_url + "!t200";
            Glide.with(mContext)
                    .load(imgurl)
                    .placeholder(R.mipmap.zhanweitu1)
                    .dontAnimate()
                    .into(holder.photo);

            String price = houseinfo.getUnitPrice();

            // Builds for example "3室2厅 | 89㎡ | 5/18层 | district". The area takes no leading
            // separator when the room type is empty.
            String detail = "";
            if (!TextUtils.isEmpty(houseinfo.getRoomType())) {
                detail += houseinfo.getRoomType();
            }
            if (!TextUtils.isEmpty(detail)) {
                if (!TextUtils.isEmpty(houseinfo.getArchSquare())) {
                    detail += " | " + houseinfo.getArchSquare() + "㎡";
                }
            } else {
                if (!TextUtils.isEmpty(houseinfo.getArchSquare())) {
                    detail += houseinfo.getArchSquare() + "㎡";
                }
            }
            if (!TextUtils.isEmpty(houseinfo.getFloorName()) && !TextUtils.isEmpty(houseinfo.total_floor)) {
                detail += " | " + houseinfo.getFloorName() + "/" + houseinfo.total_floor + "层";
            }
            if (!TextUtils.isEmpty(houseinfo.getDistrict())) {
                detail += " | " + houseinfo.getDistrict();
            } else {
                detail += " | " + houseinfo.district_name;
            }

            holder.houseDetail.setText(detail.startsWith(" · ") ? detail.substring(3) : detail);
            //核盘

            String hpAgent = "";
            String hptime = "";
            if (houseinfo.assigners != null &&
                    houseinfo.assigners.size() > 0) {
                // Org and time come from the last "verify" entry that has each field, so they can
                // come from different entries.
                for (GetHouseListResult.HouseInfo.Assigners assigners : houseinfo.assigners) {
                    if ("verify".equals(assigners.category) && !TextUtils.isEmpty(assigners.org_full)) {
                        hpAgent = assigners.org_full;
                    }
                    if ("verify".equals(assigners.category) && !TextUtils.isEmpty(assigners.created_at)) {
                        hptime = assigners.created_at;
                    }
                }
            }


            holder.hpr.setText("核盘人：" + hpAgent);
            holder.hptime.setText("核盘时间：" + initTime(hptime));
            holder.houseDetail1.setText(houseinfo.door_detail);


            GetHouseListResult.HouseInfo.Tags tags = houseinfo.tags;
            final String finalDetail = detail;
            // showShare1 must run before the intent is built, because it fills contentPluss, which
            // is read as the "content" extra.
            holder.imavr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(houseinfo.panorama_url)) {
                        showShare1(houseinfo);
                        LogUtil.i("tester", "detail" + "=" + houseinfo.door_detail);
                        HpHouseFragment.this.startActivity(new Intent(HpHouseFragment.this.getContext(), LookVrActivity.class)
                                .putExtra("url", houseinfo.panorama_url)
                                .putExtra("name", houseinfo.communityName)
                                .putExtra("detail", houseinfo.door_detail)

                                .putExtra("houseId", houseinfo.getId() + "")
                                .putExtra("content", contentPluss)
                                .putExtra("detail", finalDetail));
                    }
                }
            });
            // The animated VR badge loads only when there is a panorama URL. The click handler
            // checks the same field.
            if (!TextUtils.isEmpty(houseinfo.panorama_url)) {
                holder.imavr.setVisibility(View.VISIBLE);
                Glide.with(HpHouseFragment.this.getContext())
                        .asGif()
                        .override(200, 100)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .load(R.drawable.vr)
                        .into(holder.imavr);

            } else {
                holder.imavr.setVisibility(View.GONE);
            }

            if (houseinfo.book_mark) {
                holder.housecollect.setVisibility(View.VISIBLE);
            } else {
                holder.housecollect.setVisibility(View.GONE);
            }

            // getSelectedUUid builds a fresh list on every call, so each row binding scans the
            // whole selection.
            if (getSelectedUUid().contains(houseinfo.getUuid())) {
                holder.ll_content.setBackgroundResource(R.drawable.bg_listitemchecked);
            } else {
                holder.ll_content.setBackgroundResource(R.drawable.bg_listitem);
            }

            return convertView;
        }


        private void getPanoramaStatus(final GetHouseListResult.HouseInfo houseInfo) {
            ((BaseActivity) HpHouseFragment.this.getContext()).showProgressDialog();
            // The progress dialog is hidden on both success and failure. A non-200 code, or a
            // status other than "true" or "false", ends silently.
            mHouseRequest.getPanoramaStatus(houseInfo.getId() + "", PanoramaStatus.class, new OkHttpCallback<PanoramaStatus>() {
                @Override
                public void onResponse(HttpResponse<PanoramaStatus> httpResponse) throws IOException {
                    ((BaseActivity) HpHouseFragment.this.getContext()).hideProgressDialog();
                    if (httpResponse.response.code() == 200) {
                        if ("true".equals(httpResponse.result.status)) {
                            showShare1(houseInfo);
                            HpHouseFragment.this.startActivity(new Intent(HpHouseFragment.this.getContext(), LookVrActivity.class)
                                    .putExtra("url", houseInfo.panorama_url)
                                    .putExtra("name", houseInfo.communityName)
                                    .putExtra("houseId", houseInfo.getId() + "")
                                    .putExtra("content", contentPluss));
                        } else if ("false".equals(httpResponse.result.status)) {
                            AlertToast("VR图片正在生成，请稍后在试");
                        }
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    ((BaseActivity) HpHouseFragment.this.getContext()).hideProgressDialog();
                }
            });
        }


        //核盘时间
        private String initTime(String time) {
            // Keeps the first 10 characters of values that are 11 or more long, for example the
            // date part of "YYYY-MM-DD hh:mm:ss". Shorter values are returned as they are.
            if (TextUtils.isEmpty(time)) {
                return "";
            } else if (time.length() >= 11) {
                String a = time.substring(0, 10);

                return a;
            } else {
                return time;
            }
        }

        private void showShare1(GetHouseListResult.HouseInfo houseInfo) {
            //分享
            boolean ifBeijingJINSE = false;
            String base_url = PreferenceUtils.readStrConfig("base_url", mContext, "http://api.example/v2/");
            if (!TextUtils.isEmpty(base_url)) {
                // A base URL containing "jinse" switches the text to the fee-note variant, which
                // has no price.
                if (base_url.contains("jinse")) ifBeijingJINSE = true;
            }

            //价格
            String price = houseInfo.getPrice();
            String price1 = "未知";
            // Empty, zero and "未知" prices keep the placeholder. Any other non-numeric text makes
            // Double.valueOf throw NumberFormatException.
            if (!TextUtils.isEmpty(price) && !"0".equals(price) && !"0.00".equals(price) && !"未知".equals(price)) {
                // "#.##" trims trailing zeros: "123.450" becomes "123.45" and "100.00" becomes
                // "100".
                DecimalFormat df = new DecimalFormat("#.##");
                price1 = df.format(Double.valueOf(price)) + houseInfo.getPriceUnit();
            }
            // Without a stored user id, the link ends in "/a/0".
            int userID = PreferenceUtils.readIntConfig("userid", mContext, 0);
            String shareLink = PreferenceUtils.readStrConfig("share_link", mContext) + houseInfo.getId() + "/a/" + userID;
            String content = houseInfo.communityName + "\n"
                    + houseInfo.getRoomType() + " " + houseInfo.getArchSquare() + "㎡ " + price1;
            String content1 = content + "\n综合评级: " + houseInfo.getRateStar();
            String content1Beijing = houseInfo.communityName + "\n"
                    + houseInfo.getRoomType() + " " + houseInfo.getArchSquare() + "㎡ " + "\n示例房产中介费1%";
            if (ifBeijingJINSE) {
                contentPluss = content1Beijing;
            } else {
                contentPluss = content1;
            }

        }


        public List<String> getSelectedUUid() {
            List<String> uuidBeGot = new ArrayList<>();
            for (GetHouseListResult.HouseInfo hhh : selectedHouse) {
                uuidBeGot.add(hhh.getUuid());
            }
            return uuidBeGot;
        }

        class ViewHolder {
            @ViewInject(R.id.photo)
            ImageView photo;
            @ViewInject(R.id.houseTitle)
            TextView houseTitle;
            @ViewInject(R.id.houseDetail1)
            TextView houseDetail1;
            @ViewInject(R.id.imgvr)
            ImageView imavr;

            @ViewInject(R.id.houseDetail)
            TextView houseDetail;
            @ViewInject(R.id.im_collect)
            ImageView housecollect;
            @ViewInject(R.id.hpr)
            TextView hpr;
            @ViewInject(R.id.hptime)
            TextView hptime;
            @ViewInject(R.id.ll_content)
            LinearLayout ll_content;


        }
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Restores full window opacity after the popup closes.
            DisplayUtil.setBackgroundAlpha(getActivity(), 1f);
        }

    }

}
