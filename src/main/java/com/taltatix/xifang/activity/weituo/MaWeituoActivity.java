/*
 * Drives one screen that creates, edits or error-reports a property entrust, keeping a Weituo
 * request body in step with the form. init reads intent extras and either fills defaults for a new
 * record or loads the saved record through getIntrust, whose callback runs initDetail.
 * getOnlySetting then loads a KeySetting that decides which required markers show, fills the
 * option lists and feeds the checks in checkinput. Each pick from the option dialog, date picker,
 * checkbox or child activity writes its code into weituo at once. tijiao copies the text fields
 * and four photo lists in before sending an add, error-report or update request. Photos go one at
 * a time through uploadImage into lists shared with the grid adapters.
 */
package com.taltatix.xifang.activity.weituo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.HousePicDetailActivity;
import com.taltatix.xifang.activity.ImageSelectActivity;
import com.taltatix.xifang.activity.SelectHouseOrgActivity;
import com.taltatix.xifang.activity.weituo.entity.Weituo;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.EntrustMoney;
import com.taltatix.xifang.entity.EntrustResult;
import com.taltatix.xifang.entity.GetEntrustDetailResult;
import com.taltatix.xifang.entity.IntrustResult;
import com.taltatix.xifang.entity.KeySetting;
import com.taltatix.xifang.entity.Mobile;
import com.taltatix.xifang.entity.OnlyLink;
import com.taltatix.xifang.entity.UpLoadSurveyImageResult;
import com.taltatix.xifang.entity.UploadIntrustImageResult;
import com.taltatix.xifang.entity.UploadIntrustImageResult.Image;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OnlyRequest;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PictureUtils;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.wheel.OptionsDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Holds the form widgets, the Weituo body and four photo lists shared with their grids. The field
 * index, read from the intent, switches between normal editing (0) and error-report mode (1),
 * which resets most fields to new-entrust defaults.
 */
public class MaWeituoActivity extends BaseActivity {
	/**
	 * One adapter per photo category. initData or initDetail rebuilds each adapter around its
	 * list, so appending to the list and calling notifyDataSetChanged redraws that grid.
	 */
	private IntrustPhotoGridAdapter yzsfzAdapter;
	private IntrustPhotoGridAdapter fwcqzAdapter;
	private IntrustPhotoGridAdapter qtAdapter;
	private IntrustPhotoGridAdapter wtxyAdapter;
	/**
	 * Intent string; for a new entrust, "出售委托" selects sale defaults and any other value, null
	 * included, selects rental.
	 */
	private String type;
	/**
	 * sc and rc default to true when the extras are absent; setOptionsValues clears jylx and keeps
	 * the old weituo.type when a disallowed trade type is chosen.
	 */
	private boolean sc = true;//出售
	private boolean rc = true;//出租
	@ViewInject(R.id.wtgpj)
	private TextView wtgpj;
	@ViewInject(R.id.jylx)
	private TextView jylx;
	/**
	 * The x-prefixed labels are required-field markers; getOnlySetting hides them all, then shows
	 * each one whose label text appears in a KeySetting data name.
	 */
	@ViewInject(R.id.xwtbh)
	private TextView xwtbh;
	@ViewInject(R.id.xbzj)
	private TextView xbzj;
	@ViewInject(R.id.xbz)
	private TextView xbz;
	@ViewInject(R.id.xdqsj)
	private TextView xdqsj;
	@ViewInject(R.id.xwtr)
	private TextView xwtr;
	@ViewInject(R.id.xqyzt)
	private TextView xqyzt;
	@ViewInject(R.id.xzlscf)
	private TextView xzlscf;
	@ViewInject(R.id.xyzsfz)
	private TextView xyzsfz;
	@ViewInject(R.id.xfwcqz)
	private TextView xfwcqz;
	@ViewInject(R.id.xwtxy)
	private TextView xwtxy;
	@ViewInject(R.id.xqtzj)
	private TextView xqtzj;
	@ViewInject(R.id.number)
	private EditText number;//委托编号
	@ViewInject(R.id.wtlx)
	private TextView wtlx;//委托类型
	@ViewInject(R.id.wtrxm)
	private EditText wtrxm;//委托人姓名
	@ViewInject(R.id.qyfs)
	private TextView qyfs;//签约方式
	@ViewInject(R.id.qyzt)
	private TextView qyzt;//签约状态
	
	@ViewInject(R.id.startDate)
	private TextView startDate;//签约时间
	@ViewInject(R.id.endDate)
	private TextView endDate;//到期时间
	/**
	 * Checked means no expiry. It blocks the end-date picker and makes tijiao send time_limit "1"
	 * instead of "0".
	 */
	@ViewInject(R.id.buxian)
	private AppCompatCheckBox buxian;//不限

