/*
 * Collects the details for locking a house listing and submits them, with optional photos, through
 * HouseRequest.blockHouse. The intent extras give the house id, an end date and a lock mode. init
 * fills one shared BlockHouseParam, and the click handlers, option dialog, date picker and upload
 * callbacks each write one part of it. On submit, checkInput validates the fields and copies in
 * the remark and uploaded pictures, then tijiao sends the request and closes the screen with
 * result 1 on code 1000. Photos come from the camera or an image picker and are uploaded right
 * away; the returned images are kept in sk_pic, which backs the photo grid.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BlockHouseParam;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.UploadBargainImageResult;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PictureUtils;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.wheel.OptionsDialog;
import com.taltatix.xifang.widget.wheel.OptionsDialog.OnSelectListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as its own click listener: onClick routes each tap by view id to the option dialog, the
 * date picker or submission.
 */
public class BlockHouseActivity extends BaseActivity implements OnClickListener{
	@ViewInject(R.id.person)
	private TextView person;
	@ViewInject(R.id.type)
	private TextView type;
	@ViewInject(R.id.beizhu)
	private EditText beizhu;
	@ViewInject(R.id.submit)
	private TextView submit;
	@ViewInject(R.id.blockphone)
	private TextView blockphone;
	@ViewInject(R.id.blockphoneline)
	private LinearLayout blLine;
	@ViewInject(R.id.excuse)
	private TextView excuse;
	@ViewInject(R.id.time)
	private TextView time;
	private HouseRequest houseRequest;
	private String houseId;
	/**
	 * End date taken from the "time" extra; it is split on '-' into splitTimes, which sets the
	 * upper bound of the date picker.
	 */
	private String endTime;
	private String[] splitTimes;
	/**
	 * One dialog is reused for the lock-way, hide-fields and reason choices. Each show call sets
	 * its title, choice mode and target view, and the selection comes back through onSelect.
	 */
	private OptionsDialog mOptionsDialog;
	/**
	 * Server option lists, filled from the preference cache or a request in getOptions; the reason
	 * dialog reads from it, so it must be non-null before that dialog opens.
	 */
	private CommonOptions mCommonOptions;
	/**
	 * Multiple-choice labels for the parts to hide. setOptionsValues maps each label back to one
	 * hidden_info flag by exact string match, so the two places must use the same text.
	 */
	private List<String> phoneTypes = new ArrayList<String>();
	/**
	 * Single-choice lock-way labels; the first one is the value setOptionsValues checks to show
	 * the hide-fields row.
	 */
	private List<String> types = new ArrayList<String>();
	private UserInfo userInfo;
	/**
	 * Request body built up across the screen. It is created once in init with action_type fixed,
	 * so values set by earlier selections persist until submit.
	 */
	private BlockHouseParam blockHouseParam;
	/**
	 * Lock mode from the "way" extra; initWay and onClick use it to decide whether the user may
	 * pick the way.
	 */
	private String way;
	private CommonRequest commonRequest;
	private static final int IMAGE_SELECTOR = 5;
	/**
	 * Built on first use in showImageEntranceWindow and reused afterwards.
	 */
	PopupWindow popWindow;
	//打开相机
    private static final int PHOTO_CAMARE = 3;
	/**
	 * Integer.MAX_VALUE makes the grid limit unreachable in practice, so getCount returns
	 * sk_pic.size() + 1 and the picker's maximum is Integer.MAX_VALUE minus the uploaded count.
	 */
	private static final int MAX_TABLE_PHOTO_NUM = Integer.MAX_VALUE;
    @ViewInject(R.id.photolist)
    private NoScrollGridView photoList;
    private TablePhotoGridAdapter mTableGridAdapter;
    //已上传的图片
    public  List<UploadBargainImageResult.Image> sk_pic = new ArrayList<UploadBargainImageResult.Image>();
    /**
     * Target file for the latest camera capture. It is set before the camera launches and read
     * back in onActivityResult, because the capture result carries no path.
     */
    private String mCameraPicPath = "";
    /**
     * Local paths sent by the next uploadImage call; each camera or picker result replaces this
     * list rather than appending to it.
     */
    private List<String> mTableImgPaths = new ArrayList<>();//图片选择界面传回来的用于上传的图片
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_block_house);
	}
	@Override
	public void init() {
		super.init();
		setTitleText("封盘");
		houseRequest = new HouseRequest(mContext);
		houseId = getIntent().getStringExtra("id");
		endTime = getIntent().getStringExtra("time");
		way = getIntent().getStringExtra("way");
		// The stored user is read from preferences, and its name is shown as the person doing the
		// lock.
		userInfo = PreferenceUtils.readObjectConfig("user_info", this, UserInfo.class);
		person.setText(userInfo.getName());
		// Created before initWay, because initWay writes locked_way into it for the two fixed
		// modes.
		blockHouseParam = new BlockHouseParam();
		blockHouseParam.action_type = "source-lock";
		initWay();
		initTimes();
		mOptionsDialog = new OptionsDialog(mContext);
		phoneTypes.add("封楼栋");
		phoneTypes.add("封单元");
		phoneTypes.add("封楼层");
		phoneTypes.add("封房号");
		types.add("封电话");
		types.add("封路径");
		mTableGridAdapter = new TablePhotoGridAdapter();
		photoList.setAdapter(mTableGridAdapter);
		// Passing null only loads the options without opening a dialog, so the reason list is
		// usually ready before the first tap.
		getOptions(null);
	}
	private void initTimes() {
		// For "2024-05-09" this gives {"2024","05","09"}; showTimeDialog uses the parts only when
		// there are exactly three.
		splitTimes = endTime.split("-");
	}
	private void initWay() {
		// Custom mode shows the arrow and leaves locked_way unset until the user picks one. The
		// two fixed modes remove the arrow and preset locked_way, and only phone locking shows the
		// hide-fields row. Any other value leaves the views and locked_way as they were laid out.
		if("自定义".equals(way)){
			type.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.go,0);
			blLine.setVisibility(View.GONE);
		}else if("封电话".equals(way)){
			type.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			blLine.setVisibility(View.VISIBLE);
			type.setText("封电话");
			blockHouseParam.locked_way = "封电话";
		}else if("封路径".equals(way)){
			type.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			blLine.setVisibility(View.GONE);
			blockHouseParam.locked_way = "封路径";
			type.setText("封路径");
		}
	}
	@Override
	public void registerEvents() {
		super.registerEvents();
		blockphone.setOnClickListener(this);
		excuse.setOnClickListener(this);
		type.setOnClickListener(this);
		submit.setOnClickListener(this);
		time.setOnClickListener(this);
		mOptionsDialog.setSelectListener(new OnSelectListener() {

			@Override
			public void onSelect(List<String> result, View v, int choiceMode) {
				// Selections are joined with a trailing space, so ["封楼栋","封楼层"] is shown as "封楼栋
				// 封楼层 ", and an empty result clears the text. setOptionsValues then receives the
				// raw list, not the displayed string.
				if (v instanceof TextView) {
					if (result.size() > 0) {
						String values = "";
						for (String str : result) {
							values = values + str + " ";
						}
						((TextView) v).setText(values);
					} else if(result.size() == 0){
						((TextView) v).setText("");
					}
					setOptionsValues(v,result);
				}
			}
		});

	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case (PHOTO_CAMARE):
                // The photo is compressed in place, with the same path as source and destination.
                // It is uploaded only when compression reports success and the file exists.
                if (!TextUtils.isEmpty(mCameraPicPath) &&
                        !mCameraPicPath.equals("") &&
                        PictureUtils.compressBitmap(mCameraPicPath, mCameraPicPath, 300, 1280, 960)) {
                    File file = new File(mCameraPicPath);
                    if (file.exists()) {
                        if (mTableImgPaths != null) {
                            // Clearing the list first means only this one photo is uploaded, not
                            // the previous batch again.
                            mTableImgPaths.clear();
                            mTableImgPaths.add(mCameraPicPath);
                        }
                        uploadImage(0);
                    }
                }
               break;
            case (IMAGE_SELECTOR):
                if (data == null) return;
                List<String> luPan = data.getStringArrayListExtra("select_result");
                if (luPan != null && luPan.size() > 0) {
                    // The picker's list becomes the upload list as-is; an empty or missing
                    // selection only shows a toast.
                    mTableImgPaths = luPan;
                    uploadImage(0);
                } else {
                    AlertToast("请选择图片");
                }
                break;
        }

    }
	private void getOptions(final View v) {
		// The "if_change_config" flag defaults to true, so the cached "common_option" is read only
		// when the flag is stored as false. Otherwise mCommonOptions is non-null only after an
		// earlier fetch in this activity.
		boolean ifupdate = PreferenceUtils.readBoolConfig("if_change_config", mContext, true);
		if (!ifupdate) {
			mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
		}
		if (mCommonOptions==null) {
			showProgressDialog();
			String token = PreferenceUtils.readStrConfig("token", mContext, "");
			 CommonRequest optionsRequest = new CommonRequest(mContext);
			 optionsRequest.getCommonOptions(token,CommonOptions.class,new OkHttpCallback<CommonOptions>(){

				@Override
				public void onResponse(HttpResponse<CommonOptions> httpResponse) {
					hideProgressDialog();
					// On HTTP 200 the result is cached for later. If a view was passed, its dialog
					// opens from here. When called from init, v is null and nothing opens.
					if(httpResponse.response.code()==200){
						PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, mContext);
						mCommonOptions = httpResponse.result;
						if (v != null) {
							showOptionsDialog(v);
						}
					}else{
						AlertToast("获取选项失败");
					}
				}

				 @Override
				 public void onFailure(Call call, final IOException e) {
					 hideProgressDialog();
					 // Shows the exception message only when it equals the network-unavailable
					 // text; any other failure gets the generic options message.
					 AlertToast("网络不可用,请检查网络".equals(e.getMessage())? e.getMessage():"获取选项失败");
				 }
			 });
		}else {
			if (v != null) {
				showOptionsDialog(v);
			}
		}
		
	}
	private void showTimeDialog() {

        Calendar selectedDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Turns the end date into the picker's upper bound. Month and day lose their zeros unless
        // they are 10, 20 or 30, so "05" becomes "5" and "09" becomes "9". The month is then
        // reduced by one because Calendar months start at 0, so "2024-05-09" sets May 9 of 2024.
        // If parsing throws, both calendars stay at the current time.
        if (splitTimes != null && splitTimes.length == 3) {
            try {
                String month = splitTimes[1];
                String day = splitTimes[2];
                if (Integer.parseInt(month) != 10) {
                    month = month.replace("0", "");
                }
                if (Integer.parseInt(day) != 10 && Integer.parseInt(day) != 20 && Integer.parseInt(day) != 30) {
                    day = day.replace("0", "");
                }
                selectedDate.set(Integer.parseInt(splitTimes[0]),
                        Integer.parseInt(month) - 1, Integer.parseInt(day));
                endDate.set(Integer.parseInt(splitTimes[0]),
                        Integer.parseInt(month) - 1, Integer.parseInt(day));
            } catch (NumberFormatException e) {
            }
        }

        // The selectable range runs from now to the end date, and the picker opens on the end
        // date.
        Calendar startDate = Calendar.getInstance();
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The chosen date is stored as yyyy-MM-dd in locked_end, which checkInput requires
                // before submitting.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                time.setText(format.format(date));
                blockHouseParam.locked_end = format.format(date);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("完成")
                .setTitleSize(18)
                .setTitleText("选择时间")
                .setOutSideCancelable(true)// 点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(getResources().getColor(R.color.app_theme_color))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.blackfont))//取消按钮文字颜色
                .setTitleBgColor(getResources().getColor(R.color.white))//标题背景颜色
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDividerColor(getResources().getColor(R.color.gray))
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();

        pvTime.show();
    }
	TimePickerView pvTime;
	private void showTimePicker(final View v) {
		Calendar cMin = Calendar.getInstance();
		cMin.add(Calendar.YEAR, -70);// 设置最小时间为70年前
		Calendar cMax = Calendar.getInstance();
		cMax.add(Calendar.YEAR, 10);// 设置最大时间为10年后
		TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
				.setCallBack(new OnDateSetListener() {
					@Override
					public void onDateSet(TimePickerDialog timePickerView,
										  long millseconds) {
						String text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
						((TextView) v).setText(text);
					}
				}).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("")
				.setYearText("年").setMonthText("月").setDayText("日").setHourText("时")
				.setMinuteText("分").setCyclic(false).setMinMillseconds(cMin.getTimeInMillis())
                  .setMaxMillseconds(cMax.getTimeInMillis())
                  .setCurrentMillseconds(System.currentTimeMillis()).setThemeColor(getResources().getColor(R.color.apptheme))
				.setType(Type.YEAR_MONTH_DAY)
				.setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
				.setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
				.setWheelItemTextSize(16).build();

		mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
	}

	private void setOptionsValues(View v,List<String> result) {
		// Which field the selection fills depends on the target view id passed to the dialog. The
		// single-choice dialogs read only result.get(0).
		switch (v.getId()) {
		case R.id.type:
			blockHouseParam.locked_way = result.get(0);
			// Choosing the phone lock shows the hide-fields row; any other way hides it again.
			if("封电话".equals(blockHouseParam.locked_way)){
				blLine.setVisibility(View.VISIBLE);
			}else{
				blLine.setVisibility(View.GONE);
			}
			break;
		case R.id.blockphone:
			// A fresh Hidden object is created for each selection, so flags from an earlier choice
			// are dropped. For example, picking only "封楼层" leaves the other three flags at their
			// defaults.
			blockHouseParam.hidden_info = new BlockHouseParam.Hidden();
			for (String str : result) {
				if("封楼栋".equals(str)){
					blockHouseParam.hidden_info.hidden_ridgepole_name = true;
				}else if("封单元".equals(str)){
					blockHouseParam.hidden_info.hidden_unity_name = true;
				}else if("封楼层".equals(str)){
					blockHouseParam.hidden_info.hidden_floor_name = true;
				}else if("封房号".equals(str)){
					blockHouseParam.hidden_info.hidden_door_name = true;
				}
			}
			break;
		case R.id.excuse:
			blockHouseParam.close_reason = result.get(0);
			break;
		}
	}
	private boolean checkInput(){
		// Checks the reason, then the end date, then the remark, and stops with a toast at the
		// first empty one, so the user sees one message at a time. The remark and pictures are
		// copied in only after all three checks pass.
		if(TextUtils.isEmpty(blockHouseParam.close_reason)){
			AlertToast("请填写封盘原因");
			return false;
		}
		if(TextUtils.isEmpty(blockHouseParam.locked_end)){
			AlertToast("请填写到期时间");
			return false;
		}if (TextUtils.isEmpty(beizhu.getText().toString())) {
			AlertToast("请填写备注");
			return false;
		}
		blockHouseParam.locked_description = beizhu.getText().toString();
		//图片信息
        blockHouseParam.locked_pic = new ArrayList<>();
        if (sk_pic.size()>0){
            blockHouseParam.locked_pic.addAll(sk_pic);
        }
		return true;
	}
	private void tijiao() {
		showProgressDialog();
		houseRequest.blockHouse(blockHouseParam, houseId, BaseEntity.class, new OkHttpCallback<BaseEntity>(){

			@Override
			public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
				hideProgressDialog();
				// Code 1000 shows the server message, sets result 1 for the caller and closes the
				// screen. Code 1001 only shows the message. Any other code, or a null body, just
				// hides the progress dialog.
				if(httpResponse.result!=null&&httpResponse.result.code==1000){
					AlertToast(httpResponse.result.message);
					setResult(1);
					finish();
				}else if(httpResponse.result!=null&&httpResponse.result.code==1001){
					AlertToast(httpResponse.result.message);
				}
			}
			 @Override
			 public void onFailure(Call call, IOException e) {
				 hideProgressDialog();
				 AlertToast("网络不可用,请检查网络".equals(e.getMessage())? e.getMessage():"封盘失败");
			 }
		});
	}
	private void showOptionsDialog(View v) {
		// The target view passed to setOptionData comes back as v in onSelect, which is how
		// setOptionsValues knows which field to fill. The reason case reads mCommonOptions
		// directly, so onClick and getOptions open it only after the options are loaded.
		switch (v.getId()) {
		case R.id.type:
			mOptionsDialog.setTitle("请选择封盘方式");
			mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
			mOptionsDialog.setOptionData(types, type);
			break;
		case R.id.blockphone:
			mOptionsDialog.setTitle("请选择封电话方式");
			mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
			mOptionsDialog.setOptionData(phoneTypes, blockphone);
			break;
		case R.id.excuse:
			mOptionsDialog.setTitle("请选择封盘原因");
			mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
			mOptionsDialog.setOptionData(mCommonOptions.options.close_reason,excuse);
			break;
		}
	}
	@Override
	public void onClick(View v) {
		// The reason dialog opens at once if the options are loaded; otherwise it is fetched first
		// and opened from the callback. The way dialog opens only in custom mode, because the
		// fixed modes preset it in initWay.
		switch (v.getId()) {
		case R.id.submit:
			if (checkInput()) {
				tijiao();
			}
			break;
		case R.id.excuse:
			if (mCommonOptions != null){
				showOptionsDialog(excuse);
			} else {
				getOptions(excuse);
			}
			break;
		case R.id.type:
			if("自定义".equals(way)){
				showOptionsDialog(type);
			}
			break;
		case R.id.time:
			showTimeDialog();
			break;
		case R.id.blockphone:
			showOptionsDialog(blockphone);
			break;
		}
	}

    private void showImageEntranceWindow() {
        // Camera, gallery, cancel and the blank area all dismiss the window; the first two start
        // their flow before dismissing.
        if (popWindow == null) {
            View popView = View.inflate(this, R.layout.popwin_avatar, null);
            TextView camera = (TextView) popView.findViewById(R.id.camera);
            camera.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showC();
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            TextView gallery = (TextView) popView.findViewById(R.id.gallery);
            gallery.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showP();
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            TextView cancle = (TextView) popView.findViewById(R.id.cancle);
            cancle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            popView.findViewById(R.id.view_blank).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            // Full-screen with a transparent background, so the blank view covers the area outside
            // the menu and catches taps there.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(0));
            popWindow.setFocusable(true);
            //设置popwindow出现和消失动画
            popWindow.setAnimationStyle(R.style.AnimationPop);
        }
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    //相机
    public void showC() {
        // Camera, write-storage and read-storage permissions must all be granted. Otherwise all
        // three are requested under code 101, and onRequestPermissionsResult repeats the launch.
        int permissionChecks = ContextCompat.checkSelfPermission(BlockHouseActivity.this, Manifest.permission.CAMERA);
        int permissionCheckw = ContextCompat.checkSelfPermission(BlockHouseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheckr = ContextCompat.checkSelfPermission(BlockHouseActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionChecks == PackageManager.PERMISSION_GRANTED
                && permissionCheckw == PackageManager.PERMISSION_GRANTED
                && permissionCheckr == PackageManager.PERMISSION_GRANTED) {
            // Needs mounted external storage and an existing or creatable cache directory; if
            // mkdirs fails, the method returns without a message.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File dir = new File(CommonParameter.BASE_IMAGE_CACHE);
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        return;
                    }
                }
                //确保路径唯一性
                mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                Intent t = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the full image to mCameraPicPath, which
                // onActivityResult then compresses and uploads.
                t.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                t.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(t, PHOTO_CAMARE);
            } else {
                AlertToast("SD卡不可用");
            }
        } else {
            ActivityCompat.requestPermissions(BlockHouseActivity.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    101);
        }
    }
    //图册
    public void showP() {
        // Both storage permissions must be granted, or they are requested under code 102. The
        // picker is told to hide its camera, to allow Integer.MAX_VALUE minus the uploaded count,
        // and to use select mode 1.
        int permissionCheckw = ContextCompat.checkSelfPermission(BlockHouseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheckr = ContextCompat.checkSelfPermission(BlockHouseActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheckw == PackageManager.PERMISSION_GRANTED
                && permissionCheckr == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(mContext, ImageSelectActivity.class);
            intent.putExtra("show_camera", false);// Whether to show the camera
            intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - sk_pic.size());// Maximum number of images can be selected
            intent.putExtra("select_count_mode", 1);// selection mode
            startActivityForResult(intent, IMAGE_SELECTOR);
        } else {
            ActivityCompat.requestPermissions(BlockHouseActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    102);
        }

    }

    /**
     * Only the first grant result is read: CAMERA for 101 and WRITE_EXTERNAL_STORAGE for 102. On a
     * grant, it runs the same launch steps as showC or showP; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("dev_user", "requestcode=" + requestCode);
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        File dir = new File(CommonParameter.BASE_IMAGE_CACHE);
                        if (!dir.exists()) {
                            if (!dir.mkdirs()) {
                                return;
                            }
                        }
                        //确保路径唯一性
                        mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                        Intent t = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        t.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                        t.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(t, PHOTO_CAMARE);
                    } else {
                        AlertToast("SD卡不可用");
                    }
                }
                break;
            case 102:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", false);// Whether to show the camera
                    intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - sk_pic.size());// Maximum number of images can be selected
                    intent.putExtra("select_count_mode", 1);// selection mode
                    startActivityForResult(intent, IMAGE_SELECTOR);
                }
                break;
        }
    }
    /**
     * 上传图片
     */
    private void uploadImage(final int time) {
        // Sends every path in mTableImgPaths in one request. On 200, the returned images are
        // appended to sk_pic and the grid refreshes, so the upload tile moves to the new end. A
        // non-200 status shows a toast, and a network failure only hides the progress dialog.
        showProgressDialog();
        // Created once and reused for later uploads.
        if (commonRequest == null) {
            commonRequest = new CommonRequest(mContext);
        }
        commonRequest.uploadBargainImageNoType(mTableImgPaths, UploadBargainImageResult.class, new OkHttpCallback<UploadBargainImageResult>() {
            @Override
            public void onResponse(HttpResponse<UploadBargainImageResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.images != null && httpResponse.result.images.size() > 0) {
                        sk_pic.addAll(httpResponse.result.images);
                        mTableGridAdapter.notifyDataSetChanged();
                    }
                } else {
                    AlertToast("上传图片失败");
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                hideProgressDialog();
            }
        });
    }
    public void updateUI() {
        // Posts showProgressDialog to the UI thread, so the method can be called from a background
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog();
            }
        });
    }
    //pic grid
    class TablePhotoGridAdapter extends BaseAdapter {

        ViewHolder viewHolder;

        public TablePhotoGridAdapter() {
            if (sk_pic == null)
                sk_pic = new ArrayList<>();
        }

        @Override
        public int getCount() {
            // With two uploaded images the count is 3: positions 0 and 1 show images and position
            // 2 is the upload tile.
            return sk_pic.size() >= MAX_TABLE_PHOTO_NUM ? MAX_TABLE_PHOTO_NUM : sk_pic.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The trailing upload tile has no backing image, so its position returns null.
            if (position > sk_pic.size() - 1) {
                return null;
            }
            return sk_pic.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated and injected for every position and convertView is not
            // reused, so each cell's holder and listeners always match its current position.
            ViewHolder viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid1, null);
            x.view().inject(viewHolder, convertView);
            // The position equal to the list size is the trailing upload tile. It shows the upload
            // icon, hides delete and opens the photo source menu.
            if (position == sk_pic.size()) {
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload);
                viewHolder.imgDelete.setVisibility(View.GONE);
                viewHolder.imgPhoto.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sk_pic.size() == MAX_TABLE_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                            return;
                        }
                        showImageEntranceWindow();
                    }
                });
                convertView.setTag(viewHolder);
            } else {
                // Image cells load their URL with Glide. A tap opens KeyImgActivty with all the
                // URLs and this cell's position as the starting one.
                final UploadBargainImageResult.Image mPicPath = sk_pic.get(position);
                Glide.with(BlockHouseActivity.this).load(mPicPath.url).into(viewHolder.imgPhoto);
                viewHolder.imgDelete.setVisibility(View.VISIBLE);
                viewHolder.imgPhoto.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> image_url_list = new ArrayList<String>();
                        for (UploadBargainImageResult.Image image : sk_pic) {
                            image_url_list.add(image.url);
                        }
                        Intent intent = new Intent(mContext, KeyImgActivty.class);
                        intent.putStringArrayListExtra("url", image_url_list);
                        intent.putExtra("pos", position);
                        startActivity(intent);
                    }
                });
            }

            // Removes the image at this cell's position from sk_pic whether or not it has an id,
            // then refreshes so positions are recomputed. Only the local list changes here;
            // checkInput later sends what remains.
            viewHolder.imgDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(TextUtils.isEmpty(sk_pic.get(position).id)){
                        sk_pic.remove(position);
                        notifyDataSetChanged();
                    }else{
                        sk_pic.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }

        /**
         * Filled by x.view().inject from the matching ids in item_house_img_edit_grid1.
         */
        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
        }
    }

}
