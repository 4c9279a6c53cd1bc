/*
 * Builds rows for a list of announcement details from BaseListAdapter's mContext and mDatas.
 * getView inflates a new row on each call and fills in a pin marker, the date, the title with its
 * bracketed type, the publisher, a category icon chosen by type, and the keywords. When the entry
 * has attachments, the keywords are cut to about two lines of the row's width and their last
 * character is drawn as an attachment icon through an ImageSpan. Reading the screen width casts
 * mContext to Activity, so that path needs an Activity context.
 */
package com.taltatix.xifang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.AnnouncementDetail;
import com.taltatix.xifang.utils.LogUtil;

import java.util.List;

public class AnnouncementAdapter extends BaseListAdapter<AnnouncementDetail> {
    public AnnouncementAdapter(Context context, List datas) {
        super(context, datas);
    }

    /**
     * Does nothing; this adapter keeps no selection state.
     */
    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and the convertView passed in is not reused.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_announcementlist, null);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
            AnnouncementDetail announcementDetail = mDatas.get(position);
            // Any non-empty is_top shows the pin, whatever its value.
            viewHolder.isTop.setVisibility(!TextUtils.isEmpty(announcementDetail.is_top)?View.VISIBLE:View.GONE);
            viewHolder.date.setText(announcementDetail.created_at);
            // Null keywords become an empty string, so the length checks below never see null.
            String finalString = TextUtils.isEmpty(announcementDetail.keywords)?"":announcementDetail.keywords;
            viewHolder.detail.setText(finalString);
        if (announcementDetail.accessories != null && announcementDetail.accessories.size() > 0){
            LogUtil.i("wangbo","finalString="+finalString.length());
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            // Takes 70 dp off the screen width for the row's other horizontal space; for example,
            // 1080 px at density 3 leaves 1080 - 210 = 870 px.
            width -= dp2px(70);
            LogUtil.i("wangbo","size="+viewHolder.detail.getTextSize());
            // roughly two lines of characters; the last one is replaced by the attachment icon
            int num =  Math.round(width/viewHolder.detail.getTextSize());
            // The division is done in float and Math.round returns an int: with 870 px and 45 px
            // text, num = round(19.33) = 19 and total = 37.
            int total = num*2 -1;
            LogUtil.i("wangbo","total1="+total);
            // Longer keywords keep total - 1 characters plus two dots and a placeholder 't', so 50
            // characters with total 37 become 36 + "..t", 39 in all; shorter ones only get the 't'
            // appended.
            if (finalString.length() > total)
                finalString = finalString.substring(0,total-1)+"..t";
            else
                finalString = finalString+"t";

            SpannableString ss = new SpannableString(finalString);
            ImageSpan imageSpan = new ImageSpan(mContext,R.mipmap.access);
            // The span covers only the final 't', so that character is drawn as the attachment
            // icon.
            ss.setSpan(imageSpan,finalString.length()-1, finalString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            viewHolder.detail.setText(ss);
            LogUtil.i("wangbo","num="+num);
        }else {
            viewHolder.detail.setText(finalString);
        }
            viewHolder.publisher.setText("发布人：" +announcementDetail.org_name);
            // With a non-empty type the title reads 【type】 followed by the title; otherwise the
            // title stands alone.
            viewHolder.type.setText(!TextUtils.isEmpty(announcementDetail.type)?"【"+announcementDetail.type+"】"+announcementDetail.title:announcementDetail.title);
            // Null maps to an empty string because switching on a null String throws
            // NullPointerException. Empty and unknown types fall to default, which uses the same
            // icon as the last named case.
            switch (announcementDetail.type == null ? "" : announcementDetail.type){
                case "通知":
                    viewHolder.category.setImageResource(R.mipmap.tongzhi);
                    break;
                case "公告":
                    viewHolder.category.setImageResource(R.mipmap.gonggao);
                    break;
                case "节日":
                    viewHolder.category.setImageResource(R.mipmap.jieri);
                    break;
                case "惩罚":
                    viewHolder.category.setImageResource(R.mipmap.chengfa);
                    break;
                case "奖励":
                    viewHolder.category.setImageResource(R.mipmap.jiangli);
                    break;
                case "房源":
                    viewHolder.category.setImageResource(R.mipmap.house_record);
                    break;
                case "新闻":
                    viewHolder.category.setImageResource(R.mipmap.xinwen);
                    break;
                case "战报":
                    viewHolder.category.setImageResource(R.mipmap.zhanbao);
                    break;
                case "客源":
                    viewHolder.category.setImageResource(R.mipmap.client_record);
                    break;
                case "曝光台":
                    viewHolder.category.setImageResource(R.mipmap.xinzeng);
                    break;
                default:
                    viewHolder.category.setImageResource(R.mipmap.xinzeng);
                    break;
            }
        return convertView;
    }
    /**
     * Converts a size in the given TypedValue unit to pixels using the system display metrics
     * rather than this context's, truncating toward zero.
     */
    public static int getPixels(int Unit, float size) {
        DisplayMetrics d = Resources.getSystem().getDisplayMetrics();
        return (int) TypedValue.applyDimension(Unit, size, d);
    }
    /**
     * Converts dp to whole pixels with this context's display metrics; for example, 70 dp at
     * density 3 is 210 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }
    public static class ViewHolder {

        public ImageView isTop;
        public ImageView category;
        public TextView date;
        public TextView type;
        public TextView detail;
        public TextView publisher;
        public View rootView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.isTop = (ImageView) rootView.findViewById(R.id.isTop);
            this.category = (ImageView) rootView.findViewById(R.id.category);
            this.type = (TextView) rootView.findViewById(R.id.type);
            this.date = (TextView) rootView.findViewById(R.id.date);
            this.detail = (TextView) rootView.findViewById(R.id.detail);
            this.publisher =  (TextView) rootView.findViewById(R.id.publisher);

        }

    }
    /**
     * Lays str out at maxWidth and returns the end offset of the first line, which is how many
     * characters fit on it; null or empty input returns 0.
     */
    private int getLineMaxNumber(String str, TextPaint textPaint,int maxWidth) {
        if(str!=null&&!"".equals(str)){
            StaticLayout staticLayout=new StaticLayout(str, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            return staticLayout.getLineEnd(0);
        }
        return 0;

    }
}
