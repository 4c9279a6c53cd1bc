/*
 * Collects house and owner details for a bargain into an AddBargainParam received through the
 * intent, then hands that same object on to AddBargainClientActivity. init picks where prefilled
 * values come from: an existing BarginDetail in the "data" extra, electronic contract data in
 * "data1", or neither. Later picks from SearchBargainHouseActivity or HouseActivity1 arrive
 * through onActivityResult and overwrite the same fields. Text watchers on the editable fields
 * copy their text into the parameter, so the parameter follows the form as the user types. The
 * "name" list of required labels drives both the markers shown by initXing and the checks in
 * checkinput, while the choices for the source picker load asynchronously in getBargainCommon.
 */
package com.taltatix.xifang.activity.bargain;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.HouseActivity1;
import com.taltatix.xifang.entity.AddBargainParam;
import com.taltatix.xifang.entity.BargainHouseEntity;
import com.taltatix.xifang.entity.BargainOptions;
import com.taltatix.xifang.entity.BarginDetail;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.ElContractDetail;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.Param;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.IDCardUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class AddBargainHouseActivity extends BaseActivity {
    @ViewInject(R.id.linecno)
    private LinearLayout linecno;
    @ViewInject(R.id.bhtxt)
    private TextView bhtxt;
    @ViewInject(R.id.ll_comefrom)
    private LinearLayout llcomefrom;
    /**
     * Labels of required fields from the "name" extra. initXing reads it to show markers,
     * checkinput reads it to decide which empty fields block the next step, and the next button
     * forwards it to the client screen.
     */
    private List<String> requireField;
    /**
     * Single-choice picker used by the source row. Its select listener in registerEvents writes
     * the picked name back into whichever view was passed to showSelectorDialog.
     */
    private ValuePairSelectorDialog mSelectorDialog;
    @ViewInject(R.id.mjtxt)
    private TextView mjtxt;
    /**
     * Name from the "sname" extra. When it contains "车位", initData relabels the form and
     * checkinput uses the matching empty-number message.
     */
    private String sname;
    /**
     * The open house-source popup, or null after dissmissOperWindow has closed one that was
     * showing.
     */
    private PopupWindow popWindowOper;
    @ViewInject(R.id.ll_housenum)
    private LinearLayout llhousenum;
    @ViewInject(R.id.housepress)
    private ImageView housepress;
    @ViewInject(R.id.gyrcheck)
    private RelativeLayout gyrcheck;
    @ViewInject(R.id.wtrcheck)
    private RelativeLayout wtrcheck;
    @ViewInject(R.id.gyrcheckbox)
    private CheckBox gyrcheckbox;
    @ViewInject(R.id.wtrcheckbox)
    private CheckBox wtrcheckbox;
    @ViewInject(R.id.ll_gyr)
    private LinearLayout llgyr;
    @ViewInject(R.id.ll_wtr)
    private LinearLayout llwtr;
    @ViewInject(R.id.housenum)
    private TextView housenum;

    /**
     * Last house returned from SearchBargainHouseActivity under request code 0; its values are
     * copied into the form and the parameter.
     */
    private BargainHouseEntity.Data searchData;

    @ViewInject(R.id.wtnum)
    private EditText wtnum;
    @ViewInject(R.id.housearea)
    private EditText housearea;
    @ViewInject(R.id.comefrom)
    private TextView comefrom;
    @ViewInject(R.id.yzname)
    private EditText yzname;
    @ViewInject(R.id.address)
    private EditText address;
    @ViewInject(R.id.phone)
    private EditText phone;
    @ViewInject(R.id.dizhi)
    private EditText dizhi;
    @ViewInject(R.id.sfnum)
    private EditText sfnum;
    @ViewInject(R.id.guoji)
    private EditText guoji;
    @ViewInject(R.id.yzbm)
    private EditText yzbm;
    @ViewInject(R.id.gyrdz)
    private EditText gyrdz;
    @ViewInject(R.id.gyrname)
    private EditText gyrname;
    @ViewInject(R.id.gyrphone)
    private EditText gyrphone;
    @ViewInject(R.id.gyrsfz)
    private EditText gyrsfz;
    @ViewInject(R.id.gyrguoji)
    private EditText gyrguoji;
    @ViewInject(R.id.wtrname)
    private EditText wtrname;
    @ViewInject(R.id.wtrphone)
    private EditText wtrphone;
    @ViewInject(R.id.wtrsfz)
    private EditText wtrsfz;
    @ViewInject(R.id.next)
    private TextView next;
    /**
     * Type from the "dtype" extra, sent to the house search as "type" and forwarded to the next
     * screen.
     */
    private String dtype;
    /**
     * Existing bargain from the "data" extra. When it is non-null the screen prefills in edit
     * mode, and the object is forwarded unchanged when moving on.
     */
    private BarginDetail barginDetail;
    /**
     * Electronic contract data from the "data1" extra, used for prefilling only when no
     * BarginDetail was passed.
     */
    private ElContractDetail.Data elData;
    @ViewInject(R.id.property)
    private EditText property;
    @ViewInject(R.id.yznum)
    private EditText yznum;

    private BarginRequest bargainRequest;
    /**
     * Options returned by getBargainCommon; only its come_from list is read here.
     */
    private BargainOptions mCommonOptionss;
    /**
     * Source choices built from the come_from strings. It stays null until the options request
     * succeeds, so the source row does nothing before that.
     */
    private List<BaseObject> cfdata;

    /**
     * Markers next to field labels; initXing makes each one visible when its label is in
     * requireField.
     */
    @ViewInject(R.id.yznameXing)
    private TextView yznameXing;
    @ViewInject(R.id.phoneXing)
    private TextView phoneXing;
    @ViewInject(R.id.sfnumXing)
    private TextView sfnumXing;
    @ViewInject(R.id.houseareaXing)
    private TextView houseareaXing;
    @ViewInject(R.id.addressXing)
    private TextView addressXing;
    @ViewInject(R.id.propertyXing)
    private TextView propertyXing;
    @ViewInject(R.id.comefromXing)
    private TextView comefromXing;

    /**
     * Only the layout is set here. View fields are bound through the ViewInject annotations, and
     * prefilling and listeners live in init and registerEvents.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bargainhouse);

    }

    /**
     * Parameter object from the "param" extra, changed in place by init, the text watchers, the
     * selector listener and onActivityResult. init writes to it without a null check, so the
     * caller has to supply it whenever "data" or "data1" is present.
     */
    private AddBargainParam addBargainParam;

    /**
     * The BarginDetail branch takes priority over elData when both are passed. Each value that is
     * shown is also copied straight into addBargainParam, so fields without a watcher, such as the
     * source text, still reach the parameter.
     */
    @Override
    public void init() {
        super.init();
        barginDetail = (BarginDetail) getIntent().getSerializableExtra("data");
        elData = (ElContractDetail.Data) getIntent().getSerializableExtra("data1");
        addBargainParam = (AddBargainParam) getIntent().getSerializableExtra("param");

        // Edit mode fills the house section from the detail's source, and fills the owner, common
        // and consignor sections from the matching records of bargain_source.
        if (barginDetail != null) {
            setTitleText("编辑房源信息");
            housenum.setText(barginDetail.data.source.uuid);
            addBargainParam.source_uuid = barginDetail.data.source.uuid;
            // The numeric id becomes text by string concatenation, the form the parameter keeps
            // ids in.
            addBargainParam.source_id = barginDetail.data.source.id + "";
            wtnum.setText(barginDetail.data.source.source_consignor_code);
            addBargainParam.source_consignor_code = barginDetail.data.source.source_consignor_code;
            housearea.setText(barginDetail.data.source.source_area);
            addBargainParam.source_area = barginDetail.data.source.source_area;
            property.setText(barginDetail.data.source.property_no);
            addBargainParam.property_no = barginDetail.data.source.property_no;
            comefrom.setText(barginDetail.data.source.source_come_from);
            addBargainParam.source_come_from = barginDetail.data.source.source_come_from;
            address.setText(barginDetail.data.source.property_address);
            addBargainParam.property_address = barginDetail.data.source.property_address;
            // Unit price is price divided by area, stored as the Double's string form. For
            // example, price "1200000" and area "100" give 12000.0, stored as "12000.0". The step
            // is skipped when either string is empty.
            if (!TextUtils.isEmpty(addBargainParam.price) && !TextUtils.isEmpty(addBargainParam.source_area)) {
                Double d = Double.parseDouble(addBargainParam.price) / Double.parseDouble(addBargainParam.source_area);
                addBargainParam.unit_price = d + "";
            }
            yzname.setText(barginDetail.data.bargain_source.owner.name);
            addBargainParam.owner_name = barginDetail.data.bargain_source.owner.name;
            if (!TextUtils.isEmpty(barginDetail.data.bargain_source.owner.phone)) {
                // The field shows whatever setXingMobile returns, while owner_phone keeps the raw
                // number. The field is then disabled so the shown text cannot be typed over.
                phone.setText(setXingMobile(barginDetail.data.bargain_source.owner.phone));
                addBargainParam.owner_phone = barginDetail.data.bargain_source.owner.phone;

                phone.setEnabled(false);
            }

            sfnum.setText(barginDetail.data.bargain_source.owner.idcard);
            addBargainParam.owner_idcard = barginDetail.data.bargain_source.owner.idcard;
            guoji.setText(barginDetail.data.bargain_source.owner.nationality);
            addBargainParam.owner_nationality = barginDetail.data.bargain_source.owner.nationality;
            yznum.setText(barginDetail.data.bargain_source.owner.zipconde);
            addBargainParam.owner_zipcode = barginDetail.data.bargain_source.owner.zipconde;
            dizhi.setText(barginDetail.data.bargain_source.owner.address);
            addBargainParam.owner_address = barginDetail.data.bargain_source.owner.address;
            gyrname.setText(barginDetail.data.bargain_source.common.name);
            addBargainParam.source_public_name = barginDetail.data.bargain_source.common.name;
            gyrphone.setText(barginDetail.data.bargain_source.common.phone);
            addBargainParam.source_public_phone = barginDetail.data.bargain_source.common.phone;
            gyrsfz.setText(barginDetail.data.bargain_source.common.idcard);
            addBargainParam.soure_public_idcard = barginDetail.data.bargain_source.common.idcard;
            gyrguoji.setText(barginDetail.data.bargain_source.common.nationality);
            addBargainParam.source_public_nationality = barginDetail.data.bargain_source.common.nationality;
            yzbm.setText(barginDetail.data.bargain_source.common.zipconde);
            addBargainParam.source_public_zipcode = barginDetail.data.bargain_source.common.zipconde;
            gyrdz.setText(barginDetail.data.bargain_source.common.address);
            addBargainParam.source_public_address = barginDetail.data.bargain_source.common.address;
            wtrname.setText(barginDetail.data.bargain_source.consignor.name);
            addBargainParam.source_consignor_name = barginDetail.data.bargain_source.consignor.name;
            wtrphone.setText(barginDetail.data.bargain_source.consignor.phone);
            addBargainParam.source_consignor_phone = barginDetail.data.bargain_source.consignor.phone;
            wtrsfz.setText(barginDetail.data.bargain_source.consignor.idcard);
            addBargainParam.source_consignor_idcard = barginDetail.data.bargain_source.consignor.idcard;
        } else if (elData != null) {

            // Electronic-contract path: the house number, id, source, owner name and owner address
            // come from elData, and the remaining values come from its key/value params.
            setTitleText("录入房源信息");
            /**
             * 电子合同录入
             */
            housenum.setText(elData.source_uuid);
            addBargainParam.source_uuid = elData.source_uuid;
            addBargainParam.source_id = elData.source_id;
            comefrom.setText(elData.source_come_from);
            addBargainParam.source_come_from = elData.source_come_from;
            yzname.setText(elData.owner_name);
            addBargainParam.owner_name = elData.owner_name;
            dizhi.setText(elData.address);
            addBargainParam.owner_address = elData.address;
            // Each Param is matched by its key. For a repeated key the last match wins, and a
            // non-empty "WYDZ" value replaces the owner address taken from elData.address. Empty
            // values under "YZDH", "WYDZ" or "CQZH" leave earlier content in place, while "FWMJ"
            // is copied even when empty.
            for (Param p : elData.params) {
                if ("YZDH".equals(p.key)) {
                    if (!TextUtils.isEmpty(p.val)) {
                        phone.setText(setXingMobile(p.val));
                        addBargainParam.owner_phone = p.val;

                        phone.setEnabled(false);
                    }


                }
                if ("FWMJ".equals(p.key)) {
                    housearea.setText(p.val);
                    addBargainParam.source_area = p.val;
                }
                if ("WYDZ".equals(p.key)) {
                    if (!TextUtils.isEmpty(p.val)) {
                        dizhi.setText(p.val);
                        addBargainParam.owner_address = p.val;
                    }

                }
                if ("CQZH".equals(p.key)) {
                    if (!TextUtils.isEmpty(p.val)) {
                        property.setText(p.val);
                        addBargainParam.property_no = p.val;
                    }
                }
            }


            // Same unit-price rule as the edit path, here using the area just read from the
            // params.
            if (!TextUtils.isEmpty(addBargainParam.price) && !TextUtils.isEmpty(addBargainParam.source_area)) {
                Double d = Double.parseDouble(addBargainParam.price) / Double.parseDouble(addBargainParam.source_area);
                addBargainParam.unit_price = d + "";
            }
        } else {

            setTitleText("录入房源信息");
        }

        // These steps run after the prefill branches, so initData's parking-space title replaces
        // any title set above.
        bargainRequest = new BarginRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        // requireField and sname have to be present, because initData and initXing call methods on
        // them directly.
        requireField = getIntent().getStringArrayListExtra("name");
        dtype = getIntent().getStringExtra("dtype");
        sname = getIntent().getStringExtra("sname");
        initData();
        initXing();
        // Starts the options request; the source picker stays empty until it answers.
        getBargainCommon();

    }
    /**
     * For a name containing "车位", the number and area labels change, the linecno and llcomefrom
     * rows are hidden, and the title switches to the matching entry text.
     */
    private void initData() {
        if (sname.contains("车位")) {

            bhtxt.setText("车位编号");
            mjtxt.setText("车位面积");
            linecno.setVisibility(View.GONE);
            llcomefrom.setVisibility(View.GONE);
            setTitleText("录入车位信息");


        }
    }

    /**
     * Each required label found in requireField makes its marker visible; markers for labels not
     * in the list keep their layout visibility.
     */
    private void initXing(){
        if (requireField.contains("房屋面积")){
            houseareaXing.setVisibility(View.VISIBLE);
        }
        if (requireField.contains("产权证号")){
            propertyXing.setVisibility(View.VISIBLE);
        }
        if (requireField.contains("房源来源")){
            comefromXing.setVisibility(View.VISIBLE);
        }
        if (requireField.contains("物业地址")){
            addressXing.setVisibility(View.VISIBLE);
        }
        if (requireField.contains("业主姓名")){
            yznameXing.setVisibility(View.VISIBLE);
        }
        if (requireField.contains("业主联系电话")){
            phoneXing.setVisibility(View.VISIBLE);
        }
        if (requireField.contains("业主证件")){
            sfnumXing.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the house search and the next step start with code 0. Fields change
        // only when the result carries a non-null "data" extra of this entity type.
        if (requestCode == 0) {
            if (data == null) {
                return;
            }
            LogUtil.i("trace", "111111" + data);
            // A result without this extra, such as a plain return from the next step, leaves every
            // field as it was.
            searchData = (BargainHouseEntity.Data) data.getSerializableExtra("data");
            LogUtil.i("trace", "se=" + searchData);
            if (searchData != null) {
                housenum.setText(searchData.uuid);
                addBargainParam.source_uuid = searchData.uuid;
                // The id is taken as the entity already holds it, with no conversion.
                addBargainParam.source_id = searchData.id;
                LogUtil.i("trace", "hh=" + addBargainParam);
                housearea.setText(searchData.arch_square);
                addBargainParam.source_area = searchData.arch_square;
                comefrom.setText(searchData.come_from);
                addBargainParam.source_come_from = searchData.come_from;
                address.setText(searchData.property_address);
                addBargainParam.property_address = searchData.property_address;
                yzname.setText(searchData.username);
                addBargainParam.owner_name = searchData.username;
                // The field shows usermobile1, and owner_phone is set from usermobile afterwards.
                // Once the phone watcher is attached, setText rewrites owner_phone with the shown
                // text, so the assignment has to come after it.
                phone.setText(searchData.usermobile1);
                addBargainParam.owner_phone = searchData.usermobile;

                // The phone field is locked only when a number came back. Otherwise it is
                // unlocked, so a house without a number can still have one typed in.
                if (!TextUtils.isEmpty(searchData.usermobile)) {

                    phone.setEnabled(false);
                } else {
                    phone.setEnabled(true);
                }

                LogUtil.i("trace", "tt=" + addBargainParam.price);
                /**
                 * 根据面积和价格算出单价
                 */
                if (!TextUtils.isEmpty(addBargainParam.price) && !TextUtils.isEmpty(addBargainParam.source_area)) {
                    // The area used is the arch_square just set, so picking a new house refreshes
                    // unit_price. With price "900000" and area "90" it becomes "10000.0".
                    Double d = Double.parseDouble(addBargainParam.price) / Double.parseDouble(addBargainParam.source_area);
                    addBargainParam.unit_price = d + "";
                }

            }

        } else if (requestCode == 1) {
            if (data == null) {
                return;
            }
            // HouseActivity1 returns its pick inside a "bundle" extra that holds a parcelable
            // "house_info" and the owner name under "name". A missing layer ends the handler with
            // nothing changed.
            Bundle bundle = data.getBundleExtra("bundle");
            if (bundle == null) {
                return;
            }
            GetHouseListResult.HouseInfo houseInfo = bundle.getParcelable("house_info");
            if (houseInfo == null) {
                return;
            }
            if (houseInfo != null) {
                housenum.setText(houseInfo.getUuid());
                addBargainParam.source_uuid = houseInfo.getUuid();
                LogUtil.i("trace", "hous==" + new Gson().toJson(houseInfo));
                // getId is turned into text by concatenation to match the parameter's string id.
                addBargainParam.source_id = houseInfo.getId() + "";
                housearea.setText(houseInfo.getArchSquare());
                addBargainParam.source_area = houseInfo.getArchSquare();

                phone.setText(setXingMobile(houseInfo.mobile_decode));
                if (!TextUtils.isEmpty(houseInfo.mobile_decode)) {

                    phone.setEnabled(false);
                } else {
                    phone.setEnabled(true);
                }
                // Assigned after setText, so the raw number replaces whatever the phone watcher
                // stored from the displayed text.
                addBargainParam.owner_phone = houseInfo.mobile_decode;
                comefrom.setText(houseInfo.come_from);
                addBargainParam.source_come_from = houseInfo.come_from;
                address.setText(houseInfo.property_address);
                addBargainParam.property_address = houseInfo.property_address;
                // The owner name comes from the bundle rather than from houseInfo.
                String username = bundle.getString("name");
                yzname.setText(username);
                addBargainParam.owner_name = username;
                /**
                 * 根据面积和价格算出单价
                 */
                if (!TextUtils.isEmpty(addBargainParam.price) && !TextUtils.isEmpty(addBargainParam.source_area)) {
                    Double d = Double.parseDouble(addBargainParam.price) / Double.parseDouble(addBargainParam.source_area);
                    addBargainParam.unit_price = d + "";
                }


            }


        } else if (requestCode == 11) {
            if (data == null) {
                return;
            }
        }
    }


    @Override
    public void registerEvents() {
        super.registerEvents();
        // Opens the bottom popup that offers two ways to pick a house in HouseActivity1.
        housepress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHouseDialog();
            }
        });

        // Tapping anywhere on the row toggles the check box, which fires the checked listener
        // below to show or hide llgyr.
        gyrcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gyrcheckbox.isChecked()) {
                    gyrcheckbox.setChecked(false);
                } else {
                    gyrcheckbox.setChecked(true);
                }
            }
        });

        wtrcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wtrcheckbox.isChecked()) {
                    wtrcheckbox.setChecked(false);
                } else {
                    wtrcheckbox.setChecked(true);
                }
            }
        });

        // The picked name becomes the passed view's text. The comefrom view has no watcher, so its
        // value is also copied into source_come_from here.
        mSelectorDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                if (v instanceof TextView) {
                    ((TextView) v).setText(result.get(0).name);
                }
                if (v.getId() == R.id.comefrom) {
                    addBargainParam.source_come_from = result.get(0).name;
                }
            }
        });
        // The search screen answers under request code 0, and onActivityResult reads its "data"
        // extra.
        llhousenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(AddBargainHouseActivity.this, SearchBargainHouseActivity.class);
                intent.putExtra("type", dtype);
                startActivityForResult(intent, 0);
            }
        });

        // llgyr's visibility follows the check box. Hiding the section does not clear values its
        // watchers have already written to the parameter.
        gyrcheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean d) {
                if (d) {
                    llgyr.setVisibility(View.VISIBLE);
                } else {
                    llgyr.setVisibility(View.GONE);
                }
            }
        });

        wtrcheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    llwtr.setVisibility(View.VISIBLE);
                } else {
                    llwtr.setVisibility(View.GONE);
                }
            }
        });
        // For wtnum, housearea and property, an emptied field returns early, so the parameter
        // keeps the last non-empty text rather than becoming empty.
        wtnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String string = editable.toString();
                if (TextUtils.isEmpty(string)) {
                    return;
                }
                addBargainParam.source_consignor_code = string;

            }
        });

        housearea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String string = editable.toString();
                if (TextUtils.isEmpty(string)) {
                    return;
                }
                // The area typed here is the one later divisions use, but unit_price itself is
                // only recomputed when a house is prefilled or picked.
                addBargainParam.source_area = string;

            }
        });

        property.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String string = editable.toString();
                if (TextUtils.isEmpty(string)) {
                    return;
                }
                addBargainParam.property_no = string;
            }
        });

        // The picker opens only when cfdata has entries, that is, after a successful options
        // request with at least one come_from value.
        llcomefrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cfdata != null && cfdata.size() > 0) {
                    showSelectorDialog("房源来源", cfdata, comefrom);
                }
            }
        });

        // From here on, the watchers copy every change, including an empty string, into the
        // matching parameter field.
        address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                addBargainParam.property_address = editable.toString();
            }
        });

        yzname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                addBargainParam.owner_name = editable.toString();

            }
        });

        // This also fires on setText, which is why the prefill code assigns owner_phone after
        // setting the text.
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                addBargainParam.owner_phone = editable.toString();

            }
        });

        sfnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                LogUtil.i("trace", "string=" + editable.toString());
                addBargainParam.owner_idcard = editable.toString();
            }
        });
        guoji.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                addBargainParam.owner_nationality = editable.toString();
            }
        });
        yznum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                addBargainParam.owner_zipcode = editable.toString();

            }
        });

        dizhi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                addBargainParam.owner_address = editable.toString();

            }
        });
        gyrname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                addBargainParam.source_public_name = editable.toString();

            }
        });
        gyrphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                addBargainParam.source_public_phone = editable.toString();

            }
        });
        gyrsfz.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                addBargainParam.soure_public_idcard = editable.toString();

            }
        });
        gyrguoji.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                addBargainParam.source_public_nationality = editable.toString();

            }
        });
        yzbm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                addBargainParam.source_public_zipcode = editable.toString();

            }
        });
        gyrdz.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                addBargainParam.source_public_address = editable.toString();

            }
        });
        wtrname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                addBargainParam.source_consignor_name = editable.toString();

            }
        });
        wtrphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                addBargainParam.source_consignor_phone = editable.toString();

            }
        });
        wtrsfz.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                addBargainParam.source_consignor_idcard = editable.toString();

            }
        });
        // Sends the same parameter object plus the context extras forward. The next step reuses
        // request code 0, so its result goes through the search-result branch.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkinput()) {
                    Intent intent = new Intent(AddBargainHouseActivity.this, AddBargainClientActivity.class);
                    intent.putStringArrayListExtra("name", (ArrayList) requireField);
                    intent.putExtra("param", addBargainParam);
                    intent.putExtra("dtype", dtype);
                    intent.putExtra("data", barginDetail);
                    intent.putExtra("data1", elData);

                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    /**
     * Closes any open popup first, so a second tap on housepress leaves only one popup showing.
     */
    private void showHouseDialog() {
        dissmissOperWindow();
        View popView = View.inflate(this, R.layout.popwindow_house_select, null);
        TextView cs = (TextView) popView.findViewById(R.id.cs);
        TextView fyb = (TextView) popView.findViewById(R.id.fyb);
        LinearLayout linefxt = (LinearLayout) popView.findViewById(R.id.linefxt);

        // The linefxt row of the shared popup layout is hidden, leaving the two source choices and
        // cancel.
        linefxt.setVisibility(View.GONE);
        TextView cancel = (TextView) popView.findViewById(R.id.cancle);

        popView.measure(0, 0);
        popView.getMeasuredWidth();
        popView.getMeasuredHeight();

        // Both choices open HouseActivity1 with from 4 and single selection and differ only in the
        // "fyb" flag. Either result comes back under request code 1.
        cs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
                Intent intent = new Intent(AddBargainHouseActivity.this, HouseActivity1.class);
                intent.putExtra("from", 4);
                intent.putExtra("is_single_select", "true");
                intent.putExtra("fyb", false);
                startActivityForResult(intent, 1);
            }
        });

        fyb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
                Intent intent = new Intent(AddBargainHouseActivity.this, HouseActivity1.class);
                intent.putExtra("from", 4);
                intent.putExtra("is_single_select", "true");
                intent.putExtra("fyb", true);
                startActivityForResult(intent, 1);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
            }
        });

        // The popup spans the full width, wraps its content in height, and is anchored to the
        // bottom centre of the window's decor view.
        popWindowOper = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowOper.setAnimationStyle(R.style.AnimationPop);
        popWindowOper.setBackgroundDrawable(new BitmapDrawable());
        popWindowOper.setFocusable(true);
        popWindowOper.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * A popup that exists but is not showing keeps its reference, and showHouseDialog then
     * replaces it with a new one.
     */
    private void dissmissOperWindow() {
        if (popWindowOper != null && popWindowOper.isShowing()) {
            popWindowOper.dismiss();
            popWindowOper = null;
        }


    }


    /**
     * Checks run in a fixed order and stop at the first failure with a toast. The number field is
     * always required, whatever requireField holds.
     */
    private boolean checkinput() {
        if (TextUtils.isEmpty(housenum.getText().toString())) {
            if (sname.contains("车位")) {
                AlertToast("车位编号不能为空");
            } else {
                AlertToast("房源编号不能为空");

            }

            return false;
        }

        if (requireField.contains("房屋面积")) {

            if (TextUtils.isEmpty(housearea.getText().toString())) {
                AlertToast("房屋面积不能为空");

                return false;
            }
        }
        if (requireField.contains("产权证号")) {

            if (TextUtils.isEmpty(property.getText().toString())) {
                AlertToast("产权证号不能为空");
                return false;
            }
        }
        if (requireField.contains("房源来源")) {

            if (TextUtils.isEmpty(comefrom.getText().toString())) {
                AlertToast("房源来源不能为空");

                return false;
            }
        }
        if (requireField.contains("物业地址")) {

            if (TextUtils.isEmpty(address.getText().toString())) {
                AlertToast("物业地址不能为空");

                return false;
            }
        }
        if (requireField.contains("业主姓名")) {

            if (TextUtils.isEmpty(yzname.getText().toString())) {
                AlertToast("业主姓名不能为空");
                return false;

            }
        }
        if (requireField.contains("业主联系电话")) {

            if (TextUtils.isEmpty(phone.getText().toString())) {
                AlertToast("业主联系电话不能为空");
                return false;
            }
        }
        if (requireField.contains("业主地址")) {

            if (TextUtils.isEmpty(dizhi.getText().toString())) {
                AlertToast("业主地址不能为空");
                return false;
            }
        }
        if (requireField.contains("业主证件")) {

            if (TextUtils.isEmpty(sfnum.getText().toString())) {
                AlertToast("身份证不能为空");
                return false;

            }
        }
        // The ID check applies to any non-empty entry, even when the ID label is not in
        // requireField.
        if (!TextUtils.isEmpty(sfnum.getText().toString())) {

            if (!IDCardUtil.validateAllCard(sfnum.getText().toString())) {
                AlertToast("不是有效身份证");
                return false;
            }
        }
        return true;
    }


    /**
     * Returns silently when no dialog exists. Otherwise it sets single choice, the title, and the
     * options together with the view that the select listener will update.
     */
    private void showSelectorDialog(String titile, List< ? extends  BaseObject> list, View v) {
        if (mSelectorDialog == null) {
            return;
        }


        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(titile);
        mSelectorDialog.setOptionData(list, v);

    }


    /**
     * Only a 200 code with a non-null result fills cfdata. A 200 with a null result changes
     * nothing and shows no toast, while other codes and I/O failures show the same failure toast.
     */
    private void getBargainCommon() {
        bargainRequest.getBargainCommon(BargainOptions.class, new OkHttpCallback<BargainOptions>() {
            @Override
            public void onResponse(HttpResponse<BargainOptions> barginEntityHttpResponse) {
                if (barginEntityHttpResponse.response.code() == 200) {
                    if (barginEntityHttpResponse.result != null) {

                        mCommonOptionss = barginEntityHttpResponse.result;
                        // A fresh list replaces any earlier one, so a repeated request does not
                        // duplicate choices.
                        cfdata = new ArrayList<>();
                        // Each come_from string is wrapped in a BaseObject with only name set; the
                        // select listener reads that name back.
                        for (String str : mCommonOptionss.come_from) {
                            BaseObject baseObject = new BaseObject();
                            baseObject.name = str;
                            cfdata.add(baseObject);

                        }

                    }

                } else {
                    AlertToast("获取选项失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("获取选项失败");
            }
        });
    }
}
