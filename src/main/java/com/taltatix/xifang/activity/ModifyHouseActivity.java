/*
 * Loads one house listing into an edit form, lets the user change prices, payment terms, summary
 * and owner contacts, and sends the whole listing back. init reads the listing by door number or
 * by id. The reply fills mHouseSource, which every later step reads and which submit overwrites
 * from the form. Contact edits come back through onActivityResult and replace the contact list. A
 * successful save returns the category to the caller and closes the screen.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.AddHouseResult;
import com.taltatix.xifang.entity.GetHouseSourceResult;
import com.taltatix.xifang.entity.HouseSource;
import com.taltatix.xifang.entity.Mobile;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.OkHttpUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 修改房源
 * 房源详情传入 "id"（房源 id）、"uuid"、"info"；录入房源时传入 "doorId"（已有房源的房号）。
 * 先读取 source/{id}/get-source（按房号时 source/{doorId}/door-source），保存调用 source/{id}/update，
 * 成功后以结果码 2 返回 "category"。
 * 业主联系人：点一行进入 EditHouseContactActivity，"新增联系人"进入 AddHouseContactActivity
 * （传入 "source_id"、"mobile"、"position"），返回的 "mobiles" 刷新列表。
 */
public class ModifyHouseActivity extends BaseActivity {
    @ViewInject(R.id.tv_modify_house_name)
    private TextView mNameTv;
    @ViewInject(R.id.et_modify_house_title)
    private EditText mTitleEdit;
    @ViewInject(R.id.et_modify_house_square)
    private EditText mSquareEdit;
    @ViewInject(R.id.et_modify_house_price)
    private EditText mPriceEdit;
    @ViewInject(R.id.et_modify_house_pay_way)
    private EditText mPayWayEdit;
    @ViewInject(R.id.et_modify_house_low_price)
    private EditText mLowPriceEdit;
    @ViewInject(R.id.et_modify_house_lease_price)
    private EditText mLeasePriceEdit;
    @ViewInject(R.id.et_modify_house_lease_pay_way)
    private EditText mLeasePayWayEdit;
    @ViewInject(R.id.et_modify_house_low_lease_price)
    private EditText mLowLeasePriceEdit;
    @ViewInject(R.id.et_modify_house_summary)
    private EditText mSummaryEdit;
    @ViewInject(R.id.tv_modify_house_submit)
    private TextView mSubmitTv;
    @ViewInject(R.id.ll_modify_house_contacts)
    private LinearLayout mContactsLayout;
    @ViewInject(R.id.tv_modify_house_add_contact)
    private TextView mAddContactTv;

    /**
     * Shared by adding and editing a contact; both return the full "mobiles" list, so one result
     * branch handles both.
     */
    private static final int REQUEST_CONTACT = 3;

