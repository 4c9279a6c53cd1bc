/*
 * Screen for opening a house listing for sale or lease. init fills the open request (KpParam) and
 * two verification requests (YzmParam, YzmParam1) from intent extras, stored preferences and the
 * logged-in user, and sets up the form to match the sale or lease mode. registerEvents wires three
 * buttons: sending a verification, pressing open, and choosing the opener. When the "yz"
 * preference is on, pressing open first checks the entered code through yz(), and only a
 * successful check goes on to kphouse(). When it is off, pressing open calls kphouse() directly.
 * The index extra decides whether the opener can be changed and whether a verified result is
 * submitted or simply returned.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.HouseSource;
import com.taltatix.xifang.entity.KpParam;
import com.taltatix.xifang.entity.TwoOpenBean;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.entity.YzmParam;
import com.taltatix.xifang.entity.YzmParam1;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 *开盘
 */
public class HouseKpActivity extends BaseActivity {

    @ViewInject(R.id.line)
    private LinearLayout line;
    @ViewInject(R.id.houseType)
    private TextView houseType;
    @ViewInject(R.id.unit1)
    private TextView unit1;
    @ViewInject(R.id.esp)
    private TextView esp;
    @ViewInject(R.id.fsdxyz)
    private TextView fsdxyz;
    @ViewInject(R.id.edp)
    private TextView edp;
    @ViewInject(R.id.unit2)
    private TextView unit2;
    @ViewInject(R.id.way)
    private TextView way;
    @ViewInject(R.id.person)
    private TextView person;
    @ViewInject(R.id.kp)
    private TextView kp;
    @ViewInject(R.id.status)
    private TextView status;
    @ViewInject(R.id.ttype)
    private TextView ttype;
    @ViewInject(R.id.ldj)
    private LinearLayout ldj;
    @ViewInject(R.id.ewtm)
    private EditText ewtm;
    private UserInfo userInfo;
    /**
     * Read from the "yz" preference (default false); it both shows the code-entry row and routes
     * the open button through yz() instead of straight to kphouse().
     */
    private boolean if_yz;
    /**
     * Only the exact extra "出售开盘" selects sale mode; any other value, including a missing extra
     * (null), falls into lease mode throughout.
     */
    private String type;
    private String id;
    private String lprice;
    private String price;
    private HouseSource houseSource;
    private String mj;
    private String pw;
    private KpParam kpParam;
    private YzmParam yzmParam;
    private YzmParam1 yzmParam1;
    private HouseRequest houseRequest;
    /**
     * Intent extra defaulting to 0: 1 lets the opener be reselected and submits after
     * verification, 2 blocks reselection and returns after verification, and any other value does
     * neither.
     */
    private int index;
    /**
     * Compared against "anyou" in init to hide the low-price row.
     */
    private String location;

