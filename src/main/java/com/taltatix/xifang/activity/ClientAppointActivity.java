/*
 * Lets the user complete an appointment for a client: pick a follow type, add one or more target
 * houses each with a due time, write a description, then save. Houses come back from
 * SearchHouseActivity through onActivityResult and are kept in selectHouseList, which the inner
 * adapter renders and which rows can remove. commit validates the list and the text, then builds
 * an AddSchedule that addClientSchedule posts through TrackRequest together with the location. The
 * screen closes only when the server answers 200.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.AddSchedule;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.widget.AbSwipeMenuListView;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenu;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Rows can be removed either through the swipe-menu callback or through each row's delete icon.
 */
public class ClientAppointActivity extends BaseActivity implements View.OnClickListener, SwipeMenuListView.OnMenuItemClickListener {

    @ViewInject(R.id.listview)
    private AbSwipeMenuListView listView;
    @ViewInject(R.id.des)
    private EditText des;//预约描述
    @ViewInject(R.id.ll_type)
    private LinearLayout typeLineLayout;
    @ViewInject(R.id.followtype)
    private TextView followtype;
    @ViewInject(R.id.custom)
    private TextView custom;
    private SimpleDateFormat sdf;//时间格式转换
    private SimpleDateFormat sdf2;
    /**
     * Follow-type code sent to the server; it starts from the intent and is replaced by the alias
     * chosen in the type dialog.
     */
    private String type = null;
    private String typeName = null;
    /**
     * Passed to SearchHouseActivity as its "from" extra.
     */
    private String category = null;
    @ViewInject(R.id.save)
    private Button save;
    @ViewInject(R.id.rl_insert)
    private RelativeLayout insertRelativeLayout;
    private String descrption;
    @ViewInject(R.id.txt_add_house)
    private TextView addHouse;
    private ValuePairSelectorDialog valuePairSelectorDialog;
    /**
     * Sent as the schedule's trackable_id.
     */
    private String clientID;
    private TrackRequest mTrackRequest;
    private SelectHouseAdapter selectHouseAdapter;
    /**
     * One entry per chosen house, holding its id, due time and uuid; duplicates by id are refused
     * in onActivityResult.
     */
    private List<AddSchedule.InviterableBean> selectHouseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finishappoint1);
        getLocation();
    }

    @Override
    public void init() {
        super.init();
        mTrackRequest = new TrackRequest(mContext);
        setTitleText("完善预约内容");
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The intent must carry the "bundle" extra; if it does not, bundle is null and this line
        // throws.
        type = bundle.getString("type");
        typeName = bundle.getString("name");
        category = bundle.getString("category");
        clientID = bundle.getString("clientId");
        // The client field shows the client's uuid.
        custom.setText(bundle.getString("clientUuid"));
        followtype.setText(typeName);
        valuePairSelectorDialog = new ValuePairSelectorDialog(this);
        selectHouseAdapter = new SelectHouseAdapter();
        listView.setAdapter(selectHouseAdapter);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        save.setOnClickListener(this);
        insertRelativeLayout.setOnClickListener(this);
        typeLineLayout.setOnClickListener(this);


        valuePairSelectorDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                if (v instanceof TextView) {
                    ((TextView) v).setText(result.get(0).name);
                }
                // Only the first selected item counts in single-choice mode; its alias becomes the
                // type that commit sends.
                type = result.get(0).alias;
                Log.d("wangbo", "type=" + type);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                commit(); //添加预约
                break;
            case R.id.rl_insert:

                // Request code 1. onActivityResult does not check it and reacts only to result
                // code 100.
                startActivityForResult(new Intent(this, SearchHouseActivity.class).putExtra("from", category).putExtra("type", "appoint"), 1);

                break;
            case R.id.ll_type:
                // Two fixed follow-type options; the select listener above writes the chosen name
                // into followtype.
                List<BaseObject> types1 = new ArrayList<>();
                valuePairSelectorDialog.setTitle("类型");
                types1.add(new BaseObject(1, "预约带看", "DK"));
                types1.add(new BaseObject(2, "预约磋商", "CS"));
                valuePairSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                valuePairSelectorDialog.setOptionData(types1, followtype);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with code 100 and non-null data are used; the house comes back as uuid, id
        // and due time in a nested "bundle".
        if (data != null && resultCode == 100) {
            Bundle bundle = data.getBundleExtra("bundle");
            String resultUuid = bundle.getString("resultUuid");
            String resultId = bundle.getString("resultId");
            String resultTime = bundle.getString("resultTime");
            // The new house is appended only when the loop reaches the last index with no id
            // match. For example, ids [5, 7] plus result 9 appends at i = 1, while result 5 hits a
            // match at i = 0 and breaks without appending.
            if (selectHouseList.size() != 0) {
                int listSize = selectHouseList.size();
                for (int i = 0; i < listSize; i++) {
                    if (selectHouseList.get(i).inviterable_id.equals(resultId)) {
                        AlertToast("您已经选择了此套房源，请选择其他房源");
                        break;
                    }
                    if (i == listSize - 1) {
                        selectHouseList.add(new AddSchedule.InviterableBean(resultId, resultTime,resultUuid));
                    }
                }
            } else {
                selectHouseList.add(new AddSchedule.InviterableBean(resultId, resultTime,resultUuid));
            }

            selectHouseAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 填写内容非空校验
     */
    private void commit() {
        // Trimmed first, so padding spaces do not count toward the minimum length.
        descrption = des.getText().toString().trim();
        if (selectHouseList.size() == 0) {
            AlertToast("请点击添加目标房源加入至少一条房源");
            return;
        }

        for (AddSchedule.InviterableBean sourcesBean : selectHouseList) {
            // Every house needs a non-empty due time before anything is sent.
            if (sourcesBean.due_at.length() == 0) {
                AlertToast("请为每条房源添加预约时间");
                return;
            }

        }

        // The description must be at least 8 characters after trimming.
        if (descrption.length() < 8) {
            AlertToast("请至少填写8个字...");
            return;
        }

        AddSchedule addClientSchedule = new AddSchedule();
        List<AddSchedule.InviterableBean> sourcesBeanList = new ArrayList<>();
        // The request entries are rebuilt with only id and due time; the uuid is used only for
        // display.
        for (AddSchedule.InviterableBean sourcesBean : selectHouseList) {
            sourcesBeanList.add(new AddSchedule.InviterableBean(sourcesBean.inviterable_id, sourcesBean.due_at));
        }
        addClientSchedule.type = type;
        addClientSchedule.description = descrption;
        // The appointment targets "sources" and is tracked against "clients" with this client's
        // id.
        addClientSchedule.inviterable_type = "sources";
        addClientSchedule.inviterable = sourcesBeanList;
        addClientSchedule.trackable_id = clientID;
        addClientSchedule.trackable_type = "clients";
        addClientSchedule(addClientSchedule);
    }

    /**
     * 添加预约接口
     *
     * @param addClientSchedule
     */
    private void addClientSchedule(final AddSchedule addClientSchedule) {
        showProgressDialog();
        Gson gson = new Gson();
        // Logs the JSON request body under the "wangbo" tag.
        LogUtil.d("wangbo", gson.toJson(addClientSchedule));
        mTrackRequest.addSchedule(addClientSchedule,myLocation, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                // Stops early when OkHttpUtil.checkCode rejects the parsed result.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                // Success toasts and closes the screen; any other status leaves the form open with
                // a network-error toast.
                if (httpResponse.response.code() == 200) {
                    AlertToast("预约成功");
                    finish();
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception message is shown only when it is exactly the network-unavailable
                // text; any other failure shows the generic error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index) {
            // Swipe-menu item 0 removes the house at that row position.
            case 0: //删除房源
                selectHouseList.remove(position);
                selectHouseAdapter.notifyDataSetChanged();
                break;
        }
        return true;
    }

    /**
     * 已选房源列表适配器
     */
    private class SelectHouseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return selectHouseList.size();
        }

        @Override
        public Object getItem(int position) {
            return selectHouseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row's ViewHolder through its tag so views are not looked up
            // again.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_searchhouse, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AddSchedule.InviterableBean bean = selectHouseList.get(position);
            holder.uuid.setText(bean.uuid);
            holder.time.setText(bean.due_at);
            // The label is 1-based, so position 0 shows "房源1".
            holder.housenum.setText("房源" + (position + 1));
            // The listener is rebound on every bind so it captures the current position, and the
            // click removes that entry and refreshes the list.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectHouseList.remove(position);
                    selectHouseAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }

        private class ViewHolder {
            public View rootView;
            public TextView uuid;
            public TextView time;
            public ImageView delete;
            public TextView housenum;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.uuid = (TextView) rootView.findViewById(R.id.uuid);
                this.time = (TextView) rootView.findViewById(R.id.time);
                this.delete = (ImageView) rootView.findViewById(R.id.img_del);
                this.housenum = (TextView) rootView.findViewById(R.id.tv_housenum);
            }
        }
    }

}
