/*
 * Builds one list row for each net entrust record. getView inflates a new row layout on every call
 * and resolves its child views through a ViewHolder. It then turns the record's status string into
 * a label and background colour, and its type string into one of two field blocks: a seek-to-rent
 * or seek-to-buy block, or a let or sell block. Each text field gets a fixed Chinese prefix, and
 * the value is appended only when it is present. Both status and type must be non-null, because a
 * switch on a null String throws NullPointerException.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.GetNetEntrustListResult;
import com.taltatix.xifang.utils.DateUtil;

import java.util.List;

/**
 * 网络委托适配器
 */

public class NetEntrustAdapter extends BaseListAdapter<GetNetEntrustListResult.NetEntrust> {

    /**
     * Receives row-tap and swipe-tap callbacks; it stays null until setOnClickListener is called.
     */
    ClickListener clickListener;

    /**
     * Left empty, so a request to refresh a single row changes nothing here.
     */
    @Override
    public void updateUI(int index) {

    }

    /**
     * The base class holds the context and list that getView reads as mContext and mDatas.
     */
    public NetEntrustAdapter(Context mContext, List<GetNetEntrustListResult.NetEntrust> mData) {
        super(mContext, mData);
    }

    /**
     * Callbacks that report the adapter position of a tapped row or of its swipe action.
     */
    public interface ClickListener {
        void onItemClick(int position);

        void onSwipeItemClick(int position);
    }