    private HouseRequest mHouseRequest;
    /**
     * Stays null after a failed load, which blocks adding contacts and submitting.
     */
    private HouseSource mHouseSource;
    /**
     * Starts from the "id" extra, which is 0 when absent. It is replaced by the loaded listing's
     * id when that id is positive, so the door-number path still saves to the loaded listing.
     */
    private int mHouseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_house_screen);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("修改房源");
        mHouseRequest = new HouseRequest(mContext);
        mHouseId = getIntent().getIntExtra("id", 0);
        // A "doorId" above 0 takes the door-number lookup; otherwise the listing is read by
        // mHouseId.
        getHouseSource(getIntent().getIntExtra("doorId", 0));
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        mAddContactTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listing loaded there is no list to refresh, so the click is ignored.
                if (mHouseSource == null) {
                    return;
                }
                // An empty Mobile is passed as the contact to fill in; the cast selects the
                // Parcelable overload of putExtra.
                startActivityForResult(new Intent(mContext, AddHouseContactActivity.class)
                        .putExtra("source_id", mHouseId).putExtra("mobile", (Parcelable) new Mobile()), REQUEST_CONTACT);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data, with a listing loaded, is applied; a cancelled edit
        // leaves the current list unchanged.
        if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK && data != null && mHouseSource != null) {
            List<Mobile> mobiles = data.getParcelableArrayListExtra("mobiles");
            if (mobiles != null) {
                // The returned list replaces the whole contact list rather than being merged into
                // it.
                mHouseSource.mobiles = mobiles;
                showContacts();
            }
        }
    }

    private void showContacts() {
        // Rows are rebuilt from scratch each time, so repeated calls do not stack duplicate rows.
        mContactsLayout.removeAllViews();
        if (mHouseSource.mobiles == null) {
            return;
        }
        for (int i = 0; i < mHouseSource.mobiles.size(); i++) {
            final Mobile mobile = mHouseSource.mobiles.get(i);
            // Each row keeps its own index and Mobile for the edit screen; for example, the third
            // row sends position 2.
            final int position = i;
            TextView row = new TextView(mContext);
            // Padding is in pixels and text size in sp, as these TextView methods take them.
            row.setPadding(0, 16, 0, 16);
            row.setTextSize(15);
            // An empty relation or mobile is left out along with its spacing; for example,
            // username "A", an empty relation and mobile "B" give "A  B".
            row.setText(mobile.username + "  " + (TextUtils.isEmpty(mobile.relation) ? "" : mobile.relation + "  ")
                    + (TextUtils.isEmpty(mobile.mobile) ? "" : mobile.mobile));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(mContext, EditHouseContactActivity.class)
                            .putExtra("source_id", mHouseId).putExtra("mobile", (Parcelable) mobile)
                            .putExtra("position", position), REQUEST_CONTACT);
                }
            });
            mContactsLayout.addView(row);
        }
    }

    /** 已有房源的房号：source/{doorId}/door-source 找到该房号的房源；否则按房源 id 读取。 */
    private void getHouseSource(int doorId) {
        showProgressDialog();
        // One callback serves both lookups, so both replies are parsed as GetHouseSourceResult.
        OkHttpCallback<GetHouseSourceResult> callback = new OkHttpCallback<GetHouseSourceResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseSourceResult> httpResponse) {
                hideProgressDialog();
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                if (httpResponse.response.code() == 200 && httpResponse.result.code == 1000
                        && httpResponse.result.houseSource != null) {
                    mHouseSource = httpResponse.result.houseSource;
                    // A zero or negative id in the reply keeps the id taken from the intent.
                    if (mHouseSource.id > 0) {
                        mHouseId = mHouseSource.id;
                    }
                    showHouse();
                } else if (httpResponse.result != null && !TextUtils.isEmpty(httpResponse.result.message)) {
                    AlertToast(httpResponse.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(e != null && "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.screens_network_error));
            }
        };
        if (doorId > 0) {
            // The door number is sent as a string and the listing id as an int.
            mHouseRequest.getHouseInfoForAdd(String.valueOf(doorId), GetHouseSourceResult.class, callback);
        } else {
            mHouseRequest.getHouseInfoForModify(mHouseId, GetHouseSourceResult.class, callback);
        }
    }

    private void showHouse() {
        // Name example: community "C" and door "D" give "C D"; an empty community gives " D", and
        // an empty door gives "C".
        StringBuilder name = new StringBuilder();
        if (!TextUtils.isEmpty(mHouseSource.communityName)) {
            name.append(mHouseSource.communityName);
        }
        if (!TextUtils.isEmpty(mHouseSource.door_detail)) {
            name.append(" ").append(mHouseSource.door_detail);
        }
        mNameTv.setText(name.toString());
        mTitleEdit.setText(mHouseSource.getTitle());
        mSquareEdit.setText(mHouseSource.getArchSquare());
        mPriceEdit.setText(mHouseSource.getHighPrice());
        mPayWayEdit.setText(mHouseSource.getPayWay());
        mLowPriceEdit.setText(mHouseSource.getLowPrice());
        mLeasePriceEdit.setText(mHouseSource.getLeasePrice());
        mLeasePayWayEdit.setText(mHouseSource.getLeasePayWay());
        mLowLeasePriceEdit.setText(mHouseSource.low_lease_price);
        mSummaryEdit.setText(mHouseSource.summary);
        // Contacts are drawn last, from the same freshly loaded listing.
        showContacts();
    }

    private void submit() {
        if (mHouseSource == null) {
            AlertToast("房源信息未加载");
            return;
        }
        // Form values are written into mHouseSource before the request, so after a failed save the
        // object already holds the edited values.
        mHouseSource.setTitle(mTitleEdit.getText().toString().trim());
        mHouseSource.setArchSquare(mSquareEdit.getText().toString().trim());
        mHouseSource.setHighPrice(mPriceEdit.getText().toString().trim());
        mHouseSource.setPayWay(mPayWayEdit.getText().toString().trim());
        mHouseSource.setLowPrice(mLowPriceEdit.getText().toString().trim());
        mHouseSource.setLeasePrice(mLeasePriceEdit.getText().toString().trim());
        mHouseSource.setLeasePayWay(mLeasePayWayEdit.getText().toString().trim());
        mHouseSource.low_lease_price = mLowLeasePriceEdit.getText().toString().trim();
        mHouseSource.summary = mSummaryEdit.getText().toString().trim();
        showProgressDialog();
        // The summary is sent both as its own argument and inside the listing object.
        mHouseRequest.updateModifyHouse(mHouseSource.summary, mHouseId, mHouseSource, AddHouseResult.class, new OkHttpCallback<AddHouseResult>() {
            @Override
            public void onResponse(HttpResponse<AddHouseResult> httpResponse) {
                hideProgressDialog();
                // The screen closes only on HTTP 200 with code 1000; any other reply leaves the
                // form open for another try.
                if (httpResponse.response.code() == 200 && httpResponse.result != null && httpResponse.result.code == 1000) {
                    AlertToast(TextUtils.isEmpty(httpResponse.result.message) ? "修改成功" : httpResponse.result.message);
                    // 房源详情以结果码 2 及 "category" 刷新
                    Intent intent = new Intent();
                    intent.putExtra("category", mHouseSource.getCategory());
                    setResult(2, intent);
                    finish();
                } else if (httpResponse.result != null && !TextUtils.isEmpty(httpResponse.result.message)) {
                    AlertToast(httpResponse.result.message);
                } else {
                    AlertToast(getString(R.string.screens_network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(e != null && "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.screens_network_error));
            }
        });
    }
}
