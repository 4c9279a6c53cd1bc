/*
 * Renders each Door as a single-line, centered TextView colored by its ifUsed status, with a
 * location-based override. init builds four rounded GradientDrawables once. The four-argument
 * constructor also reads the "location" preference. In getView, every row is reset to a gray
 * border and the base text color. When ifUsed is non-empty and location is "jinse", the row gets
 * an alternate gray border and gray font. Otherwise the status text is mapped to a number that
 * selects white text and one of the drawables, and updateUI does nothing.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Door;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.util.List;

public class DoorListAdapter1 extends BaseTextListAdapter<Door> {
    private GradientDrawable mDrawableChecked;
    private GradientDrawable mDrawableRent;
    private GradientDrawable mDrawableSale;
    private GradientDrawable mDrawableRentSale;
    /**
     * Read from preferences only by the four-argument constructor. The two-argument constructor
     * leaves it null, so the "jinse" branch can never run for adapters built that way.
     */
    private String location;

    public DoorListAdapter1(Context context, List<Door> datas) {
        super(context, datas);
        init();
    }

    public DoorListAdapter1(Context context, List<Door> datas, int textColor, int textSize) {
        super(context, datas, textColor, textSize);
        init();
        location = PreferenceUtils.readStrConfig("location", context);
    }

    private void init() {
        // 3 dp converted to pixels with DisplayUtil, used as the corner radius of all four
        // drawables.
        float radius = DisplayUtil.dip2px(mContext, 3);
        mDrawableChecked = new GradientDrawable();
        mDrawableChecked.setColor(mContext.getResources().getColor(R.color.door_checked));
        mDrawableChecked.setCornerRadius(radius);

        mDrawableRent = new GradientDrawable();
        mDrawableRent.setColor(mContext.getResources().getColor(R.color.door_on_rent));
        mDrawableRent.setCornerRadius(radius);

        mDrawableSale = new GradientDrawable();
        mDrawableSale.setColor(mContext.getResources().getColor(R.color.door_on_sale));
        mDrawableSale.setCornerRadius(radius);

        mDrawableRentSale = new GradientDrawable();
        mDrawableRentSale.setColor(mContext.getResources().getColor(R.color.door_rent_sale));
        mDrawableRentSale.setCornerRadius(radius);
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are created in code. MATCH_PARENT fills the cell, 10 dp of top and bottom padding
        // is added, and one-line ellipsizing keeps long names from wrapping.
        if (convertView == null) {
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            textView.setTextSize(mTextSize);
            int padding = DisplayUtil.dip2px(mContext, 10);
            textView.setPadding(0, padding, 0, padding);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            convertView = textView;
        }
        TextView menuText = (TextView) convertView;
        // Defaults are reapplied on every bind because a recycled view may still hold another
        // door's drawable and text color.
        menuText.setBackgroundResource(R.drawable.rect_gray_border);
        menuText.setTextColor(mTextColor);
        Door menuItem = mDatas.get(position);
        if (!TextUtils.isEmpty(menuItem.ifUsed)) {
            // Takes priority over the status mapping. Under "jinse", every door with any non-empty
            // ifUsed looks the same, whatever that status is.
            if ("jinse".equals(location)){
                menuText.setBackgroundResource(R.drawable.rect_gray_border1);
                menuText.setTextColor(mContext.getResources().getColor(R.color.grayfont));
            }else {
                int status;
                // The String switch compares with equals, so only exact text matches. For example,
                // 租售 gives 7, and an unlisted value gives -1.
                switch (menuItem.ifUsed) {
                    case "未开盘":
                        status = 0;
                        break;
                    case "暂缓":
                        status = 1;
                        break;
                    case "成交":
                        status = 2;
                        break;
                    case "已租":
                        status = 3;
                        break;
                    case "已售":
                        status = 4;
                        break;
                    case "出租":
                        status = 5;
                        break;
                    case "出售":
                        status = 6;
                        break;
                    case "租售":
                        status = 7;
                        break;
                    default:
                        status = -1;
                        break;
                }

                // Statuses 0 to 4 fall through to the checked drawable, and 5, 6 and 7 each use
                // their own. Status -1 leaves the defaults from above.
                switch (status) {
                    case -1: //没在列表中

                        break;
                    case 0:  //未开盘
                    case 2:  //成交
                    case 3://已出租
                    case 4://已出售
                    case 1:
                        menuText.setTextColor(mContext.getResources().getColor(R.color.white));
                        menuText.setBackgroundDrawable(mDrawableChecked);
                        break;
                    case 5: //待租
                        menuText.setTextColor(mContext.getResources().getColor(R.color.white));
                        menuText.setBackgroundDrawable(mDrawableRent);
                        break;
                    case 6://待售
                        menuText.setTextColor(mContext.getResources().getColor(R.color.white));
                        menuText.setBackgroundDrawable(mDrawableSale);
                        break;
                    case 7://租售
                        menuText.setTextColor(mContext.getResources().getColor(R.color.white));
                        menuText.setBackgroundDrawable(mDrawableRentSale);
                        break;
                    default:
                        break;
                }
            }

        }

        // Set after all styling, so the name appears on every row regardless of status or
        // location.
        menuText.setText(menuItem.name);

        return convertView;
    }
}
