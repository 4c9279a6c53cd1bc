/*
 * Records a follow-up for a client covering one or more new-house communities, then posts it as a
 * single CommunityLook object. init reads the client from the launching bundle, and the department
 * and agent come back from child activities through onActivityResult. Typing in the search field
 * queries communities and shows matches in an overlay; each pick is appended to
 * communityLook.communities, which also backs the list of picked rows. Each row can get its own
 * viewing time and one photo. The row to change is the adapter's remembered position, which must
 * be set before the time picker or image source opens. Saving validates the form, copies the
 * fields into communityLook and sends it.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.CommunityLook;
import com.taltatix.xifang.entity.GetCommunityListResult;
import com.taltatix.xifang.entity.UploadCommonImageResult;
import com.taltatix.xifang.entity.UserInfo1;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.DictionaryRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewSourceRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.widget.ClearEditText;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.wheel.DateTimePickerDialog;
import com.taltatix.xifang.widget.wheel.DateTimePickerOtherDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * init and registerEvents override BaseActivity hooks. init reads the injected views at once, so
 * they must already be bound when it runs.
 */
public class NewHouseLookActivity extends BaseActivity {
    /**
     * Request code for the camera. onActivityResult matches it alongside 1 (department), 2 (agent)
     * and IMAGE_SELECTOR, so all four values must stay distinct.
     */
    private final static int PHOTO_CAMARE = 3;
    private static final int IMAGE_SELECTOR = 5;
    /**
     * Sent to the image selector as max_select_count. Each row stores only one photo_link anyway.
     */
    private static final int MAX_TABLE_PHOTO_NUM = 1;// 最大显示图片数
    @ViewInject(R.id.info)
    private TextView infoName;
    @ViewInject(R.id.depart)
    private TextView depart;
    @ViewInject(R.id.agent)
    private TextView agent;
    @ViewInject(R.id.ll_depart)
    private LinearLayout llDepart;
    @ViewInject(R.id.ll_agent)
    private LinearLayout llAgent;
    @ViewInject(R.id.ll_car)
    private LinearLayout llCar;
    /**
     * Only the value "m" changes the gender icon; anything else keeps the layout's default.
     */
    private String mStrSex;
    @ViewInject(R.id.imgsex)
    private ImageView imgSex;
    @ViewInject(R.id.typesr)
    private TextView typeSr;
    @ViewInject(R.id.houseCommunity)
    private ClearEditText edtSelHouse;
    @ViewInject(R.id.genjinDes)
    private EditText genjinDes;
    private NewSourceRequest newSourceRequest;
    /**
     * The request body built up over the screen's life. init sets client_id, agent picks set
     * agent_id, search picks fill communities, showTime sets the reminder, and saveGenjin copies
     * the remaining form fields just before sending.
     */
    private CommunityLook communityLook;
    private List<CommunityLook> communityLooks;
    /**
     * Sent with every community search as well as stored in communityLook.client_id.
     */
    private String clientId;
    /**
     * Mirrors communityLook.agent_id. Both are cleared when the department changes.
     */
    private String agentId;
    @ViewInject(R.id.num)
    private EditText editNum;//带看人数
    @ViewInject(R.id.save)
    private TextView save;
    private String orgId;
    private String name;
    @ViewInject(R.id.carset)
    private CheckBox carCheck;
    private String orgName;
    private CommonRequest commonRequest;
    private DictionaryRequest dictionaryRequest;
    private UserInfo1 mUserInfo;
    /**
     * The logged-in user's own org ids from stored profile data. They are the default org filter
     * for the department picker and the fallback filter for the agent picker.
     */
    private ArrayList<String> defaultOrgIds = new ArrayList<>();
    /**
     * Holds the org from the latest department or agent result. When non-empty it replaces
     * defaultOrgIds as the agent picker's filter.
     */
    private ArrayList<String> orgIds = new ArrayList<>();