	@ViewInject(R.id.money)
	private EditText money;//保证金
	/**
	 * Unit label after the price, shown only when creating: "万元" for sale, "元/月" for rent.
	 */
	@ViewInject(R.id.punit)
	private TextView punit;
	@ViewInject(R.id.remark)
	private EditText remark;//备注
	@ViewInject(R.id.lxr)
	private ImageView lxr;//联系人
	@ViewInject(R.id.zlscf)
	private TextView zlscf;
	@ViewInject(R.id.linezlscf)
	private LinearLayout linezlscf;
	@ViewInject(R.id.agent)
	private TextView agent;
	@ViewInject(R.id.submit)
	private TextView submit;//提交
	@ViewInject(R.id.yzsfz)
	private NoScrollGridView yzsfz;
	@ViewInject(R.id.fwcqz)
	private NoScrollGridView fwcqz;
	@ViewInject(R.id.qtzj)
	private NoScrollGridView qtzj;
	@ViewInject(R.id.grid_table_photo)
	private NoScrollGridView wtxy;
	/**
	 * Contact list from the intent, passed unchanged to WtlxrActivity when the contact icon is
	 * tapped.
	 */
	private List<Mobile> showMobiles;//联系人
	private UserInfo userInfo;
	private String userId;
	/**
	 * Detail response, assigned in getIntrust just before initDetail reads it; null until that
	 * request succeeds.
	 */
	private EntrustMoney entrustMoney;
	/**
	 * Empty or null means creation mode; it decides whether tijiao adds or updates and whether the
	 * trade type can be changed.
	 */
	private String onlyId;//委托id
	private OnlyRequest onlyRequest;
	/**
	 * House uuid from the intent, attached to a new entrust and to every uploaded image.
	 */
	private String uuid;
	/**
	 * Single dialog shared by all pickers; the select listener in registerEvents writes the choice
	 * into whichever TextView was passed to setOptionData.
	 */
	private OptionsDialog mOptionsDialog;
	/**
	 * typeData is filled in init; the other four lists are refilled from KeySetting each time
	 * getOnlySetting gets a 200 with a body, and stay empty before that.
	 */
	private List<String> typeData = new ArrayList<>();//出租出售
	private List<String> wtTypeData = new ArrayList<>();//委托类型
	private List<String> qyfsData = new ArrayList<>();//签约方式
	private List<String> qyztData = new ArrayList<>();//签约状态
	private List<String> zlscfData = new ArrayList<>();//资料上传方
	private Weituo weituo;
	private HouseRequest houseRequest;
	private int houseId;
	/**
	 * Null until getOnlySetting succeeds; while it is null, checkinput returns false with no
	 * message, so submit does nothing.
	 */
	private KeySetting keySetting;
	@ViewInject(R.id.lineyy)
	private LinearLayout lineyy;//报错的才显示这个输入原因的栏目
	@ViewInject(R.id.bcyy)
	private EditText bcyy;//报错原因

	private String price;
	private Boolean isnew;
	private int index;//1为报错

	/**
	 * Org name from the detail response, returned to the caller by updateIntrust when the server
	 * sends no data.
	 */
	private String orgName;

	private CommonRequest commonRequest;

	/**
	 * Target file for the camera shot, kept across recreation through onSaveInstanceState so the
	 * result can still be compressed and uploaded.
	 */
	private String mCameraPicPath;
	private static final int BAIDU_READ_CAMERA = 101;//相机请求码
	private static final int BAIDU_READ_P = 102;//相册请求码
	/**
	 * Passed to the image picker as max_select_count.
	 */
	private static final int MAX_TABLE_PHOTO_NUM = 6;

	/**
	 * Base request code of the grid that opened the photo popup (11, 21, 31 or 41); gallery
	 * launches use it as is, camera launches use it plus one.
	 */
	private int shindex;

