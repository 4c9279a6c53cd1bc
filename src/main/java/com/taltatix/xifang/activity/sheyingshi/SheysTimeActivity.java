/*
 * Lets a user pick or change a booking time slot for the photographer named by the pid extra. A
 * grid shows a window of days fetched from the server, and a list below it shows the time slots of
 * the chosen day. getTimeInfo loads the window and preselects the first day flagged neither
 * is_pre_day nor is_three_day. Tapping a day rebuilds the slot list, and the arrows fetch one
 * neighbouring day and slide the window by one. The index extra decides whether confirming hands
 * the chosen date, day and time back to the caller or sends them through tzsj after a dialog.
 * selectday, fullday and isreset are shared between the tap handlers and the paging callbacks.
 */
package com.taltatix.xifang.activity.sheyingshi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.SheysTime;
import com.taltatix.xifang.entity.SheysTimeEntity;
import com.taltatix.xifang.entity.SheysTimeList;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.NoScrollGridView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 摄影师调整预约时间页面
 * <p>
 */
public class SheysTimeActivity extends BaseActivity {
    @ViewInject(R.id.goleft)
    private ImageView goleft;
    @ViewInject(R.id.goright)
    private ImageView goright;
    @ViewInject(R.id.gridview)
    private NoScrollGridView gridview;
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.save)
    private TextView save;
    @ViewInject(R.id.warn)
    private TextView warn;
    /**
     * Replaced by a new instance on every load and every page, so any highlight it held is lost
     * unless it is set again with updateUI.
     */
    private TimeListAdapter timeListAdapter;
    /**
     * Stays null until the week data arrives, which is why each confirm handler checks it before
     * reading a slot.
     */
    private PsListAdapter psListAdapter;
    // 0,调整  1，选择  2，更改
    private int index;
    /**
     * Only affects mode 0, where it chooses the warning text and the wording of the confirm
     * dialog.
     */
    private boolean isp;
    /**
     * Sent with the week fetch, every single-day fetch and the tzsj call.
     */
    private String pid;
    /**
     * Used only by tzsj in chuli.
     */
    private String id;
    /**
     * Shown in the title of the transfer dialog in mode 2.
     */
    private String agentname;
    private HouseRequest houseRequest;
    /**
     * The visible day window, null until getTimeInfo succeeds. Paging removes one end and adds at
     * the other in place, so its size never changes after loading.
     */
    private List<SheysTime> sheysTimeList;
    private String fullday; //记录翻页前选中日期的full_day
    /**
     * The day whose slots the list shows. It stays set when paging moves that day out of the
     * window, so confirming and the slot capacity still read it.
     */
    private SheysTime selectday;
    /**
     * Becomes true once the highlighted day has been copied into fullday after a grid tap. Without
     * it, a second page would read the highlight from a freshly built adapter and could overwrite
     * fullday with nothing.
     */
    private boolean isreset = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_time);
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        super.init();
        right.setText("确定");
        right.setVisibility(View.VISIBLE);
        houseRequest = new HouseRequest(mContext);
        pid = getIntent().getStringExtra("pid");
        id = getIntent().getStringExtra("id");
        // A missing extra falls through to the else branch below, the adjust mode.
        index = getIntent().getIntExtra("index", 0);
        isp = getIntent().getBooleanExtra("isp", false);
        agentname = getIntent().getStringExtra("name");
        // The request runs asynchronously, so the adapters are only created in its callback, and
        // taps before then meet null adapters.
        getTimeInfo();

        // Mode 2 confirms through the save button, so the title-bar button is hidden to leave only
        // one way to submit.
        if (index == 2) {
            save.setVisibility(View.VISIBLE);
            right.setVisibility(View.GONE);
            setTitleText("更改预约时段");
            warn.setText("请按转移摄影师选择更改时间段");
            warn.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            setTitleText("选择预约时段");
            warn.setVisibility(View.GONE);
        } else {
            setTitleText("调整预约时段");
            if (isp) {
                warn.setText("请与经纪人协商并确认后，再调整预约时段");
                warn.setVisibility(View.VISIBLE);
            } else {
                warn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 添加监听器
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        // The save button is only made visible in mode 2. It asks for confirmation of the transfer
        // and then submits through chuli.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (psListAdapter != null && timeListAdapter != null) {
                    if (psListAdapter.getPositionItem() == null) {
                        AlertToast("请选择时段");
                        return;
                    }
                    final String time = psListAdapter.getPositionItem().time;
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setMessage("摄影师订单转移后将从您的订单列表中移除");
                    builder.setTitle("是否确定将订单转移给" + agentname + "?");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            chuli();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    AlertToast("请选择时段");
                }
            }
        });


        // In mode 1 the choice goes straight back to the caller without a server call. In the
        // other modes it is sent through chuli after a confirm dialog.
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (index == 1) {
                    if (timeListAdapter == null || psListAdapter == null) {
                        AlertToast("请选择时段");
                        return;
                    }
                    // Read from the field rather than from the grid, so it still holds the tapped
                    // day after paging has moved that day out of the window.
                    String date = selectday.full_day;
                    String day = selectday.day;
                    if (psListAdapter.getPositionItem() == null) {
                        AlertToast("请选择时段");
                        return;
                    }
                    String time = psListAdapter.getPositionItem().time;

                    Intent data = new Intent();
                    data.putExtra("date", date);
                    data.putExtra("time", time);
                    data.putExtra("day", day);
                    // The caller receives result code 1 with the extras date (the day's full_day),
                    // time and day.
                    setResult(1, data);
                    finish();
                } else {
                    if (timeListAdapter == null || psListAdapter == null) {
                        AlertToast("请选择时段");
                        return;
                    }
                    if (psListAdapter.getPositionItem() == null) {
                        AlertToast("请选择时段");
                        return;
                    }
                    String time = psListAdapter.getPositionItem().time;
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    // When isp is false the title carries the new time and the message warns about
                    // later adjustments. Otherwise the question moves into the message.
                    if (!isp) {
                        builder.setTitle("是否确定将预约时间段调整为" + time + "?");
                        builder.setMessage("摄影师接单后将仅允许摄影师发起调整预约时段");
                    } else {
                        builder.setTitle("提示");
                        builder.setMessage("是否确定将预约时间段调整为" + time + "?");
                    }

                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            chuli();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });

        // A slot can be chosen only if its status is "正常" and its taken orders are below the
        // selected day's capacity. For example, 2 taken of 3 is selectable, while 3 of 3 shows the
        // limit toast.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!"正常".equals(psListAdapter.getItem(position).status)) {
                    AlertToast("该时间段暂无法接单");
                } else {
                    if (psListAdapter.getItem(position).order_real_num < selectday.order_num) { //订单数
                        psListAdapter.updateUI(position);
                    } else {
                        AlertToast("超出限制,暂无法接单");
                    }
                }

            }
        });

        //方法配置Grid各个条目的点击，Click事件监听
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // An allowed day becomes both the highlight and selectday, and the slot list is
                // rebuilt from that day's list, so any slot chosen on the previous day is dropped.
                if (!timeListAdapter.getItem(position).is_pre_day && !timeListAdapter.getItem(position).is_three_day) {
                    timeListAdapter.updateUI(position);
                    selectday = timeListAdapter.getPositionItem();
                    // Clearing both lets the next page record this newly highlighted day instead
                    // of one remembered from earlier paging.
                    isreset = false;
                    fullday = null;
                    psListAdapter = new PsListAdapter(mContext, timeListAdapter.getPositionItem().list);
                    listview.setAdapter(psListAdapter);
                } else if (timeListAdapter.getItem(position).is_pre_day) {
                    AlertToast("当前日期不可选");
                } else if (timeListAdapter.getItem(position).is_three_day) {
                    AlertToast("仅能提交近三日内(含今日)的预约时段");
                }
            }
        });

        goleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The earliest day shown is the anchor for fetching the day before it. Until the
                // week list from getTimeInfo has loaded, the tap does nothing.
                if (sheysTimeList == null || sheysTimeList.isEmpty()) {
                    return;
                }
                String day = sheysTimeList.get(0).full_day;
                gol(day);
            }
        });
        goright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sheysTimeList == null || sheysTimeList.isEmpty()) {
                    return;
                }
                // The last day shown anchors the fetch of the day after it.
                int posend = sheysTimeList.size() - 1;
                String day = sheysTimeList.get(posend).full_day;
                LogUtil.i("timepicker", "day=" + day);
                gor(day);
            }
        });
    }

    /**
     * Submits selectday's full_day and day together with the chosen slot's time. On HTTP 200 the
     * server message is always shown, but only business code 1000 sets result 1 and closes the
     * page. Any other code leaves the page open for another try.
     */
    private void chuli() {
        if (psListAdapter.getPositionItem() == null) {
            AlertToast("请选择时段");
            return;
        }
        String date = selectday.full_day;
        String day = selectday.day;
        String time = psListAdapter.getPositionItem().time;
        houseRequest.tzsj(id, pid, day, date, time, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        setResult(1);
                        finish();
                    }
                }
            }
        });
    }

    //按钮点击
    private void gol(String day) {
        // Fetches the single day before the given one, using direction "up".
        houseRequest.getDayData(pid, day, "up", SheysTimeEntity.class, new OkHttpCallback<SheysTimeEntity>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(HttpResponse<SheysTimeEntity> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    // Only the first page after a grid tap reads the highlight. Later pages keep
                    // the fullday already recorded.
                    if (!isreset) {
                        SheysTime sheysTime = timeListAdapter.getPositionItem();
                        if (sheysTime != null) {
                            fullday = sheysTime.full_day;
                        }
                        isreset = true;
                    }

                    // For example, a window d1 to d7 with d0 fetched loses d7 and becomes d0 to
                    // d6.
                    SheysTime shentity = httpResponse.result.data;
                    int posend = sheysTimeList.size() - 1;
                    sheysTimeList.remove(posend);
                    sheysTimeList.add(0, shentity);
                    // A new adapter loses the highlight, so the remembered day is found again by
                    // full_day. If it has left the window, nothing is highlighted. The slot list
                    // below is not rebuilt and still shows the last tapped day, kept in selectday.
                    timeListAdapter = new TimeListAdapter(mContext, sheysTimeList);
                    gridview.setAdapter(timeListAdapter);

                    if (!TextUtils.isEmpty(fullday)) {
                        int pos = -1;
                        for (int i = 0; i < sheysTimeList.size(); i++) {
                            if (fullday.equals(sheysTimeList.get(i).full_day)) {
                                pos = i;
                                break;
                            }
                        }
                        if (pos != -1) {
                            timeListAdapter.updateUI(pos);
                        }
                    }
                }
            }
        });
    }

    //按钮点击
    private void gor(String day) {
        // Fetches the single day after the given one, using direction "down".
        houseRequest.getDayData(pid, day, "down", SheysTimeEntity.class, new OkHttpCallback<SheysTimeEntity>() {

            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(HttpResponse<SheysTimeEntity> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    // Business code 1001 only shows the server's message, and the window stays as
                    // it was.
                    if (httpResponse.result.code == 1001) {
                        AlertToast(httpResponse.result.message);
                    } else {
                        if (!isreset) {
                            SheysTime sheysTime = timeListAdapter.getPositionItem();
                            if (sheysTime != null) {
                                fullday = sheysTime.full_day;
                            }
                            isreset = true;
                        }
                        SheysTime shentity = httpResponse.result.data;
                        // For example, a window d1 to d7 with d8 fetched loses d1 and becomes d2
                        // to d8.
                        sheysTimeList.remove(0);
                        sheysTimeList.add(shentity);
                        timeListAdapter = new TimeListAdapter(mContext, sheysTimeList);
                        gridview.setAdapter(timeListAdapter);

                        if (!TextUtils.isEmpty(fullday)) {
                            int pos = -1;
                            for (int i = 0; i < sheysTimeList.size(); i++) {
                                if (fullday.equals(sheysTimeList.get(i).full_day)) {
                                    pos = i;
                                    break;
                                }
                            }
                            if (pos != -1) {
                                timeListAdapter.updateUI(pos);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取时间信息
     */
    private void getTimeInfo() {
        // Loads the initial window of days for pid and sets up both lists from it.
        houseRequest.getWeekData(pid, SheysTimeList.class, new OkHttpCallback<SheysTimeList>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(HttpResponse<SheysTimeList> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    sheysTimeList = httpResponse.result.data;
                    timeListAdapter = new TimeListAdapter(mContext, sheysTimeList);
                    gridview.setAdapter(timeListAdapter);
                    if (sheysTimeList != null && sheysTimeList.size() > 0) {
                        // If every day is flagged, pos keeps its value 0, so the first day is
                        // highlighted and its slots are shown even though tapping it would be
                        // refused. For example, flags pre, pre, none give pos 2.
                        int pos = 0;
                        for (int i = 0; i < sheysTimeList.size(); i++) {
                            if (!sheysTimeList.get(i).is_pre_day && !sheysTimeList.get(i).is_three_day) {
                                pos = i;
                                break;
                            }
                        }
                        timeListAdapter.updateUI(pos);
                        selectday = timeListAdapter.getPositionItem();
                        // The slot list starts with the preselected day, so the page opens with
                        // slots already visible.
                        psListAdapter = new PsListAdapter(mContext, timeListAdapter.getPositionItem().list);
                        listview.setAdapter(psListAdapter);
                    }
                }
            }
        });
    }

    /**
     * 日期
     * <p>
     */
    class TimeListAdapter extends BaseListAdapter<SheysTime> {
        /**
         * One holder field is shared by all rows and reassigned on each getView call, so it only
         * refers to the row currently being bound.
         */
        ViewHolder viewHolder;
        private Drawable checkedDrawable;
        private boolean isSure = true;

        public TimeListAdapter(Context context, List<SheysTime> mDatas) {
            super(context, mDatas);
        }

        /**
         * Stores the position that getView compares against and redraws every row, which moves the
         * highlight.
         */
        @Override
        public void updateUI(int position) {
            mPosition = position;
            notifyDataSetChanged();
        }

        public void setSure(boolean sure) {
            isSure = sure;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sys_time1, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.time1.setText(mDatas.get(position).day);
            viewHolder.time2.setText(mDatas.get(position).name);
            // The selected day always gets the theme color, even if it is a flagged day such as
            // the fallback preselection. Other flagged days are grayed out.
            if (mPosition == position) {
                viewHolder.time1.setTextColor(getResources().getColor(R.color.app_theme_color));
                viewHolder.time2.setTextColor(getResources().getColor(R.color.app_theme_color));
            } else if (!mDatas.get(position).is_pre_day && !mDatas.get(position).is_three_day) {
                viewHolder.time1.setTextColor(getResources().getColor(R.color.txtcolor));
                viewHolder.time2.setTextColor(getResources().getColor(R.color.txtcolor));
            } else {
                viewHolder.time1.setTextColor(getResources().getColor(R.color.grayfont2));
                viewHolder.time2.setTextColor(getResources().getColor(R.color.grayfont2));
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.time1)
            TextView time1;
            @ViewInject(R.id.time2)
            TextView time2;
        }
    }

    /**
     * 时间点
     */
    class PsListAdapter extends BaseListAdapter<SheysTime.ListData> {
        /**
         * As in the day adapter, a single holder field is reused for whichever row is being bound.
         */
        ViewHolder viewHolder;

        public PsListAdapter(Context context, List<SheysTime.ListData> mDatas) {
            super(context, mDatas);
        }

        /**
         * Stores the chosen slot position for the check icon and redraws the list.
         */
        @Override
        public void updateUI(int position) {
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sys_time2, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The capacity comes from the selected day, not from the slot. Shows e.g.
            // time + "(1/3)" when one of three orders is taken.
            viewHolder.time.setText(mDatas.get(position).time + "(" + mDatas.get(position).order_real_num + "/" + selectday.order_num + ")");
            // Each order string is put on its own line, with a trailing newline after the last. A
            // null or empty order list shows "暂无".
            if (mDatas.get(position).order != null && mDatas.get(position).order.size() > 0) {
                String string = "";
                for (String str : mDatas.get(position).order) {
                    string += str + "\n";
                }
                viewHolder.data.setText(string);
            } else {
                viewHolder.data.setText("暂无");
            }

            // The graying follows the same two rules as the slot tap handler: a status other than
            // "正常", or taken orders at or above selectday.order_num, hides the check box.
            if (!"正常".equals(mDatas.get(position).status)) {
                viewHolder.img.setVisibility(View.GONE);
                viewHolder.time.setTextColor(ContextCompat.getColor(mContext, R.color.grayfont));
                viewHolder.data.setTextColor(ContextCompat.getColor(mContext, R.color.grayfont));
            } else if (mDatas.get(position).order_real_num >= selectday.order_num) { //订单数
                viewHolder.img.setVisibility(View.GONE);
                viewHolder.time.setTextColor(ContextCompat.getColor(mContext, R.color.grayfont));
                viewHolder.data.setTextColor(ContextCompat.getColor(mContext, R.color.grayfont));
            } else {
                viewHolder.img.setVisibility(View.VISIBLE);
                viewHolder.time.setTextColor(ContextCompat.getColor(mContext, R.color.blackfont1));
                viewHolder.data.setTextColor(ContextCompat.getColor(mContext, R.color.blackfont1));
            }

            // Every row gets an icon explicitly, because a recycled view could otherwise keep the
            // checked icon from another position.
            if (mPosition == position) {
                viewHolder.img.setImageResource(R.mipmap.check02);
            } else {
                viewHolder.img.setImageResource(R.mipmap.check_normal);
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.time)
            TextView time;
            @ViewInject(R.id.data)
            TextView data;
            @ViewInject(R.id.img)
            ImageView img;
        }
    }
}