    /**
     * Shown in place of the result list when a non-empty search returns no communities.
     */
    private TextView mSelectView;//搜索到的小区
    @ViewInject(R.id.houseListView)
    private NoScrollListView houseListView;
    @ViewInject(R.id.communitylist)
    private NoScrollListView communitylist;
    private ListView mCommunityList;
    /**
     * Search overlay, inflated once on the first result and reused. Its visibility also decides
     * whether a touch on the search field re-runs the search.
     */
    private View mCommunityView;
    /**
     * Shared by the overlay list and showCommunity's inline list; whichever creates it first
     * attaches it.
     */
    private CommunityAdapter mCommunityAdapter;
    /**
     * Created on the first pick around the same list object as communityLook.communities. Row
     * edits and deletions therefore change what saveGenjin sends.
     */
    private CommunityLookAdapter communityLookAdapter;

    @ViewInject(R.id.remindtime)
    private TextView remindtime;
    @ViewInject(R.id.lineremindtime)
    private LinearLayout lineremindtime;
    private DateTimePickerDialog dateTimePickerDialog;
    private DateTimePickerOtherDialog dateTimePickerDialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_house_look);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("跟进");
        newSourceRequest = new NewSourceRequest(this);
        communityLook = new CommunityLook();
        commonRequest = new CommonRequest(this);
        // Stored numeric user id as text, "0" when none is stored; uploadImage sends it with each
        // image.
        userId = "" + PreferenceUtils.readIntConfig("userid", mContext, 0);
        // Dereferenced on the next line without a null check, so a stored user_info1 object is a
        // precondition.
        mUserInfo = PreferenceUtils.readObjectConfig("user_info1", mContext, UserInfo1.class);
        if (mUserInfo.org_ids != null && mUserInfo.org_ids.size() > 0) {
            defaultOrgIds.addAll(mUserInfo.org_ids);
        }
        communityLooks = new ArrayList<>();
        dictionaryRequest = new DictionaryRequest(mContext);
        Intent intent = getIntent();
        // The launch intent must carry a bundle under "bundle" with clientName, clientGender, type
        // and id; nothing here handles its absence.
        Bundle bundle = intent.getBundleExtra("bundle");
        infoName.setText(bundle.getString("clientName"));
        mStrSex = bundle.getString("clientGender");
        // Written as "m".equals so a missing gender is treated like any other non-"m" value.
        if ("m".equals(mStrSex)) {
            imgSex.setImageDrawable(getResources().getDrawable(R.mipmap.man));
        }
        typeSr.setText(bundle.getString("type"));
        clientId = bundle.getString("id");
        communityLook.client_id = clientId;
        // Starts empty rather than null because saveGenjin reads its size and the pick handlers
        // append to it.
        communityLook.communities = new ArrayList<>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the department picker. A new department drops the agent text and agent_id, so
        // checkInput forces a fresh agent choice and an agent from another org cannot be saved.
        if (requestCode == 1) {//选择部门
            if (data == null) {
                return;
            }
            depart.setText(null);
            agent.setText(null);
            orgName = data.getStringExtra("org_name");
            depart.setText(orgName);
            orgIds.clear();
            String orgId = data.getStringExtra("org_id");
            // An empty org id leaves orgIds empty, so the agent picker falls back to
            // defaultOrgIds.
            if (!TextUtils.isEmpty(orgId)) {
                orgIds.add(orgId);
            }
            agentId = null;
            communityLook.agent_id = null;
        } else if (requestCode == 2) {//经纪人选择
            if (data == null) {
                return;
            }
            orgIds.clear();
            orgIds.add(data.getStringExtra("org_id"));
            agentId = data.getStringExtra("id");
            name = data.getStringExtra("name");
            orgName = data.getStringExtra("org_name");
            depart.setText(data.getStringExtra("org_name"));
            agent.setText(data.getStringExtra("name"));
            communityLook.agent_id = agentId;
        } else if (requestCode == PHOTO_CAMARE) {//拍照
            // The path was chosen just before the camera launched. An upload starts only when a
            // file exists at that path.
            if (mCameraPicPath == null) {
                return;
            }
            File file = new File(mCameraPicPath);
            if (file.exists()) {
                // A capture yields one image, so the queue is reset to that single path and
                // uploaded from index 0.
                mTableImgPaths.clear();
                mTableImgPaths.add(mCameraPicPath);
                uploadImage(0);

            }
        } else if (requestCode == IMAGE_SELECTOR) {//从相册选择图片
            if (data == null) {
                return;
            }
            List<String> paths = data.getStringArrayListExtra("select_result");
            if (paths != null && paths.size() > 0) {
                // The selector's list replaces the queue, and uploadImage walks it from index 0.
                mTableImgPaths = paths;
                uploadImage(0);
            } else {
                AlertToast("请选择图片");
            }
        }
    }

    /**
     * Sets the follow-up reminder. The chosen moment is shown and stored as "yyyy-MM-dd HH:mm",
     * and is_date is set to true to mark that a reminder exists.
     */
    private void showTime() {
        dateTimePickerDialog1 = new DateTimePickerOtherDialog(mContext);
        dateTimePickerDialog1.setTitle("开始时间");
        dateTimePickerDialog1.show();
        dateTimePickerDialog1.setWarnTxtVisible(true);
        dateTimePickerDialog1.setSelectListener(new DateTimePickerOtherDialog.OnSelectListener() {

            @Override
            public void onSelect(Date result) {
                remindtime.setText(DateUtil.dateToString(result, "yyyy-MM-dd HH:mm"));
                communityLook.is_date = true;
                communityLook.reminder_time = DateUtil.dateToString(result, "yyyy-MM-dd HH:mm");
            }
        });
    }


    @Override
    public void registerEvents() {
        super.registerEvents();
        lineremindtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTime();
            }
        });
        // Each edit triggers a network search. getCommunities drops responses whose keyword no
        // longer matches the field.
        edtSelHouse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                getCommunities(text);
            }
        });
        // Re-opens results when the overlay is missing or hidden. Returning false lets the field
        // still take focus and place the cursor.
        edtSelHouse.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        && (mCommunityView == null || mCommunityView.getVisibility() != View.VISIBLE)) {
                    String text = edtSelHouse.getText().toString().trim();
                    getCommunities(text);
                }
                return false;
            }
        });
        llDepart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(NewHouseLookActivity.this, DepartmentActivity.class).putStringArrayListExtra("org_id", defaultOrgIds), 1);

            }
        });
        llAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewHouseLookActivity.this, DepartmentAgentActivity.class);
                // The two branches together cover every size: a chosen org narrows the agent list,
                // otherwise the user's default orgs are used.
                if (orgIds.size() > 0) {

                    intent.putStringArrayListExtra("org_id", orgIds);
                } else if (orgIds.size() == 0) {
                    intent.putStringArrayListExtra("org_id", defaultOrgIds);
                }
                startActivityForResult(intent, 2);
            }
        });
        // The whole row acts as the checkbox's touch target.
        llCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (carCheck.isChecked()) {
                    carCheck.setChecked(false);
                } else {
                    carCheck.setChecked(true);
                }
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkInput covers agent, count and description. saveGenjin adds the check for at
                // least one community.
                if (checkInput()) {
                    saveGenjin();
                }
            }
        });
    }

    /**
     * Copies the form into communityLook just before sending. out_num is sent as the raw text of
     * the count field.
     */
    private void saveGenjin() {
        communityLook.out_num = editNum.getText().toString();
        communityLook.description = genjinDes.getText().toString();
        if (carCheck.isChecked()) {
            communityLook.need_car = true;
        } else {
            communityLook.need_car = false;
        }
        // Checked after checkInput, so this toast appears only once agent, count and description
        // are filled.
        if (communityLook.communities.size() == 0) {
            AlertToast("请输入带看小区");
            return;
        }
        showProgressDialog();
        newSourceRequest.saveNewHouseGenjin(communityLook, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // Only HTTP 200 shows the server message and closes the screen. Other codes just
                // drop the progress dialog and leave the form as it is.
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the form stays filled, so the user can tap save again.
                LogUtil.i("look_debug", "code11111=" + e.getMessage());
                hideProgressDialog();
                AlertToast("保存失败，请重试");
            }
        });
    }

    /**
     * The check order sets which toast appears first: agent, then count, then description.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(communityLook.agent_id)) {
            AlertToast("请选择带看人");
            return false;
        }
        if (TextUtils.isEmpty(editNum.getText().toString())) {
            AlertToast("请选择带看人数");
            return false;
        }
        if (TextUtils.isEmpty(genjinDes.getText().toString())) {
            AlertToast("请输入跟进内容");
            return false;
        }

        return true;
    }

    /**
     * Requests page 1 for the keyword, scoped to clientId. Responses can arrive out of order. Each
     * callback compares its own keyword with the field's current trimmed text and discards
     * mismatches. For example, typing "ab" fires searches for "a" and "ab"; if "a" returns last,
     * it is ignored.
     */
    private void getCommunities(final String words) {
        dictionaryRequest.getCommunityListWithClientId(1, words, clientId, GetCommunityListResult.class,
                new OkHttpCallback<GetCommunityListResult>() {

                    @Override
                    public void onResponse(HttpResponse<GetCommunityListResult> httpResponse) {
                        if (!words.equals(edtSelHouse.getText().toString().trim())) {
                            return;
                        }
                        // Non-200 replies are only logged and the overlay is left unchanged.
                        if (httpResponse.response.code() == 200) {
                            showCommunityWindow(httpResponse.result.communities);
                        } else {
                            LogUtil.i("onResponse", httpResponse.response.message() + "---http_code=" + httpResponse.response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.i("onFailure", e.getMessage());
                    }
                });

    }

    /**
     * The first call inflates the overlay and adds it over the content, anchored at the bottom.
     * Its height is measured once: screen height minus the field's top, the field's height and 1
     * px. With a 1920 px screen, a field top of 300 and a height of 100, the overlay is 1519 px
     * tall and ends just below the field.
     */
    private void showCommunityWindow(List<Community> communities) {
        if (mCommunityView == null) {
            mCommunityView = getLayoutInflater().inflate(R.layout.dialog_community_picker, null);
            mCommunityList = (ListView) mCommunityView.findViewById(R.id.list_community);
            mSelectView = (TextView) mCommunityView.findViewById(R.id.txt_select);
            View blankView = mCommunityView.findViewById(R.id.view_blank);
            blankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCommunityWindow();
                }
            });
            mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Records the tapped index, then reads that community back. It becomes a new
                    // row stamped with the current time and no photo. No duplicate check is made,
                    // so picking the same community twice adds two rows.
                    mCommunityAdapter.updateUI(position);
                    Community community = mCommunityAdapter.getSelectedCommunity();
                    CommunityLook.Community communityL = new CommunityLook.Community();
                    communityL.address = community.address;
                    communityL.title = community.getTitle();
                    Date t = new Date();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
                    communityL.new_look_at = df.format(t);
                    communityL.photo_link = null;
                    // city and district are read without null checks, so search results are
                    // expected to include them.
                    communityL.city_name = community.city.name;
                    communityL.district = new CommunityLook.Community.District();
                    communityL.district.id = community.district.getId() + "";
                    communityL.district.name = community.district.getName();
                    communityL.pos_cox = community.pos_cox;
                    communityL.pos_coy = community.pos_coy;
                    communityL.id = community.getId() + "";
                    communityLook.communities.add(communityL);
                    // The first pick creates the adapter around communityLook.communities. Later
                    // picks only refresh it because the list is shared.
                    if (communityLookAdapter == null) {
                        communityLookAdapter = new CommunityLookAdapter(NewHouseLookActivity.this, communityLook.communities);
                        houseListView.setAdapter(communityLookAdapter);
                    } else {
                        communityLookAdapter.notifyDataSetChanged();
                    }
                    hideCommunityWindow();
                }
            });

            int loc[] = new int[2];
            edtSelHouse.getLocationInWindow(loc);
            int height = ScreenUtils.getScreenHeight(mContext) - loc[1] - edtSelHouse.getHeight() - 1;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.BOTTOM;
            addContentView(mCommunityView, params);
        }

        // An empty search text simply hides the overlay. Text with no matches hides the list and
        // offers the typed word as a "选择" prompt instead.
        if (communities == null || communities.size() == 0) {
            String word = edtSelHouse.getText().toString().trim();
            if (TextUtils.isEmpty(word)) {
                mCommunityView.setVisibility(View.GONE);
                return;
            }
            mCommunityList.setVisibility(View.GONE);
            mSelectView.setVisibility(View.VISIBLE);
            mSelectView.setText("选择 \"" + word + "\"");
        } else {
            mCommunityList.setVisibility(View.VISIBLE);
            mSelectView.setVisibility(View.GONE);
            if (mCommunityAdapter == null) {
                mCommunityAdapter = new CommunityAdapter(mContext, communities);
                mCommunityList.setAdapter(mCommunityAdapter);
            } else {
                mCommunityAdapter.setDataSource(communities);
            }
        }
        mCommunityView.setVisibility(View.VISIBLE);
    }

    /**
     * An inline version of the picker that uses the layout's communitylist and swaps it with
     * houseListView. Picks produce the same row shape as the overlay's handler.
     */
    private void showCommunity(List<Community> communities) {
        communitylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCommunityAdapter.updateUI(position);
                Community community = mCommunityAdapter.getSelectedCommunity();
                CommunityLook.Community communityL = new CommunityLook.Community();
                communityL.address = community.address;
                communityL.title = community.getTitle();
                Date t = new Date();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
                communityL.new_look_at = df.format(t);
                communityL.photo_link = null;
                communityL.city_name = community.city.name;
                communityL.district = new CommunityLook.Community.District();
                communityL.district.id = community.district.getId() + "";
                communityL.district.name = community.district.getName();
                communityL.pos_cox = community.pos_cox;
                communityL.pos_coy = community.pos_coy;
                communityL.id = community.getId() + "";
                communityLook.communities.add(communityL);
                if (communityLookAdapter == null) {
                    communityLookAdapter = new CommunityLookAdapter(NewHouseLookActivity.this, communityLook.communities);
                    houseListView.setAdapter(communityLookAdapter);
                } else {
                    communityLookAdapter.notifyDataSetChanged();
                }
                communitylist.setVisibility(View.GONE);
                houseListView.setVisibility(View.VISIBLE);

            }
        });
        // When there are no matches but the text is non-empty, neither list's visibility is
        // changed.
        if (communities == null || communities.size() == 0) {
            String word = edtSelHouse.getText().toString().trim();
            if (TextUtils.isEmpty(word)) {
                communitylist.setVisibility(View.GONE);
                houseListView.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            communitylist.setVisibility(View.VISIBLE);
            if (mCommunityAdapter == null) {
                mCommunityAdapter = new CommunityAdapter(mContext, communities);
                communitylist.setAdapter(mCommunityAdapter);
            } else {
                mCommunityAdapter.setDataSource(communities);
            }
            houseListView.setVisibility(View.GONE);
        }
    }

    /**
     * Result rows for the search list. updateUI only records the tapped index in the inherited
     * mPosition.
     */
    class CommunityAdapter extends BaseListAdapter<Community> {
        public CommunityAdapter(Context context, List<Community> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {
            this.mPosition = position;
        }

        public Community getSelectedCommunity() {
            // Returns null for an index outside the current data, e.g. after setDataSource swapped
            // in a shorter list.
            if (mPosition >= 0 && mPosition < mDatas.size()) {
                return mDatas.get(mPosition);
            } else {
                return null;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_community_picker, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Community community = mDatas.get(position);
            viewHolder.name.setText(community.getTitle());
            // doorCount is shown as "约N套房源".
            viewHolder.house_count.setText("约" + community.doorCount + "套房源");
            viewHolder.district.setText(community.district.getName());
            viewHolder.address.setText(community.address);
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.txt_community_name)
            public TextView name;
            @ViewInject(R.id.txt_house_num)
            public TextView house_count;
            @ViewInject(R.id.txt_district)
            public TextView district;
            @ViewInject(R.id.txt_address)
            public TextView address;
        }
    }

    /**
     * Picked-community rows. Its mPosition also marks the row that a pending photo upload or time
     * edit will write to; uploadImage and selectTime2 read it back through getPosition().
     */
    class CommunityLookAdapter extends BaseListAdapter<CommunityLook.Community> {
        public CommunityLookAdapter(Context context, List<CommunityLook.Community> datas) {
            super(context, datas);

        }

        @Override
        public void updateUI(int position) {
            this.mPosition = position;
        }

        public CommunityLook.Community getSelectedCommunity() {
            if (mPosition >= 0 && mPosition < mDatas.size()) {
                return mDatas.get(mPosition);
            } else {
                return null;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_new_house_look, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CommunityLook.Community communityLook = mDatas.get(position);
            viewHolder.title.setText(communityLook.title);
            viewHolder.address.setText(communityLook.address);
            viewHolder.time.setText(communityLook.new_look_at);
            // A non-empty photo_link shows the thumbnail through Glide with a remove-photo icon;
            // an empty or null link shows the upload placeholder.
            if (!TextUtils.isEmpty(communityLook.photo_link)) {
                viewHolder.deletep.setVisibility(View.VISIBLE);
                Glide.with(NewHouseLookActivity.this).load(communityLook.photo_link).into(viewHolder.upload);
            } else {
                viewHolder.deletep.setVisibility(View.GONE);
                viewHolder.upload.setImageResource(R.mipmap.upload);
            }
            viewHolder.upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no photo the tap remembers this row and opens the image source popup.
                    // With a photo it opens the viewer on a one-image list.
                    if (TextUtils.isEmpty(mDatas.get(position).photo_link)) {
                        mPosition = position;
                        showSelectImageWindow();
                    } else {
                        Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                        List<String> pls = new ArrayList<>();
                        pls.add(mDatas.get(position).photo_link);
                        intent.putStringArrayListExtra("images", (ArrayList<String>) pls);
                        intent.putExtra("position", position);
                        intent.putExtra("from", HousePicDetailActivity.FROM_LOG);
                        mContext.startActivity(intent);
                    }
                }
            });
            viewHolder.modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the picker opens because selectTime2's callback writes to the row
                    // at getPosition().
                    mPosition = position;
                    selectTime2();
                }
            });
            viewHolder.deletep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty string counts as no photo in getView, so the row returns to the
                    // upload placeholder.
                    mDatas.get(position).photo_link = "";
                    notifyDataSetChanged();
                }
            });
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mDatas is communityLook.communities, so deleting a row also removes it from
                    // the saved request. notifyDataSetChanged rebinds every row, which refreshes
                    // the positions the listeners captured.
                    mDatas.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.title)
            public TextView title;
            @ViewInject(R.id.address)
            public TextView address;
            @ViewInject(R.id.time)
            public TextView time;
            @ViewInject(R.id.modify)
            public TextView modify;
            @ViewInject(R.id.upload)
            public ImageView upload;
            @ViewInject(R.id.deletep)
            public ImageView deletep;
            @ViewInject(R.id.delete)
            public ImageView delete;
        }
    }

    private void hideCommunityWindow() {
        if (mCommunityView != null) {
            mCommunityView.setVisibility(View.GONE);
        }
    }

    /**
     * The picker starts three months before now and opens on the current moment. 30 * 12 is passed
     * unchanged as the dialog's third argument.
     */
    private void selectTime2() {
        // 起始时间为当前时间的前3个月
        Date da1 = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(da1);
        calendar.add(calendar.MONTH, -3);
        da1 = calendar.getTime();
        dateTimePickerDialog = new DateTimePickerDialog(this, da1, 30 * 12);
        dateTimePickerDialog.setTitle("选择时间");
        Date da = new Date();
        dateTimePickerDialog.setCurrentDate(da);
        dateTimePickerDialog.show();
        dateTimePickerDialog.setSelectListener(new DateTimePickerDialog.OnSelectListener() {

            @Override
            public void onSelect(Date result) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
                String time = df.format(result);
                // Writes the chosen time, formatted "yyyy-MM-dd HH:mm", into the row that the
                // modify tap stored.
                communityLook.communities.get(communityLookAdapter.getPosition()).new_look_at = time;
                communityLookAdapter.notifyDataSetChanged();
            }
        });
    }

    PopupWindow popWindow;

    /**
     * The popup is built once and reused. Its listeners dismiss it through the popWindow field.
     */
    private void showSelectImageWindow() {
        if (null == popWindow) {
            View popView = View.inflate(this, R.layout.popwin_select_image, null);
            TextView camera = (TextView) popView.findViewById(R.id.camera);
            camera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The camera needs both camera and storage permission. If either is missing, a
                    // toast names it and nothing launches.
                    if (!selfPermissionGranted(mContext, Manifest.permission.CAMERA)) {
                        AlertToast("请开启本应用的拍照权限");
                        return;
                    }
                    if (!selfPermissionGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertToast("请开启本应用的存储权限");
                        return;
                    }
                    String fileDir = CommonParameter.BASE_IMAGE_CACHE;
                    // 每次拍照时候都创建目录
                    File dir = new File(fileDir);
                    if (!dir.exists()) {
                        // If the cache folder cannot be created the tap does nothing, so no path
                        // is stored.
                        if (!dir.mkdirs()) {// mkdirs()会创建在所有不存在的父文件夹
                            return;
                        }
                    }
                    // A millisecond timestamp gives each capture its own file name. The field
                    // keeps the path for onActivityResult to find the image.
                    mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    startActivityForResult(intent, PHOTO_CAMARE);
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            TextView gallery = (TextView) popView.findViewById(R.id.gallery);
            gallery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!selfPermissionGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertToast("请开启本应用的存储权限");
                        return;
                    }
                    Intent intent = new Intent(NewHouseLookActivity.this.mContext, ImageSelectActivity.class);
                    // The selector may offer its own camera entry and returns at most
                    // MAX_TABLE_PHOTO_NUM paths under "select_result".
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM);
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_SELECTOR);
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            TextView cancle = (TextView) popView.findViewById(R.id.cancle);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            // The popup fills the screen, so view_blank serves as the area outside the menu, and
            // tapping it closes the popup.
            popView.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            popWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Fully transparent, so the content behind stays visible around the menu.
            popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popWindow.setFocusable(true);
            // 设置PopupWindow的动画
            popWindow.setAnimationStyle(R.style.AnimationPop);
        }
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * @param context
     * @param permission
     * @return 拿到权限返回true , 否则返回false
     */
    private boolean selfPermissionGranted(Context context, String permission) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
        }
        return result;
    }

    /**
     * Upload queue read by index in uploadImage. The camera path clears and refills it; the
     * gallery path replaces it.
     */
    private List<String> mTableImgPaths = new ArrayList<>();
    private boolean isResultBack = false;
    private String mCameraPicPath;
    private String userId;

    /**
     * Uploads the queued images one at a time by chaining calls. Each callback, whether it
     * succeeded or failed, either ends the chain or calls itself with the next index. With two
     * paths: upload(0), its callback calls upload(1), then 1 + 1 == 2 ends it. Every success
     * writes to the same row at getPosition(), so a later image replaces an earlier one.
     */
    private void uploadImage(final int time) {
        showProgressDialog("图片上传中...");
        commonRequest.uploadCommonImage(userId, new File(mTableImgPaths.get(time)),
                UploadCommonImageResult.class, new OkHttpCallback<UploadCommonImageResult>() {

                    @Override
                    public void onResponse(HttpResponse<UploadCommonImageResult> httpResponse) {
                        if (httpResponse.response.code() == 200) {
                            // Only the first URL in each reply is used. A 200 reply with no images
                            // leaves the row unchanged and shows no error.
                            if (httpResponse.result.images != null && httpResponse.result.images.size() > 0) {
                                LogUtil.i("look_debug", "po=" + communityLookAdapter.getPosition());
                                communityLook.communities.get(communityLookAdapter.getPosition()).photo_link = httpResponse.result.images.get(0).url;
                                communityLookAdapter.notifyDataSetChanged();
                            }
                        } else {
                            AlertToast("第" + (time + 1) + "张上传失败");
                        }

                        // The progress dialog is hidden only after the last index, so it stays up
                        // for the whole chain.
                        if (time + 1 == mTableImgPaths.size()) {
                            AlertToast("上传图片完毕");
                            hideProgressDialog();
                        } else {
                            uploadImage(time + 1);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        AlertToast("第" + (time + 1) + "张上传失败");
                        // A failure does not stop the chain. The next image is still tried, and
                        // the finish toast still appears after the last one.
                        if (time + 1 == mTableImgPaths.size()) {
                            AlertToast("上传图片完毕");
                            hideProgressDialog();
                        } else {
                            uploadImage(time + 1);
                        }
                    }
                });
    }
}
