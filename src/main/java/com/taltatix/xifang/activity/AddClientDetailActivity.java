/*
 * Collects a client's housing wishes (price, area, room and hall ranges, district, business area,
 * community, purpose and level), checks them against required-field rules from the server, and
 * submits the finished ClientSource. Data enters from the intent's "client" extra into
 * mClientSource. Every picker, the cascading district-to-business-to-community popups and the
 * "more" screen then update that object in place. Pressing finish runs checkInput, which either
 * reports missing or invalid fields and stops, or fills the ranges and empty lists; then
 * checkFirstPhone reaches addClient in every branch. Remote lists arrive through OkHttpCallback
 * callbacks that write shared fields such as mDistricts, mBusinesses and the temp selection lists,
 * so each popup relies on the callback that fills these lists running before it opens.
 */
package com.taltatix.xifang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltatix.xifang.ProjectApp;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.Business;
import com.taltatix.xifang.entity.BusinessList;
import com.taltatix.xifang.entity.ClientInfo;
import com.taltatix.xifang.entity.ClientSource;
import com.taltatix.xifang.entity.ClientTags;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.CommunityList;
import com.taltatix.xifang.entity.District;
import com.taltatix.xifang.entity.DistrictList;
import com.taltatix.xifang.entity.GetClientInfoResult;
import com.taltatix.xifang.entity.RequireOptions;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.ClientRequest;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.LoadingDialog;
import com.taltatix.xifang.widget.RequiredFieldsDialog;
import com.taltatix.xifang.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Screen state lives in fields rather than views: the TextViews only echo what was chosen, while
 * ids and values go into mClientSource, which is the object addClient sends.
 */
