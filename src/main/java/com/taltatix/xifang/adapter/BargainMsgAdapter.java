package com.taltatix.xifang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.GetBargainMsgResult;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.GuideView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * List of bargain messages. Each row uses item_bargain_msg, and entries without a bargain show a
 * placeholder row.
 */
public class BargainMsgAdapter extends BaseListAdapter<GetBargainMsgResult.Data> {
    private DisplayImageOptions mImageOptions;
    private final LayoutInflater inflater;
    private GuideView guideView;
    private boolean firstUse;
    /**
     * Values returned by getItemViewType: 0 for rows whose if_read is "未读", 1 for all others.
     */
    public static final int viewtype_normaldata=0;
    public static final int viewtype_erpdata=1;
    /**
     * Builds and shows a guide overlay anchored to the given row view. It does nothing for a null
     * view.
     */
    private void setMsgGuide(View view) {
            if (null==view)return;
        ImageView guideImage = new ImageView(mContext);
        guideImage.setImageResource(R.mipmap.list_guide);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (-2, -2);
        guideImage.setLayoutParams(layoutParams);

        guideView =GuideView.Builder
                .newInstance(mContext)
                .setTargetView(view)
                .setCustomGuideView(guideImage)
                .setCustomHeadView(inflater.inflate(R.layout.refresh_head, null))
                .setDirction(GuideView.Direction.BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(mContext.getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        // guideView is read when the click fires, by which time build() has
                        // assigned it.
                        guideView.hide();
                    }
                }).build();
       guideView.show();
    }

    public BargainMsgAdapter(Context context, List<GetBargainMsgResult.Data> datas) {
        super(context, datas);
        inflater = LayoutInflater.from(context);
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.avatar_default)
                .showImageForEmptyUri(R.mipmap.avatar_default)
                .showImageOnFail(R.mipmap.avatar_default).cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * This list keeps no selection, so there is nothing to redraw.
     */
    @Override
    public void updateUI(int position) {

    }

    /**
     * Must equal the number of distinct values getItemViewType returns, which is two.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * The constant is on the left so a null if_read gives type 1 instead of throwing. Read and
     * unread rows are recycled separately.
     */
    @Override
    public int getItemViewType(int position) {
        if ("未读".equals(mDatas.get(position).if_read))return viewtype_normaldata;
            else return viewtype_erpdata;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_bargain_msg,null);
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // bargain can be null. That case takes the else branch below and fills placeholder text.
        GetBargainMsgResult.Data.Bargain bargain=mDatas.get(position).bargain;
        if (bargain!=null){
            final View finalConvertView=convertView;
            // Show the guide overlay once, the first time a bargain item is displayed
            if (!PreferenceUtils.readBoolConfig("first_come_bargain",mContext,false)){
                // The 1000 ms delay lets the row be laid out before the overlay anchors to it.
                convertView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setMsgGuide(finalConvertView);
                    }
                },1000);
                // Written before the delayed task runs, so later binds within that second do not
                // schedule a second guide.
                PreferenceUtils.writeBoolConfig("first_come_bargain",true,mContext);
            }
            // Every field gets either a value or "" because a recycled view still shows the
            // previous row's text.
            if (!TextUtils.isEmpty(bargain.org_name)){
                viewHolder.orgName.setText(bargain.org_name);
            }else {
                viewHolder.orgName.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).created_at)){
                viewHolder.bargainTime.setText(mDatas.get(position).created_at);
            }else {
                viewHolder.bargainTime.setText("");
            }

            if (!TextUtils.isEmpty(bargain.source_uuid)){
                viewHolder.houseUUId.setText(bargain.source_uuid);
            }else {
                viewHolder.houseUUId.setText("");
            }
            if (!TextUtils.isEmpty(bargain.type)){
                // The type is matched by substring. "买卖" gives the 售 badge and a plain 元 price.
                // "租赁" gives the 租 badge and a per-month price. Any other type is shown as its own
                // text, priced per month.
                if (bargain.type.contains("买卖")){
                    if (!TextUtils.isEmpty(bargain.price)) {
                        viewHolder.bargainPrice.setText(bargain.price + "元");
                    } else {
                        viewHolder.bargainPrice.setText("");
                    }

                    // The badge style is set in every branch, since a recycled view may carry the
                    // other branch's colours and size.
                    viewHolder.bargainType.setTextColor(mContext.getResources().getColor(R.color.white));
                    viewHolder.bargainType.setTextSize(10);
                    viewHolder.bargainType.setText("售");
                    viewHolder.bargainType.setBackgroundResource(R.drawable.bg_shou);
                }else  if (bargain.type.contains("租赁")){
                    if (!TextUtils.isEmpty(bargain.price)){
                        viewHolder.bargainPrice.setText(bargain.price + "元/月");
                    }else {
                        viewHolder.bargainPrice.setText("");
                    }
                    viewHolder.bargainType.setTextColor(mContext.getResources().getColor(R.color.white));
                    viewHolder.bargainType.setTextSize(10);
                    viewHolder.bargainType.setText("租");
                    viewHolder.bargainType.setBackgroundResource(R.drawable.bg_zu);
                }else {
                    viewHolder.bargainType.setText(bargain.type);
                    if (!TextUtils.isEmpty(bargain.price)){
                        viewHolder.bargainPrice.setText(bargain.price + "元/月");
                    }else {
                        viewHolder.bargainPrice.setText("");
                    }
                    viewHolder.bargainType.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    viewHolder.bargainType.setTextSize(13);
                    viewHolder.bargainType.setTextColor(mContext.getResources().getColor(R.color.contentfont));
                }
            }else {
                viewHolder.bargainPrice.setText("");
                viewHolder.bargainPrice.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            if (!TextUtils.isEmpty(bargain.fixtured_at)){
                viewHolder.signTime.setText(bargain.fixtured_at);
            }else {
                viewHolder.signTime.setText("");
            }
            // The unread marker shows only for "未读". Empty or other values hide it, and INVISIBLE
            // keeps its space so the row does not shift.
            if (!TextUtils.isEmpty(mDatas.get(position).if_read)){
                if (mDatas.get(position).if_read.equals("未读")){
                    viewHolder.img_if_read.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.img_if_read.setVisibility(View.INVISIBLE);
                }
            }else {
                viewHolder.img_if_read.setVisibility(View.INVISIBLE);
            }
        }else {
            // An entry without a bargain shows "无数据" as the org name and blanks the other fields,
            // keeping only created_at and the unread marker.
            viewHolder.signTime.setText("");
            viewHolder.orgName.setText("无数据");
            if (!TextUtils.isEmpty(mDatas.get(position).created_at)){
                viewHolder.bargainTime.setText(mDatas.get(position).created_at);
            }else {
                viewHolder.bargainTime.setText("");
            }
            viewHolder.houseUUId.setText("");
            viewHolder.bargainPrice.setText("");
            viewHolder.bargainType.setText("");
            viewHolder.bargainType.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            if (!TextUtils.isEmpty(mDatas.get(position).if_read)){
                if (mDatas.get(position).if_read.equals("未读")){
                    viewHolder.img_if_read.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.img_if_read.setVisibility(View.INVISIBLE);
                }
            }else {
                viewHolder.img_if_read.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }
    /**
     * Holds the row's child views in the view's tag, so recycled rows skip findViewById.
     */
    public static class ViewHolder{
        public TextView orgName;
        public TextView bargainTime;

        public TextView bargainType;
        public TextView houseUUId;
        public TextView bargainPrice;
        public TextView signTime;
        public ImageView img_if_read;

        public ViewHolder(View rootView) {
            orgName = (TextView) rootView
                    .findViewById(R.id.org_name);
             bargainTime= (TextView) rootView.findViewById(R.id.bargain_time);

             bargainPrice= (TextView) rootView.findViewById(R.id.bargin_price);
             houseUUId = (TextView) rootView
                    .findViewById(R.id.house_uuid);
             bargainType = (TextView) rootView.findViewById(R.id.bargin_type);
            img_if_read=(ImageView)rootView.findViewById(R.id.img_if_read);
            signTime =(TextView)rootView
                    .findViewById(R.id.sign_time);
        }
    }
}