	@ViewInject(R.id.selectStartDate)
	private ImageView selectStartDate;
	@ViewInject(R.id.selectEndDate)
	private ImageView selectEndDate;
	private SettingNetRequest settingNetRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera path so a shot taken while the activity was recreated can still be
		// found in onActivityResult.
		if (savedInstanceState != null) {
			mCameraPicPath = savedInstanceState.getString("camera_pic_path");
		}
		setContentView(R.layout.activity_weituo);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("camera_pic_path", mCameraPicPath);
	}
	@Override
	public void init() {
		super.init();
		setTitleText("委托信息");
		index=getIntent().getIntExtra("index",0);
		houseRequest=new HouseRequest(mContext);
		onlyRequest=new OnlyRequest(mContext);
		mOptionsDialog=new OptionsDialog(mContext);
		commonRequest=new CommonRequest(mContext);
		weituo=new Weituo();
		showMobiles=getIntent().getParcelableArrayListExtra("mobiles");
		// User info and id come from preferences; the id is read with 0 as the passed default and
		// turned into text.
		userInfo= PreferenceUtils.readObjectConfig("user_info",mContext, UserInfo.class);
		userId=PreferenceUtils.readIntConfig("userid",mContext,0)+"";
		onlyId=getIntent().getStringExtra("onlyId");
		type=getIntent().getStringExtra("type");
		sc=getIntent().getBooleanExtra("sc",true);
		rc=getIntent().getBooleanExtra("rc",true);
		isnew=getIntent().getBooleanExtra("isnew",true);
		price=getIntent().getStringExtra("price");
		uuid=getIntent().getStringExtra("uuid");
		houseId= getIntent().getIntExtra("houseId", 0);
		typeData.add("出售");
		typeData.add("出租");
		// Editing an existing entrust; the form is filled later, asynchronously, by initDetail.
		if(!TextUtils.isEmpty(onlyId)) {//编辑已有委托
			punit.setVisibility(View.GONE);
		// Only error-report mode shows the reason row, which checkinput then requires.
		if(index==1){
			lineyy.setVisibility(View.VISIBLE);
		}
		getIntrust();
		}else {
			punit.setVisibility(View.VISIBLE);
			wtgpj.setText(price);
		if("出售委托".equals(type)){
			jylx.setText("出售");
			weituo.type="出售";
			punit.setText("万元");
		}else{
			jylx.setText("出租");
			weituo.type="出租";
			punit.setText("元/月");
		}
		wtlx.setText("普通委托");
		// "普通委托" is sent as an empty only_type, the same mapping setOptionsValues uses.
		weituo.only_type="";
		qyfs.setText("纸质合同");
		weituo.sign_type="paper";
		qyzt.setText("待签约");
		weituo.sign_status="no_sign";
			// Today's date as four-digit year, month and day joined by hyphens, the same format
			// the date picker writes.
			String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
			startDate.setText(date);
			weituo.sign_date=date;
		endDate.setText("不限");
		// "不限" is stored literally as the expiry when there is no limit.
		weituo.only_date="不限";
		weituo.source_id=houseId;
		weituo.source_uuid=uuid;
		agent.setText(userInfo.getName());
		weituo.agent_id=userId;
			// A new entrust starts with a single org, the current user's org.
			weituo.org_id = new ArrayList<>();
			weituo.org_id.add(userInfo.org_id);
			// Binds empty grids so only the upload tile shows in each category.
			initData();
		}
		// Runs in both modes; its callback is independent of getIntrust's and may arrive before or
		// after it.
		getOnlySetting();
	}

	//获取委托详情
	private void getIntrust() {
		showProgressDialog();
		Integer onlyId2 = null;
		if(!TextUtils.isEmpty(onlyId)){
		 onlyId2 = Integer.valueOf(onlyId);
		}
		// The detail is requested with the string id.
		onlyRequest.getEntrustDetail1(onlyId, GetEntrustDetailResult.class, new OkHttpCallback<GetEntrustDetailResult>() {
			@Override
			public void onResponse(HttpResponse<GetEntrustDetailResult> response) {
				hideProgressDialog();
				// Only a 200 with a body fills the form; otherwise the dialog is hidden and the
				// form stays empty.
				if (response.response.code() == 200 && response.result != null) {
					entrustMoney = response.result.entrustMoney;
					if (TextUtils.equals(type, "出租委托")) {//出租

					} else if (TextUtils.equals(type, "出售委托")) //出售
					{

					}
					boolean view_agreement = entrustMoney.permission.view_agreement;//委托查看权限  true可以查看

					initDetail();

				}
			}

			@Override
			public void onFailure(Call call, IOException exception) {
				hideProgressDialog();

			}
		});

	}

	//报错接口
	private void baocuo() {
		// The reason is copied in here; every other weituo field was already set by tijiao before
		// this call.
		weituo.content=bcyy.getText().toString();
		showProgressDialog();
		onlyRequest.postEntrustError1(onlyId, weituo,EntrustResult.class, new OkHttpCallback<EntrustResult>() {
			@Override
			public void onResponse(HttpResponse<EntrustResult> response) {
				hideProgressDialog();
				if(response.response.code() == 200 ) {
					AlertToast(response.result.message);
					// Any code other than 1001 counts as success, returns result 1 and closes;
					// 1001 leaves the screen open with the server message shown.
					if (response.result.code != 1001) {
						setResult(1);
						finish();
					}
				}else{
					AlertToast("修改委托失败");
				}
			}

			@Override
			public void onFailure(Call call, IOException exception) {
				hideProgressDialog();
				// The exception text is shown only when it equals that exact network message; any
				// other failure shows the generic network_error string.
				AlertToast("网络不可用,请检查网络".equals(exception.getMessage())?exception.getMessage():getString(R.string.network_error)
				);
			}
		});
	}
	private void updateIntrust() {
		showProgressDialog();
		//修改委托接口
		onlyRequest.putEditEntrust1(Integer.valueOf(onlyId), weituo,EntrustResult.class, new OkHttpCallback<EntrustResult>() {
			@Override
			public void onResponse(HttpResponse<EntrustResult> response) {
				hideProgressDialog();
				if(response.response.code() == 200 ) {
					AlertToast(response.result.message);
					if (response.result.code != 1001) {
						EntrustResult result = response.result;
						// Returns the org name and expiry to the caller, from the server data when
						// present, otherwise from the local orgName and the form's only_date.
						if(result!=null&&result.data!=null){
						setResult(1,new Intent().putExtra("org",result.data.org_name).putExtra("endDate",result.data.expire_date));
						}else{
							setResult(1,new Intent().putExtra("org",orgName).putExtra("endDate",weituo.only_date));
						}
						finish();
					}
				}else{
					AlertToast("修改委托失败");
				}
			}

			@Override
			public void onFailure(Call call, IOException exception) {
				hideProgressDialog();
				AlertToast("网络不可用,请检查网络".equals(exception.getMessage())?exception.getMessage():getString(R.string.network_error)
				);
			}
		});

	}
	/**
	 * Copies entrustMoney into widgets and weituo. In error-report mode (index 1) the agent
	 * becomes the current user and type, signing, dates and uploader reset to new-entrust
	 * defaults. In edit mode the server values are used and labels are turned back into codes.
	 */
	private void initDetail() {
		orgName = entrustMoney.org_name;
		weituo.org_id=new ArrayList<>();

		jylx.setText(entrustMoney.type);
		weituo.type=entrustMoney.type;

		// Number, owner name, deposit, note and photos are copied only in edit mode, so an error
		// report starts with these blank.
		if(index==0) {
			weituo.only_number=entrustMoney.uuid;
			number.setText(weituo.only_number);
		}
		if(index==1){
			wtlx.setText("普通委托");
			weituo.only_type="";
		}else {
			wtlx.setText(entrustMoney.only_type);
			weituo.only_type=entrustMoney.only_type;
		}
		if(index==0) {
			weituo.only_name = entrustMoney.only_name;
			wtrxm.setText(weituo.only_name);
		}
		wtgpj.setText(entrustMoney.source_price);
		if(index==1) {
			agent.setText(userInfo.getName());
			weituo.org_id = new ArrayList<>();
			weituo.org_id.add(userInfo.org_id);
			weituo.agent_id=userInfo.getId()+"";
		}else{
			weituo.org_id = new ArrayList<>();
			weituo.org_id.add(entrustMoney.org_id);
			weituo.agent_id=entrustMoney.agent_id+"";
			agent.setText(entrustMoney.org_name);
		}
		if(index==1){
			qyfs.setText("纸质合同");
			weituo.sign_type="paper";
		}else {
			qyfs.setText(entrustMoney.sign_type);
			// Only the label "纸质合同" maps to paper; any other value, null included, maps to
			// contract.
			if("纸质合同".equals(entrustMoney.sign_type)) {
				weituo.sign_type = "paper";
			}else{
				weituo.sign_type = "contract";
			}
		}
		//签约状态
		if(index==1) {
			qyzt.setText("待签约");
			weituo.sign_status="no_sign";
		}else {
			// The sign status label comes from decorate_status; only "待签约" maps to no_sign,
			// anything else to sign.
			qyzt.setText(entrustMoney.decorate_status);
			if("待签约".equals(entrustMoney.decorate_status)){
				weituo.sign_status="no_sign";
			}else {
				weituo.sign_status="sign";
			}
		}
		if(index==1){
			String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
				startDate.setText(date);
				weituo.sign_date = date;
		}else {
			startDate.setText(entrustMoney.sign_date);
			weituo.sign_date=entrustMoney.sign_date;
		}
		if(index==0){
			// The end-date block below runs after this, so the value it writes is what endDate
			// finally shows.
			if("1".equals(entrustMoney.time_limit)){
				buxian.setChecked(true);
			}else{
				buxian.setChecked(false);
			}
		}else{
			buxian.setChecked(false);
		}

		if(index==1){
			endDate.setText("不限");
			weituo.only_date = "不限";
		}else {
			// An empty or null expiry is shown and stored as "不限".
			if(TextUtils.isEmpty(entrustMoney.expire_date)){
				endDate.setText("不限");
				weituo.only_date="不限";
			}else{
			endDate.setText(entrustMoney.expire_date);
			weituo.only_date=entrustMoney.expire_date;}
		}
		if (index == 0) {
			money.setText(entrustMoney.only_money);
			weituo.only_money=entrustMoney.only_money;
		}

		if(index==0){
			remark.setText(entrustMoney.note);
			weituo.note=entrustMoney.note;
		}
		if(index==1){
			zlscf.setText("经纪人");
			weituo.photo_type = "agent";
		}else {
			zlscf.setText(entrustMoney.photo_type);
			// Only "经纪人" maps to agent; any other uploader label maps to owner.
			if("经纪人".equals(entrustMoney.photo_type)) {
				weituo.photo_type = "agent";
			}else {
				weituo.photo_type = "owner";
			}
		}
		// Lists are cleared before refilling so a repeated detail load does not duplicate images.
		idcard.clear();
		ownership.clear();
		other.clear();
		agreement.clear();
		if(index==0) {
			if (entrustMoney.only_link != null && entrustMoney.only_link.size() > 0) {
				// Each link is copied into an Image and put in the list matching its type; links
				// whose type is none of the four are dropped.
				for (OnlyLink onlyLink : entrustMoney.only_link) {
					if ("idcard".equals(onlyLink.type)) {
						Image image = new Image();
						image.source_uuid = onlyLink.source_uuid;
						image.img_url = onlyLink.img_url;
						image.img_name = onlyLink.img_name;
						image.type = onlyLink.type;
						image.id = onlyLink.id;
						idcard.add(image);
					}
					if ("ownership".equals(onlyLink.type)) {
						Image image = new Image();
						image.source_uuid = onlyLink.source_uuid;
						image.img_url = onlyLink.img_url;
						image.img_name = onlyLink.img_name;
						image.type = onlyLink.type;
						image.id = onlyLink.id;
						ownership.add(image);
					}
					if ("other".equals(onlyLink.type)) {
						Image image = new Image();
						image.source_uuid = onlyLink.source_uuid;
						image.img_url = onlyLink.img_url;
						image.img_name = onlyLink.img_name;
						image.type = onlyLink.type;
						image.id = onlyLink.id;
						other.add(image);
					}
					if ("agreement".equals(onlyLink.type)) {
						Image image = new Image();
						image.source_uuid = onlyLink.source_uuid;
						image.img_url = onlyLink.img_url;
						image.img_name = onlyLink.img_name;
						image.type = onlyLink.type;
						image.id = onlyLink.id;
						agreement.add(image);
					}
				}
			}
		}

			// Each adapter gets its category's base request code; the upload tile passes it to
			// showImageEntranceWindow.
			yzsfzAdapter = new IntrustPhotoGridAdapter(mContext, idcard, 11);
			yzsfz.setAdapter(yzsfzAdapter);
			fwcqzAdapter = new IntrustPhotoGridAdapter(mContext, ownership, 21);
			fwcqz.setAdapter(fwcqzAdapter);
			qtAdapter = new IntrustPhotoGridAdapter(mContext, other, 31);
			qtzj.setAdapter(qtAdapter);
			wtxyAdapter = new IntrustPhotoGridAdapter(mContext, agreement, 41);
			wtxy.setAdapter(wtxyAdapter);

		// The id is sent as text, and the source id and uuid come from the detail rather than the
		// intent.
		weituo.id=entrustMoney.id+"";//委托id
		weituo.source_id=entrustMoney.source.id;
			weituo.source_uuid=entrustMoney.source.uuid;
	}
	/**
	 * Clears the four lists and binds a fresh adapter to each.
	 */
	private void initData() {
		idcard.clear();
		yzsfzAdapter = new IntrustPhotoGridAdapter(mContext, idcard, 11);
		yzsfz.setAdapter(yzsfzAdapter);
		ownership.clear();
		fwcqzAdapter = new IntrustPhotoGridAdapter(mContext, ownership, 21);
		fwcqz.setAdapter(fwcqzAdapter);
		 other.clear();
		qtAdapter = new IntrustPhotoGridAdapter(mContext, other, 31);
		qtzj.setAdapter(qtAdapter);
		 agreement.clear();
		wtxyAdapter = new IntrustPhotoGridAdapter(mContext, agreement, 41);
		wtxy.setAdapter(wtxyAdapter);

	}
	@Override
	public void registerEvents() {
		super.registerEvents();
		buxian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				switch (buttonView.getId()){
					case R.id.buxian:{
						// Only checking acts: unchecking leaves "不限" in endDate and only_date
						// until a date is picked.
						if(isChecked){
							endDate.setText("不限");
							weituo.only_date="不限";
						}
						break;
					}
				}
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent unless validation passes.
				if(checkinput()) {
					tijiao();
				}
			}
		});
		qyzt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOptionsDialog.setTitle("选择");
				mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
				mOptionsDialog.setOptionData(qyztData, qyzt);
			}
		});
		zlscf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOptionsDialog.setTitle("选择");
				mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
				mOptionsDialog.setOptionData(zlscfData, zlscf);
			}
		});

		selectEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The end-date picker stays blocked while "no limit" is checked.
				if(buxian.isChecked()){
					AlertToast("不能操作");
				}else {
					showTimePicker(selectEndDate);
				}
			}
		});
		selectStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					showTimePicker(selectStartDate);
			}
		});
		agent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In error-report mode the agent is fixed to the current user; otherwise request
				// code 1 returns org and agent through onActivityResult.
				if(index==1) {
					AlertToast("不能修改");
				}else{
					startActivityForResult(new Intent(mContext, SelectHouseOrgActivity.class).putExtra("from","选择经纪人"), 1);//选择经纪人
				}
			}
		});
		jylx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trade type can only be chosen while creating; for an existing entrust taps
				// are ignored.
				if(TextUtils.isEmpty(onlyId)) {
					mOptionsDialog.setTitle("类型");
					mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
					mOptionsDialog.setOptionData(typeData, jylx);
				}

			}
		});
		wtlx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOptionsDialog.setTitle("类型");
				mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
				mOptionsDialog.setOptionData(wtTypeData, wtlx);
			}
		});
		qyfs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOptionsDialog.setTitle("签约方式");
				mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
				mOptionsDialog.setOptionData(qyfsData, qyfs);
			}
		});
		lxr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WtlxrActivity.class);
				intent.putParcelableArrayListExtra("mobiles", (ArrayList<? extends Parcelable>) showMobiles);
				startActivityForResult(intent, 0);
			}
		});
		mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
			@Override
			public void onSelect(List<String> result, View v, int choiceMode) {
				// Selected items are joined, each followed by a space, so ["出售"] shows as "出售 ";
				// setOptionsValues then maps the first item to its code.
				if (v instanceof TextView) {
					if (result.size() > 0) {
						String ss = "";
						for (String item : result) {
							ss=ss+item+" ";
						}
						((TextView)v).setText(ss);
					} else if (result.size() == 0) {
						((TextView)v).setText("");
					}
					setOptionsValues(v, result);
				}
			}
		});
	}
	/**
	 * Shared by reference with the adapters: uploads append here and the grid's delete button
	 * removes from here, so tijiao sends whatever the grids show.
	 */
	private List<Image> idcard=new ArrayList<>();
	private List<Image> ownership=new ArrayList<>();
	private List<Image> other=new ArrayList<>();
	private List<Image> agreement=new ArrayList<>();
	/**
	 * Copies the text fields, then rebuilds source_only_pics from null on each submit in the order
	 * idcard, ownership, other, agreement. It stays null when all four lists are empty. The
	 * request is then chosen by mode.
	 */
	private void tijiao() {
		weituo.only_number=number.getText().toString();
		weituo.only_money=money.getText().toString();
		weituo.note=remark.getText().toString();
		weituo.only_name=wtrxm.getText().toString();
		weituo.source_only_pics=null;
		if(idcard.size()>0){
			if(weituo.source_only_pics==null){
				weituo.source_only_pics=new ArrayList<>();
			}
			weituo.source_only_pics.addAll(idcard);
		}
		// "1" means no expiry, "0" means the date in only_date applies.
		if(buxian.isChecked()){
			weituo.time_limit="1";
		}else{
			weituo.time_limit="0";
		}
		if(ownership.size()>0){
			if(weituo.source_only_pics==null){
				weituo.source_only_pics=new ArrayList<>();
			}
			weituo.source_only_pics.addAll(ownership);
		}
		if(other.size()>0){
			if(weituo.source_only_pics==null){
				weituo.source_only_pics=new ArrayList<>();
			}
			weituo.source_only_pics.addAll(other);
		}
		if(agreement.size()>0){
			if(weituo.source_only_pics==null){
				weituo.source_only_pics=new ArrayList<>();
			}
			weituo.source_only_pics.addAll(agreement);
		}
			if (TextUtils.isEmpty(onlyId)) {//新建
				showProgressDialog();
				houseRequest.addIntrust1(weituo, IntrustResult.class, new OkHttpCallback<IntrustResult>() {
					@Override
					public void onResponse(HttpResponse<IntrustResult> response) throws IOException {
						hideProgressDialog();
						if (response.response.code() == 200) {
							AlertToast(response.result.message);
							// Only code 1000 closes with result 1; any other code keeps the screen
							// open with the message shown.
							if (response.result.code == 1000) {
								setResult(1);
								finish();
							}
						}else{
							AlertToast(getString(R.string.network_error));
						}
					}

					@Override
					public void onFailure(Call call, IOException exception) {

						hideProgressDialog();
						AlertToast("网络不可用,请检查网络".equals(exception.getMessage())?exception.getMessage():getString(R.string.network_error));
					}
				});
			} else {//修改
				if(index==1){
					baocuo();
				}else {
					updateIntrust();
				}
			}
	}

	/**
	 * Checks each field named in KeySetting; the first failure shows a toast and stops. For
	 * example, a data name "委托编号" contains "编号", so an empty number field blocks the submit. Photo
	 * checks apply only when open_only_confirm is on and the uploader is agent.
	 */
	private boolean checkinput() {
		if(keySetting==null){
			return false;
		}
		// In error-report mode a reason is always required, whatever KeySetting says.
		if(index==1&&TextUtils.isEmpty(bcyy.getText().toString())){
			AlertToast("请填写报错原因");
			return false;
		}
		for(KeySetting.Data name1:keySetting.data) {
			if (name1.name.contains("编号") && TextUtils.isEmpty(number.getText().toString())) {
				AlertToast("请填写委托编号");
				return false;
			}

			if (name1.name.contains("到期时间") && TextUtils.isEmpty(endDate.getText().toString())) {
				AlertToast("请填写到期时间");
				return false;
			}

			if (name1.name.contains("委托人") && TextUtils.isEmpty(wtrxm.getText().toString())) {
				AlertToast("请填写委托人");
				return false;
			}
			if (name1.name.contains("保证金")  && TextUtils.isEmpty(money.getText().toString())) {
				AlertToast("请填写保证金");
				return false;
			}
			if (name1.name.contains("备注") && TextUtils.isEmpty(remark.getText().toString())) {
				AlertToast("请填写备注");
				return false;
			}
			if(name1.name.contains("业主身份证") && keySetting.open_only_confirm && "agent".equals(weituo.photo_type) && idcard.size() == 0) {
				AlertToast("请上传业主身份证");
				return false;
			}
			if(name1.name.contains("房屋产权证") && keySetting.open_only_confirm && "agent".equals(weituo.photo_type) && ownership.size() == 0) {
				AlertToast("请上传房屋产权证");
				return false;
			}
			if(name1.name.contains("其他证件") && keySetting.open_only_confirm && "agent".equals(weituo.photo_type) && other.size() == 0) {
				AlertToast("请上传其他证件");
				return false;
			}
			if(name1.name.contains("委托协议") && keySetting.open_only_confirm && "agent".equals(weituo.photo_type) && agreement.size() == 0) {
				AlertToast("请上传委托协议");
				return false;
			}

		}
		return true;
	}
	/**
	 * Turns the first chosen label into the code weituo sends, chosen by which TextView the dialog
	 * filled.
	 */
	private void setOptionsValues(View v, List<String> result) {
		switch (v.getId()) {
			case R.id.jylx : {
				if ("出租".equals(result.get(0))) {
					if(!rc){
						AlertToast("不能出租委托");
						jylx.setText(null);
					} else {
						weituo.type = "出租";
					}
				} else if ("出售".equals(result.get(0))) {
					if(!sc){
						AlertToast("不能出售委托");
						jylx.setText(null);
					} else {
						weituo.type = "出售";
					}
				}
				break;
			}
			case R.id.wtlx:{
				// Labels other than these two leave only_type unchanged.
				if ("普通委托".equals(result.get(0))) {
					weituo.only_type = "";
				} else if ("独家".equals(result.get(0))) {
					weituo.only_type = "only";
				}
				break;
			}
			case R.id.qyfs:{
				// Any label other than "纸质合同" is sent as contract; the signing state and uploader
				// cases below follow the same two-way pattern.
				if ("纸质合同".equals(result.get(0))) {
					weituo.sign_type = "paper";
				} else {
					weituo.sign_type = "contract";
				}
				break;
			}
			case R.id.qyzt:{
				if ("待签约".equals(result.get(0))) {
					weituo.sign_status = "no_sign";
				} else {
					weituo.sign_status = "sign";
				}
				break;
			}
			case R.id.zlscf:{
				if ("经纪人".equals(result.get(0))) {
					weituo.photo_type = "agent";
				} else {
					weituo.photo_type = "owner";
				}
				break;
			}
		}
	}

	//时间选择器
	private void showTimePicker(final View v) {
		// One picker serves both date icons; the id of the view passed in picks which field gets
		// the date. It opens at the current time and writes year-month-day text.
		TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
				.setCallBack(new OnDateSetListener() {
					@Override
					public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
						switch(v.getId()){
							case R.id.selectEndDate:{
								String text1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
								endDate.setText(text1);
								weituo.only_date=text1;
								break;
							}
							case R.id.selectStartDate:{
								String text1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
								startDate.setText(text1);
								weituo.sign_date=text1;
							}
						}

					}
				}).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("请选择日期")
				.setYearText("年").setMonthText("月").setDayText("日")
				.setCyclic(false).setCurrentMillseconds(System.currentTimeMillis())
				.setThemeColor(getResources().getColor(R.color.apptheme)).setType(Type.YEAR_MONTH_DAY)
				.setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
				.setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
				.setWheelItemTextSize(16).build();
		mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
	}


	private void getOnlySetting() {
		showProgressDialog();
		// Created on first use and reused afterwards.
		if(settingNetRequest == null) {
			settingNetRequest = new SettingNetRequest(mContext);
		}
		settingNetRequest.getOnlySetting(KeySetting.class, new OkHttpCallback<KeySetting>() {
			@Override
			public void onResponse(HttpResponse<KeySetting> response) {
				hideProgressDialog();
				if (response.response.code() == 200) {
					// Stored even when the body is null; the UI below is updated only for a
					// non-null body.
					keySetting=response.result;
					if(response.result!=null){
						// All markers are hidden first, then each is shown when any data name
						// contains its label; for example, a name "签约状态" makes xqyzt visible.
						xwtbh.setVisibility(View.GONE);
						xbzj.setVisibility(View.GONE);
						xbz.setVisibility(View.GONE);
						xdqsj.setVisibility(View.GONE);
						xwtr.setVisibility(View.GONE);
						xqyzt.setVisibility(View.GONE);
						xzlscf.setVisibility(View.GONE);

						xyzsfz.setVisibility(View.GONE);
						xfwcqz.setVisibility(View.GONE);
						xwtxy.setVisibility(View.GONE);
						xqtzj.setVisibility(View.GONE);
						for(KeySetting.Data name:response.result.data){

							if(name.name.contains("编号")){
								xwtbh.setVisibility(View.VISIBLE);
							}
							if(name.name.contains("保证金")){
								xbzj.setVisibility(View.VISIBLE);
							}
							if(name.name.contains("备注")){
								xbz.setVisibility(View.VISIBLE);
							}
							if(name.name.contains("到期时间")){
								xdqsj.setVisibility(View.VISIBLE);
							}
							if(name.name.contains("委托人")){
								xwtr.setVisibility(View.VISIBLE);
							}
							if(name.name.contains("签约状态")){
								xqyzt.setVisibility(View.VISIBLE);
							}
							if(name.name.contains("资料上传方")){
								xzlscf.setVisibility(View.VISIBLE);
							}
							if(name.name.contains("业主身份证")){
								xyzsfz.setVisibility(View.VISIBLE);
							}
							if(name.name.contains("房屋产权证")){
								xfwcqz.setVisibility(View.VISIBLE);
							}
							if(name.name.contains("委托协议")){
								xwtxy.setVisibility(View.VISIBLE);
							}
							if(name.name.contains("其他证件")){
								xqtzj.setVisibility(View.VISIBLE);
							}
						}
						// Type and signing-state options come from each entry's value, while sign
						// type and uploader options come from its key.
						wtTypeData.clear();
						if(response.result.only_types!=null) {
							for (KeySetting.OnlyType name : response.result.only_types) {
								wtTypeData.add(name.value);
							}
						}
						qyfsData.clear();
						if(response.result.sign_type!=null) {
							for (KeySetting.OnlyType name : response.result.sign_type) {
								qyfsData.add(name.key);
							}
						}
						qyztData.clear();
						if(response.result.decorate!=null) {
							for (KeySetting.OnlyType name : response.result.decorate) {
								qyztData.add(name.value);
							}
						}
						zlscfData.clear();
						if(response.result.photo_type!=null) {
							for (KeySetting.OnlyType name : response.result.photo_type) {
								zlscfData.add(name.key);
							}
						}
						// Switches the uploader row on or off. In creation mode it also sets
						// photo_type to agent when the row is on, or null when it is off; an
						// existing entrust keeps the value from initDetail.
						if(response.result.open_only_confirm) {
							linezlscf.setVisibility(View.VISIBLE);
							if(TextUtils.isEmpty(onlyId) ){
								zlscf.setText("经纪人");
								weituo.photo_type="agent";
							}
						}else{
							linezlscf.setVisibility(View.GONE);
							if(TextUtils.isEmpty(onlyId) ){
								weituo.photo_type=null;
							}
						}
					}
				}else{
					// Without a 200 the screen cannot validate, so it shows a toast and closes; a
					// network failure closes it without a message.
					AlertToast("获取委托信息失败");
					finish();
				}
			}

			@Override
			public void onFailure(Call call, IOException exception) {
				hideProgressDialog();
				finish();

			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Photo request codes pair a category (1 to 4) with a source: ending in 1 for the gallery,
		// 2 for the camera. So 21 is a gallery pick and 22 a camera shot for the ownership grid.
		// Photo codes ignore resultCode.
		LogUtil.i("debug_tag","requestcode="+requestCode);
		if (requestCode == 11) {
			initpath2(1, 0, data);
		}else if (requestCode == 12) {
			LogUtil.i("debug_tag","re=eeee");
			initpath1(1, 0);
		}else if (requestCode == 21) {
			initpath2(2, 0, data);
		}else if (requestCode == 22) {
			initpath1(2, 0);
		}else if (requestCode == 31) {
			initpath2(3, 0, data);
		}else if (requestCode == 32) {
			initpath1(3, 0);
		}else if (requestCode == 41) {
			initpath2(4, 0, data);
		}else if (requestCode == 42) {
			initpath1(4, 0);
		} else 	if (requestCode == 0) {//联系人
			// Only result code 1 fills the owner name from the contact picker.
			if (resultCode == 1) {
				String name = data.getStringExtra("name");
				weituo.only_name=name;
				wtrxm.setText(name);
			}
		} else 	if (requestCode == 1) //选择经纪人
		{
			// The agent picker's result code is not checked; any non-null data replaces the org
			// list and agent id.
			if (data != null) {
				String org = data.getStringExtra("name");
				agent.setText(org);
				weituo.org_id=new ArrayList<>();
				weituo.org_id.addAll(data.getStringArrayListExtra("org_id"));
				weituo.agent_id=data.getStringExtra("agent_id");
			}
		}
	}

	/**
	 * For gallery results: replaces the upload queue with the selected paths and starts uploading
	 * at index 0, or shows a toast when nothing was selected.
	 */
	private void initpath2(int i, int pos, Intent data) {
		if (data == null) {
			return;
		}
		List<String> paths = data.getStringArrayListExtra("select_result");
		if(paths!=null&&paths.size()>0) {
			mTableImgPaths = paths;
			uploadImage(i, pos);
		}else{
			AlertToast("请选择图片");
		}
	}

	/**
	 * For camera results: the shot is compressed in place, since source and target are the same
	 * path. It is uploaded only if compression returns true and the file exists.
	 */
	private void initpath1(int i, int pos) {

		if(!mCameraPicPath.equals("")){
			//图片路径不空
			if(PictureUtils.compressBitmap(mCameraPicPath, mCameraPicPath, 300, 1280, 960)){
				File f1 = new File(mCameraPicPath);
				//查询到文件存在
				if (f1.exists()) {
					// The queue is reduced to this single shot before the upload starts.
					mTableImgPaths.clear();//先清空图片
					mTableImgPaths.add(mCameraPicPath);
					uploadImage(i, pos);
				}
			}

		}
	}
	/**
	 * Upload queue; uploadImage reads it by index and ends the chain when the index reaches its
	 * size.
	 */
	private List< String > mTableImgPaths = new ArrayList<>();
	/**
	 * Uploads path i, appends the returned image to the list for category bz, then calls itself
	 * with i+1, so uploads are strictly sequential. With three paths it runs for 0, 1 and 2 and
	 * stops after 2 because 2+1 equals 3. A non-200 response still moves on; onFailure ends the
	 * chain.
	 */
	private void uploadImage(final int bz, final int i) {//逐张上传图片
		showProgressDialog("图片上传中...");
			commonRequest.uploadIntrustImage(userId, new File(mTableImgPaths.get(i)), UpLoadSurveyImageResult.class, new OkHttpCallback<UpLoadSurveyImageResult>() {
				@Override
				public void onResponse(HttpResponse<UpLoadSurveyImageResult> response){
					LogUtil.i("debug_tag","erso="+response.response.code());
					if(response.response.code()==200){
						// Only the first entry of the returned data is used; an empty or null list
						// adds nothing but the chain still continues.
						if (response.result.data != null && response.result.data.size() > 0) {
							UploadIntrustImageResult.Image image = new UploadIntrustImageResult.Image();
							image.img_name=response.result.data.get(0).name;
							image.img_url=response.result.data.get(0).url;
							// Each image gets the house uuid from the intent rather than one from
							// the server.
							image.source_uuid=uuid;
							if(bz==1){
								image.type="idcard";
								idcard.add(image);
								yzsfzAdapter.notifyDataSetChanged();
							}else if(bz==2){image.type="ownership";
								ownership.add(image);
								fwcqzAdapter.notifyDataSetChanged();
							}
							else if(bz==3){
								image.type="other";
								other.add(image);
								qtAdapter.notifyDataSetChanged();
							}
							else if(bz==4){
								image.type="agreement";
								agreement.add(image);
								wtxyAdapter.notifyDataSetChanged();
							}
					}
					}else{
						AlertToast("上传失败");
					}
					if (i+1 == mTableImgPaths.size()){
						AlertToast("上传图片完毕");
						hideProgressDialog();

					}else {
						uploadImage(bz, i+1);
					}

				}

				@Override
				public void onFailure(Call call, IOException exception) {
					LogUtil.i("debug_tag","e="+exception.getMessage());
					hideProgressDialog();
					AlertToast("上传失败");

				}
			});

	}

	PopupWindow popWindow;
	/**
	 * index is the grid's base request code; camera and gallery store it in shindex before
	 * launching, so the result code routes the photo to the right grid.
	 */
	private void showImageEntranceWindow(final int index) {
		View popView = View.inflate(this, R.layout.popwin_avatar, null);
		TextView camera = (TextView) popView.findViewById(R.id.camera);
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shindex = index;
				showC();
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
				}
			}
		});
		TextView gallery = (TextView) popView.findViewById(R.id.gallery);
		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shindex = index;
				showP();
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
		popView.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
				}
			}
		});
		popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹窗背景
		popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popWindow.setFocusable(true);
		popWindow.setAnimationStyle(R.style.AnimationPop);
		popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Shows one cell per image plus a final upload tile. Its index field is the category's base
	 * request code, and deleting a cell removes the image from the shared list.
	 */
	class IntrustPhotoGridAdapter extends BaseListAdapter<Image> {
		private int index;
		public IntrustPhotoGridAdapter(Context context, List<Image> datas,int index) {
			super(context, datas);
			this.index=index;
		}

		@Override
		public int getCount() {
			// A null list is replaced by an empty one so the upload tile still shows.
			if (mDatas == null) {
				mDatas = new ArrayList<>();
			}
			// One extra cell for the upload tile, so an empty list shows only the tile.
			return mDatas.size() + 1;
		}

		@Override
		public Image getItem(int position) {
			// The tile position has no image, so it returns null.
			if (position > mDatas.size() - 1) {
				return null;
			}
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void updateUI(final int position) {

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call; convertView is never reused.
			ViewHolder viewHolder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
			x.view().inject(viewHolder, convertView);
			// The last position is the upload tile, which opens the camera or gallery popup for
			// this grid.
			if (position == mDatas.size()) {
				viewHolder.imgPhoto.setEnabled(true);
				viewHolder.imgPhoto.setImageResource(R.mipmap.upload);
				viewHolder.imgDelete.setVisibility(View.GONE);
				viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showImageEntranceWindow(index);
					}
				});
				convertView.setTag(viewHolder);
			} else {
				// Image cells open a viewer over the whole list, starting at this position.
				viewHolder.imgPhoto.setEnabled(false);
				Image image = mDatas.get(position);
				Glide.with(mContext).load(image.img_url).error(R.mipmap.zhanweitu1).into(viewHolder.imgPhoto);
				viewHolder.imgDelete.setVisibility(View.VISIBLE);
				viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, HousePicDetailActivity.class);
						intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) mDatas);
						intent.putExtra("position", position);
						intent.putExtra("from", HousePicDetailActivity.FROM_INTRUST_IMAGE);

						startActivity(intent);
					}
				});
			}

			// Also attached on the tile, where the delete icon is hidden; removing from mDatas
			// changes the list tijiao sends.
			viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDatas.remove(position);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.txt_cover)
			public TextView txtCover;
			@ViewInject(R.id.imgView_photo)
			public ImageView imgPhoto;
			@ViewInject(R.id.delete)
			public ImageView imgDelete;
		}
	}

	/**
	 * Needs the camera and both storage permissions; if any is missing, all three are requested
	 * and onRequestPermissionsResult repeats the launch. The shot is written to a file named with
	 * the current milliseconds under the image cache folder, and the result comes back as shindex
	 * plus one.
	 */
	public void showC() {
		int check = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		int check2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int check3 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

		if (check == PackageManager.PERMISSION_GRANTED&&check2 == PackageManager.PERMISSION_GRANTED&&check3 == PackageManager.PERMISSION_GRANTED) {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				String cachePath = CommonParameter.BASE_IMAGE_CACHE;
				File dir = new File(cachePath);
				if (!dir.exists()) {
					boolean mkdirs = dir.mkdirs();
					// If the cache folder cannot be created, the method returns without opening
					// the camera or showing a message.
					if(!mkdirs) {
						return;
					}
				}

				mCameraPicPath =CommonParameter.BASE_IMAGE_CACHE
						+ System.currentTimeMillis() + ".jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				startActivityForResult(intent, shindex + 1);
			} else {
				AlertToast("SD卡不可用");
			}
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_CAMERA);
		}
	}



	/**
	 * Opens the image picker for up to MAX_TABLE_PHOTO_NUM images, with shindex as the request
	 * code so the result goes through initpath2.
	 */
	public void showP() {
		int check2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int check3 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		if (check2 == PackageManager.PERMISSION_GRANTED&&check3 == PackageManager.PERMISSION_GRANTED) {
			Intent intent = new Intent(mContext, ImageSelectActivity.class);
			intent.putExtra("show_camera", true);
			intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM);
			intent.putExtra("select_count_mode", 1);
			startActivityForResult(intent, shindex);
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_P);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LogUtil.i("debug_tag","requestcode="+requestCode);
		// Only the first grant result decides whether to continue: the camera permission for
		// BAIDU_READ_CAMERA and write storage for BAIDU_READ_P. Each case then repeats the launch
		// from showC or showP.
		switch (requestCode) {
			case BAIDU_READ_CAMERA:
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						String cachePath = CommonParameter.BASE_IMAGE_CACHE;
						File dir = new File(cachePath);
						if (!dir.exists()) {
							boolean mkdirs = dir.mkdirs();
							if(!mkdirs) {
								return;
							}
						}

						mCameraPicPath =CommonParameter.BASE_IMAGE_CACHE
								+ System.currentTimeMillis() + ".jpg";
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
						intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
						startActivityForResult(intent, shindex + 1);
					} else {
						AlertToast("SD卡不可用");
					}
				}
				break;
				case BAIDU_READ_P:
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(mContext, ImageSelectActivity.class);
					intent.putExtra("show_camera", true);
					intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM);
					intent.putExtra("select_count_mode", 1);
					startActivityForResult(intent,shindex);
				}
				break;
		}
	}
}