    public void setOnClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * convertView is ignored and a new row is inflated each time, so no recycled row can carry
     * another record's visibility or text. Inflating with a null parent means the row root's
     * layout parameters are not resolved against the list.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_net_entrust, null);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);

        GetNetEntrustListResult.NetEntrust netEntrust = mDatas.get(position);

        // The accept control is shown only for records still in the "ready" state.
        if (TextUtils.equals("ready", netEntrust.status)) {
            holder.accept.setVisibility(View.VISIBLE);
        } else {
            holder.accept.setVisibility(View.GONE);
        }

        // Maps the server's status word to a code, and any word not listed becomes -1. For
        // example, "denied" gives 3.
        int statusCode;
        switch (netEntrust.status) {
            case "ready":
                statusCode = 0;
                break;
            case "delegated":
                statusCode = 1;
                break;
            case "accept":
                statusCode = 2;
                break;
            case "denied":
                statusCode = 3;
                break;
            case "uninvalid":
                statusCode = 4;
                break;
            default:
                statusCode = -1;
                break;
        }
        // Code -1 matches no case, so an unknown status keeps whatever text and background the
        // layout defines. For example, code 1 ("delegated") shows 已受理 on the green background.
        switch (statusCode) {
            case 0:
                holder.status.setText("待受理");
                holder.status.setBackgroundResource(R.drawable.bg_yellowmy);
                break;
            case 1:
                holder.status.setText("已受理");
                holder.status.setBackgroundResource(R.drawable.bg_greenstatus);
                break;
            case 2:
                holder.status.setText("待确认");
                holder.status.setBackgroundResource(R.drawable.bg_pink);
                break;
            case 3:
                holder.status.setText("已拒绝");
                holder.status.setBackgroundResource(R.drawable.bg_invalid);
                break;
            case 4:
                holder.status.setText("委托无效");
                holder.status.setBackgroundResource(R.drawable.bg_invalid);
                break;
        }

        // The time line is the prefix followed by released_at as converted by
        // DateUtil.defaultToDefaultChina.
        String time = "发布时间：";
        time += DateUtil.defaultToDefaultChina(netEntrust.released_at);
        holder.time.setText(time);

        // Starts at -1 so that an unlisted type matches no case below, and neither block is filled
        // or switched.
        int typeCode = -1;
        switch (netEntrust.type) {
            case "求租":
                typeCode = 0;
                break;
            case "求购":
                typeCode = 1;
                break;
            case "出租":
                typeCode = 2;
                break;
            case "出售":
                typeCode = 3;
                break;
        }
        // Codes 0 and 1 fill the buyRent block (views ending in 1), and codes 2 and 3 fill the
        // saleRent block (views ending in 2). In each case the other block is hidden.
        switch (typeCode) {
            case 0:
                holder.buyRent.setVisibility(View.VISIBLE);
                holder.saleRent.setVisibility(View.GONE);

                // The seek-to-rent case shows only the monthly budget line and hides both purchase
                // payment lines.
                holder.image1.setImageResource(R.mipmap.qiuzu);
                holder.rentPay1.setVisibility(View.VISIBLE);
                holder.firstPay1.setVisibility(View.GONE);
                holder.mouthPay1.setVisibility(View.GONE);
                holder.title1.setText(netEntrust.user_district);
                String nameStr = "姓名：";
                if (!TextUtils.isEmpty(netEntrust.user_name)) {
                    nameStr += netEntrust.user_name;
                }
                holder.name1.setText(nameStr);
                String price = "预算：";
                // The unit is added only together with a value. A price of "3000" gives
                // 预算：3000元/月, and an empty price leaves just 预算：.
                if (!TextUtils.isEmpty(netEntrust.price)) {
                    price += netEntrust.price;
                    price += "元/月";
                }
                holder.rentPay1.setText(price);

                String door = "户型：";
                if (!TextUtils.isEmpty(netEntrust.door)) {
                    door += netEntrust.door;
                }
                holder.houseType1.setText(door);

                String lsquare = "面积：";
                // Area is omitted when it is empty or exactly "0", so "0" shows only 面积：. A value
                // such as "89" gives 面积：89m².
                if (!TextUtils.isEmpty(netEntrust.arch_square) && !TextUtils.equals("0", netEntrust.arch_square)) {
                    lsquare += netEntrust.arch_square;
                    lsquare += "m²";
                }
                holder.area1.setText(lsquare);
                break;
            case 1:
                holder.buyRent.setVisibility(View.VISIBLE);
                holder.saleRent.setVisibility(View.GONE);

                holder.image1.setImageResource(R.mipmap.qiugou);
                holder.rentPay1.setVisibility(View.GONE);
                holder.firstPay1.setVisibility(View.VISIBLE);
                holder.mouthPay1.setVisibility(View.VISIBLE);
                holder.title1.setText(netEntrust.user_district);
                String nameStr1 = "姓名：";
                if (!TextUtils.isEmpty(netEntrust.user_name)) {
                    nameStr1 += netEntrust.user_name;
                }
                holder.name1.setText(nameStr1);

                // payment_first holds the down payment and the monthly payment separated by "/".
                // "30/5000" gives 30 and 5000, and "30" gives only the down payment. "/5000"
                // yields an empty down payment, so only the 首付 prefix shows.
                String firstPay = null;
                String mouthPay = null;
                if (!TextUtils.isEmpty(netEntrust.payment_first)) {
                    String[] strings = netEntrust.payment_first.split("/");
                    firstPay = strings[0];
                    if (strings.length > 1) {
                        mouthPay = strings[1];
                    }
                }

                String firstPayStr = "首付: ";
                if (!TextUtils.isEmpty(firstPay)) {
                    firstPayStr += firstPay;
                    firstPayStr += "万";
                }
                holder.firstPay1.setText(firstPayStr);

                // Unlike the down payment, the monthly payment gets no unit appended.
                String mouthPayStr = "月供: ";
                if (!TextUtils.isEmpty(mouthPay)) {
                    mouthPayStr += mouthPay;
                }
                holder.mouthPay1.setText(mouthPayStr);

                String door1 = "户型：";
                if (!TextUtils.isEmpty(netEntrust.door)) {
                    door1 += netEntrust.door;
                }
                holder.houseType1.setText(door1);

                String lsquare1 = "面积：";
                if (!TextUtils.isEmpty(netEntrust.arch_square) && !TextUtils.equals("0", netEntrust.arch_square)) {
                    lsquare1 += netEntrust.arch_square;
                    lsquare1 += "m²";
                }
                holder.area1.setText(lsquare1);
                break;
            case 2:
                holder.saleRent.setVisibility(View.VISIBLE);
                holder.buyRent.setVisibility(View.GONE);

                // A letting shows the monthly rent line in the second block and hides the sale
                // price line.
                holder.image2.setImageResource(R.mipmap.chuzu);
                holder.mouthPay2.setVisibility(View.VISIBLE);
                holder.price2.setVisibility(View.GONE);
                holder.title2.setText(netEntrust.user_district);
                String nameStr2 = "姓名：";
                if (!TextUtils.isEmpty(netEntrust.user_name)) {
                    nameStr2 += netEntrust.user_name;
                }
                holder.name2.setText(nameStr2);

                String money = "租金：";
                if (!TextUtils.isEmpty(netEntrust.price)) {
                    money += netEntrust.price;
                    money += "元/月";
                }
                holder.mouthPay2.setText(money);

                String door2 = "户型：";
                if (!TextUtils.isEmpty(netEntrust.door)) {
                    door2 += netEntrust.door;
                }
                holder.houseType2.setText(door2);

                String lsquare2 = "面积：";
                if (!TextUtils.isEmpty(netEntrust.arch_square) && !TextUtils.equals("0", netEntrust.arch_square)) {
                    lsquare2 += netEntrust.arch_square;
                    lsquare2 += "m²";
                }
                holder.area2.setText(lsquare2);
                break;
            case 3:
                holder.saleRent.setVisibility(View.VISIBLE);
                holder.buyRent.setVisibility(View.GONE);

                // A sale shows the price line in 万 and hides the monthly rent line.
                holder.image2.setImageResource(R.mipmap.chushou);
                holder.mouthPay2.setVisibility(View.GONE);
                holder.price2.setVisibility(View.VISIBLE);
                holder.title2.setText(netEntrust.user_district);
                String nameStr3 = "姓名：";
                if (!TextUtils.isEmpty(netEntrust.user_name)) {
                    nameStr3 += netEntrust.user_name;
                }
                holder.name2.setText(nameStr3);

                String firstPayStr2 = "价格：";
                if (!TextUtils.isEmpty(netEntrust.price)) {
                    firstPayStr2 += netEntrust.price;
                    firstPayStr2 += "万";
                }
                holder.price2.setText(firstPayStr2);

                String door3 = "户型：";
                if (!TextUtils.isEmpty(netEntrust.door)) {
                    door3 += netEntrust.door;
                }
                holder.houseType2.setText(door3);

                String lsquare3 = "面积：";
                if (!TextUtils.isEmpty(netEntrust.arch_square) && !TextUtils.equals("0", netEntrust.arch_square)) {
                    lsquare3 += netEntrust.arch_square;
                    lsquare3 += "m²";
                }
                holder.area2.setText(lsquare3);
                break;
        }

        return view;
    }

    /**
     * Holds every child view of one inflated row. Views for both blocks are looked up whatever the
     * record's type, so each branch of getView can reach them.
     */
    public static class ViewHolder {

        public View rootView;

        public TextView time;
        public TextView status;

        public ImageView image1;
        public TextView title1;
        public TextView name1;
        public TextView firstPay1;
        public TextView mouthPay1;
        public TextView rentPay1;
        public TextView houseType1;
        public TextView area1;
        public RelativeLayout buyRent;
        public ImageView image2;
        public TextView title2;
        public TextView name2;
        public TextView mouthPay2;
        public TextView price2;
        public TextView houseType2;
        public TextView area2;
        public RelativeLayout saleRent;

        public TextView accept;

        public ViewHolder(View view) {
            this.rootView = view;

            this.time = rootView.findViewById(R.id.time);
            this.status = rootView.findViewById(R.id.status);
            this.image1 = rootView.findViewById(R.id.image1);
            this.title1 = rootView.findViewById(R.id.title1);
            this.name1 = rootView.findViewById(R.id.name1);
            this.firstPay1 = rootView.findViewById(R.id.firstPay1);
            this.mouthPay1 = rootView.findViewById(R.id.mouthPay1);
            this.rentPay1 = rootView.findViewById(R.id.rentPay1);
            this.houseType1 = rootView.findViewById(R.id.houseType1);
            this.area1 = rootView.findViewById(R.id.area1);
            this.buyRent = rootView.findViewById(R.id.buy_rent);
            this.image2 = rootView.findViewById(R.id.image2);
            this.title2 = rootView.findViewById(R.id.title2);
            this.name2 = rootView.findViewById(R.id.name2);
            this.mouthPay2 = rootView.findViewById(R.id.mouthPay2);
            this.price2 = rootView.findViewById(R.id.price2);
            this.houseType2 = rootView.findViewById(R.id.houseType2);
            this.area2 = rootView.findViewById(R.id.area2);
            this.saleRent = rootView.findViewById(R.id.sale_rent);

            this.accept = rootView.findViewById(R.id.accept);
        }
    }
}
