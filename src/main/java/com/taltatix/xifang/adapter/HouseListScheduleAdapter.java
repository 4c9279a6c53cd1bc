/*
 * Shows a list of houses tied to one schedule or reminder, with optional checkboxes and a per-row
 * control for picking a new scheduled time. getView fills each recycled row from a HouseInfo:
 * price, unit price or area, a detail line, agents, owner name and schedule time. Checkbox taps
 * edit the shared checkedHouseInfo list, which callers read through getCheckedHouseInfo. A time
 * change goes through the shared picker dialog to TrackRequest.changeSchedule. On success the
 * matching SourceIds entry is updated and the list redrawn, so getView shows the new time.
 */
package com.taltatix.xifang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HouseDetailActivity2;
import com.taltatix.xifang.entity.DueAt;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.SourceIds;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.widget.wheel.DateTimePickerDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HouseListScheduleAdapter extends BaseListAdapter<GetHouseListResult.HouseInfo> {

    /**
     * Selection shared by all rows; the constructor seeds it with every item, so all rows start
     * checked.
     */
    private List<GetHouseListResult.HouseInfo> checkedHouseInfo = new ArrayList<>();
    /**
     * Sent with every changeSchedule request to name the schedule being edited.
     */
    private String scheduleID;
    /**
     * When equal to "提醒", rows show the single due_at value and hide the checkbox and change
     * control; any other value looks up per-house times in sourceIdsList.
     */
    private String type;
    private String due_at;
    /**
     * Maps house ids to scheduled times; a successful reschedule changes the matching entry's date
     * in place.
     */
    private List<SourceIds> sourceIdsList;
    private boolean isCheckMode;
    private boolean ifChange;
    /**
     * A single dialog serves all rows; each tap on a change control replaces its select listener,
     * so a pick applies to the row tapped last.
     */
    private DateTimePickerDialog dateTimePickerDialog;

    public HouseListScheduleAdapter(String due_at,String type,Context context, String scheduleID, List<GetHouseListResult.HouseInfo> list, List<SourceIds> sourceIdsList,boolean isCheckMode,boolean ifChange) {
        super(context, list);

        this.scheduleID = scheduleID;
        this.type = type;
        this.due_at = due_at;
        this.checkedHouseInfo.addAll(list);
        this.sourceIdsList = sourceIdsList;
        this.isCheckMode = isCheckMode;
        this.ifChange = ifChange;

        //时间选控件
        dateTimePickerDialog = new DateTimePickerDialog(mContext);
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public void setDataSource(List<GetHouseListResult.HouseInfo> datas) {
        super.setDataSource(datas);
    }

    /**
     * Returns the live list that the checkbox listeners edit, so callers see current selections.
     */
    public List<GetHouseListResult.HouseInfo> getCheckedHouseInfo() {
        return checkedHouseInfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // ViewHolder fields are filled by xUtils injection from the inflated layout, then kept
            // in the tag so recycled views skip the lookup.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_schedulehouselist, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        final GetHouseListResult.HouseInfo houseinfo = mDatas.get(position);


        // Falls back to the community name when the title is empty.
        viewHolder.houseTitle.setText(TextUtils.isEmpty(houseinfo.getTitle()) ? houseinfo.communityName : houseinfo.getTitle());

        String price = null;
        if ("出租".equals(houseinfo.category)) {
            price = houseinfo.getPrice();
            viewHolder.housePrice.setTextSize(smallScreen ? 22f : 26f);
            viewHolder.housePriceUnit.setTextSize(12f);
        } else {
            price = houseinfo.getPrice();
            viewHolder.housePrice.setTextSize(smallScreen ? 22f : 26f);
            viewHolder.housePriceUnit.setTextSize(15f);
        }
        // Empty, "0", "0.00" and "未知" all count as no price. For example "0.00" shows "价格待定" at
        // 20sp and hides the unit; a real price re-shows the unit, because a recycled row may have
        // hidden it.
        if (TextUtils.isEmpty(price) || "0".equals(price) || "0.00".equals(price) || "未知".equals(price)) {
            viewHolder.housePrice.setText("价格待定");
            viewHolder.housePrice.setTextSize(20f);
            viewHolder.housePriceUnit.setVisibility(View.GONE);
        } else {
            viewHolder.housePrice.setText(price);
            viewHolder.housePriceUnit.setVisibility(View.VISIBLE);
            // The unit depends on category: the let string gives a monthly rent unit; anything
            // else is treated as a sale priced in ten-thousands.
            if (mContext.getString(R.string.let).equals(houseinfo.category)) {
                viewHolder.housePriceUnit.setText("元/月");
            } else {
                viewHolder.housePriceUnit.setText("万");
            }
        }//价格

        // Let listings show built area here; others show price per area, left blank under the same
        // no-value rules as the price.
        if (mContext.getString(R.string.let).equals(houseinfo.category)) {
            viewHolder.houseUnitPriceOrArea.setText(TextUtils.isEmpty(houseinfo.getArchSquare()) ? "" : houseinfo.getArchSquare() + "㎡");
        } else {
            if (TextUtils.isEmpty(houseinfo.getPricePreM2()) || "0".equals(houseinfo.getPricePreM2()) || "0.00".equals(houseinfo.getPricePreM2()) || "未知".equals(houseinfo.getPricePreM2())) {
                viewHolder.houseUnitPriceOrArea.setText("");
            } else {
                viewHolder.houseUnitPriceOrArea.setText(houseinfo.getPricePreM2() + "元/" + mContext.getString(R.string.area_unit));
            }
        }//单价

        // Builds the detail line from the district plus optional parts joined by " · ". For
        // example district A, room type 2室, area 89, floor 5 of 18 gives "A · 2室 · 89㎡ · 5/18层".
        // The floor part appears only when both floor name and total floor are present.
        String detail = houseinfo.getDistrict();

        if (!TextUtils.isEmpty(houseinfo.getRoomType())) {
            detail += (" · " + houseinfo.getRoomType());
        }

        if (!TextUtils.isEmpty(houseinfo.getArchSquare())) {
            detail += (" · " + houseinfo.getArchSquare() + "㎡");
        }

        if (!TextUtils.isEmpty(houseinfo.getFloorName()) && !TextUtils.isEmpty(houseinfo.total_floor)) {
            detail += (" · " + houseinfo.getFloorName() + "/" + houseinfo.total_floor + "层");
        }

        viewHolder.houseDetail.setText(detail);

        String rentAgent = "";
        String saleAgent = "";

        // Scans all assigners; a later match in the same category overwrites an earlier one, so
        // the last non-empty org_full wins.
        if (houseinfo.assigners != null && houseinfo.assigners.size() > 0) {
            for (GetHouseListResult.HouseInfo.Assigners assigner : houseinfo.assigners) {
                if ("lease_open".equals(assigner.category) && !TextUtils.isEmpty(assigner.org_full)) {
                    rentAgent = assigner.org_full;
                }

                if ("sale_open".equals(assigner.category) && !TextUtils.isEmpty(assigner.org_full)) {
                    saleAgent = assigner.org_full;
                }
            }
        }

        viewHolder.houseRentAgent.setText("出租开盘人: " + rentAgent);
        viewHolder.houseRentAgent.setVisibility(TextUtils.isEmpty(rentAgent) ? View.GONE : View.VISIBLE);

        viewHolder.houseSaleAgent.setText("出售开盘人: " + saleAgent);
        viewHolder.houseSaleAgent.setVisibility(TextUtils.isEmpty(saleAgent) ? View.GONE : View.VISIBLE);

        // The fallback agent view shows only when neither rent nor sale agent was found.
        viewHolder.houseAgent.setVisibility((TextUtils.isEmpty(rentAgent) && TextUtils.isEmpty(saleAgent)) ? View.VISIBLE : View.GONE);

        // 是否显示复选框
        if (isCheckMode) {
            viewHolder.checkbox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkbox.setVisibility(View.GONE);
        }

        // Clears the old listener before setting the checked state. Otherwise a recycled view's
        // listener would fire and add or remove the previous row's house.
        viewHolder.checkbox.setOnCheckedChangeListener(null);
        // The checked state comes from checkedHouseInfo membership, so it survives scrolling and
        // view reuse.
        viewHolder.checkbox.setChecked(checkedHouseInfo.contains(houseinfo));

        // 复选框点击
        viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The contains checks keep the selection free of duplicates and make repeated
                // events harmless.
                if (isChecked == true) {
                    if (!checkedHouseInfo.contains(houseinfo))
                        checkedHouseInfo.add(houseinfo);
                } else {
                    if (checkedHouseInfo.contains(houseinfo)) {
                        checkedHouseInfo.remove(houseinfo);
                    }
                }
            }
        });

        // Shows the first mobile's username, or clears the field when the list is null or empty or
        // the name is blank.
        if (houseinfo.mobiles != null && !houseinfo.mobiles.isEmpty() && !TextUtils.isEmpty(houseinfo.mobiles.get(0).username))
            viewHolder.ownername.setText(houseinfo.mobiles.get(0).username);
        else
            viewHolder.ownername.setText("");

        if (TextUtils.equals("提醒",type)){
            viewHolder.scheduleDate.setText(due_at);
        }else {
            // Sets the date only when a SourceIds entry matches this house id, and the last match
            // wins. DateUtil.default2China reformats the stored date for display.
            for (SourceIds sourceIds : sourceIdsList ) {
                if (sourceIds.source_id == houseinfo.getId()) {
                    viewHolder.scheduleDate.setText(DateUtil.default2China(sourceIds.scheduled_at.date));
                }
            }
        }

        if (ifChange) {
            viewHolder.changeSchedule.setVisibility(View.VISIBLE);
        } else {
            viewHolder.changeSchedule.setVisibility(View.GONE);
        }

        // Runs after the earlier visibility settings, so reminder mode always hides the checkbox
        // and change control, whatever isCheckMode or ifChange say.
        if (TextUtils.equals(type,"提醒")){
            viewHolder.checkbox.setVisibility(View.GONE);
            viewHolder.changeSchedule.setVisibility(View.GONE);
            viewHolder.img_tx.setVisibility(View.VISIBLE);
        }


        viewHolder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact "出租" category opens the detail screen as a rental; every other
                // category is passed as "出售".
                if ("出租".equals(houseinfo.category)) {
                    mContext.startActivity(new Intent(mContext, HouseDetailActivity2.class)
                            .putExtra("id", houseinfo.getId())
                            .putExtra("category", "出租"));
                } else {
                    mContext.startActivity(new Intent(mContext, HouseDetailActivity2.class)
                            .putExtra("id", houseinfo.getId())
                            .putExtra("category", "出售"));
                }
            }
        });

        viewHolder.changeSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dateTimePickerDialog.setTitle("修改时间");
                dateTimePickerDialog.show();
                // The listener is attached after show, and each tap replaces it, binding the pick
                // to this row's house.
                dateTimePickerDialog.setSelectListener(new DateTimePickerDialog.OnSelectListener() {
                    @Override
                    public void onSelect(Date result) {
                        // Turns the picked date into the "yyyy-MM-dd HH:mm:ss" text that is sent
                        // as the new scheduled time.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String scheduleTime = sdf.format(result);

                        new TrackRequest(mContext).changeSchedule(scheduleTime
                                , houseinfo.getId() + ""
                                , scheduleID, DueAt.class, new OkHttpCallback<DueAt>() {
                                    @Override
                                    public void onResponse(HttpResponse<DueAt> httpResponse) {
                                        // If checkCode rejects the result, the handler stops here
                                        // without showing its own toast.
                                        if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                                            return;
                                        }

                                        if (httpResponse.response.code() == 200) {
                                            // Only result code 1000 with HTTP 200 counts as
                                            // success; the server message is shown either way.
                                            if (httpResponse.result.code == 1000) {
                                                DueAt dueAt = httpResponse.result;

                                                // Copies the server's returned due date into the
                                                // local entry. notifyDataSetChanged then redraws
                                                // rows, which read it back through default2China.
                                                for (SourceIds sourceIds : sourceIdsList ) {
                                                    if (sourceIds.source_id == houseinfo.getId()) {
                                                        sourceIds.scheduled_at.date = dueAt.due_at.date;
                                                    }
                                                }

                                                notifyDataSetChanged();

                                                ((Activity)mContext).setResult(7);
                                            }

                                            AlertToast(httpResponse.result.message);
                                        } else {
                                            AlertToast(mContext.getString(R.string.network_error));
                                        }

                                    }

                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        // Shows the exact message "网络不可用,请检查网络" when the exception
                                        // carries it; any other failure shows the generic network
                                        // error string.
                                        Toast.makeText(mContext,
                                                "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                });
            }
        });

        return convertView;
    }

    /**
     * Holds the row's views; xUtils fills each field by matching its view id when inject runs.
     */
    class ViewHolder {
        @ViewInject(R.id.checkbox)
        CheckBox checkbox;
        @ViewInject(R.id.houseTitle)
        TextView houseTitle;
        @ViewInject(R.id.houseDetail)
        TextView houseDetail;
        @ViewInject(R.id.housePrice)
        TextView housePrice;
        @ViewInject(R.id.housePriceUnit)
        TextView housePriceUnit;
        @ViewInject(R.id.houseUnitPriceOrArea)
        TextView houseUnitPriceOrArea;

        @ViewInject(R.id.houseRentAgent)
        TextView houseRentAgent;
        @ViewInject(R.id.houseSaleAgent)
        TextView houseSaleAgent;
        @ViewInject(R.id.houseAgent)
        TextView houseAgent;

        @ViewInject(R.id.ll_content)
        LinearLayout content;

        @ViewInject(R.id.ownername)
        TextView ownername;

        @ViewInject(R.id.scheduleDate)
        TextView scheduleDate;

        @ViewInject(R.id.changeSchedule)
        ImageView changeSchedule;

        @org.xutils.view.annotation.ViewInject(R.id.img_tx)
        ImageView img_tx;
    }
}
