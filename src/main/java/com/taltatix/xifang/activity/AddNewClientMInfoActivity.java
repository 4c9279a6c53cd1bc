/*
 * Edits a ClientSource's property requirements (toilet, floor and house-age ranges, direction,
 * decoration, supporting facilities, property and building type, status, pay way, feature tags,
 * description) and hands the edited object back to the caller. init reads the "client" and
 * "requiredFields" extras, fills the views through initInfo, marks required rows through initXing,
 * then loads CommonOptions either from the network or from preferences. Tapping an option row
 * opens the shared OptionsDialog; its select listener writes the label and calls setOptionsValues,
 * which stores the choice in mClientSource. The finish button runs checkInput, which either lists
 * and highlights missing required fields or validates the ranges and writes them into
 * mClientSource before returning it with result code 1. mClientSource, mCommonOptions,
 * clientFeatureAdapter and isSelectChecked are the state these steps share.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.MutiTagGridAdapter;
import com.taltatix.xifang.entity.ClientSource;
import com.taltatix.xifang.entity.ClientTags;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.RequiredFieldsDialog;
import com.taltatix.xifang.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AddNewClientMInfoActivity extends BaseActivity {
	//是否显示为必填项
	@ViewInject(R.id.toiletXing)
	private TextView toiletXing;
	@ViewInject(R.id.floorXing)
	private TextView floorXing;
	@ViewInject(R.id.ageXing)
	private TextView ageXing;
	@ViewInject(R.id.directionXing)
	private TextView directionXing;
	@ViewInject(R.id.decorationXing)
	private TextView decorationXing;
	@ViewInject(R.id.paywayXing)
	private TextView paywayXing;
	@ViewInject(R.id.featureXing)
	private TextView featureXing;
	@ViewInject(R.id.propertyXing)
	private TextView propertyXing;
	@ViewInject(R.id.statusXing)
	private TextView statusXing;
	@ViewInject(R.id.structureXing)
	private TextView structureXing;
	@ViewInject(R.id.matXing)
	private TextView matXing;

	//需要高亮的标题
	@ViewInject(R.id.property)
	private TextView property;
	@ViewInject(R.id.structure)
	private TextView structure;
	@ViewInject(R.id.feature)
	private TextView feature;
	@ViewInject(R.id.status)
	private TextView status;
	@ViewInject(R.id.payway)
	private TextView payway;
	@ViewInject(R.id.decoration)
	private TextView decoration;
	@ViewInject(R.id.mat)
	private TextView mat;
	@ViewInject(R.id.toilet)
	private TextView toilet;
	@ViewInject(R.id.floor)
	private TextView floor;
	@ViewInject(R.id.age)
	private TextView age;
	@ViewInject(R.id.direction)
	private TextView direction;

	//包含标题的线性布局
	@ViewInject(R.id.l_feature)
	private LinearLayout ll_feature;
	@ViewInject(R.id.l_direction)
	private LinearLayout ll_direction;
	@ViewInject(R.id.l_age)
	private LinearLayout ll_age;
	@ViewInject(R.id.l_floor)
	private LinearLayout ll_floor;
	@ViewInject(R.id.l_toilet)
	private LinearLayout ll_toilet;
	@ViewInject(R.id.l_PropertyType)
	private LinearLayout ll_PropertyType;
	@ViewInject(R.id.l_Statue)
	private LinearLayout ll_Statue;
	@ViewInject(R.id.l_StructureType)
	private LinearLayout ll_StructureType;
	@ViewInject(R.id.l_decoration)
	private LinearLayout ll_decoration;
	@ViewInject(R.id.l_payway)
	private LinearLayout ll_payway;
	@ViewInject(R.id.l_mat)
	private LinearLayout ll_mat;

	@ViewInject(R.id.finish)
	private Button finish;
	@ViewInject(R.id.clientSex)
	private ImageView clientSex;
	@ViewInject(R.id.clientRidgeInfo)
	private TextView clientRidgeInfo;
	@ViewInject(R.id.clientName)
	private TextView clientName;
	@ViewInject(R.id.clientStatue)
	private TextView clientStatue;
	@ViewInject(R.id.clientStructureType)
	private TextView clientStructureType;
	@ViewInject(R.id.clientDecoration)
	private TextView clientDecoration;
	@ViewInject(R.id.clientDirection)
	private TextView clientDirection;
	@ViewInject(R.id.clientSupport)
	private TextView clientSupport;
	@ViewInject(R.id.clientPropertyType)
	private TextView clientPropertyType;
	@ViewInject(R.id.clientPayWay)
	private TextView clientPayWay;
	@ViewInject(R.id.clientToiletLeast)
	private EditText clientToiletLeast;
	@ViewInject(R.id.clientToiletMost)
	private EditText clientToiletMost;
	@ViewInject(R.id.clientFloorLeast)
	private EditText clientFloorLeast;
	@ViewInject(R.id.clientFloorMost)
	private EditText clientFloorMost;
	@ViewInject(R.id.clientAgeLeast)
	private EditText clientAgeLeast;
	@ViewInject(R.id.clientAgeMost)
	private EditText clientAgeMost;
	@ViewInject(R.id.clientDescription)
	private EditText clientDescription;
	/**
	 * Null until options come from preferences or the network; every option-row click calls
	 * getOptionsData instead of opening the dialog while it is null.
	 */
	private CommonOptions mCommonOptions;
	// 客户基本信息
	private ClientSource mClientSource = new ClientSource();
	// 弹出选择Dialog
	private OptionsDialog mOptionsDialog;
	private CommonRequest mCommonRequest;
	@ViewInject(R.id.clientFeatureGridview)
	private NoScrollGridView clientFeatureGridview;
	private MutiTagGridAdapter clientFeatureAdapter;
	/**
	 * Starts true; initInfo sets it false when it could not apply the incoming tags, and
	 * initCheckMutiGridAdapter then applies them once the adapter exists.
	 */
	private boolean isSelectChecked = true;
	/**
	 * Keys such as "toilet", "floor", "house_age" or "pay_way"; it stays empty when the extra is
	 * absent, and then only the status check in checkInput applies.
	 */
	private List<String> requiredFields=new ArrayList<>();//必填项
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newclientminfo);
	}

	@Override
	public void init() {
		super.init();
		setTitleText("客户信息");
		// Without a "client" extra, mClientSource stays a fresh ClientSource whose type is null,
		// so the pay-way label is not switched and the pay-way row only shows the "choose a trade
		// type" toast.
		if (getIntent().getSerializableExtra("client") != null) {
			// 传递进来的参数不为空,初始化界面ui
			mClientSource = (ClientSource) getIntent().getSerializableExtra("client");
			if (!TextUtils.isEmpty(mClientSource.type)) {
				clientRidgeInfo.setText(mClientSource.type);
			}

			if (!TextUtils.isEmpty(mClientSource.name)) {
				clientName.setText(mClientSource.name);
			}

			if (!TextUtils.isEmpty(mClientSource.gender)) {
				if ("m".equals(mClientSource.gender)) {
					clientSex.setImageDrawable(getResources().getDrawable(R.mipmap.man));
				} else if ("f".equals(mClientSource.gender)) {
					clientSex.setImageDrawable(getResources().getDrawable(R.mipmap.woman));
				}
			}
			//初始化整个用户信息内容
			initInfo();
		}
		//传入的必填字段,决定哪些字段显示必填标记
		if(getIntent().getStringArrayListExtra("requiredFields") != null){
			// initXing runs after initInfo so that mClientSource.type is already known when it
			// picks the pay-way key and label.
			requiredFields = getIntent().getStringArrayListExtra("requiredFields");
			LogUtil.d("clientinfo","requiredFields="+requiredFields);
			initXing();
		}
		// Overrides any status that initInfo showed from the incoming client, in both the model
		// and the label, so checkInput's status check passes unless the status dialog later
		// changes it.
		mClientSource.clientStatus = "流通";
		clientStatue.setText("流通");
		// registerEvents dereferences mOptionsDialog, so it must be created before that method
		// runs.
		mOptionsDialog = new OptionsDialog(mContext);
		mCommonRequest = new CommonRequest(mContext);
		// "if_change_config" defaults to true, so without a stored flag the options are fetched
		// and the tag grid is built in the callback. The else branch expects "common_option" to
		// have been cached by an earlier fetch, because initCheckMutiGridAdapter dereferences
		// mCommonOptions.options.
		if (PreferenceUtils.readBoolConfig("if_change_config", mContext, true)) {
			// 有需要配置更新时
			getOptionsData(null);
		} else {
			// 无需更新配置时,从本地读取配置数据
			mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
			initCheckMutiGridAdapter();
		}

	}

	/**
	 * Copies every stored field of mClientSource into its view and stores list values as view
	 * tags. When it is called from init the tag adapter has not been built yet, so the first
	 * branch falls to the else and leaves the tags to initCheckMutiGridAdapter.
	 */
	private void initInfo() {
		if (mClientSource==null) return;
		if(clientFeatureAdapter!=null&&mClientSource.clientTags!=null){
			List<String> tags = new ArrayList<>();
			ClientTags clientTags = mClientSource.clientTags;
			if (mClientSource.clientTags==null) return;
			if(clientTags.u) tags.add("急切");
			if(clientTags.a) tags.add("全款");
			if(clientTags.e) tags.add("学区房");
			if(clientTags.s) tags.add("地铁房");
			clientFeatureAdapter.setSelectedOptions(tags);
		}else{
			isSelectChecked=false;
		}
		List<String> temp = null;
		String pay_way = "";
		// The pay-way source depends on the trade type. For example, "求购" with pay_way ["A","B"]
		// shows "A B " (with a trailing space) and tags the view with that list; any other type
		// shows "" and a null tag.
		if("求购".equals(mClientSource.type)){
			if(mClientSource.pay_way!=null){
				for(String item : mClientSource.pay_way){
					pay_way += item + " ";
				}
				temp = mClientSource.pay_way;
			}
		}else if("求租".equals(mClientSource.type)){
			if(mClientSource.lease_pay_way!=null){
				for(int i=0;i<mClientSource.lease_pay_way.size();i++){
					pay_way += mClientSource.lease_pay_way.get(i) + " ";
				}
				temp = mClientSource.lease_pay_way;
			}
		}
		clientPayWay.setText(pay_way);
		clientPayWay.setTag(temp);
		if (mClientSource.clientStatus != null) {
			clientStatue.setText(mClientSource.clientStatus);
		}
		// The toilet range lives in structure.w, with f as the least value and t as the most; each
		// end is filled only if present.
		if (mClientSource != null && mClientSource.structure != null && mClientSource.structure.w != null) {
			if (mClientSource.structure.w.f != null) {
				clientToiletLeast.setText(mClientSource.structure.w.f);
			}
			if (mClientSource.structure.w.t != null) {
				clientToiletMost.setText(mClientSource.structure.w.t);
			}
		}
		if (mClientSource != null && mClientSource.floorRange != null) {
			if (mClientSource.floorRange.f != null) {
				clientFloorLeast.setText(mClientSource.floorRange.f);
			}
			if (mClientSource.floorRange.t != null) {
				clientFloorMost.setText(mClientSource.floorRange.t);
			}
		}
		if (mClientSource != null && mClientSource.ageRange != null) {
			if (mClientSource.ageRange.f != null) {
				clientAgeLeast.setText(mClientSource.ageRange.f);
			}
			if (mClientSource.ageRange.t != null) {
				clientAgeMost.setText(mClientSource.ageRange.t);
			}
		}
		// The single property type is wrapped in a one-element list so the view's tag has the same
		// list shape as the multi-choice rows.
		if (mClientSource.communityType != null) {
			String communityType = mClientSource.communityType;
			clientPropertyType.setText(communityType);
			List<String> temp2 = new ArrayList<>();
			temp2.add(mClientSource.communityType);
			clientPropertyType.setTag(temp2);
		}
		// The structure, decoration, direction and supporting rows all join their lists with
		// spaces. A null list leaves the row untouched, while an empty list clears it to "".
		String archType = "";
		if (mClientSource.archType != null) {
			List<String> archTempArray = mClientSource.archType;
			if (archTempArray != null && archTempArray.size() > 0) {
				for (String categoryName : archTempArray) {
					archType += categoryName + " ";
				}
			}
			clientStructureType.setText(archType);
			clientStructureType.setTag(mClientSource.archType);
		}
		String decoration = "";
		if (mClientSource.decorationLevel != null) {
			List<String> decorationArray = mClientSource.decorationLevel;
			if (decorationArray != null && decorationArray.size() > 0) {
				for (String categoryName : decorationArray) {
					decoration += categoryName + " ";
				}
			}
			clientDecoration.setText(decoration);
			clientDecoration.setTag(mClientSource.decorationLevel);
		}
		String direction = "";
		if (mClientSource.direction != null) {
			List<String> directionTempArray = mClientSource.direction;
			if (directionTempArray != null && directionTempArray.size() > 0) {
				for (String categoryName : directionTempArray) {
					direction += categoryName + " ";
				}
			}
			clientDirection.setText(direction);
			clientDirection.setTag(mClientSource.direction);
		}
		String facilityType = "";
		if (mClientSource.supporting != null) {
			List<String> facilityTypeArray = mClientSource.supporting;
			if (facilityTypeArray != null && facilityTypeArray.size() > 0) {
				for (String categoryName : facilityTypeArray) {
					facilityType += categoryName + " ";
				}
			}
			clientSupport.setText(facilityType);
			clientSupport.setTag(mClientSource.supporting);
		}
		if (mClientSource.description != null) {
			clientDescription.setText(mClientSource.description);
		}
	}

	/**
	 * Shows the required marker of each row whose key is in requiredFields and hides the rest. The
	 * status marker is always shown because checkInput always requires a status.
	 */
	private void initXing() {
		if(requiredFields.contains("toilet")){
			toiletXing.setVisibility(View.VISIBLE);
		}else{
			toiletXing.setVisibility(View.GONE);
		}
		if(requiredFields.contains("floor")){
			floorXing.setVisibility(View.VISIBLE);
		}else{
			floorXing.setVisibility(View.GONE);
		}
		if(requiredFields.contains("house_age")){
			ageXing.setVisibility(View.VISIBLE);
		}else{
			ageXing.setVisibility(View.GONE);
		}
		if(requiredFields.contains("direction")){
			directionXing.setVisibility(View.VISIBLE);
		}else{
			directionXing.setVisibility(View.GONE);
		}
		if(requiredFields.contains("decoration")){
			decorationXing.setVisibility(View.VISIBLE);
		}else{
			decorationXing.setVisibility(View.GONE);
		}
		if(requiredFields.contains("supporting")){
			matXing.setVisibility(View.VISIBLE);
		}else{
			matXing.setVisibility(View.GONE);
		}
		// Pay way uses "pay_way" and the label "付款方式" for 求购, and "lease_pay_way" with "付租方式" for
		// 求租. For any other type both the marker and the label keep their layout state.
		if ("求购".equals(mClientSource.type)){
			if(requiredFields.contains("pay_way")){
				paywayXing.setVisibility(View.VISIBLE);
			}else{
				paywayXing.setVisibility(View.GONE);
			}
			payway.setText("付款方式");
		}else if("求租".equals(mClientSource.type)){
			if(requiredFields.contains("lease_pay_way")){
				paywayXing.setVisibility(View.VISIBLE);
			}else{
				paywayXing.setVisibility(View.GONE);
			}
			payway.setText("付租方式");
		}

		if(requiredFields.contains("property_type")){
			propertyXing.setVisibility(View.VISIBLE);
		}else{
			propertyXing.setVisibility(View.GONE);
		}
		if(requiredFields.contains("building_type")){
			structureXing.setVisibility(View.VISIBLE);
		}else{
			structureXing.setVisibility(View.GONE);
		}
		statusXing.setVisibility(View.VISIBLE);

	}

	/**
	 * The select listener formats the chosen labels and then stores them with setOptionsValues, so
	 * the displayed text and the model always change together.
	 */
	@Override
	public void registerEvents() {
		super.registerEvents();
		mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
			@Override
			public void onSelect(List<String> option, View v, int choiceMode) {
				if (v instanceof TextView) {
					// One choice keeps a trailing space ("南 "), and several are joined with "、"
					// after dropping the last separator, e.g. ["南","北"] becomes "南、北、" and then
					// "南、北"; an empty choice clears the text.
					if (option.size() == 1) {
						String	categoryName = "";
						for (String temp : option) {
							categoryName += temp + " ";
						}
						((TextView) v).setText(categoryName);
					} else if(option.size() > 1){
						String categoryName = "";
						for (String temp : option) {
							categoryName += temp + "、";
						}
						((TextView) v).setText(categoryName.substring(0, categoryName.length()-1));
					}else if(option.size()==0){
						((TextView) v).setText("");
					}
					setOptionsValues(v, option);
				}
			}
		});
		// Toggling a tag only changes the adapter's selection; checkInput reads it back into
		// ClientTags.
		clientFeatureGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clientFeatureAdapter.updateUI(position);
			}
		});
	}

	/**
	 * xUtils binds these ids to this method. Each option row either opens the dialog at once or,
	 * when options are missing, fetches them and lets the callback open the dialog for the same
	 * view.
	 */
	@Event(value = { R.id.clientPropertyType, R.id.finish, R.id.clientSupport, R.id.clientStatue, R.id.clientDirection,
			R.id.clientStructureType, R.id.clientDecoration, R.id.clientPayWay })

	private void onclick(View v) {
		switch (v.getId()) {

		// The result is returned only when validation passes, with result code 1 and the edited
		// client under "client".
		case R.id.finish:
			if(checkInput()){
				Intent data = new Intent();
				data.putExtra("client", mClientSource);
				setResult(1, data);
				finish();
			}

			break;
		case R.id.clientPropertyType:
			if (mCommonOptions == null) {
				getOptionsData(v);
			} else {
				showOptionsDialog(v);
			}
			break;

		case R.id.clientSupport:
			if (mCommonOptions == null) {
				getOptionsData(v);
			} else {
				showOptionsDialog(v);
			}
			break;

		case R.id.clientStatue:
			if (mCommonOptions == null) {
				getOptionsData(v);
			} else {
				showOptionsDialog(v);
			}
			break;
		case R.id.clientDirection:
			if (mCommonOptions == null) {
				getOptionsData(v);
			} else {
				showOptionsDialog(v);
			}
			break;
		case R.id.clientStructureType:
			if (mCommonOptions == null) {
				getOptionsData(v);
			} else {
				showOptionsDialog(v);
			}
			break;
		case R.id.clientDecoration:
			if (mCommonOptions == null) {
				getOptionsData(v);
			} else {
				showOptionsDialog(v);
			}
			break;
		case R.id.clientPayWay:
			if (mCommonOptions == null) {
				getOptionsData(v);
			} else {
				showOptionsDialog(v);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Works in two phases. It first collects the labels of required fields that are missing and,
	 * if there are any, shows them and stops; otherwise it validates the ranges and copies tags,
	 * ranges, empty lists and the description into mClientSource.
	 */
	private boolean checkInput() {
		// Clears highlights from an earlier attempt first, so rows that have been fixed since then
		// are no longer marked.
		resetHighLight();
		List<String> tipsFields = new ArrayList<>();
		String toiletCountLeastValue = clientToiletLeast.getText().toString().trim();
		String toiletCountMostValue = clientToiletMost.getText().toString().trim();
		String floorLowValue = clientFloorLeast.getText().toString().trim();
		String floorHighValue = clientFloorMost.getText().toString().trim();
		String houseAgeLowValue = clientAgeLeast.getText().toString().trim();
		String houseAgeHighValue = clientAgeMost.getText().toString().trim();
		// A required range counts as missing only when both ends are empty, e.g. toilet least "2"
		// with most "" passes this check.
		if(requiredFields.contains("toilet")&&(TextUtils.isEmpty(toiletCountLeastValue)&&TextUtils.isEmpty(toiletCountMostValue))){
			tipsFields.add("卫生间");
		}
		if(requiredFields.contains("floor")&&(TextUtils.isEmpty(floorLowValue)&&TextUtils.isEmpty(floorHighValue))){
			tipsFields.add("楼层");
		}
		if(requiredFields.contains("house_age")&&(TextUtils.isEmpty(houseAgeLowValue)&&TextUtils.isEmpty(houseAgeHighValue))){
			tipsFields.add("房龄");
		}
		// List fields are checked on mClientSource, not on the labels, because setOptionsValues
		// keeps the model in step with each dialog choice.
		if((mClientSource.decorationLevel == null||mClientSource.decorationLevel.size() == 0)&&requiredFields.contains("decoration")){
			tipsFields.add("装修");
		}
		if((mClientSource.direction == null||mClientSource.direction.size() == 0)&&requiredFields.contains("direction")){
			tipsFields.add("朝向");
		}
		if((mClientSource.archType == null||mClientSource.archType.size() == 0)&&requiredFields.contains("building_type")){
			tipsFields.add("建筑类型");
		}
		if ("求购".equals(mClientSource.type)){
			if((mClientSource.pay_way == null||mClientSource.pay_way.size() == 0)&&requiredFields.contains("pay_way")){
				tipsFields.add("付款方式");
			}
		}else if("求租".equals(mClientSource.type)){
			if((mClientSource.lease_pay_way == null|| mClientSource.lease_pay_way.size() == 0)&&requiredFields.contains("lease_pay_way")){
				tipsFields.add("付租方式");
			}

		}
		if((TextUtils.isEmpty(mClientSource.communityType))&&requiredFields.contains("property_type")){
			tipsFields.add("物业");
		}

		if((mClientSource.supporting == null||mClientSource.supporting.size() == 0)&&requiredFields.contains("supporting")){
			tipsFields.add("配套");
		}
		// Status is required whatever requiredFields says.
		if(TextUtils.isEmpty(mClientSource.clientStatus)){
			tipsFields.add("状态");
		}
		if(tipsFields.size()>0){

			// Highlighting waits until the user confirms the dialog, and the labels passed must
			// match the strings highlight looks for.
			showRequiredFieldsDialog(tipsFields, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					highLight(tipsFields);
				}
			});
			return false;
		}else{
			// With no adapter (options never loaded), any existing clientTags are kept unchanged.
			if(clientFeatureAdapter!=null) {
				List<String> tagResult = clientFeatureAdapter.getSelectedOptions();
				ClientTags clientTags = new ClientTags();
				if(tagResult.contains("急切")){
					clientTags.u = true;
				}else{
					clientTags.u = false;
				}
				if(tagResult.contains("全款")){
					clientTags.a = true;
				}else{
					clientTags.a = false;
				}
				if(tagResult.contains("学区房")){
					clientTags.e = true;
				}else{
					clientTags.e = false;
				}
				if(tagResult.contains("地铁房")){
					clientTags.s = true;
				}else{
					clientTags.s = false;
				}
				mClientSource.clientTags = clientTags;
			}
			// 卫生间范围
			ClientSource.W toiletRange = new ClientSource.W();
			int toiletCountLeast = 0;
			int toiletCountMost = 0;
			if (!TextUtils.isEmpty(toiletCountLeastValue) && !TextUtils.isEmpty(toiletCountMostValue)) {
				if (Integer.parseInt(toiletCountMostValue) <= 0) {
					AlertToast("卫生间最大值必须大于0");
					return false;
				}
				toiletCountLeast = Integer.parseInt(toiletCountLeastValue);
				toiletCountMost = Integer.parseInt(toiletCountMostValue);
				if (toiletCountLeast > toiletCountMost) {
					AlertToast("卫生间最小值不能大于最大值");
					return false;
				}
				toiletRange.f = toiletCountLeastValue;
				toiletRange.t = toiletCountMostValue;
			} else if (!TextUtils.isEmpty(toiletCountLeastValue) && TextUtils.isEmpty(toiletCountMostValue)) {
				toiletRange.f = toiletCountLeastValue;
			} else if (TextUtils.isEmpty(toiletCountLeastValue) && !TextUtils.isEmpty(toiletCountMostValue)) {
				toiletRange.t = toiletCountMostValue;
			}

			// Only w is replaced, so mClientSource.structure must already be non-null at this
			// point.
			mClientSource.structure.w = toiletRange;

			// 楼层范围
			ClientSource.FloorRange floorRange = new ClientSource.FloorRange();
			int floorLow = 0;
			int floorHigh = 0;
			if (!TextUtils.isEmpty(floorLowValue) && !TextUtils.isEmpty(floorHighValue)) {
				// Unlike toilets, both floor ends must be positive: "0" with "5" is rejected with
				// the floor minimum toast.
				if (Integer.parseInt(floorHighValue) <= 0 || Integer.parseInt(floorLowValue) <= 0) {
					AlertToast("楼层最小值必须大于0");
					return false;
				}
				floorLow = Integer.parseInt(floorLowValue);
				floorHigh = Integer.parseInt(floorHighValue);
				if (floorLow > floorHigh) {
					AlertToast("楼层最小值不能大于最大值");
					return false;
				}
				floorRange.f = floorLowValue;
				floorRange.t = floorHighValue;
			} else if (!TextUtils.isEmpty(floorLowValue) && TextUtils.isEmpty(floorHighValue)) {
				floorRange.f = floorLowValue;
			} else if (TextUtils.isEmpty(floorLowValue) && !TextUtils.isEmpty(floorHighValue)) {
				floorRange.t = floorHighValue;
			}
			mClientSource.floorRange = floorRange;

			// 房龄范围
			ClientSource.AgeRange ageRange = new ClientSource.AgeRange();
			int houseAgeLow = 0;
			int houseAgeHigh = 0;
			if (!TextUtils.isEmpty(houseAgeLowValue) && !TextUtils.isEmpty(houseAgeHighValue)) {
				// House age also requires both ends to be positive before their order is compared.
				if (Integer.parseInt(houseAgeLowValue) <= 0 || Integer.parseInt(houseAgeHighValue) <= 0) {
					AlertToast("房龄最小值必须大于0");
					return false;
				}
				houseAgeLow = Integer.parseInt(houseAgeLowValue);
				houseAgeHigh = Integer.parseInt(houseAgeHighValue);
				if (houseAgeLow > houseAgeHigh) {
					AlertToast("房龄最小值不能大于最大值");
					return false;
				}
				ageRange.f = houseAgeLowValue;
				ageRange.t = houseAgeHighValue;
			} else if (!TextUtils.isEmpty(houseAgeLowValue) && TextUtils.isEmpty(houseAgeHighValue)) {
				ageRange.f = houseAgeLowValue;
			} else if (TextUtils.isEmpty(houseAgeLowValue) && !TextUtils.isEmpty(houseAgeHighValue)) {
				ageRange.t = houseAgeHighValue;
			}
			mClientSource.ageRange = ageRange;

			// 装修
			if (mClientSource.decorationLevel == null) {
				mClientSource.decorationLevel = new ArrayList<>();
			}

			// 朝向
			if (mClientSource.direction == null) {
				mClientSource.direction = new ArrayList<>();
			}

			// 结构
			if (mClientSource.archType == null) {
				mClientSource.archType = new ArrayList<>();
			}
			// 付款方式
			if (mClientSource.pay_way == null) {
				mClientSource.pay_way = new ArrayList<>();
			}
			//付租方式
			if(mClientSource.lease_pay_way == null){
				mClientSource.lease_pay_way = new ArrayList<>();
			}
			// 配套
			if (mClientSource.supporting == null) {
				mClientSource.supporting = new ArrayList<>();
			}

			String des = clientDescription.getText().toString().trim();

			// The description is saved trimmed, and an empty box stores "".
			mClientSource.description = des;
			return true;
		}

	}

	/**
	 * Restores the white background and black title for every row, including the feature row,
	 * which highlight never marks.
	 */
	public void resetHighLight() {
		ll_toilet.setBackgroundColor(getResources().getColor(R.color.white));
		toilet.setTextColor(getResources().getColor(R.color.blackfont));

		ll_floor.setBackgroundColor(getResources().getColor(R.color.white));
		floor.setTextColor(getResources().getColor(R.color.blackfont));

		ll_age.setBackgroundColor(getResources().getColor(R.color.white));
		age.setTextColor(getResources().getColor(R.color.blackfont));

		ll_direction.setBackgroundColor(getResources().getColor(R.color.white));
		direction.setTextColor(getResources().getColor(R.color.blackfont));

		ll_decoration.setBackgroundColor(getResources().getColor(R.color.white));
		decoration.setTextColor(getResources().getColor(R.color.blackfont));

		ll_mat.setBackgroundColor(getResources().getColor(R.color.white));
		mat.setTextColor(getResources().getColor(R.color.blackfont));

		ll_feature.setBackgroundColor(getResources().getColor(R.color.white));
		feature.setTextColor(getResources().getColor(R.color.blackfont));

		ll_PropertyType.setBackgroundColor(getResources().getColor(R.color.white));
		property.setTextColor(getResources().getColor(R.color.blackfont));


		ll_Statue.setBackgroundColor(getResources().getColor(R.color.white));
		status.setTextColor(getResources().getColor(R.color.blackfont));

		ll_StructureType.setBackgroundColor(getResources().getColor(R.color.white));
		structure.setTextColor(getResources().getColor(R.color.blackfont));

		ll_payway.setBackgroundColor(getResources().getColor(R.color.white));
		payway.setTextColor(getResources().getColor(R.color.blackfont));

	}

	/**
	 * Maps each missing-field label from checkInput back to its row; the pay-way label is matched
	 * only for the current trade type.
	 */
	private void highLight(List<String> tipsFields) {

		if(tipsFields.contains("卫生间")){
			ll_toilet.setBackgroundColor(getResources().getColor(R.color.highlight));
			toilet.setTextColor(getResources().getColor(R.color.highlightfont));
		}
		if(tipsFields.contains("楼层")){
			ll_floor.setBackgroundColor(getResources().getColor(R.color.highlight));
			floor.setTextColor(getResources().getColor(R.color.highlightfont));
		}
		if(tipsFields.contains("房龄")){
			ll_age.setBackgroundColor(getResources().getColor(R.color.highlight));
			age.setTextColor(getResources().getColor(R.color.highlightfont));
		}

		if(tipsFields.contains("朝向")){
			ll_direction.setBackgroundColor(getResources().getColor(R.color.highlight));
			direction.setTextColor(getResources().getColor(R.color.highlightfont));
		}
		if(tipsFields.contains("装修")){
			ll_decoration.setBackgroundColor(getResources().getColor(R.color.highlight));
			decoration.setTextColor(getResources().getColor(R.color.highlightfont));
		}
		if(tipsFields.contains("配套")){
			ll_mat.setBackgroundColor(getResources().getColor(R.color.highlight));
			mat.setTextColor(getResources().getColor(R.color.highlightfont));
		}

		if(tipsFields.contains("物业")){
			ll_PropertyType.setBackgroundColor(getResources().getColor(R.color.highlight));
			property.setTextColor(getResources().getColor(R.color.highlightfont));
		}
		if(tipsFields.contains("状态")){
			ll_Statue.setBackgroundColor(getResources().getColor(R.color.highlight));
			status.setTextColor(getResources().getColor(R.color.highlightfont));
		}
		if(tipsFields.contains("建筑类型")){
			ll_StructureType.setBackgroundColor(getResources().getColor(R.color.highlight));
			structure.setTextColor(getResources().getColor(R.color.highlightfont));
		}
		if ("求购".equals(mClientSource.type)){
			if(tipsFields.contains("付款方式")){
				ll_payway.setBackgroundColor(getResources().getColor(R.color.highlight));
				payway.setTextColor(getResources().getColor(R.color.highlightfont));
			}
		}else if("求租".equals(mClientSource.type)){
			if(tipsFields.contains("付租方式")){
				ll_payway.setBackgroundColor(getResources().getColor(R.color.highlight));
				payway.setTextColor(getResources().getColor(R.color.highlightfont));
			}
		}
	}

	/**
	 * 获取通用配置信息
	 */
	private void getOptionsData(final View v) {
		// The callback caches a non-null result both in mCommonOptions and under "common_option",
		// which init reads when no config change is flagged.
		OkHttpCallback<CommonOptions> callback = new OkHttpCallback<CommonOptions>() {

			@Override
			public void onResponse(HttpResponse<CommonOptions> response) {
				if (response == null || response.result == null) {
					return;
				}
				CommonOptions data = response.result;
				mCommonOptions = data;
				PreferenceUtils.writeObjectConfig("common_option", data, mContext);
				// When a click started the fetch (v non-null), the dialog for that view opens and
				// the tag grid is built if it is still missing. During init (v null), only the
				// grid is built.
				if (data.options != null) {
					if (v != null) {
						// 刚点击按钮调用
						showOptionsDialog(v);
						if (clientFeatureAdapter == null) {
							initCheckMutiGridAdapter();
						}
					}
				}
				if (data.options != null && (v == null)) {
					// 初始化调用
					initCheckMutiGridAdapter();
				}

			}

			// Failures are silent except for the exact network-unavailable message, which is shown
			// as a toast.
			@Override
			public void onFailure(Call call, IOException e) {
				if (!TextUtils.isEmpty(e.getMessage())&&"网络不可用,请检查网络".equals(e.getMessage())) {
					AlertToast(e.getMessage());
				}

			}
		};
		// Skips the request when options are already loaded. The token comes from preferences and
		// defaults to "".
		if (mCommonOptions == null) {

			String token = PreferenceUtils.readStrConfig("token", mContext, "");
			mCommonRequest.getCommonOptions(token, CommonOptions.class, callback);
		}
	}

	/**
	 * @param v
	 *            被点击的控件
	 */
	private void showOptionsDialog(final View v) {
		// Without loaded options nothing opens. Property type and status are single choice, and
		// the other rows allow several choices.
		if (mCommonOptions == null || mCommonOptions.options == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.clientPropertyType:
			mOptionsDialog.setTitle("请选择物业类型");
			mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
			// The clicked view goes to the dialog along with the data, and it comes back as v in
			// onSelect, so setOptionsValues knows which field to fill.
			mOptionsDialog.setOptionData(mCommonOptions.options.ac_community_type, v);
			break;
		case R.id.clientStatue:
			mOptionsDialog.setTitle("请选择客户状态");
			mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
			mOptionsDialog.setOptionData(mCommonOptions.options.ac_client_status, v);
			break;
		case R.id.clientSupport:
			mOptionsDialog.setTitle("请选择室内配套");
			mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
			mOptionsDialog.setOptionData(mCommonOptions.options.client_supporting, v);
			break;
		case R.id.clientDirection:
			mOptionsDialog.setTitle("请选择朝向");
			mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
			mOptionsDialog.setOptionData(mCommonOptions.options.direction, v);
			break;

		case R.id.clientStructureType:
			mOptionsDialog.setTitle("请选择建筑类型");
			mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
			mOptionsDialog.setOptionData(mCommonOptions.options.ac_arch_type, v);
			break;

		case R.id.clientDecoration:
			mOptionsDialog.setTitle("请选择装修程度");
			mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
			mOptionsDialog.setOptionData(mCommonOptions.options.decorationLevel, v);
			break;
		case R.id.clientPayWay:
			// Pay way needs a trade type. Empty gives a toast, and a type other than 求购 or 求租
			// configures nothing.
			if (TextUtils.isEmpty(mClientSource.type)) {
				AlertToast("请选择交易类型");
				return;
			} else {
				if ("求购".equals(mClientSource.type)) {
					mOptionsDialog.setTitle("请选择支付方式");
					mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
					mOptionsDialog.setOptionData(mCommonOptions.options.ac_pay_way, v);
				} else if ("求租".equals(mClientSource.type)) {
					mOptionsDialog.setTitle("请选择支付方式");
					mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
					mOptionsDialog.setOptionData(mCommonOptions.options.ac_lease_pay_way, v);
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Lists the missing field labels and runs listener when the positive button is pressed.
	 */
	public void showRequiredFieldsDialog(List<String> items, DialogInterface.OnClickListener listener) {
		RequiredFieldsDialog.Builder builder = new RequiredFieldsDialog.Builder(this);
		builder.setRequiredFields(items);
		builder.setPositiveButton(listener);
		builder.create().show();
	}

	/**
	 * Single-choice rows take the first element, so they expect a non-empty list. Multi-choice
	 * rows store the list object itself.
	 */
	private void setOptionsValues(View v, List<String> option) {
		switch (v.getId()) {
		case R.id.clientPropertyType:
			mClientSource.communityType = option.get(0);
			break;
		case R.id.clientStatue:
			mClientSource.clientStatus = option.get(0);
			break;
		case R.id.clientSupport:
			mClientSource.supporting = option;
			break;
		case R.id.clientDirection:
			mClientSource.direction = option;
			break;
		case R.id.clientStructureType:
			mClientSource.archType = option;
			break;
		case R.id.clientDecoration:
			mClientSource.decorationLevel = option;
			break;

		case R.id.clientPayWay:
			// Setting one pay-way list resets the other to empty, e.g. 求租 with ["押一付三"] leaves
			// pay_way as [] and lease_pay_way as ["押一付三"].
			if ("求租".equals(mClientSource.type)) {
				mClientSource.pay_way = new ArrayList<>();
				mClientSource.lease_pay_way = option;
			} else if ("求购".equals(mClientSource.type)) {
				mClientSource.pay_way = option;
				mClientSource.lease_pay_way = new ArrayList<>();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Needs mCommonOptions to be non-null, and returns early when the options carry no client
	 * tags. The grid is rebuilt from those tags; when initInfo could not apply the incoming
	 * selection, each true flag of the incoming ClientTags adds its label here, the reverse of the
	 * mapping in checkInput.
	 */
	private void initCheckMutiGridAdapter() {
		if (mCommonOptions.options.clientTags == null) return;
		clientFeatureAdapter = new MutiTagGridAdapter(mContext, mCommonOptions.options.clientTags);
		clientFeatureGridview.setAdapter(clientFeatureAdapter);
		if(!isSelectChecked) {
			if (clientFeatureAdapter != null && mClientSource.clientTags != null) {
				List<String> tags = new ArrayList<>();
				ClientTags clientTags = mClientSource.clientTags;
				if (mClientSource.clientTags == null) return;
				if (clientTags.u) tags.add("急切");
				if (clientTags.a) tags.add("全款");
				if (clientTags.e) tags.add("学区房");
				if (clientTags.s) tags.add("地铁房");
				clientFeatureAdapter.setSelectedOptions(tags);
			}
		}
	}
}
