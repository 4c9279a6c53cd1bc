/*
 * Collects a new client record over two pages and submits it to the server. Page one holds contact
 * and trade fields, and the next button flips the ViewFlipper to page two once checkInput1 passes.
 * The finish button runs checkInput2 and then addClient. Choice fields use one shared
 * OptionsDialog fed from CommonOptions, which comes from the server or from cached preferences.
 * Regions are picked in three linked popup lists (district, then business area, then community),
 * each loaded over HTTP. Picker listeners, popup confirm buttons and both checks all write into
 * the one mClientSource, and addClient sends that object.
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
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.CheckMutiGridAdapter;
import com.taltatix.xifang.entity.Business;
import com.taltatix.xifang.entity.BusinessList;
import com.taltatix.xifang.entity.ClientSource;
import com.taltatix.xifang.entity.ClientTags;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.CommunityList;
import com.taltatix.xifang.entity.District;
import com.taltatix.xifang.entity.DistrictList;
import com.taltatix.xifang.entity.GetClientInfoResult;
import com.taltatix.xifang.http.ClientRequest;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.CheckFormatUtils;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.LoadingDialog;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AddNewClientActivity extends BaseActivity {
    /**
     * Its id is what onBackPressed compares against to know page one is showing.
     */
    @ViewInject(R.id.scrollViewOne)
    private ScrollView scrollViewOne;
    /**
     * Its id tells onBackPressed that page two is showing, so back flips to page one instead of
     * closing.
     */
    @ViewInject(R.id.scrollViewTwo)
    private ScrollView scrollViewTwo;
    /**
     * Runs checkInput1 and, on success, slides to page two.
     */
    @ViewInject(R.id.next)
    private Button next;
    /**
     * Runs checkInput2 and, on success, calls addClient.
     */
    @ViewInject(R.id.finish)
    private Button finish;
    // 客户姓名
    @ViewInject(R.id.clientName)
    private EditText clientName;
    // 客户电话
    @ViewInject(R.id.clientMobile)
    private EditText clientMobile;
    // 交易类型
    @ViewInject(R.id.clientType)
    private TextView clientType;
    // 支付方式
    @ViewInject(R.id.clientPayWay)
    private TextView clientPayWay;
    // 客户来源
    @ViewInject(R.id.clientComefrom)
    private TextView clientComefrom;
    // 客户状态
    @ViewInject(R.id.clientStatue)
    private TextView clientStatue;
    // 区域
    @ViewInject(R.id.clientDistrict)
    private TextView clientDistrict;
    // 商圈
    @ViewInject(R.id.clientBusiness)
    private TextView clientBusiness;
    // 小区
    @ViewInject(R.id.clientCommunity)
    private TextView clientCommunity;
    // 客户等级
    @ViewInject(R.id.clientLevel)
    private TextView clientLevel;
    // 邮箱
    @ViewInject(R.id.clientEmail)
    private EditText clientEmail;
    // QQ
    @ViewInject(R.id.clientQQ)
    private EditText clientQQ;
    // 微信
    @ViewInject(R.id.clientWechat)
    private EditText clientWechat;
    // 其他
    @ViewInject(R.id.clientOwnerShipType)
    private TextView clientOwnerShipType;// 产权性质
    @ViewInject(R.id.clientDecoration)
    private TextView clientDecoration;// 装修
    @ViewInject(R.id.clientDirection)
    private TextView clientDirection;// 朝向
    @ViewInject(R.id.clientStructureType)
    private TextView clientStructureType;// 建筑类型
    /**
     * Stays null until initCheckMutiGridAdapter runs. checkInput2 turns its checked labels into
     * ClientTags booleans and skips this step when it is null.
     */
    private CheckMutiGridAdapter clientFeatureAdapter;
    @ViewInject(R.id.clientFeatureGridview)
    private NoScrollGridView clientFeatureGridview;// 特征
    /**
     * Its checked labels become mClientSource.supporting in checkInput2, and it is skipped when
     * null.
     */
    private CheckMutiGridAdapter clientInnerAdapter;
    @ViewInject(R.id.clientInnerGridview)
    private NoScrollGridView clientInnerGridview;// 内配
    /**
     * Its checked labels become mClientSource.specialType in checkInput2, and it is skipped when
     * null.
     */
    private CheckMutiGridAdapter clientSpecialAdapter;
    @ViewInject(R.id.clientSpecialGridview)
    private NoScrollGridView clientSpecialGridview;// 特色
    @ViewInject(R.id.clientSupporting)
    private TextView clientSupporting;// 小区配置
    @ViewInject(R.id.clientPropertyType)
    private TextView clientPropertyType;// 物业类型
    // 结构
    @ViewInject(R.id.clientRoomLeast)
    private EditText clientRoomLeast;// 卧室
    @ViewInject(R.id.clientRoomMost)
    private EditText clientRoomMost;
    @ViewInject(R.id.clientHallLeast)
    private EditText clientHallLeast;// 客厅
    @ViewInject(R.id.clientHallMost)
    private EditText clientHallMost;
    @ViewInject(R.id.clientToiletLeast)
    private EditText clientToiletLeast;// 卫生间
    @ViewInject(R.id.clientToiletMost)
    private EditText clientToiletMost;
    @ViewInject(R.id.clientBalconyLeast)
    private EditText clientBalconyLeast;// 阳台
    @ViewInject(R.id.clientBalconyMost)
    private EditText clientBalconyMost;
    @ViewInject(R.id.clientKitchenLeast)
    private EditText clientKitchenLeast;// 厨房
    @ViewInject(R.id.clientKitchenMost)
    private EditText clientKitchenMost;
    // 客户需求详情
    @ViewInject(R.id.clientPriceLeast)
    private EditText clientPriceLeast;// 价格
    @ViewInject(R.id.clientPriceMost)
    private EditText clientPriceMost;
    @ViewInject(R.id.clientAreaLeast)
    private EditText clientAreaLeast;// 面积
    @ViewInject(R.id.clientAreaMost)
    private EditText clientAreaMost;
    @ViewInject(R.id.clientFloorLeast)
    private EditText clientFloorLeast;// 楼层
    @ViewInject(R.id.clientFloorMost)
    private EditText clientFloorMost;
    @ViewInject(R.id.clientAgeLeast)
    private EditText clientAgeLeast;// 房龄
    @ViewInject(R.id.clientAgeMost)
    private EditText clientAgeMost;
    @ViewInject(R.id.clientDescription)
    private EditText clientDescription;// 描述
    @ViewInject(R.id.clientUse)
    private TextView clientUse;// 用途

    /**
     * Built in init and used for the options, district, business and community requests.
     */
    private CommonRequest mCommonRequest;
    /**
     * Null until loaded from the server or read from preferences. Every option click checks it,
     * and while it is null the click fetches it first.
     */
    private CommonOptions mCommonOptions;

    /**
     * Built in init and used only by addClient.
     */
    private ClientRequest mClientRequest;
    /**
     * Holds every value the form produces. Picker listeners, popup confirm buttons and both check
     * methods fill it in, and addClient sends this same instance.
     */
    private ClientSource mClientSource = new ClientSource();
    /**
     * One dialog shared by all choice fields. The View given to setOptionData comes back in
     * onSelect, so the listener knows which field to fill.
     */
    private OptionsDialog mOptionsDialog;

    /**
     * Switches between scrollViewOne and scrollViewTwo. next and onBackPressed choose the slide
     * direction.
     */
    @ViewInject(R.id.viewFlipper)
    private ViewFlipper viewFlipper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnewclient);
        // getLocation is inherited. addClient later sends the inherited myLocation along with the
        // client.
        getLocation();
    }

    @Override
    public void init() {
        super.init();
        setTitleText("添加客源信息");
        // The status starts as "流通" in both the model and the label, so the status check in
        // checkInput1 passes without the user opening that picker.
        mClientSource.clientStatus = "流通";
        clientStatue.setText("流通");
        mCommonRequest = new CommonRequest(mContext);
        mClientRequest = new ClientRequest(mContext);
        mOptionsDialog = new OptionsDialog(mContext);
        // Loaded once here and shared by the district, business and community adapters as the
        // check mark on the right of each row.
        checkedDrawable = getResources().getDrawable(R.mipmap.checked);
        // 这一步必须要做,否则不会显示.
        checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
        // With the flag true (also the default when it was never stored), fresh options are
        // fetched with a null view, so they are cached and the grids built without opening a
        // dialog. Otherwise the cached object is read and the grids are built at once.
        if (PreferenceUtils.readBoolConfig("if_change_config", mContext, true)) {
            getOptionsData(null);
        } else {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
            initCheckMutiGridAdapter();
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Formats the chosen labels before storing them. One item keeps a trailing space. Several
        // items are joined with "、" and substring drops the final separator, so ["东","南"] becomes
        // "东、南、" and then "东、南". An empty result clears the label. setOptionsValues is then called
        // with the same list for every size.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                if (v instanceof TextView) {
                    if (result.size() == 1) {
                        String text = "";
                        for (String str : result) {
                            text += str + " ";
                        }
                        ((TextView) v).setText(text);
                    } else if (result.size() > 1) {
                        String text = "";
                        for (String str : result) {
                            text += str + "、";
                        }
                        ((TextView) v).setText(text.substring(0, text.length() - 1));
                    } else if (result.size() == 0) {
                        ((TextView) v).setText("");
                    }
                    setOptionsValues(v, result);
                }
            }
        });
        // The title-bar back button is routed through onBackPressed, so on page two it returns to
        // page one rather than closing the activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Each grid toggles the tapped position in its own adapter. checkInput2 reads the
        // selections later through getCheckedOptions.
        clientInnerGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clientInnerAdapter.updateUI(position);
            }
        });
        clientFeatureGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clientFeatureAdapter.updateUI(position);
            }
        });
        clientSpecialGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clientSpecialAdapter.updateUI(position);
            }
        });
    }

    /**
     * v is the view that was tapped, or null when init calls this. On success the options are
     * stored in the field and in preferences. A dialog opens for v only when v is non-null.
     */
    private void getOptionsData(final View v) {
        OkHttpCallback<CommonOptions> callback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                if (httpResponse != null) {
                    if (httpResponse.result != null) {
                        CommonOptions commonOptions = httpResponse.result;
                        // Storing it here makes later clicks skip the request. The preference copy
                        // is what init reads when "if_change_config" is false.
                        mCommonOptions = commonOptions;
                        PreferenceUtils.writeObjectConfig("common_option", commonOptions, mContext);
                        CommonOptions.Options options = commonOptions.options;
                        if (options != null) {// 初始化options并显示dialog
                            // A tapped field opens its dialog as soon as the data arrives. Any
                            // grid adapter still missing is built at the same moment.
                            if (v != null) {
                                showOptionsDialog(v);
                                if (clientInnerAdapter == null || clientFeatureAdapter == null || clientSpecialAdapter == null) {
                                    initCheckMutiGridAdapter();
                                }
                            }
                        }
                        // This is the path init takes: no dialog is opened, only the three
                        // multi-choice grids are filled.
                        if (options != null && v == null) {// 初始化多选项
                            initCheckMutiGridAdapter();
                        }
                    }
                }
            }

            // Only the exact offline message is shown to the user, and other failures pass
            // silently. mCommonOptions stays null, so the next option tap sends the request again.
            @Override
            public void onFailure(Call call, IOException e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    if ("网络不可用,请检查网络".equals(e.getMessage())) {
                        AlertToast(e.getMessage());
                    }
                }
            }
        };
        // Once options are held, calling this again does nothing, including when a tapped view is
        // passed.
        if (mCommonOptions == null) {
            // The token comes from preferences and falls back to an empty string.
            String token = PreferenceUtils.readStrConfig("token", mContext, "");
            mCommonRequest.getCommonOptions(token, CommonOptions.class, callback);
        }
    }

    /**
     * xUtils attaches this method as the click listener of every id listed, so the switch below
     * sees the field picker views, the region views and the two page buttons.
     */
    @Event(value = {R.id.clientComefrom, R.id.clientType, R.id.clientStatue, R.id.clientLevel, R.id.clientUse, R.id.clientDecoration, R.id.clientDirection, R.id.clientSupporting, R.id.clientPropertyType, R.id.clientStructureType, R.id.clientOwnerShipType, R.id.clientPayWay, R.id.next, R.id.finish,
            R.id.clientDistrict, R.id.clientBusiness, R.id.clientCommunity}, type = View.OnClickListener.class)
    private void onclick(View v) {
        // The first twelve cases share one pattern. While options are missing, the tap starts the
        // fetch with v so the dialog opens on response, and the method returns. Otherwise it goes
        // straight to showOptionsDialog.
        switch (v.getId()) {
            case R.id.clientComefrom:
                if (mCommonOptions == null) {
                    getOptionsData(v);
                    return;
                }
                showOptionsDialog(v);
                break;
            case R.id.clientType:
                if (mCommonOptions == null) {
                    getOptionsData(v);
                    return;
                }
                showOptionsDialog(v);
                break;
            case R.id.clientStatue:
                if (mCommonOptions == null) {
                    getOptionsData(v);
                    return;
                }
                showOptionsDialog(v);
                break;
            case R.id.clientLevel:
                if (mCommonOptions == null) {
                    getOptionsData(v);
                    return;
                }
                showOptionsDialog(v);
                break;
            case R.id.clientUse:
                if (mCommonOptions == null) {
                    getOptionsData(v);
                    return;
                }
                showOptionsDialog(v);
                break;
            case R.id.clientDecoration:
                if (mCommonOptions == null) {
                    getOptionsData(v);
                    return;
                }
                showOptionsDialog(v);
                break;
            case R.id.clientDirection:
                if (mCommonOptions == null) {
                    getOptionsData(v);
                    return;
                }
                showOptionsDialog(v);
                break;
            case R.id.clientSupporting:
                if (mCommonOptions == null) {
                    getOptionsData(v);
                    return;
                }
                showOptionsDialog(v);
                break;
            case R.id.clientPropertyType:
                if (mCommonOptions == null) {
                    getOptionsData(v);
                    return;
                }
                showOptionsDialog(v);
                break;
            case R.id.clientStructureType:
                if (mCommonOptions == null) {
                    getOptionsData(v);
                    return;
                }
                showOptionsDialog(v);
                break;
            case R.id.clientOwnerShipType:
                if (mCommonOptions == null) {
                    getOptionsData(v);
                    return;
                }
                showOptionsDialog(v);
                break;
            case R.id.clientPayWay:
                if (mCommonOptions == null) {
                    getOptionsData(v);
                    return;
                }
                showOptionsDialog(v);
                break;
            // districtId must be non-null because showDistrictWindow calls contains on it. A
            // cached district list is reused, and only an empty cache triggers a request.
            case R.id.clientDistrict:
                if (mClientSource.districtId == null)
                    mClientSource.districtId = new ArrayList<>();
                if (mDistricts != null && mDistricts.size() > 0) {
                    showDistrictWindow(mDistricts);
                } else
                    getDistrictList();
                break;
            // Business areas can only be chosen after at least one district has been confirmed.
            case R.id.clientBusiness:
                if (mClientSource.districtId == null)
                    mClientSource.districtId = new ArrayList<>();

                if (mClientSource.districtId.size() == 0) {
                    AlertToast("请选择区域");
                    return;
                }

                // getBusinessList's callback calls contains on businessId, so it must exist before
                // the chain starts.
                if (mClientSource.businessId == null)
                    mClientSource.businessId = new ArrayList<>();

                // Index 0 starts the chain of one request per chosen district.
                getBusinessList(0);
                break;
            // Communities can only be chosen after at least one business area has been confirmed.
            case R.id.clientCommunity:
                if (mClientSource.businessId == null)
                    mClientSource.businessId = new ArrayList<>();

                if (mClientSource.businessId.size() == 0) {
                    AlertToast("请选择商圈");
                    return;
                }

                // getCommunityList's callback calls contains on communityId, so it must exist
                // before the chain starts.
                if (mClientSource.communityId == null)
                    mClientSource.communityId = new ArrayList<>();

                getCommunityList(0);
                break;
            case R.id.next:
                // Page two is shown only when page one passes. The new page slides in from the
                // right, the old one out to the left, and focus moves to the first bedroom field.
                if (checkInput1()) {
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
                            mContext, R.anim.layout_in_from_right));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                            mContext, R.anim.layout_out_to_left));
                    viewFlipper.showNext();
                    setTitleText("添加需求信息");
                    clientRoomLeast.requestFocus();
                }
                break;
            case R.id.finish:
                // The stored city id (159 when none is stored) is written into the model before
                // validation on every finish tap.
                int cityid = PreferenceUtils.readIntConfig("cityid", mContext, 159);
                mClientSource.city_id = cityid;
                // The request is only sent when every demand check passes.
                if (checkInput2())
                    addClient();
                break;

            default:
                break;
        }
    }

    /**
     * Returns silently when options are missing. Each case sets the shared dialog's title, choice
     * mode and list before passing the tapped view. Source, type, status, level, use and property
     * type are single choice. Decoration, direction, facilities, building type, ownership and pay
     * way allow several choices.
     */
    private void showOptionsDialog(View v) {
        if (mCommonOptions == null || mCommonOptions.options == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.clientComefrom:
                mOptionsDialog.setTitle("请选择客户来源");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.client_come_from, v);
                break;
            case R.id.clientType:
                mOptionsDialog.setTitle("请选择交易类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.type, v);
                break;
            case R.id.clientStatue:
                mOptionsDialog.setTitle("请选择客户状态");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ac_client_status, v);
                break;
            case R.id.clientLevel:
                mOptionsDialog.setTitle("请选择客户等级");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ac_client_level, v);
                break;
            case R.id.clientUse:
                mOptionsDialog.setTitle("请选择用途");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.purpose, v);
                break;
            case R.id.clientDecoration:
                mOptionsDialog.setTitle("请选择装修程度");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.decorationLevel, v);
                break;
            case R.id.clientDirection:
                mOptionsDialog.setTitle("请选择朝向");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.direction, v);
                break;
            case R.id.clientSupporting:
                mOptionsDialog.setTitle("请选择小区配置");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.facilityType, v);
                break;
            case R.id.clientPropertyType:
                mOptionsDialog.setTitle("请选择物业类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ac_community_type, v);
                break;
            case R.id.clientStructureType:
                mOptionsDialog.setTitle("请选择建筑类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ac_arch_type, v);
                break;
            case R.id.clientOwnerShipType:
                mOptionsDialog.setTitle("请选择产权性质");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ownershipType, v);
                break;
            // The pay-way list depends on the trade type: "求购" uses ac_pay_way and "求租" uses
            // ac_lease_pay_way. Without a type the user is told to pick one first. Any other type
            // value configures nothing.
            case R.id.clientPayWay:
                if (TextUtils.isEmpty(mClientSource.type)) {
                    AlertToast("请选择交易类型");
                    return;
                }
                if ("求购".equals(mClientSource.type)) {
                    mOptionsDialog.setTitle("请选择支付方式");
                    mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                    mOptionsDialog.setOptionData(mCommonOptions.options.ac_pay_way, v);
                } else if ("求租".equals(mClientSource.type)) {
                    mOptionsDialog.setTitle("请选择支付方式");
                    mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                    mOptionsDialog.setOptionData(mCommonOptions.options.ac_lease_pay_way, v);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Single-choice fields keep element 0 of the result. Multi-choice fields store the result list
     * itself.
     */
    private void setOptionsValues(View v, List<String> result) {
        switch (v.getId()) {
            case R.id.clientComefrom:
                mClientSource.comeFrom = result.get(0);
                break;
            case R.id.clientType:
                // Changing the type resets both pay lists to empty lists and blanks the pay label,
                // because the two types offer different pay options. checkInput1 then asks for a
                // pay way again.
                mClientSource.type = result.get(0);
                //切换交易类型,就把支付方式清空;
                mClientSource.pay_way = new ArrayList<String>();
                mClientSource.lease_pay_way = new ArrayList<String>();
                clientPayWay.setText("");
                clientPayWay.setTag(null);
                break;
            case R.id.clientStatue:
                mClientSource.clientStatus = result.get(0);
                break;
            case R.id.clientLevel:
                mClientSource.clientLevel = result.get(0);
                break;
            case R.id.clientUse:
                mClientSource.purpose = result.get(0);
                break;
            case R.id.clientDecoration:
                mClientSource.decorationLevel = result;
                break;
            case R.id.clientDirection:
                mClientSource.direction = result;
                break;
            case R.id.clientSupporting:
                mClientSource.facilityType = result;
                break;
            case R.id.clientStructureType:
                mClientSource.archType = result;
                break;
            case R.id.clientOwnerShipType:
                mClientSource.ownershipType = result;
                break;
            // The choice goes into the list that matches the current type, and the other list is
            // replaced by an empty one. After a pick, at most one of the two lists has entries.
            case R.id.clientPayWay:
                if ("求租".equals(mClientSource.type)) {
                    mClientSource.pay_way = new ArrayList<String>();
                    mClientSource.lease_pay_way = result;
                } else if ("求购".equals(mClientSource.type)) {
                    mClientSource.pay_way = result;
                    mClientSource.lease_pay_way = new ArrayList<String>();
                }
                break;
            case R.id.clientPropertyType:
                mClientSource.communityType = result.get(0);
                break;
            default:
                break;
        }
    }

    /**
     * All three grids are built only when all three option lists are present. Otherwise none is
     * built and the adapters stay null, and checkInput2 then skips them.
     */
    private void initCheckMutiGridAdapter() {
        if (mCommonOptions.options.clientTags != null && mCommonOptions.options.client_supporting != null && mCommonOptions.options.specialType != null) {
            clientFeatureAdapter = new CheckMutiGridAdapter(mContext, mCommonOptions.options.clientTags);
            clientFeatureGridview.setAdapter(clientFeatureAdapter);

            clientInnerAdapter = new CheckMutiGridAdapter(mContext, mCommonOptions.options.client_supporting);
            clientInnerGridview.setAdapter(clientInnerAdapter);

            clientSpecialAdapter = new CheckMutiGridAdapter(mContext, mCommonOptions.options.specialType);
            clientSpecialGridview.setAdapter(clientSpecialAdapter);
        }
    }

    /**
     * The uuid is the stored city prefix followed by the current time in milliseconds. A prefix P
     * and a time of 1234567 give "P1234567".
     */
    private void addClient() {
        String prefix = PreferenceUtils.readStrConfig("cityprefix", mContext);
        String uuid = prefix + System.currentTimeMillis();
        mClientSource.uuid = uuid;
        // The progress dialog is hidden first in both callbacks.
        showProgressDialog("正在添加客源");
        mClientRequest.addClient(mClientSource, myLocation, GetClientInfoResult.class, new OkHttpCallback<GetClientInfoResult>() {
            @Override
            public void onResponse(HttpResponse<GetClientInfoResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse == null) {
                    return;
                }
                final GetClientInfoResult result = httpResponse.result;
                // On HTTP 200, result code 1001 shows the server message in a dialog and stays on
                // the page. Any other code counts as success: it toasts, opens ClientActivity with
                // from=2 and the trade type as category, and finishes.
                if (httpResponse.response.code() == 200) {
                    if (result.code == 1001) {
                        if (result.message == null) {
                            return;
                        }
                        showDialog("提示", result.message, getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null);
                    } else {
                        AlertToast("添加客源成功");
                        Intent intent = new Intent(mContext, ClientActivity.class);
                        intent.putExtra("from", 2);
                        intent.putExtra("category", mClientSource.type);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // On a non-200 status, status_code 1000 shows the server's error text in a
                    // dialog. Anything else gets the generic network error toast.
                    if (result.status_code == 1000) {
                        if (result.errors == null) {
                            return;
                        }
                        showDialog("提示", result.errors.getErrText(), getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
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
                // The offline message is shown as it is, and any other failure gets the generic
                // network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });

    }

    // 规范化客源资料填写
    private boolean checkInput1() {
        // Name and phone are written into the model before the checks, so they are kept even when
        // a later check fails.
        String name = clientName.getText().toString().trim();
        String mobile = clientMobile.getText().toString().trim();
        clientEmail.getText().toString().trim();
        clientQQ.getText().toString().trim();
        clientWechat.getText().toString().trim();
        mClientSource.name = name;
        mClientSource.phone = mobile;
        if (TextUtils.isEmpty(mClientSource.name)) {
            AlertToast("请输入客户名称");
            return false;
        }
        if (TextUtils.isEmpty(mClientSource.phone)) {
            AlertToast("请输入客户电话");
            return false;
        }
        // The phone has to pass CheckFormatUtils as either a mobile or a fixed-line number.
        if (!CheckFormatUtils.isMobileOrFixedPhone(mClientSource.phone)) {
            AlertToast("客户电话格式不正确");
            return false;
        }
        if (TextUtils.isEmpty(mClientSource.type)) {
            AlertToast("请选择交易类型");
            return false;
        }
        // Choosing a type in setOptionsValues sets both pay lists. Pay way then passes once either
        // list has an entry, which only happens after a pay-way pick made under the current type.
        if (mClientSource.pay_way == null && mClientSource.lease_pay_way == null) {
            AlertToast("请选择支付方式");
            return false;
        }
        if (mClientSource.pay_way.size() == 0 && mClientSource.lease_pay_way.size() == 0) {
            AlertToast("请选择支付方式");
            return false;
        }
        // Source and status are checked last. Status is normally already set by the default from
        // init.
        if (TextUtils.isEmpty(mClientSource.comeFrom)) {
            AlertToast("请选择客户来源");
            return false;
        }
        if (TextUtils.isEmpty(mClientSource.clientStatus)) {
            AlertToast("请选择客户状态");
            return false;
        }
        return true;
    }

    // 规范化客源需求填写
    private boolean checkInput2() {
        // Each of the four labels maps to one ClientTags flag. Checking "全款" and "地铁房" gives a and
        // s true and u and e false. A fresh ClientTags replaces any earlier one on every attempt.
        if (clientFeatureAdapter != null) {
            List<String> features = clientFeatureAdapter.getCheckedOptions();
            ClientTags tags = new ClientTags();
            if (features.contains("急切")) {
                tags.u = true;
            } else {
                tags.u = false;
            }
            if (features.contains("全款")) {
                tags.a = true;
            } else {
                tags.a = false;
            }
            if (features.contains("学区房")) {
                tags.e = true;
            } else {
                tags.e = false;
            }
            if (features.contains("地铁房")) {
                tags.s = true;
            } else {
                tags.s = false;
            }
            mClientSource.clientTags = tags;
        }

        // Both lists are copied from the grids only when the adapters exist. Otherwise the
        // defaults at the end of this method fill them.
        if (clientInnerAdapter != null) {
            mClientSource.supporting = clientInnerAdapter.getCheckedOptions();
        }
        if (clientSpecialAdapter != null) {
            mClientSource.specialType = clientSpecialAdapter.getCheckedOptions();
        }

        // 规范结构类
        String roomLeast = clientRoomLeast.getText().toString().trim();
        String roomMost = clientRoomMost.getText().toString().trim();
        String hallLeast = clientHallLeast.getText().toString().trim();
        String hallMost = clientHallMost.getText().toString().trim();
        String toiletLeast = clientToiletLeast.getText().toString().trim();
        String toiletMost = clientToiletMost.getText().toString().trim();
        String balconyLeast = clientBalconyLeast.getText().toString().trim();
        String balconyMost = clientBalconyMost.getText().toString().trim();
        String kitchenLeast = clientKitchenLeast.getText().toString().trim();
        String kitchenMost = clientKitchenMost.getText().toString().trim();

        // The structure objects are built fresh on each attempt and only attached to mClientSource
        // once all five room checks pass. A rejected attempt leaves the earlier structure in
        // place.
        ClientSource.Structure structure = new ClientSource.Structure();
        ClientSource.W wallSpan = new ClientSource.W();
        ClientSource.T tierSpan = new ClientSource.T();
        ClientSource.R roomSpan = new ClientSource.R();
        ClientSource.Y yardSpan = new ClientSource.Y();
        ClientSource.C corridorSpan = new ClientSource.C();

        // Bedrooms are required. Both bounds must be filled, the maximum must be above 0, and
        // least must not exceed most. 2 to 3 is stored in roomSpan, while 3 to 2 or 0 to 0 is
        // rejected.
        if (!TextUtils.isEmpty(roomLeast) && !TextUtils.isEmpty(roomMost)) {// 卧室
            if (Integer.parseInt(roomMost) <= 0) {
                AlertToast("卧室最大值必须大于0");
                return false;
            }
            if (Integer.parseInt(roomLeast) > Integer.parseInt(roomMost)) {
                AlertToast("卧室最小值不能大于最大值");
                return false;
            }
            roomSpan.f = roomLeast;
            roomSpan.t = roomMost;
        } else {
            AlertToast("请输入卧室数量");
            return false;
        }

        // The living room follows the same required rule and is stored in tierSpan.
        if (!TextUtils.isEmpty(hallLeast) && !TextUtils.isEmpty(hallMost)) {// 客厅
            if (Integer.parseInt(hallMost) <= 0) {
                AlertToast("客厅最大值必须大于0");
                return false;
            }
            if (Integer.parseInt(hallLeast) > Integer.parseInt(hallMost)) {
                AlertToast("客厅最小值不能大于最大值");
                return false;
            }
            tierSpan.f = hallLeast;
            tierSpan.t = hallMost;
        } else {
            AlertToast("请输入客厅数量");
            return false;
        }

        // The toilet range is optional but must be all or nothing. One filled bound clears both
        // fields and rejects, and two empty bounds store empty strings.
        if (!TextUtils.isEmpty(toiletLeast) && !TextUtils.isEmpty(toiletMost)) {// 卫生间
            if (Integer.parseInt(toiletMost) <= 0) {
                AlertToast("卫生间最大值必须大于0");
                return false;
            }
            if (Integer.parseInt(toiletLeast) > Integer.parseInt(toiletMost)) {
                AlertToast("卫生间最小值不能大于最大值");
                return false;
            }
            wallSpan.f = toiletLeast;
            wallSpan.t = toiletMost;
        } else {
            if (!TextUtils.isEmpty(toiletLeast) && TextUtils.isEmpty(toiletMost)) {
                AlertToast("请填写卫生间区间或者两者都不填写");
                clientToiletLeast.setText("");
                clientToiletMost.setText("");
                return false;
            } else if (TextUtils.isEmpty(toiletLeast) && !TextUtils.isEmpty(toiletMost)) {
                AlertToast("请填写卫生间区间或者两者都不填写");
                clientToiletLeast.setText("");
                clientToiletMost.setText("");
                return false;
            } else {
                wallSpan.f = "";
                wallSpan.t = "";
            }
        }

        // The balcony uses the same optional all-or-nothing rule and is stored in yardSpan.
        if (!TextUtils.isEmpty(balconyLeast) && !TextUtils.isEmpty(balconyMost)) {// 阳台
            if (Integer.parseInt(balconyMost) <= 0) {
                AlertToast("阳台最大值必须大于0");
                return false;
            }
            if (Integer.parseInt(balconyLeast) > Integer.parseInt(balconyMost)) {
                AlertToast("阳台最小值不能大于最大值");
                return false;
            }
            yardSpan.f = balconyLeast;
            yardSpan.t = balconyMost;
        } else {
            if (!TextUtils.isEmpty(balconyLeast) && TextUtils.isEmpty(balconyMost)) {
                AlertToast("请填写阳台区间或者两者都不填写");
                clientBalconyLeast.setText("");
                clientBalconyMost.setText("");
                return false;
            } else if (TextUtils.isEmpty(balconyLeast) && !TextUtils.isEmpty(balconyMost)) {
                AlertToast("请填写阳台区间或者两者都不填写");
                clientBalconyLeast.setText("");
                clientBalconyMost.setText("");
                return false;
            } else {
                yardSpan.f = "";
                yardSpan.t = "";
            }
        }

        // The kitchen uses the same optional all-or-nothing rule and is stored in corridorSpan.
        if (!TextUtils.isEmpty(kitchenLeast) && !TextUtils.isEmpty(kitchenMost)) {// 厨房
            if (Integer.parseInt(kitchenMost) <= 0) {
                AlertToast("厨房最大值必须大于0");
                return false;
            }
            if (Integer.parseInt(kitchenLeast) > Integer.parseInt(kitchenMost)) {
                AlertToast("厨房最小值不能大于最大值");
                return false;
            }
            corridorSpan.f = kitchenLeast;
            corridorSpan.t = kitchenMost;
        } else {
            if (!TextUtils.isEmpty(kitchenLeast) && TextUtils.isEmpty(kitchenMost)) {
                AlertToast("请填写厨房区间或者两者都不填写");
                clientKitchenLeast.setText("");
                clientKitchenMost.setText("");
                return false;
            } else if (TextUtils.isEmpty(kitchenLeast) && !TextUtils.isEmpty(kitchenMost)) {
                AlertToast("请填写厨房区间或者两者都不填写");
                clientKitchenLeast.setText("");
                clientKitchenMost.setText("");
                return false;
            } else {
                corridorSpan.f = "";
                corridorSpan.t = "";
            }
        }
        // Each room-type span is attached to its own field in the new structure, which then
        // replaces mClientSource.structure.
        structure.r = roomSpan;
        structure.t = tierSpan;
        structure.w = wallSpan;
        structure.y = yardSpan;
        structure.c = corridorSpan;
        mClientSource.structure = structure;

        // 规范需求类
        String priceLeast = clientPriceLeast.getText().toString().trim();
        String priceMost = clientPriceMost.getText().toString().trim();
        // Price is required. Both bounds are parsed as floats, must be above 0, and least must not
        // exceed most. "1.5" to "3" passes, and "0" to "3" is rejected.
        if (!TextUtils.isEmpty(priceLeast) && !TextUtils.isEmpty(priceMost)) {
            if (Float.parseFloat(priceLeast) <= 0 || Float.parseFloat(priceMost) <= 0) {
                AlertToast("价格最小值必须大于0");
                return false;
            }
            if (Float.parseFloat(priceLeast) > Float.parseFloat(priceMost)) {
                AlertToast("价格最小值不能大于最大值");
                return false;
            }
        } else {
            AlertToast("请输入价格");
            return false;
        }
        // For "求租" the entered price goes to rentPriceRange, and for "求购" it goes to priceRange.
        // The other range gets empty strings, so only the range for the chosen type carries
        // values.
        ClientSource.PriceRange priceRange = new ClientSource.PriceRange();
        ClientSource.RentPriceRange rentPriceRange = new ClientSource.RentPriceRange();
        if ("求租".equals(mClientSource.type)) {
            rentPriceRange.f = priceLeast;
            rentPriceRange.t = priceMost;
            mClientSource.rentPriceRange = rentPriceRange;
            if (Float.parseFloat(mClientSource.rentPriceRange.f) > Float.parseFloat(mClientSource.rentPriceRange.t)) {
                AlertToast("价格最小值不能大于最大值");
                return false;
            }
            priceRange.f = "";
            priceRange.t = "";
            mClientSource.priceRange = priceRange;
        } else if ("求购".equals(mClientSource.type)) {
            priceRange.f = priceLeast;
            priceRange.t = priceMost;
            mClientSource.priceRange = priceRange;
            if (Float.parseFloat(mClientSource.priceRange.f) > Float.parseFloat(mClientSource.priceRange.t)) {
                AlertToast("价格最小值不能大于最大值");
                return false;
            }
            rentPriceRange.f = "";
            rentPriceRange.t = "";
            mClientSource.rentPriceRange = rentPriceRange;
        }

        String areaLeast = clientAreaLeast.getText().toString().trim();
        String areaMost = clientAreaMost.getText().toString().trim();
        // Area is required and uses the same float rules as price. It is always stored in
        // archsqureRange.
        if (!TextUtils.isEmpty(areaLeast) && !TextUtils.isEmpty(areaMost)) {
            if (Float.parseFloat(areaLeast) <= 0 || Float.parseFloat(areaMost) <= 0) {
                AlertToast("面积最小值必须大于0");
                return false;
            }
            if (Float.parseFloat(areaLeast) > Float.parseFloat(areaMost)) {
                AlertToast("面积最小值不能大于最大值");
                return false;
            }
        } else {
            AlertToast("请输入面积");
            return false;
        }
        ClientSource.ArchsqureRange archsqureRange = new ClientSource.ArchsqureRange();
        archsqureRange.f = areaLeast;
        archsqureRange.t = areaMost;
        mClientSource.archsqureRange = archsqureRange;

        // Floor is optional but all or nothing. When filled, both bounds must be above 0 and least
        // must not exceed most. Empty bounds store empty strings.
        ClientSource.FloorRange floorRange = new ClientSource.FloorRange();
        String floorLeast = clientFloorLeast.getText().toString().trim();
        String floorMost = clientFloorMost.getText().toString().trim();
        if (!TextUtils.isEmpty(floorLeast) && !TextUtils.isEmpty(floorMost)) {
            if (Integer.parseInt(floorMost) <= 0) {
                AlertToast("楼层最小值必须大于0");
                return false;
            }
            if (Integer.parseInt(floorLeast) <= 0) {
                AlertToast("楼层最小值必须大于0");
                return false;
            }
            if (Integer.parseInt(floorLeast) > Integer.parseInt(floorMost)) {
                AlertToast("楼层最小值不能大于最大值");
                return false;
            }
            floorRange.f = floorLeast;
            floorRange.t = floorMost;
        } else {
            if (!TextUtils.isEmpty(floorLeast) && TextUtils.isEmpty(floorMost)) {
                AlertToast("请填写楼层区间或者两者都不填写");
                clientFloorLeast.setText("");
                clientFloorMost.setText("");
                return false;
            } else if (TextUtils.isEmpty(floorLeast) && !TextUtils.isEmpty(floorMost)) {
                AlertToast("请填写楼层区间或者两者都不填写");
                clientFloorLeast.setText("");
                clientFloorMost.setText("");
                return false;
            } else {
                floorRange.f = "";
                floorRange.t = "";
            }
        }
        mClientSource.floorRange = floorRange;

        // House age follows the same optional rule as floor, with both bounds above 0 when filled.
        ClientSource.AgeRange ageRange = new ClientSource.AgeRange();
        String ageLeast = clientAgeLeast.getText().toString().trim();
        String ageMost = clientAgeMost.getText().toString().trim();
        if (!TextUtils.isEmpty(ageLeast) && !TextUtils.isEmpty(ageMost)) {
            if (Integer.parseInt(ageLeast) <= 0) {
                AlertToast("房龄最小值必须大于0");
                return false;
            }
            if (Integer.parseInt(ageMost) <= 0) {
                AlertToast("房龄最小值必须大于0");
                return false;
            }

            if (Integer.parseInt(ageLeast) > Integer.parseInt(ageMost)) {
                AlertToast("房龄最小值不能大于最大值");
                return false;
            }
            ageRange.f = ageLeast;
            ageRange.t = ageMost;
        } else {
            if (!TextUtils.isEmpty(ageLeast) && TextUtils.isEmpty(ageMost)) {
                AlertToast("请填写房龄区间或者两者都不填写");
                clientAgeLeast.setText("");
                clientAgeMost.setText("");
                return false;
            } else if (TextUtils.isEmpty(ageLeast) && !TextUtils.isEmpty(ageMost)) {
                AlertToast("请填写房龄区间或者两者都不填写");
                clientAgeLeast.setText("");
                clientAgeMost.setText("");
                return false;
            } else {
                ageRange.f = "";
                ageRange.t = "";
            }
        }
        mClientSource.ageRange = ageRange;

        // 描述
        String description = clientDescription.getText().toString().trim();
        // The description is optional and stored even when empty.
        mClientSource.description = description;
        // Use, district and level are required. They are checked after the range inputs, so range
        // errors are reported first.
        if (TextUtils.isEmpty(mClientSource.purpose)) {
            AlertToast("请选择用途");
            return false;
        }
        if (mClientSource.districtId == null || mClientSource.districtId.size() == 0) {
            AlertToast("请选择区域");
            return false;
        }

        if (TextUtils.isEmpty(mClientSource.clientLevel)) {
            AlertToast("请选择客户等级");
            return false;
        }

        // 可选项默认值
        if (mClientSource.businessId == null)
            mClientSource.businessId = new ArrayList<>();
        // Every optional list left null is replaced with an empty list, so each of these fields is
        // non-null once this method returns true.
        if (mClientSource.communityId == null)
            mClientSource.communityId = new ArrayList<>();
        if (mClientSource.ownershipType == null)
            mClientSource.ownershipType = new ArrayList<>();
        if (mClientSource.decorationLevel == null)
            mClientSource.decorationLevel = new ArrayList<>();
        if (mClientSource.direction == null)
            mClientSource.direction = new ArrayList<>();
        if (mClientSource.archType == null)
            mClientSource.archType = new ArrayList<>();
        if (mClientSource.specialType == null)
            mClientSource.specialType = new ArrayList<>();
        if (mClientSource.supporting == null)
            mClientSource.supporting = new ArrayList<>();
        if (mClientSource.facilityType == null)
            mClientSource.facilityType = new ArrayList<>();
        // When the feature grid was never built, the tags default to all four flags false.
        if (mClientSource.clientTags == null) {
            ClientTags tags = new ClientTags();
            tags.u = false;
            tags.a = false;
            tags.e = false;
            tags.s = false;
            mClientSource.clientTags = tags;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // On page one the activity closes normally. On page two the flipper slides back with
        // mirrored animations and restores the page one title. The keyboard is hidden first in
        // both cases.
        switch (viewFlipper.getCurrentView().getId()) {
            case R.id.scrollViewOne:
                dismissInputMethod();
                super.onBackPressed();
                break;
            case R.id.scrollViewTwo:
                dismissInputMethod();
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
                        mContext, R.anim.layout_in_from_left));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                        mContext, R.anim.layout_out_to_right));
                viewFlipper.showPrevious();
                setTitleText("添加客源信息");
                break;

            default:
                break;
        }

    }

    /**
     * 多选区域
     */
    private void getDistrictList() {
        // The district list is requested for the stored city id (159 when none is stored).
        showProgressDialog("正在获取区域列表");
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        int cityId = PreferenceUtils.readIntConfig("cityid", mContext, 159);
        mCommonRequest.getDistrictList(cityId + "", token, DistrictList.class,
                new OkHttpCallback<DistrictList>() {
                    @Override
                    public void onResponse(HttpResponse<DistrictList> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            // Caching the list lets later taps on the district field reopen the
                            // window without another request.
                            mDistricts = response.result.getDistrictList();
                            showDistrictWindow(response.result.getDistrictList());
                        } else
                            Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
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
     * A cache of all districts for the city, filled by getDistrictList.
     */
    private List<District> mDistricts;
    /**
     * Created the first time it is shown and reused afterwards.
     */
    private PopupWindow mDistrictWindow;
    private Drawable checkedDrawable;
    /**
     * The working selection inside the open popup. Row taps edit it, and only the confirm button
     * copies it into mClientSource.
     */
    private List<District> mTempDistrictResult = new ArrayList<>();

    /**
     * Each show rebuilds the working selection from the confirmed districtId strings, so edits
     * undone by cancel do not return. With confirmed ["3"], the district whose id is 3 starts
     * checked.
     */
    private void showDistrictWindow(List data) {
        if (mDistrictWindow == null) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.txt_sure:
                            // Confirming districts drops the chosen business areas and
                            // communities, because they were loaded for the old districts. The
                            // names joined with spaces become the label, and the ids as strings
                            // become districtId.
                            mClientSource.businessId = null;
                            mClientSource.communityId = null;
                            mClientSource.business = null;
                            mClientSource.community = null;
                            clientBusiness.setText("");
                            clientCommunity.setText("");
                            mTempBusinessResult.clear();
                            mTempCommunityResult.clear();
                            String strDistrict = "";
                            List<String> districts = new ArrayList<>();
                            for (District d : mTempDistrictResult) {
                                strDistrict += d.getName() + " ";
                                districts.add(Integer.toString(d.getId()));
                            }
                            clientDistrict.setText(strDistrict);
                            mClientSource.districtId = districts;
                            // Dismissing runs poponDismissListener, which restores the window
                            // opacity dimmed at show time.
                            if (mDistrictWindow != null && mDistrictWindow.isShowing())
                                mDistrictWindow.dismiss();
                            break;
                        case R.id.txt_cancel:
                            if (mDistrictWindow != null && mDistrictWindow.isShowing())
                                mDistrictWindow.dismiss();
                            break;
                    }
                }
            };
            View view = getLayoutInflater().inflate(R.layout.popwindow_region_select, null, false);
            // The popup is full width and half the screen height, and it is created focusable.
            mDistrictWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.getScreenMetrics(mContext).y / 2, true);
            TextView txtSure = (TextView) view.findViewById(R.id.txt_sure);
            TextView txtCancel = (TextView) view.findViewById(R.id.txt_cancel);
            txtSure.setOnClickListener(clickListener);
            txtCancel.setOnClickListener(clickListener);
            mDistrictWindow.setOnDismissListener(new poponDismissListener());
            mDistrictWindow.setAnimationStyle(R.style.dialogWindowAnim);
            mDistrictWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        mTempDistrictResult.clear();
        for(District d : mDistricts){
            if(mClientSource.districtId.contains(Integer.toString(d.getId()))){
                mTempDistrictResult.add(d);
            }
        }
        ListView listRegion = (ListView) mDistrictWindow.getContentView().findViewById(R.id.list_region);
        // The list adapter is created on the first show. Later shows swap in the data through
        // setDataSource.
        if (mMultiDistrictAdapter == null)
            listRegion.setAdapter(mMultiDistrictAdapter = new MultiDistrictAdapter(mContext, data));
        else
            mMultiDistrictAdapter.setDataSource(data);
        // The activity is dimmed to 0.6 alpha while a popup is open.
        DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);
        mDistrictWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private MultiDistrictAdapter mMultiDistrictAdapter;

    /**
     * Each row is a centered TextView built in code. Rows in the working selection show
     * checkedDrawable at the right, and tapping a row toggles both the mark and its membership.
     * Toggling lives in the row click listener rather than updateUI.
     */
    private class MultiDistrictAdapter extends BaseListAdapter<District> {

        public MultiDistrictAdapter(Context context, List<District> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LogUtil.i("getView", "position=" + position);
            if (convertView == null) {
                TextView textView = new TextView(mContext);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                int pad = DisplayUtil.dip2px(mContext, 10);
                textView.setPadding(pad, pad, pad, pad);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(18f);
                textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
                convertView = textView;
            }
            final TextView textView = (TextView) convertView;
            final District district = mDatas.get(position);
            textView.setText(district.getName());
            if(mTempDistrictResult.contains(district)){
                textView.setCompoundDrawables(null, null, checkedDrawable, null);
            }
            else{
                textView.setCompoundDrawables(null, null, null, null);
            }
            // The listener is set again on every bind, because a recycled view would otherwise
            // still toggle the district it showed before.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mTempDistrictResult.contains(district)){
                        textView.setCompoundDrawables(null, null, null, null);
                        mTempDistrictResult.remove(district);
                    }
                    else{
                        textView.setCompoundDrawables(null, null, checkedDrawable, null);
                        mTempDistrictResult.add(district);
                    }
                }
            });
            return textView;
        }
    }


    /**
     * The working business selection for the open popup, rebuilt while the lists load.
     */
    private List<Business> mTempBusinessResult = new ArrayList<>();

    /**
     * Sends one request per chosen district, one after another, and each response starts the next
     * index. With districtId ["5","8"], index 0 loads 5, index 1 loads 8, and since 1+1 equals 2
     * the window opens with both lists merged. Index 0 also clears earlier results and shows the
     * progress dialog.
     */
    private void getBusinessList(final int index) {
        if (index == mClientSource.districtId.size()) {
            return;
        }
        if (index == 0) {
            mBusinesses.clear();
            mTempBusinessResult.clear();
            showProgressDialog("正在获取商圈列表");
        }
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getBusinessList(mClientSource.districtId.get(index), token, BusinessList.class,
                new OkHttpCallback<BusinessList>() {
                    @Override
                    public void onResponse(HttpResponse<BusinessList> response) {
                        if (response.response.code() == 200) {
                            List<Business> businesses = response.result.getBusinesslist();
                            mBusinesses.addAll(businesses);
                            for (Business b : businesses) {
                                // Business areas confirmed before start out checked in the new
                                // list.
                                if (mClientSource.businessId.contains(Integer.toString(b.getId()))) {
                                    mTempBusinessResult.add(b);
                                }
                            }
                            if (index + 1 == mClientSource.districtId.size()) {
                                hideProgressDialog();
                                showBusinessWindow(mBusinesses);
                            } else {
                                getBusinessList(index + 1);
                            }
                        } else {
                            // A non-200 response stops the chain and keeps what was loaded so far,
                            // but the window is not shown.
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
     * Collects the business areas from all chosen districts during one chain.
     */
    private List<Business> mBusinesses = new ArrayList<>();
    private PopupWindow mBusinessWindow;

    /**
     * Built like the district popup, but the working selection is already prepared by
     * getBusinessList. Confirming clears the chosen communities, because they belong to the old
     * business areas.
     */
    private void showBusinessWindow(List data) {
        if (mBusinessWindow == null) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.txt_sure:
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
                            // The business ids replace businessId as strings in the order they
                            // were checked.
                            mClientSource.businessId = businesses;
                            if (mBusinessWindow != null && mBusinessWindow.isShowing())
                                mBusinessWindow.dismiss();
                            break;
                        case R.id.txt_cancel:
                            if (mBusinessWindow != null && mBusinessWindow.isShowing())
                                mBusinessWindow.dismiss();
                            break;
                    }
                }
            };
            View view = getLayoutInflater().inflate(R.layout.popwindow_region_select, null, false);
            mBusinessWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.getScreenMetrics(mContext).y / 2, true);
            TextView txtSure = (TextView) view.findViewById(R.id.txt_sure);
            TextView txtCancel = (TextView) view.findViewById(R.id.txt_cancel);
            txtSure.setOnClickListener(clickListener);
            txtCancel.setOnClickListener(clickListener);
            mBusinessWindow.setOnDismissListener(new poponDismissListener());
            mBusinessWindow.setAnimationStyle(R.style.dialogWindowAnim);
            mBusinessWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        ListView listRegion = (ListView) mBusinessWindow.getContentView().findViewById(R.id.list_region);
        if (mMultiBusinessAdapter == null)
            listRegion.setAdapter(mMultiBusinessAdapter = new MultiBusinessAdapter(mContext, data));
        else
            mMultiBusinessAdapter.setDataSource(data);
        DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);
        mBusinessWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private MultiBusinessAdapter mMultiBusinessAdapter;

    /**
     * The same row logic as the district adapter, with mTempBusinessResult deciding the check
     * mark.
     */
    private class MultiBusinessAdapter extends BaseListAdapter<Business> {

        public MultiBusinessAdapter(Context context, List<Business> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                TextView textView = new TextView(mContext);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                int pad = DisplayUtil.dip2px(mContext, 10);
                textView.setPadding(pad, pad, pad, pad);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(18f);
                textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
                convertView = textView;
            }
            final TextView textView = (TextView) convertView;
            final Business business = mDatas.get(position);
            textView.setText(business.getName());
            if (mTempBusinessResult.contains(business)) {
                textView.setCompoundDrawables(null, null, checkedDrawable, null);
            } else {
                textView.setCompoundDrawables(null, null, null, null);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTempBusinessResult.contains(business)) {
                        textView.setCompoundDrawables(null, null, null, null);
                        mTempBusinessResult.remove(business);
                    } else {
                        textView.setCompoundDrawables(null, null, checkedDrawable, null);
                        mTempBusinessResult.add(business);
                    }
                }
            });
            return textView;
        }
    }

    /**
     * mCommunities collects rows from every chosen business area, and mTempCommunityResult is the
     * working selection in the popup.
     */
    private List<Community> mCommunities = new ArrayList<>();
    private List<Community> mTempCommunityResult = new ArrayList<>();
    private PopupWindow mCommunityWindow;

    /**
     * Mirrors getBusinessList over businessId. Each response appends its communities, marks the
     * ones already confirmed, and either starts the next request or, after the last one, shows the
     * window.
     */
    private void getCommunityList(final int index) {
        if (index == mClientSource.businessId.size()) {
            return;
        }
        if (index == 0) {
            mCommunities.clear();
            mTempCommunityResult.clear();
            showProgressDialog("正在获取小区列表");
        }
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getCommunityList(mClientSource.businessId.get(index), token, CommunityList.class, new OkHttpCallback<CommunityList>() {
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
                    if (index + 1 == mClientSource.businessId.size()) {
                        hideProgressDialog();
                        showCommunityWindow(mCommunities);
                    } else {
                        getCommunityList(index + 1);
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
     * Confirming writes community titles joined by spaces into the label and the ids into
     * communityId. Nothing lower in the chain needs clearing.
     */
    private void showCommunityWindow(List data) {
        if (mCommunityWindow == null) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.txt_sure:
                            String strCommunity = "";
                            List<String> communities = new LinkedList<>();
                            for (Community c : mTempCommunityResult) {
                                strCommunity += c.getTitle() + " ";
                                communities.add(Integer.toString(c.getId()));
                            }
                            clientCommunity.setText(strCommunity);
                            mClientSource.communityId = communities;
                            if (mCommunityWindow != null && mCommunityWindow.isShowing())
                                mCommunityWindow.dismiss();
                            break;
                        case R.id.txt_cancel:
                            if (mCommunityWindow != null && mCommunityWindow.isShowing())
                                mCommunityWindow.dismiss();
                            break;
                    }
                }
            };
            View view = getLayoutInflater().inflate(R.layout.popwindow_region_select, null, false);
            mCommunityWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.getScreenMetrics(mContext).y / 2, true);
            TextView txtSure = (TextView) view.findViewById(R.id.txt_sure);
            TextView txtCancel = (TextView) view.findViewById(R.id.txt_cancel);
            txtSure.setOnClickListener(clickListener);
            txtCancel.setOnClickListener(clickListener);
            mCommunityWindow.setOnDismissListener(new poponDismissListener());
            mCommunityWindow.setAnimationStyle(R.style.dialogWindowAnim);
            mCommunityWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        ListView listRegion = (ListView) mCommunityWindow.getContentView().findViewById(R.id.list_region);
        if (mMultiCommunityAdapter == null)
            listRegion.setAdapter(mMultiCommunityAdapter = new MultiCommunityAdapter(mContext, data));
        else
            mMultiCommunityAdapter.setDataSource(data);
        DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);
        mCommunityWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private MultiCommunityAdapter mMultiCommunityAdapter;

    /**
     * The same row logic as the other two adapters, but labels come from getTitle and the check
     * mark from mTempCommunityResult.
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
                TextView textView = new TextView(mContext);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                int pad = DisplayUtil.dip2px(mContext, 10);
                textView.setPadding(pad, pad, pad, pad);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(18f);
                textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
                convertView = textView;
            }
            final TextView textView = (TextView) convertView;
            final Community community = mDatas.get(position);
            textView.setText(community.getTitle());
            if (mTempCommunityResult.contains(community)) {
                textView.setCompoundDrawables(null, null, checkedDrawable, null);
            } else {
                textView.setCompoundDrawables(null, null, null, null);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTempCommunityResult.contains(community)) {
                        textView.setCompoundDrawables(null, null, null, null);
                        mTempCommunityResult.remove(community);
                    } else {
                        textView.setCompoundDrawables(null, null, checkedDrawable, null);
                        mTempCommunityResult.add(community);
                    }
                }
            });
            return textView;
        }
    }

    /**
     * 设置窗口背景透明度
     *
     * @param bgAlpha 要设置
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha attribute of the whole activity window, where 1 is fully opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);

    }

    /**
     * One instance is attached to each of the three popups, and each resets the activity to full
     * opacity after the 0.6 dimming applied when the popup was shown.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            DisplayUtil.setBackgroundAlpha((Activity) mContext, 1f);
        }

    }
}