    private TwoOpenBean.Circulation circulation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_kp);
    }

    /**
     * Set only by initOptions on a successful response; null until then.
     */
    CommonOptions mCommonOptions;
    private CommonRequest mCommonRequest;
    private OptionsDialog mOptionsDialog;
    /**
     * Sale and lease payment-way lists copied out of mCommonOptions by initOptions.
     */
    private List<String> payway;
    private List<String> lpayway;

    @Override
    public void init() {
        super.init();
        setTitleText("开盘");
        houseRequest = new HouseRequest(this);
        houseRequest = new HouseRequest(this);
        mCommonRequest = new CommonRequest(this);
        mOptionsDialog = new OptionsDialog(mContext);
        location = PreferenceUtils.readStrConfig("location",mContext);
        yzmParam = new YzmParam();
        yzmParam1 = new YzmParam1();
        kpParam = new KpParam();
        // Must be stored beforehand, because init reads its id and name below without a check.
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        if_yz = PreferenceUtils.readBoolConfig("yz", this, false);
        if (if_yz) {
            line.setVisibility(View.VISIBLE);
        }else {
            line.setVisibility(View.GONE);
        }
        // "mj", "pw", "price" and "dprice" are read as strings, so missing extras leave the
        // matching fields null.
        index = getIntent().getIntExtra("index",0);
        mj = getIntent().getStringExtra("mj");
        pw = getIntent().getStringExtra("pw");
        way.setText(pw);
        // The area goes only into the send-verification request; the fsdxyz click refuses to send
        // when it is empty or "0".
        yzmParam.arch_square = mj;
        price = getIntent().getStringExtra("price");
        lprice = getIntent().getStringExtra("dprice");
        // These initial prices are overwritten from the text views in kphouse, so they only seed
        // the form.
        kpParam.high_price = price;
        esp.setText(price);
        // For "anyou" the low-price row is hidden and low_price is not seeded here, so the
        // submitted low price is whatever edp already holds.
        if ("anyou".equals(location)){
            ldj.setVisibility(View.GONE);
        }else {
            ldj.setVisibility(View.VISIBLE);
            kpParam.low_price = lprice;
            edp.setText(lprice);
        }

        kpParam.pay_way = pw;
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");

        // Both verification requests point at the same source id, so the code sent and the code
        // checked refer to one listing.
        yzmParam.source_id = id;
        yzmParam1.source_id = id;
        // Example: type "出售开盘" gives category "sale_open" and verification category "sale" with 万元
        // units; otherwise "lease_open"/"lease" with 元/月.
        if ("出售开盘".equals(type)) {
            kpParam.category = "sale_open";
            houseType.setText("出售");
            unit1.setText("万元");
            unit2.setText("万元");
            ttype.setText("售价");
            yzmParam.category = "sale";
            yzmParam1.category = "sale";
        }else {
            kpParam.category = "lease_open";
            houseType.setText("出租");
            unit1.setText("元/月");
            unit2.setText("元/月");
            ttype.setText("租价");
            yzmParam.category = "lease";
            yzmParam1.category = "lease";
        }

        status.setText("暂缓");
        // The numeric user id becomes a string, e.g. 42 becomes "42"; onActivityResult may later
        // replace it with the picked agent.
        kpParam.agent_id = userInfo.getId() + "";
        person.setText(userInfo.getName());
    }

    /**
     * Copies every listed property field of houseSource into a new AgencyHouse attached to
     * kpParam; it needs houseSource and its agency_house to be non-null, since both are read
     * directly.
     */
    private void trasform() {
        KpParam.AgencyHouse agencyHouse = new KpParam.AgencyHouse();
        agencyHouse.community_id = houseSource.getCommunityId();
        agencyHouse.ridgepole_id = houseSource.getRidgepoleId();
        agencyHouse.ridgepole_name = houseSource.getRidgepoleName();
        agencyHouse.unity_id = houseSource.getUnityId();
        agencyHouse.unity_name = houseSource.getUnityName();
        agencyHouse.total_floor = houseSource.total_floor;
        agencyHouse.floor_id = houseSource.getFloorId();
        agencyHouse.floor_name = houseSource.getFloorName();
        agencyHouse.door_id = houseSource.getDoorId();
        agencyHouse.door_name = houseSource.getDoorName();
        agencyHouse.delivery_at = houseSource.delivery_at;
        agencyHouse.room = houseSource.getRoom();
        agencyHouse.hall = houseSource.getHall();
        agencyHouse.kitchen = houseSource.kitchen;
        agencyHouse.toilet = houseSource.getToilet();
        agencyHouse.balcony = houseSource.getBalcony();
        agencyHouse.arch_square = houseSource.getArchSquare();
        agencyHouse.used_square = houseSource.getUsedSquare();
        agencyHouse.arch_type = houseSource.getArchType();
        agencyHouse.decoration_level = houseSource.getDecorationLevel();
        agencyHouse.community_type = houseSource.getCommunityType();
        agencyHouse.arch_structure = houseSource.getArchStructure();
        agencyHouse.ownership_year = houseSource.getOwnershipYear();
        agencyHouse.ownership_type = houseSource.getOwnershipType();
        agencyHouse.direction = houseSource.getDirection();
        agencyHouse.heating_supply = houseSource.getHeatingSupply();
        agencyHouse.gas_supply = houseSource.getGasSupply();
        agencyHouse.lift_number = houseSource.lift_number;
        agencyHouse.community_name = houseSource.communityName;
        agencyHouse.floor_name_num = houseSource.agency_house.floor_name;
        agencyHouse.id = houseSource.id + "";

        kpParam.agency_house = new KpParam.AgencyHouse();
        kpParam.agency_house = agencyHouse;
    }

    /**
     * Stops at the first empty field with a toast, checking in this order: price, low price, pay
     * way, agent id. Both branches test the same two views; only the sale/lease wording differs.
     */
    private boolean checkinput() {
        if ("出售开盘".equals(type)) {
            if (TextUtils.isEmpty(esp.getText().toString())) {
                AlertToast("请输入售价");
                return false;
            }
            if (TextUtils.isEmpty(edp.getText().toString())) {
                AlertToast("请输入底价");
                return false;
            }
        } else {
            if (TextUtils.isEmpty(esp.getText().toString())) {
                AlertToast("请输入租价");
                return false;
            }
            if (TextUtils.isEmpty(edp.getText().toString())) {
                AlertToast("请输入底价");
                return false;
            }
        }
        if (TextUtils.isEmpty(kpParam.pay_way)) {
            AlertToast("请输入付款方式");
            return false;
        }
        if (TextUtils.isEmpty(kpParam.agent_id)) {
            AlertToast("请输入开盘人");
            return false;
        }
        return true;
    }

    /**
     * Sends yzmParam; the server message is shown only for HTTP 200, while the progress dialog is
     * hidden on every response or failure.
     */
    private void fqyz() {
        showProgressDialog();
        houseRequest.fqyz(yzmParam, BaseEntity.class, new OkHttpCallback<BaseEntity>(){

            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        fsdxyz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: an "mj" extra of "0" or a missing one stops here before any request.
                if (TextUtils.isEmpty(yzmParam.arch_square) || "0".equals(yzmParam.arch_square)) {
                    AlertToast("请在房源编辑里面输入面积");
                    return;
                }
                if (TextUtils.isEmpty(esp.getText().toString())) {
                    AlertToast("请输入价格");
                    return;
                }
                // The price is taken at click time, so edits to esp made after init are the ones
                // sent.
                yzmParam.price = esp.getText().toString();
                fqyz();
            }
        });

        kp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The code field is required only in verification mode; an empty code returns
                // before any request.
                if (if_yz) {
                    if (TextUtils.isEmpty(ewtm.getText().toString())) {
                        AlertToast("请输入委托码");
                        return;
                    }
                    yzmParam1.code = ewtm.getText().toString();
                    yz();
                }else {
                    kphouse();
                }
            }
        });

        person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 matches the check in onActivityResult, which reads the chosen
                // agent back.
                if (index == 1) {
                    startActivityForResult(new Intent(HouseKpActivity.this, SelectHouseOrgActivity.class).putExtra("from","成交编辑"),0);
                }else if (index == 2) {

                    AlertToast("编辑开盘不能修改开盘人");
                }
            }
        });
    }

    /**
     * Checks the entered code with yzmParam1. Only HTTP 200 with business code 1000 proceeds:
     * index 1 submits through kphouse, index 2 returns result 1 without submitting. No progress
     * dialog is shown for this call.
     */
    private void yz() {
        houseRequest.yz(yzmParam1, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    if (response.result.code == 1000) {
                        if (index == 1) {
                            kphouse();
                        }else if (index == 2) {

                            setResult(1);
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Re-reads both prices from the views just before posting, so the submitted values reflect the
     * form and not the intent extras. It posts to updateOpenPerson1 under the listing id, and on
     * business code 1000 returns result 1 to the caller.
     */
    private void kphouse() {
        showProgressDialog();
        kpParam.high_price = esp.getText().toString();
        kpParam.low_price = edp.getText().toString();
        houseRequest.updateOpenPerson1(id, kpParam, BaseEntity.class, new OkHttpCallback<BaseEntity>(){

            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    if (response.result.code == 1000) {
                        setResult(1);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the opener picker (request 0) returning result 1 is handled; a missing agent_id
        // extra becomes "0" in kpParam.
        if(requestCode == 0 && resultCode == 1) {
            if (data == null) return;
            int id = data.getIntExtra("agent_id", 0);
            kpParam.agent_id = String.valueOf(id);
            String name = data.getStringExtra("name");
            person.setText(name);
        }
    }

    /**
     * Only the payment-way view is mapped, taking the first selected item; List.get(0) throws on
     * an empty result list.
     */
    private void setOptionsValues(View view, List<String> result) {
        switch (view.getId()) {
            case R.id.way:
                kpParam.pay_way = result.get(0);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches shared options with the stored token (default ""), keeping the sale and lease
     * payment lists. A non-200 response, a null result or a network failure each show the
     * network-error toast.
     */
    private void initOptions() {
        showProgressDialog();
        String token = PreferenceUtils.readStrConfig("token", this, "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class,
                new OkHttpCallback<CommonOptions>() {
                    @Override
                    public void onResponse(HttpResponse<CommonOptions> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200 && response.result != null) {
                            mCommonOptions = response.result;
                            payway = mCommonOptions.options.payWay;
                            lpayway = mCommonOptions.options.leasePayWay;

                        } else {
                            AlertToast(R.string.network_error);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        AlertToast(R.string.network_error);
                    }
                });
    }
}