public class AddClientDetailActivity extends BaseActivity {
    @ViewInject(R.id.clientDistrict)
    private TextView clientDistrict;
    @ViewInject(R.id.clientBusiness)
    private TextView clientBusiness;
    @ViewInject(R.id.clientCommunity)
    private TextView clientCommunity;
    @ViewInject(R.id.clientPriceLeast)
    private EditText clientPriceLeast;
    @ViewInject(R.id.clientPriceMost)
    private EditText clientPriceMost;
    @ViewInject(R.id.clientAreaLeast)
    private EditText clientAreaLeast;
    @ViewInject(R.id.clientAreaMost)
    private EditText clientAreaMost;
    @ViewInject(R.id.clientRoomLeast)
    private EditText clientRoomLeast;
    @ViewInject(R.id.clientRoomMost)
    private EditText clientRoomMost;
    @ViewInject(R.id.clientHallLeast)
    private EditText clientHallLeast;
    @ViewInject(R.id.clientHallMost)
    private EditText clientHallMost;
    @ViewInject(R.id.clientUse)
    private TextView clientUse;
    @ViewInject(R.id.clientLevel)
    private TextView clientLevel;
    @ViewInject(R.id.more)
    private RelativeLayout more;
    @ViewInject(R.id.finish)
    private RelativeLayout finish;
    /**
     * Draft client that addClient sends. It is replaced whole by the intent extra in init and by
     * the object returned from the "more" screen, so code must read it through this field rather
     * than keep an older reference.
     */
    private ClientSource mClientSource = new ClientSource();
    private CommonRequest mCommonRequest;
    private CallRequest callRequest;
    private ClientRequest mClientRequest;
    /**
     * Set from the addClient response only on the path where id is empty, and passed straight to
     * toRelate.
     */
    ClientInfo clientInfo;
    /**
     * Each popup is created on its first show and reused afterwards; all three use the same layout
     * and a poponDismissListener.
     */
    private PopupWindow mDistrictWindow, mBusinessWindow, mCommunityWindow;
    /**
     * District list kept after the first successful fetch, so later taps on clientDistrict open
     * the window without a new request.
     */
    private List<District> mDistricts;
    /**
     * One dialog instance serves both the purpose and the level picker; showOptionsDialog sets its
     * title, mode and data before each use.
     */
    private OptionsDialog mOptionsDialog;
    /**
     * Option lists for purpose and level. They come from the preference cache or from
     * getOptionsData, and while this is null a tap on either picker fetches first.
     */
    private CommonOptions mCommonOptions;
    /**
     * Created on the first show of its window and afterwards given new data through setDataSource,
     * so each ListView keeps one adapter.
     */
    private MultiDistrictAdapter mMultiDistrictAdapter;
    private MultiBusinessAdapter mMultiBusinessAdapter;
    private MultiCommunityAdapter mMultiCommunityAdapter;
    /**
     * A non-empty id selects the new-house flow, which changes the title, sets class_id "4" and
     * uses a shorter success path. call_id, when present, is the call that toRelate links the new
     * client to.
     */
    private String id, location, call_id;
    @ViewInject(R.id.clientName)
    private TextView clientName;
    @ViewInject(R.id.clientGender)
    private ImageView clientGender;
    @ViewInject(R.id.clientCategory)
    private TextView clientCategory;
    /**
     * Keys whose value is true in the server's client rules, filled by getRequireOptions without
     * duplicates. Until that response arrives the list is empty and checkInput enforces only the
     * status field.
     */
    private ArrayList<String> requiredFields = new ArrayList<>();
    /**
     * Labels of the fields found missing in the current checkInput run. It is cleared at the start
     * of each run and read later by the dialog's confirm button to choose which rows to highlight.
     */
    private ArrayList<String> tipsFields = new ArrayList<>();
    @ViewInject(R.id.ll_price)
    private LinearLayout ll_price;
    @ViewInject(R.id.ll_area)
    private LinearLayout ll_area;
    @ViewInject(R.id.ll_room)
    private LinearLayout ll_room;
    @ViewInject(R.id.ll_hall)
    private LinearLayout ll_hall;
    @ViewInject(R.id.ll_district)
    private LinearLayout ll_district;
    @ViewInject(R.id.ll_use)
    private LinearLayout ll_use;
    @ViewInject(R.id.ll_level)
    private LinearLayout ll_level;
    @ViewInject(R.id.ll_business)
    private LinearLayout ll_business;
    @ViewInject(R.id.ll_community)
    private LinearLayout ll_community;
    @ViewInject(R.id.priceXing)
    private TextView priceXing;
    @ViewInject(R.id.areaXing)
    private TextView areaXing;
    @ViewInject(R.id.roomXing)
    private TextView roomXing;
    @ViewInject(R.id.hallXing)
    private TextView hallXing;
    @ViewInject(R.id.districtXing)
    private TextView districtXing;
    @ViewInject(R.id.useXing)
    private TextView useXing;
    @ViewInject(R.id.levelXing)
    private TextView levelXing;
    @ViewInject(R.id.price)
    private TextView price;
    @ViewInject(R.id.priceunit)
    private TextView priceunit;
    @ViewInject(R.id.area)
    private TextView area;
    @ViewInject(R.id.room)
    private TextView room;
    @ViewInject(R.id.hall)
    private TextView hall;
    @ViewInject(R.id.district)
    private TextView district;
    @ViewInject(R.id.use)
    private TextView use;
    @ViewInject(R.id.level)
    private TextView level;
    /**
     * 区域列表选择后，商圈根据选择的区域进行显示
     * 商圈列表选择后，小区根据选择的商圈进行显示
     */
    private Drawable checkedDrawable;
    /**
     * Pending ticks inside each popup. They reach mClientSource only when the user confirms, so
     * cancelling leaves the saved ids untouched.
     */
    private List<District> mTempDistrictResult = new ArrayList<>();
    private List<Business> mTempBusinessResult = new ArrayList<>();
    private List<Community> mTempCommunityResult = new ArrayList<>();
    /**
     * Every business (or community) fetched for all selected districts (or businesses), appended
     * one request at a time and cleared when a new fetch starts at index 0.
     */
    private List<Business> mBusinesses = new ArrayList<>();
    private List<Community> mCommunities = new ArrayList<>();
    /**
     * Intent type; it sets only the price unit in init, while checkInput and initXing test
     * mClientSource.type instead.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addclientdetail);
        getLocation();
    }

    /**
     * Reads the intent first because the title, price unit and class_id depend on it. Type "求购"
     * shows "万元" and "求租" shows "元/月"; any other value leaves the layout's unit. When a "client"
     * extra exists it replaces the default ClientSource, and its name, gender icon ("m" or "f",
     * other values leave the icon as it is) and type are shown. clientStatus is preset so the
     * status check in checkInput passes.
     */
    @Override
    public void init() {
        location = PreferenceUtils.readStrConfig("location", mContext);
        call_id = getIntent().getStringExtra("call_id");
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(id)) {
            setTitleText("新房客户信息");
        } else {
            setTitleText("客源信息");
        }
        if ("求购".equals(type)) {
            priceunit.setText("万元");
        } else if ("求租".equals(type)) {
            priceunit.setText("元/月");
        }
        if (getIntent().getSerializableExtra("client") != null) {
            mClientSource = (ClientSource) getIntent().getSerializableExtra("client");
            clientName.setText(mClientSource.name);
            if ("m".equals(mClientSource.gender)) {
                clientGender.setImageResource(R.mipmap.man);
            } else if ("f".equals(mClientSource.gender)) {
                clientGender.setImageResource(R.mipmap.woman);
            }
            clientCategory.setText(mClientSource.type);
            mClientSource.clientStatus = "流通";

            //新房客户
            if (!TextUtils.isEmpty(id)) {
                // class_id "4" is set only when both a client extra and an id are present.
                mClientSource.class_id = "4";
            }
        }
        // A fresh Structure is set in every case, overwriting any structure the intent's client
        // carried, so checkInput has a holder for the room and hall ranges it writes.
        mClientSource.structure = new ClientSource.Structure();
        mCommonRequest = new CommonRequest(mContext);
        callRequest = new CallRequest(mContext);
        mClientRequest = new ClientRequest(mContext);
        mOptionsDialog = new OptionsDialog(mContext);
        // Bounds must be set because the adapters use setCompoundDrawables, which draws with the
        // drawable's own bounds; without them the tick would have zero size.
        checkedDrawable = getResources().getDrawable(R.mipmap.checked);
        checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());

        // With the change flag true (also the default when the flag is unset), options are fetched
        // with no view, which only refreshes mCommonOptions and the cache. Otherwise the cached
        // copy is used; if that read gives null, the pickers fetch when tapped.
        if (PreferenceUtils.readBoolConfig("if_change_config", mContext, true)) {
            getOptionsData(null);
        } else {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
        }
        // Required-field rules are fetched on every start; the asterisks and most of the checks
        // depend on the response.
        getRequireOptions();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // One listener serves both pickers. The view passed to setOptionData comes back as v, and
        // that tells setOptionsValues which field to store.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                if (v instanceof TextView) {
                    // Text built from the picks: ["A"] gives "A " with a trailing space, ["A","B"]
                    // gives "A、B" once the last separator is cut off, and an empty result clears
                    // the text.
                    if (result.size() == 1) {
                        String s = "";
                        for (String string : result) {
                            s += string + " ";
                        }
                        ((TextView) v).setText(s);
                    } else if (result.size() > 1) {
                        String s = "";
                        for (String string : result) {
                            s += string + "、";
                        }
                        ((TextView) v).setText(s.substring(0, s.length() - 1));
                    } else if (result.size() == 0) {
                        ((TextView) v).setText("");
                    }
                    // Runs for every result size, so an empty result stores null in the matching
                    // field.
                    setOptionsValues(v, result);
                }
            }
        });
    }

    /**
     * Single handler for the click targets listed in the xutils Event annotation; each case below
     * handles one of them.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.clientDistrict, R.id.clientBusiness, R.id.clientCommunity, R.id.clientUse, R.id.clientLevel, R.id.more, R.id.finish})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.clientDistrict:
                // districtId is made non-null before the window is shown because
                // showDistrictWindow calls contains on it.
                if (mClientSource.districtId == null) {
                    mClientSource.districtId = new ArrayList<>();
                }
                // Cached districts skip the request; otherwise getDistrictList fetches them and
                // opens the window from its callback.
                if (mDistricts != null && mDistricts.size() > 0) {
                    showDistrictWindow(mDistricts);
                } else {
                    getDistrictList();
                }
                break;
            case R.id.clientBusiness:
                if (mClientSource.districtId == null) {
                    mClientSource.districtId = new ArrayList<>();
                }
                // Business and community pickers need a choice at the level above. They refetch on
                // every tap instead of using a cache, and the fetch opens the window when its last
                // request returns.
                if (mClientSource.districtId.size() == 0) {
                    AlertToast("请选择区域");
                    return;
                } else {
                    if (mClientSource.businessId == null) {
                        mClientSource.businessId = new ArrayList<>();
                    }
                    getBusinessList(0);
                }
                break;
            case R.id.clientCommunity:
                if (mClientSource.businessId == null) {
                    mClientSource.businessId = new ArrayList<>();
                }
                // Same rule one level down: with no business ids saved, the user is asked to pick
                // a business area first and nothing is fetched.
                if (mClientSource.businessId.size() == 0) {
                    AlertToast("请选择商圈");
                    return;
                } else {
                    if (mClientSource.communityId == null) {
                        mClientSource.communityId = new ArrayList<>();
                    }
                    getCommunityList(0);
                }
                break;
            case R.id.clientUse:
                // Without options the tap starts a fetch that opens this picker when it returns.
                // getOptionsData does nothing once options exist, which is why the loaded case
                // calls showOptionsDialog directly.
                if (mCommonOptions == null) {
                    getOptionsData(v);
                } else {
                    showOptionsDialog(v);
                }
                break;
            case R.id.clientLevel:
                if (mCommonOptions == null) {
                    getOptionsData(v);
                } else {
                    showOptionsDialog(v);
                }
                break;
            case R.id.more:
                // The current draft and the required keys go to the other screen; request code 1
                // is what onActivityResult matches to take the edited client back.
                Intent intent = new Intent(mContext, AddNewClientMInfoActivity.class);
                intent.putExtra("client", mClientSource)
                        .putStringArrayListExtra("requiredFields", requiredFields);
                startActivityForResult(intent, 1);
                break;
            case R.id.finish:
                if (checkInput()) {
                    // city_id is set only after validation passes, taken from the stored city id
                    // with 159 as the default.
                    mClientSource.city_id = PreferenceUtils.readIntConfig("cityid", mContext, 159);
                    checkFirstPhone();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs before every addClient. With HTTP 200 and server code 1000, the server's message is
     * shown and the client is added only after the user confirms. Any other answer, or a failed
     * request, goes straight to addClient, so this check never stops a submission by itself.
     */
    private void checkFirstPhone() {
        showProgressDialog();
        mClientRequest.checkFirstPhone(mClientSource.phone, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200 && httpResponse.result.code == 1000) {
                    showDialogFirstClient("提示", httpResponse.result.message, "确定", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            addClient();
                        }
                    }, null, false);
                } else {
                    addClient();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                addClient();
            }
        });
    }

    private void addClient() {
        // uuid is the stored city prefix followed by the current time in milliseconds, built fresh
        // on each submission attempt.
        mClientSource.uuid = PreferenceUtils.readStrConfig("cityprefix", mContext) + System.currentTimeMillis();
        showProgressDialog("正在添加客源");
        mClientRequest.addClient(mClientSource, myLocation, GetClientInfoResult.class, new OkHttpCallback<GetClientInfoResult>() {
            @Override
            public void onResponse(HttpResponse<GetClientInfoResult> httpResponse) {
                hideProgressDialog();
                // A null response ends the handler once the progress dialog is hidden.
                if(httpResponse == null) return;
                if (httpResponse.response.code() == 200) {
                    // A 1001 in either code or status_code counts as a refusal. The server's
                    // message is shown, or nothing if the message is null, and the screen stays
                    // open for another try.
                    if (httpResponse.result.code == 1001 || httpResponse.result.status_code == 1001) {
                        if (httpResponse.result.message == null) return;
                        showDialog("提示", httpResponse.result.message, getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }, null);
                    } else {
                        // Success depends on id. The ordinary flow toasts, relates the client to
                        // call_id, opens ClientActivity with from 2 and the client type as
                        // category, then closes this screen and the base-info screen. The
                        // new-house flow only closes both.
                        if (TextUtils.isEmpty(id)) {
                            AlertToast("添加客源成功");
                            clientInfo = httpResponse.result.client;
                            toRelate(clientInfo);
                            startActivity(new Intent(mContext, ClientActivity.class).putExtra("from", 2).putExtra("category", mClientSource.type));
                            finish();
                            // finishActivity on the application object closes the base-info screen
                            // too, so the user does not return to it.
                            ProjectApp.getApplication().finishActivity(AddClientBaseInfoActivity.class);
                        } else {
                            AlertToast("添加新房客源成功");
                            finish();
                            ProjectApp.getApplication().finishActivity(AddClientBaseInfoActivity.class);
                        }
                    }

                } else {
                    // Non-200 answers show the errors text when status_code is 1000 and errors
                    // exist; any other non-200 answer shows the generic network message.
                    if (httpResponse.result.status_code == 1000) {
                        if (httpResponse.result.errors == null) return;
                        showDialog("提示", httpResponse.result.errors.getErrText(), getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }, null);
                    } else {
                        AlertToast(getString(R.string.network_error));
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Only the exact connectivity message from the callback layer is shown as it is;
                // any other exception gets the generic network_error text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Sends a request only while mCommonOptions is null. The result is kept in memory and in
     * preferences before any dialog opens.
     */
    private void getOptionsData(final View v) {
        OkHttpCallback<CommonOptions> callback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                if (httpResponse != null && httpResponse.result != null) {
                    CommonOptions commonOptions = httpResponse.result;
                    mCommonOptions = commonOptions;
                    // Written to the cache even when options is null, but a picker is opened only
                    // when options exist.
                    PreferenceUtils.writeObjectConfig("common_option", commonOptions, mContext);
                    if (commonOptions.options == null) return;
                    // v is null for the background refresh from init, so nothing opens then.
                    if (v != null) {
                        showOptionsDialog(v);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Failures stay silent except for the connectivity message.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    if ("网络不可用,请检查网络".equals(e.getMessage()))
                        AlertToast(e.getMessage());
                }
            }
        };
        if (mCommonOptions == null) {
            String token = PreferenceUtils.readStrConfig("token", mContext, "");
            mCommonRequest.getCommonOptions(token, CommonOptions.class, callback);
        }
    }

    /**
     * Builds params from the created client (its id as text, its uuid and toType "clients") and
     * posts them against call_id, linking that call to the new client.
     */
    private void toRelate(ClientInfo clientInfo) {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("toId", clientInfo.id + "");
        params.put("uuid", clientInfo.uuid);
        params.put("toType", "clients");
        // With no call_id nothing is sent.
        if (TextUtils.isEmpty(call_id)) return;
        callRequest.callRelateHouseAndClient(call_id, params,BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // The result toast appears only for HTTP 200 with code 1000; other 200 answers end
                // without a message.
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        AlertToast(httpResponse.result.message);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Takes back the whole client edited on the "more" screen for request 1; a return with no data
     * or without the extra keeps the current draft.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data != null) {
                if (data.getSerializableExtra("client") != null) {
                    mClientSource = (ClientSource) data.getSerializableExtra("client");
                }
            }
        }
    }

    private void showOptionsDialog(View v) {
        // Does nothing until options with a non-null options part are loaded. Both pickers are
        // single choice, fed from purpose and ac_client_level.
        if (mCommonOptions == null || mCommonOptions.options == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.clientUse:
                mOptionsDialog.setTitle("请选择用途");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.purpose, v);
                break;
            case R.id.clientLevel:
                mOptionsDialog.setTitle("请选择等级");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ac_client_level, v);
                break;
            default:
                break;
        }
    }

    private void setOptionsValues(View v, List<String> result) {
        switch (v.getId()) {
            case R.id.clientUse:
                // The first pick becomes the value; an empty pick sets null, so checkInput reports
                // the field again when it is required.
                mClientSource.purpose = result.isEmpty() ? null : result.get(0);
                break;
            case R.id.clientLevel:
                mClientSource.clientLevel = result.isEmpty() ? null : result.get(0);
                break;
            default:
                break;
        }
    }

    /**
     * Only HTTP 200 responses are read. Each key whose value is true is added once, then initXing
     * updates the asterisks.
     */
    private void getRequireOptions() {
        mCommonRequest.getRequiredOptions(RequireOptions.class, new OkHttpCallback<RequireOptions>() {
            @Override
            public void onResponse(HttpResponse<RequireOptions> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    if (httpResponse == null) return;
                    RequireOptions requireOptions = httpResponse.result;
                    if (requireOptions == null || requireOptions.client == null) return;
                    for (RequireOptions.ClientBean clientBean : requireOptions.client) {
                        if (clientBean.value && !requiredFields.contains(clientBean.key)) {
                            requiredFields.add(clientBean.key);
                        }
                    }
                    initXing();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failure shows the connectivity message only when that is its cause.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "");
            }
        });
    }

    /**
     * Works in two phases. First every required field left empty is gathered into tipsFields; if
     * there are any, they are shown in one dialog and false is returned. Only then are the ranges
     * checked one group at a time, and the first bad group is highlighted and false returned. Each
     * group that passes is written to mClientSource before the next check, so an early return
     * leaves earlier groups written; the next call rebuilds them.
     */
    private boolean checkInput() {
        // Clears highlights from the previous attempt before new ones are set.
        resetHighLight();
        tipsFields.clear();
        String priceLow = clientPriceLeast.getText().toString().trim();
        String priceHigh = clientPriceMost.getText().toString().trim();
        String houseAreaMin = clientAreaLeast.getText().toString().trim();
        String houseAreaMax = clientAreaMost.getText().toString().trim();
        String roomCountLeast = clientRoomLeast.getText().toString().trim();
        String roomCountMost = clientRoomMost.getText().toString().trim();
        String hallCountLeast = clientHallLeast.getText().toString().trim();
        String hallCountMost = clientHallMost.getText().toString().trim();
        // A range counts as filled when either end has text, so only both ends empty is reported.
        // Price is required by "lease_price" for "求租" and by "sale_price" for "求购"; for any other
        // type it is never checked.
        if (mClientSource.type != null && TextUtils.equals(mClientSource.type, "求租") && requiredFields.contains("lease_price")) {
            if (TextUtils.isEmpty(priceLow) && TextUtils.isEmpty(priceHigh)) {
                tipsFields.add("价格");
            }
        } else if (mClientSource.type != null && TextUtils.equals(mClientSource.type, "求购") && requiredFields.contains("sale_price")) {
            if (TextUtils.isEmpty(priceLow) && TextUtils.isEmpty(priceHigh)) {
                tipsFields.add("价格");
            }
        } else {
            // Also hides the price asterisk here, matching what initXing does in this case.
            priceXing.setVisibility(View.GONE);
        }
        // Area, rooms and halls use the same both-ends-empty rule, with no dependence on type.
        if (requiredFields.contains("area")&&TextUtils.isEmpty(houseAreaMin) && TextUtils.isEmpty(houseAreaMax)) {
            tipsFields.add("面积");
        }
        if (requiredFields.contains("house_num")&&TextUtils.isEmpty(roomCountLeast) && TextUtils.isEmpty(roomCountMost)) {
            tipsFields.add("室数");
        }
        if (requiredFields.contains("hall")&&TextUtils.isEmpty(hallCountLeast) && TextUtils.isEmpty(hallCountMost)) {
            tipsFields.add("客厅");
        }
        if (requiredFields.contains("district")&&(mClientSource.districtId == null || mClientSource.districtId.size() == 0)) {
            tipsFields.add("区域");
        }
        if (requiredFields.contains("purpose")&&TextUtils.isEmpty(mClientSource.purpose)) {
            tipsFields.add("用途");
        }
        if (requiredFields.contains("level")&&TextUtils.isEmpty(mClientSource.clientLevel)) {
            tipsFields.add("等级");
        }

        // Toilet, floor and age also count as missing when their range object itself is null.
        // These labels and the list fields below are not among the seven groups highLight colours,
        // so they appear only in the dialog.
        if (requiredFields.contains("toilet")&&(mClientSource.structure.w == null || (TextUtils.isEmpty(mClientSource.structure.w.f) && TextUtils.isEmpty(mClientSource.structure.w.t)))) {
            tipsFields.add("卫生间");
        }
        if (requiredFields.contains("floor")&&(mClientSource.floorRange == null || (TextUtils.isEmpty(mClientSource.floorRange.f) && TextUtils.isEmpty(mClientSource.floorRange.t)))) {
            tipsFields.add("楼层");
        }
        if (requiredFields.contains("house_age")&&(mClientSource.ageRange == null || (TextUtils.isEmpty(mClientSource.ageRange.f) && TextUtils.isEmpty(mClientSource.ageRange.t)))) {
            tipsFields.add("房龄");
        }
        // Decoration, direction, building type and supporting count as missing when their list is
        // null or empty.
        if (mClientSource.decorationLevel == null||mClientSource.decorationLevel.size()==0) {
            if (requiredFields.contains("decoration")) {
                tipsFields.add("装修");
            }
        }
        if (mClientSource.direction == null || mClientSource.direction.size() == 0) {
            if (requiredFields.contains("direction")) {
                tipsFields.add("朝向");
            }
        }
        if (mClientSource.archType == null || mClientSource.archType.size() == 0) {
            if (requiredFields.contains("building_type")) {
                tipsFields.add("建筑类型");
            }
        }
        // Payment method is checked against "pay_way" for "求购" and "lease_pay_way" for "求租"; other
        // types check neither.
        if ("求购".equals(mClientSource.type)) {
            if (mClientSource.pay_way == null || mClientSource.pay_way.size() == 0) {
                if (requiredFields.contains("pay_way")) {
                    tipsFields.add("付款方式");
                }
            }
        } else if ("求租".equals(mClientSource.type)) {
            if (mClientSource.lease_pay_way == null || mClientSource.lease_pay_way.size() == 0) {
                if (requiredFields.contains("lease_pay_way")) {
                    tipsFields.add("付租方式");
                }
            }
        }
        // Property type is a single string, so empty text counts as missing.
        if (requiredFields.contains("property_type")&&TextUtils.isEmpty(mClientSource.communityType)) {
            tipsFields.add("物业");
        }
        if (mClientSource.supporting == null || mClientSource.supporting.size() == 0) {
            if (requiredFields.contains("supporting")) {
                tipsFields.add("配套");
            }
        }
        // Status is checked whatever requiredFields holds; init presets it only when a client
        // extra arrives.
        if (TextUtils.isEmpty(mClientSource.clientStatus)) {
            tipsFields.add("状态");
        }
        // The dialog's confirm button highlights the reported rows. Returning false at once means
        // no range checks run on incomplete input.
        if (tipsFields.size() != 0) {
            showRequiredFieldsDialog(tipsFields, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    highLight(tipsFields);
                }
            });
            return false;
        }

        // Range checks for each group: each end, if given, must be above 0, and the lower must not
        // exceed the upper. For example, price "300" to "200" passes both positive checks, then
        // 300 > 200 gives the min-over-max toast and highlight; a low end of "0" fails the first
        // check.
        if (!TextUtils.isEmpty(priceLow) && Float.parseFloat(priceLow) <= 0) {
            AlertToast("价格最小值必须大于0");
            ll_price.setBackgroundColor(getResources().getColor(R.color.highlight));
            price.setTextColor(getResources().getColor(R.color.highlightfont));
            return false;
        }
        if (!TextUtils.isEmpty(priceHigh) && Float.parseFloat(priceHigh) <= 0) {
            AlertToast("价格最大值必须大于0");
            ll_price.setBackgroundColor(getResources().getColor(R.color.highlight));
            price.setTextColor(getResources().getColor(R.color.highlightfont));
            return false;
        }
        if (!TextUtils.isEmpty(priceLow) && !TextUtils.isEmpty(priceHigh) && Float.parseFloat(priceLow) > Float.parseFloat(priceHigh)) {
            AlertToast("价格最小值不能大于最大值");
            ll_price.setBackgroundColor(getResources().getColor(R.color.highlight));
            price.setTextColor(getResources().getColor(R.color.highlightfont));
            return false;
        }
        // Both range objects are built. The one matching the type gets the text and the other gets
        // null ends; with a type other than these two, neither field is touched.
        ClientSource.PriceRange priceRange = new ClientSource.PriceRange();
        ClientSource.RentPriceRange rentPriceRange = new ClientSource.RentPriceRange();
        if ("求租".equals(mClientSource.type)) {
            rentPriceRange.f = priceLow;
            rentPriceRange.t = priceHigh;
            mClientSource.rentPriceRange = rentPriceRange;
            priceRange.f = null;
            priceRange.t = null;
            mClientSource.priceRange = priceRange;
        } else if ("求购".equals(mClientSource.type)) {
            priceRange.f = priceLow;
            priceRange.t = priceHigh;
            mClientSource.priceRange = priceRange;
            rentPriceRange.f = null;
            rentPriceRange.t = null;
            mClientSource.rentPriceRange = rentPriceRange;
        }
        if (!TextUtils.isEmpty(houseAreaMin) && Float.parseFloat(houseAreaMin) <= 0) {
            AlertToast("面积最小值必须大于0");
            ll_area.setBackgroundColor(getResources().getColor(R.color.highlight));
            area.setTextColor(getResources().getColor(R.color.highlightfont));
            return false;
        }
        if (!TextUtils.isEmpty(houseAreaMax) && Float.parseFloat(houseAreaMax) <= 0) {
            AlertToast("面积最大值必须大于0");
            ll_area.setBackgroundColor(getResources().getColor(R.color.highlight));
            area.setTextColor(getResources().getColor(R.color.highlightfont));
            return false;
        }
        if (!TextUtils.isEmpty(houseAreaMin) && !TextUtils.isEmpty(houseAreaMax) && Float.parseFloat(houseAreaMin) > Float.parseFloat(houseAreaMax)) {
            AlertToast("面积最小值不能大于最大值");
            ll_area.setBackgroundColor(getResources().getColor(R.color.highlight));
            area.setTextColor(getResources().getColor(R.color.highlightfont));
            return false;
        }
        // Area is stored as text, even when both ends are empty.
        ClientSource.ArchsqureRange archsqureRange = new ClientSource.ArchsqureRange();
        archsqureRange.f = houseAreaMin;
        archsqureRange.t = houseAreaMax;
        mClientSource.archsqureRange = archsqureRange;
        if (!TextUtils.isEmpty(roomCountLeast) && Float.parseFloat(roomCountLeast) <= 0) {
            AlertToast("户型最小值必须大于0");
            room.setTextColor(getResources().getColor(R.color.highlightfont));
            ll_room.setBackgroundColor(getResources().getColor(R.color.highlight));
            return false;
        }
        if (!TextUtils.isEmpty(roomCountMost) && Float.parseFloat(roomCountMost) <= 0) {
            AlertToast("户型最大值必须大于0");
            room.setTextColor(getResources().getColor(R.color.highlightfont));
            ll_room.setBackgroundColor(getResources().getColor(R.color.highlight));
            return false;
        }
        if (!TextUtils.isEmpty(roomCountLeast) && !TextUtils.isEmpty(roomCountMost) && Integer.parseInt(roomCountLeast) > Integer.parseInt(roomCountMost)) {
            AlertToast("户型最小值不能大于最大值");
            room.setTextColor(getResources().getColor(R.color.highlightfont));
            ll_room.setBackgroundColor(getResources().getColor(R.color.highlight));
            return false;
        }
        // The room range goes into structure.r and the hall range into structure.t; both text ends
        // are stored as typed.
        ClientSource.R r = new ClientSource.R();
        r.f = roomCountLeast;
        r.t = roomCountMost;
        mClientSource.structure.r = r;
        if (!TextUtils.isEmpty(hallCountLeast) && Float.parseFloat(hallCountLeast) <= 0) {
            AlertToast("客厅最小值必须大于0");
            ll_hall.setBackgroundColor(getResources().getColor(R.color.highlight));
            hall.setTextColor(getResources().getColor(R.color.highlightfont));
            return false;
        }
        if (!TextUtils.isEmpty(hallCountMost) && Float.parseFloat(hallCountMost) <= 0) {
            AlertToast("客厅最大值必须大于0");
            ll_hall.setBackgroundColor(getResources().getColor(R.color.highlight));
            hall.setTextColor(getResources().getColor(R.color.highlightfont));
            return false;
        }
        if (!TextUtils.isEmpty(hallCountLeast) && !TextUtils.isEmpty(hallCountMost) && Integer.parseInt(hallCountLeast) > Integer.parseInt(hallCountMost)) {
            AlertToast("客厅最小值不能大于最大值");
            ll_hall.setBackgroundColor(getResources().getColor(R.color.highlight));
            hall.setTextColor(getResources().getColor(R.color.highlightfont));
            return false;
        }
        ClientSource.T t = new ClientSource.T();
        t.f = hallCountLeast;
        t.t = hallCountMost;
        mClientSource.structure.t = t;
        // Every list field left null becomes an empty ArrayList, so addClient receives non-null
        // lists whether or not the user opened each picker.
        if (mClientSource.businessId == null) {
            mClientSource.businessId = new ArrayList<>();
        }
        if (mClientSource.communityId == null) {
            mClientSource.communityId = new ArrayList<>();
        }
        if (mClientSource.ownershipType == null) {
            mClientSource.ownershipType = new ArrayList<>();
        }
        if (mClientSource.specialType == null) {
            mClientSource.specialType = new ArrayList<>();
        }
        if (mClientSource.facilityType == null) {
            mClientSource.facilityType = new ArrayList<>();
        }
        if (mClientSource.decorationLevel == null) {
            mClientSource.decorationLevel = new ArrayList<>();
        }
        if (mClientSource.direction == null) {
            mClientSource.direction = new ArrayList<>();
        }
        if (mClientSource.archType == null) {
            mClientSource.archType = new ArrayList<>();
        }
        if (mClientSource.pay_way == null) {
            mClientSource.pay_way = new ArrayList<>();
        }
        if (mClientSource.lease_pay_way == null) {
            mClientSource.lease_pay_way = new ArrayList<>();
        }

        if (mClientSource.supporting == null) {
            mClientSource.supporting = new ArrayList<>();
        }
        // Tags default to four false flags when none were set.
        if (mClientSource.clientTags == null) {
            ClientTags clientTags = new ClientTags();
            clientTags.u = false;
            clientTags.a = false;
            clientTags.e = false;
            clientTags.s = false;
            mClientSource.clientTags = clientTags;
        }
        // Reached only when every required and range check has passed.
        return true;
    }

    /**
     * 显示必填项提示框
     */
    public void showRequiredFieldsDialog(List<String> options, DialogInterface.OnClickListener positiveListener) {
        // Builds a new dialog on each call, listing the labels in the order checkInput added them.
        RequiredFieldsDialog.Builder builder = new RequiredFieldsDialog.Builder(this);
        builder.setRequiredFields(options);
        builder.setPositiveButton(positiveListener);
        builder.create().show();
    }

    /**
     * Restores the white background and black text on all seven rows that can be highlighted.
     */
    public void resetHighLight() {
        ll_price.setBackgroundColor(getResources().getColor(R.color.white));
        price.setTextColor(getResources().getColor(R.color.blackfont));
        ll_area.setBackgroundColor(getResources().getColor(R.color.white));
        area.setTextColor(getResources().getColor(R.color.blackfont));
        ll_room.setBackgroundColor(getResources().getColor(R.color.white));
        room.setTextColor(getResources().getColor(R.color.blackfont));
        ll_hall.setBackgroundColor(getResources().getColor(R.color.white));
        hall.setTextColor(getResources().getColor(R.color.blackfont));
        ll_district.setBackgroundColor(getResources().getColor(R.color.white));
        district.setTextColor(getResources().getColor(R.color.blackfont));
        ll_use.setBackgroundColor(getResources().getColor(R.color.white));
        use.setTextColor(getResources().getColor(R.color.blackfont));
        ll_level.setBackgroundColor(getResources().getColor(R.color.white));
        level.setTextColor(getResources().getColor(R.color.blackfont));
    }

    /**
     * Acts only on the seven labels below; any other label from checkInput is ignored here.
     */
    private void highLight(List<String> options) {
        if (options.contains("价格")) {
            ll_price.setBackgroundColor(getResources().getColor(R.color.highlight));
            price.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (options.contains("面积")) {
            ll_area.setBackgroundColor(getResources().getColor(R.color.highlight));
            area.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (options.contains("室数")) {
            ll_room.setBackgroundColor(getResources().getColor(R.color.highlight));
            room.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (options.contains("客厅")) {
            ll_hall.setBackgroundColor(getResources().getColor(R.color.highlight));
            hall.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (options.contains("区域")) {
            ll_district.setBackgroundColor(getResources().getColor(R.color.highlight));
            district.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (options.contains("用途")) {
            ll_use.setBackgroundColor(getResources().getColor(R.color.highlight));
            use.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        if (options.contains("等级")) {
            ll_level.setBackgroundColor(getResources().getColor(R.color.highlight));
            level.setTextColor(getResources().getColor(R.color.highlightfont));
        }
    }

    /**
     * The asterisk views mark required rows. Price's asterisk depends on both the type and the
     * matching price key, the others on their key alone. This runs only after the rules arrive, so
     * until then the layout's own visibility applies.
     */
    private void initXing() {
        if (mClientSource.type != null && TextUtils.equals(mClientSource.type, "求租") && requiredFields.contains("lease_price")) {
            priceXing.setVisibility(View.VISIBLE);
        } else if (mClientSource.type != null && TextUtils.equals(mClientSource.type, "求购") && requiredFields.contains("sale_price")) {
            priceXing.setVisibility(View.VISIBLE);
        } else {
            priceXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("area")) {
            areaXing.setVisibility(View.VISIBLE);
        } else {
            areaXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("house_num")) {
            roomXing.setVisibility(View.VISIBLE);
        } else {
            roomXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("hall")) {
            hallXing.setVisibility(View.VISIBLE);
        } else {
            hallXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("district")) {
            districtXing.setVisibility(View.VISIBLE);
        } else {
            districtXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("purpose")) {
            useXing.setVisibility(View.VISIBLE);
        } else {
            useXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("level")) {
            levelXing.setVisibility(View.VISIBLE);
        } else {
            levelXing.setVisibility(View.GONE);
        }
    }

    /**
     * 获取区域列表
     */
    private void getDistrictList() {
        // Requests districts for the stored city id (default 159) with the stored token; on HTTP
        // 200 it keeps the list and opens the picker.
        showProgressDialog("正在获取区域列表");
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getDistrictList(PreferenceUtils.readIntConfig("cityid", mContext, 159) + "", token
                ,DistrictList.class, new OkHttpCallback<DistrictList>() {
                    @Override
                    public void onResponse(HttpResponse<DistrictList> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            mDistricts = response.result.getDistrictList();
                            showDistrictWindow(response.result.getDistrictList());
                        } else {
                            Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        LoadingDialog.dismissLoadingDialog();
                        Toast.makeText(mContext, "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * 获取商圈数据
     */
    private void getBusinessList(final int id) {
        // Fetches businesses for each selected district in turn, starting the next request from
        // the callback, so results append in district order. For districtId ["3","7"], index 0
        // clears the lists, shows progress and fetches district 3; the callback calls index 1 for
        // district 7; then newId 2 equals the size, so progress hides and the combined list is
        // shown. An index equal to the size returns at once, which also covers an empty list.
        if (id == mClientSource.districtId.size()) return;
        if (id == 0) {
            mBusinesses.clear();
            mTempBusinessResult.clear();
            showProgressDialog("正在获取商圈列表");
        }
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getBusinessList(mClientSource.districtId.get(id), token,BusinessList.class,
                new OkHttpCallback<BusinessList>() {
                    @Override
                    public void onResponse(HttpResponse<BusinessList> response) {
                        if (response.response.code() == 200) {
                            List<Business> businesses = response.result.getBusinesslist();
                            mBusinesses.addAll(businesses);
                            for (Business b : businesses) {
                                // Businesses whose id is already saved are pre-ticked, which
                                // restores earlier picks when the window reopens.
                                if (mClientSource.businessId.contains(Integer.toString(b.getId()))) {
                                    mTempBusinessResult.add(b);
                                }
                            }
                            int newId = id + 1;
                            if (newId == mClientSource.districtId.size()) {
                                // Progress is hidden only after the last request, since index 0
                                // showed it once for the whole chain.
                                hideProgressDialog();
                                showBusinessWindow(mBusinesses);
                            } else {
                                getBusinessList(id + 1);
                            }
                        } else {
                            // A failing step stops the chain, so no window opens and the lists
                            // hold only what had arrived.
                            hideProgressDialog();
                            Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        Toast.makeText(mContext, "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Same chained scheme as getBusinessList, run over businessId; it builds mCommunities and
     * pre-ticks saved community ids.
     */
    private void getCommunityList(final int id) {
        if (id == mClientSource.businessId.size()) return;
        if (id == 0) {
            mCommunities.clear();
            mTempCommunityResult.clear();
            showProgressDialog("正在获取小区列表");
        }
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getCommunityList(mClientSource.businessId.get(id), token,CommunityList.class,
                new OkHttpCallback<CommunityList>() {
                    @Override
                    public void onResponse(HttpResponse<CommunityList> httpResponse) {
                        if (httpResponse.response.code() == 200) {
                            List<Community> communities = httpResponse.result.getCommunitylist();
                            mCommunities.addAll(communities);
                            for (Community c : communities) {
                                if (mClientSource.communityId.contains(Integer.toString(c.getId()))) {
                                    mTempCommunityResult.add(c);
                                }
                            }
                            int newId = id + 1;
                            // When the last business has been fetched, the combined community list
                            // opens in one window.
                            if (newId == mClientSource.businessId.size()) {
                                hideProgressDialog();
                                showCommunityWindow(mCommunities);
                            } else {
                                getCommunityList(id + 1);
                            }
                        } else {
                            hideProgressDialog();
                            Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        Toast.makeText(mContext, "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * 区域列表适配器
     */
    private class MultiDistrictAdapter extends BaseListAdapter<District> {
        /**
         * Rows come from the list given here or later through setDataSource; ticks come from
         * mTempDistrictResult.
         */
        public MultiDistrictAdapter(Context context, List<District> datas) {
            super(context, datas);
        }

        /**
         * Left empty; each row's tick is worked out from mTempDistrictResult in getView.
         */
        @Override
        public void updateUI(int id) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LogUtil.i("getView", "position=" + position);
            // Rows are plain TextViews built in code, with 10dp padding, and reused through
            // convertView.
            if (convertView == null) {
                final TextView textView = new TextView(mContext);
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                int padding = DisplayUtil.dip2px(mContext, 10);
                textView.setPadding(padding, padding, padding, padding);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(18);
                textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
                convertView = textView;
            }
            final TextView textView = (TextView) convertView;
            final District district = mDatas.get(position);
            textView.setText(district.getName());
            // Tick and colour are set again on every bind because a reused view may still show
            // another item's state.
            if (mTempDistrictResult.contains(district)) {
                textView.setCompoundDrawables(null, null, checkedDrawable, null);
                textView.setTextColor(mContext.getResources().getColor(R.color.apptheme));
            } else {
                textView.setCompoundDrawables(null, null, null, null);
                textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
            }
            // The listener is replaced on each bind so it toggles the item shown now, not the one
            // the reused view held before. It changes only the temp list; mClientSource changes
            // only when the window is confirmed.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mTempDistrictResult.contains(district)) {
                        textView.setCompoundDrawables(null, null, null, null);
                        textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
                        mTempDistrictResult.remove(district);
                    } else {
                        textView.setCompoundDrawables(null, null, checkedDrawable, null);
                        textView.setTextColor(mContext.getResources().getColor(R.color.apptheme));
                        mTempDistrictResult.add(district);
                    }
                }
            });
            return textView;
        }
    }

    /**
     * 商圈列表适配器
     */
    private class MultiBusinessAdapter extends BaseListAdapter<Business> {
        /**
         * Same row scheme as the district adapter, showing business names and toggling
         * mTempBusinessResult.
         */
        public MultiBusinessAdapter(Context context, List<Business> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                final TextView textView = new TextView(mContext);
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                int padding = DisplayUtil.dip2px(mContext, 10);
                textView.setPadding(padding, padding, padding, padding);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(18);
                textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
                convertView = textView;
            }
            final TextView textView = (TextView) convertView;
            final Business business = mDatas.get(position);
            textView.setText(business.getName());
            // Tick state comes from mTempBusinessResult, which getBusinessList filled from the
            // saved ids.
            if (mTempBusinessResult.contains(business)) {
                textView.setCompoundDrawables(null, null, checkedDrawable, null);
                textView.setTextColor(mContext.getResources().getColor(R.color.apptheme));
            } else {
                textView.setCompoundDrawables(null, null, null, null);
                textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mTempBusinessResult.contains(business)) {
                        textView.setCompoundDrawables(null, null, null, null);
                        textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
                        mTempBusinessResult.remove(business);
                    } else {
                        textView.setCompoundDrawables(null, null, checkedDrawable, null);
                        textView.setTextColor(mContext.getResources().getColor(R.color.apptheme));
                        mTempBusinessResult.add(business);
                    }
                }
            });
            return textView;
        }
    }

    /**
     * Same row scheme as the other two adapters, showing each community's title and toggling
     * mTempCommunityResult.
     */
    private class MultiCommunityAdapter extends BaseListAdapter<Community> {
        public MultiCommunityAdapter(Context context, List<Community> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                final TextView textView = new TextView(mContext);
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                int padding = DisplayUtil.dip2px(mContext, 10);
                textView.setPadding(padding, padding, padding, padding);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(18);
                textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
                convertView = textView;
            }
            final TextView textView = (TextView) convertView;
            final Community community = mDatas.get(position);
            textView.setText(community.getTitle());
            if (mTempCommunityResult.contains(community)) {
                textView.setCompoundDrawables(null, null, checkedDrawable, null);
                textView.setTextColor(mContext.getResources().getColor(R.color.apptheme));
            } else {
                textView.setCompoundDrawables(null, null, null, null);
                textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mTempCommunityResult.contains(community)) {
                        textView.setCompoundDrawables(null, null, null, null);
                        textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
                        mTempCommunityResult.remove(community);
                    } else {
                        textView.setCompoundDrawables(null, null, checkedDrawable, null);
                        textView.setTextColor(mContext.getResources().getColor(R.color.apptheme));
                        mTempCommunityResult.add(community);
                    }
                }
            });
            return textView;
        }
    }

    /**
     * 显示区域弹窗
     *
     * @param data 数据源
     */
    private void showDistrictWindow(List data) {
        // The popup and its listener are built once; later calls only rebuild the ticks and reload
        // the data. The confirm button commits mTempDistrictResult and resets every level below
        // it.
        if (mDistrictWindow == null) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.txt_cancel:
                            if (mDistrictWindow != null && mDistrictWindow.isShowing()) {
                                mDistrictWindow.dismiss();
                            }
                            break;
                        case R.id.txt_sure:
                            // Changing districts invalidates business and community picks, so ids,
                            // names, labels and temp lists for both are cleared before the new
                            // districts are stored.
                            mClientSource.businessId = null;
                            mClientSource.communityId = null;
                            mClientSource.business = null;
                            mClientSource.community = null;
                            clientBusiness.setText("");
                            clientCommunity.setText("");
                            mTempBusinessResult.clear();
                            mTempCommunityResult.clear();
                            // The label joins names with trailing spaces, so names A and B give "A
                            // B ", and ids are stored as strings.
                            String strDistrict = "";
                            List<String> districts = new ArrayList<>();
                            for (District d : mTempDistrictResult) {
                                strDistrict += d.getName() + " ";
                                districts.add(Integer.toString(d.getId()));
                            }
                            clientDistrict.setText(strDistrict);
                            mClientSource.districtId = districts;
                            if (mDistrictWindow != null && mDistrictWindow.isShowing()) {
                                mDistrictWindow.dismiss();
                            }
                            // With at least one district, the business row appears and the
                            // business list is fetched and shown straight away; with none, the
                            // cleared rows stay as they are.
                            if (mClientSource.districtId.size() > 0) {
                                ll_business.setVisibility(View.VISIBLE);
                                if (mClientSource.businessId == null) {
                                    mClientSource.businessId = new ArrayList<>();
                                }
                                getBusinessList(0);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            View view = getLayoutInflater().inflate(R.layout.popwindow_region_select, null, false);
            // Focusable popup, full width and half the screen height, anchored to the bottom of
            // the decor view when shown.
            mDistrictWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenMetrics(mContext).y / 2, true);
            TextView txtSure = (TextView) view.findViewById(R.id.txt_sure);
            TextView txtCancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
            txtTitle.setText("区域");
            txtSure.setOnClickListener(clickListener);
            txtCancel.setOnClickListener(clickListener);
            // Restores full window alpha on any dismissal, undoing the 0.6 dimming applied before
            // showing.
            mDistrictWindow.setOnDismissListener(new poponDismissListener());
            mDistrictWindow.setAnimationStyle(R.style.dialogWindowAnim);
            mDistrictWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // Ticks are rebuilt from the saved districtId on every show, so ticks toggled and then
        // cancelled are dropped. This loop reads mDistricts, so that field must be set first; both
        // callers set or check it before calling.
        mTempDistrictResult.clear();
        for (District d : mDistricts) {
            if (mClientSource.districtId.contains(Integer.toString(d.getId()))) {
                mTempDistrictResult.add(d);
            }
        }
        ListView listRegion = (ListView) mDistrictWindow.getContentView().findViewById(R.id.list_region);
        // The adapter is attached on the first show; later shows swap its data through
        // setDataSource.
        if (mMultiDistrictAdapter == null) {
            listRegion.setAdapter(mMultiDistrictAdapter = new MultiDistrictAdapter(mContext, data));
        } else {
            mMultiDistrictAdapter.setDataSource(data);
        }
        // Dims the activity behind the popup; the dismiss listener sets alpha back to 1.
        DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);
        mDistrictWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 显示商圈弹窗
     *
     * @param data 数据源
     */
    private void showBusinessWindow(List data) {
        if (mBusinessWindow == null) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.txt_cancel:
                            if (mBusinessWindow != null && mBusinessWindow.isShowing()) {
                                mBusinessWindow.dismiss();
                            }
                            break;
                        case R.id.txt_sure:
                            // Confirming businesses clears community picks, then stores the ticked
                            // business ids in the order they were ticked.
                            mClientSource.communityId = null;
                            mClientSource.community = null;
                            clientCommunity.setText("");
                            mTempCommunityResult.clear();
                            String strBusiness = "";
                            List<String> businesses = new LinkedList<>();
                            for (Business b : mTempBusinessResult) {
                                strBusiness += b.getName() + " ";
                                businesses.add(Integer.toString(b.getId()));
                            }
                            clientBusiness.setText(strBusiness);
                            mClientSource.businessId = businesses;
                            if (mBusinessWindow != null && mBusinessWindow.isShowing()) {
                                mBusinessWindow.dismiss();
                            }
                            // As with districts, a non-empty choice shows the community row and
                            // loads communities at once.
                            if (mClientSource.businessId.size() > 0) {
                                ll_community.setVisibility(View.VISIBLE);
                                if (mClientSource.communityId == null) {
                                    mClientSource.communityId = new ArrayList<>();
                                }
                                getCommunityList(0);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            View view = getLayoutInflater().inflate(R.layout.popwindow_region_select, null, false);
            mBusinessWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenMetrics(mContext).y / 2, true);
            TextView txtSure = (TextView) view.findViewById(R.id.txt_sure);
            TextView txtCancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
            txtTitle.setText("商圈");
            txtSure.setOnClickListener(clickListener);
            txtCancel.setOnClickListener(clickListener);
            mBusinessWindow.setOnDismissListener(new poponDismissListener());
            mBusinessWindow.setAnimationStyle(R.style.dialogWindowAnim);
            mBusinessWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // No tick rebuild here, because getBusinessList already filled mTempBusinessResult from
        // the saved ids before calling.
        ListView listRegion = (ListView) mBusinessWindow.getContentView().findViewById(R.id.list_region);
        if (mMultiBusinessAdapter == null) {
            listRegion.setAdapter(mMultiBusinessAdapter = new MultiBusinessAdapter(mContext, data));
        } else {
            mMultiBusinessAdapter.setDataSource(data);
        }
        DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);
        mBusinessWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void showCommunityWindow(List data) {
        if (mCommunityWindow == null) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.txt_cancel:
                            if (mCommunityWindow != null && mCommunityWindow.isShowing()) {
                                mCommunityWindow.dismiss();
                            }
                            break;
                        case R.id.txt_sure:
                            // Last level of the cascade: confirming stores only the community ids
                            // and the label, and nothing further is fetched.
                            String strCommunity = "";
                            List<String> communities = new LinkedList<>();
                            for (Community c : mTempCommunityResult) {
                                strCommunity += c.getTitle() + " ";
                                communities.add(Integer.toString(c.getId()));
                            }
                            clientCommunity.setText(strCommunity);
                            mClientSource.communityId = communities;
                            if (mCommunityWindow != null && mCommunityWindow.isShowing()) {
                                mCommunityWindow.dismiss();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            View view = getLayoutInflater().inflate(R.layout.popwindow_region_select, null, false);
            mCommunityWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenMetrics(mContext).y / 2, true);
            TextView txtSure = (TextView) view.findViewById(R.id.txt_sure);
            TextView txtCancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
            txtTitle.setText("小区");
            txtSure.setOnClickListener(clickListener);
            txtCancel.setOnClickListener(clickListener);
            mCommunityWindow.setOnDismissListener(new poponDismissListener());
            mCommunityWindow.setAnimationStyle(R.style.dialogWindowAnim);
            mCommunityWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // Ticks come from the pre-ticking in getCommunityList, as for businesses.
        ListView listRegion = (ListView) mCommunityWindow.getContentView().findViewById(R.id.list_region);
        if (mMultiCommunityAdapter == null) {
            listRegion.setAdapter(mMultiCommunityAdapter = new MultiCommunityAdapter(mContext, data));
        } else {
            mMultiCommunityAdapter.setDataSource(data);
        }
        DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);
        mCommunityWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 弹窗dismiss监听器
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        /**
         * Shared by all three popups, so whichever window closes, the activity returns to full
         * brightness.
         */
        @Override
        public void onDismiss() {
            DisplayUtil.setBackgroundAlpha((Activity) mContext, 1f);
        }
    }
}
