/*
 * Screen for recording one follow-up entry on a property ("house") or a client, chosen by the
 * "from" value in the launching bundle. It asks for location permission at creation. The user can
 * then set a reminder time, append a stock phrase to the note, attach photos and attach a video
 * path. Photos are uploaded as soon as they are picked, and their returned records gather in
 * sk_pic, which the grid adapter displays. On submit the note is checked, an AddFollow is filled
 * and posted with the location. If a video path is set, the video is uploaded against the returned
 * follow id, and only then does the screen open the track record list and finish.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.AddFollow;
import com.taltatix.xifang.entity.AddSurveyFollow2;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.GjEntity;
import com.taltatix.xifang.entity.UploadBargainImageResult;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OkHttpFilesCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PictureUtils;
import com.taltatix.xifang.widget.DragContainerLayout;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.SlideBackLayout;
import com.taltatix.xifang.widget.wheel.DateTimePickerOtherDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommonTrackActivity extends BaseActivity implements OnClickListener {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.customid)
	private TextView customid;
	@ViewInject(R.id.followtime)
	private TextView followtime;
	@ViewInject(R.id.followtype)
	private TextView followtype;
	@ViewInject(R.id.remindtime)
	private TextView remindtime;
	@ViewInject(R.id.note)
	private EditText note;
	@ViewInject(R.id.submit)
	private Button submit;
	@ViewInject(R.id.ll_fujian)
	private LinearLayout ll_fujian;
	@ViewInject(R.id.ll_custom)
	private LinearLayout ll_custom;
	@ViewInject(R.id.linecygj)
	private LinearLayout linecygj;
	@ViewInject(R.id.gridView)
	private NoScrollGridView gridView;
	@ViewInject(R.id.dc_layout)
	DragContainerLayout dc_layout;
	@ViewInject(R.id.img_ask_for_leave)
	private ImageView imgShipin;



	@ViewInject(R.id.tips)
	private TextView tips;


	/**
	 * Adapter for the photo grid; it reads and edits sk_pic directly, so every change to that list
	 * must be followed by notifyDataSetChanged.
	 */
	private TablePhotoGridAdapter mTableGridAdapter;
	private CommonRequest commonRequest;
	/**
	 * Upper bound compared against sk_pic.size() when the add tile is tapped.
	 */
	private static final int MAX_TABLE_PHOTO_NUM = Integer.MAX_VALUE;
	/**
	 * Request codes for onActivityResult: IMAGE_SELECTOR for the gallery picker, PHOTO_CAMARE for
	 * the camera intent.
	 */
	private static final int IMAGE_SELECTOR = 5;
	private static final int PHOTO_CAMARE = 3;
	/**
	 * Target file of the last camera capture, written by showC or the camera permission branch and
	 * read back in onActivityResult.
	 */
	private String mCameraPicPath = "";
	PopupWindow popWindow;


	/**
	 * Request codes for onRequestPermissionsResult, one per entry point: location, camera plus
	 * storage, and storage only for the gallery.
	 */
	private static final int BAIDU_READ_PHONE_STATE = 100;//定位权限请求
	private static final int BAIDU_READ_CAMERA = 101;
	private static final int BAIDU_READ_P = 102;

	private DisplayImageOptions mImageOptions;
	/**
	 * Images already uploaded; at submit time they become addFollow.sk_pic, and the grid draws one
	 * cell per element.
	 */
	public List<UploadBargainImageResult.Image> sk_pic = new ArrayList<>();
	/**
	 * Local paths of the current upload batch; uploadImage sends the whole list in one request.
	 */
	private List<String> mTableImgPaths = new ArrayList<>();
	/**
	 * Request body shared between the reminder picker, which fills is_date and reminder_time, and
	 * commit, which fills the rest.
	 */
	AddFollow addFollow;
	private DateTimePickerOtherDialog dateTimePickerDialog;
	@ViewInject(R.id.lineremindtime)
	private LinearLayout lineremindtime;
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String type;
	private String typeName;
	/**
	 * Only one of houseID and clientID is set by initType, according to "from"; the other stays
	 * null.
	 */
	private String houseID=null;
	private String from;
	private String clientID=null;
	private String traceid;
	/**
	 * Read only for a client follow-up with a non-empty traceid, and sent as if_new in that case.
	 */
	private boolean ifnew;

	/**
	 * Video path returned by the video screen (request 666); when non-empty, a successful submit
	 * is followed by addVideo.
	 */
	private String filepath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commonfollow);
		// Location permission is requested straight away, so the location can be known before the
		// user submits.
		showL();
	}

	@Override
	public void registerEvents() {
		super.registerEvents();
		submit.setOnClickListener(this);
		this.back.setOnClickListener(this);
		// Each tap opens a new date-time picker; see showTime.
		lineremindtime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showTime();
			}
		});
		// Opens the video screen in add mode with the current path, and its result comes back as
		// request 666.
		dc_layout.setDragImageListener(new DragContainerLayout.DragImageClickListener() {
			@Override
			public void onClick() {
				LogUtil.i("wangbo","555666");
				Intent intent=new Intent(CommonTrackActivity.this,ShipinManagerActivity1.class);
				intent.putExtra("add",true);
				intent.putExtra("url",filepath);
				startActivityForResult(intent,666);

			}
		});
		// The phrase list is scoped by "from": "sources" for a house, "clients" otherwise; a
		// chosen phrase comes back as request 66.
		linecygj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent1=new Intent(CommonTrackActivity.this,CygjActivity.class);
				if ("house".equals(from)){
					intent1.putExtra("category","sources");
				}else {
					intent1.putExtra("category","clients");
				}
				startActivityForResult(intent1,66);
			}
		});
	}





	/**
	 * Calls getLocation only when both location permissions are already held; otherwise the
	 * request result is handled under BAIDU_READ_PHONE_STATE.
	 */
	public void showL() {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, BAIDU_READ_PHONE_STATE);
		} else {
			getLocation();
		}
	}
	/**
	 * Needs camera, write and read storage. If any is missing, all three are requested and the
	 * capture is retried in onRequestPermissionsResult.
	 */
	public void showC() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
					||ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				||ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_CAMERA);
		} else {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File cacheDir = new File(CommonParameter.BASE_IMAGE_CACHE);
				// If the cache directory is missing and cannot be created, the capture is dropped
				// without a message.
				if(!cacheDir.exists()&&!cacheDir.mkdirs()){
					return;
				}
				// The name uses the current millisecond time, e.g. BASE_IMAGE_CACHE +
				// "1700000000000.jpg", so each capture gets a fresh file.
				mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
				takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				startActivityForResult(takePictureIntent, PHOTO_CAMARE);
			} else {
				AlertToast("SD卡不可用");
			}
		}
	}
	/**
	 * Opens the gallery picker without a camera tile and with up to 5 images; if storage access is
	 * missing, the picker is opened from the permission callback.
	 */
	public void showP(){
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				||ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_P);
		}else {
			Intent intent = new Intent(mContext, ImageSelectActivity.class);
			intent.putExtra("show_camera", false);
			intent.putExtra("max_select_count", 5);
			intent.putExtra("select_count_mode", 1);
			startActivityForResult(intent, IMAGE_SELECTOR);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LogUtil.i("wangbo", "requestcode=" + requestCode);
		switch (requestCode) {
			case BAIDU_READ_PHONE_STATE:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					LogUtil.i("wangbo", "33333333");
					getLocation();
				} else {
					LogUtil.i("wangbo", "666666=");
				}
				break;
			case BAIDU_READ_CAMERA:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Same steps as showC once access is granted: create the cache directory, pick
					// a new file name and start the camera.
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						File cacheDir = new File(CommonParameter.BASE_IMAGE_CACHE);
						if(!cacheDir.exists()&&!cacheDir.mkdirs()){
							return;
						}
						mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
						Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
						takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
						startActivityForResult(takePictureIntent, PHOTO_CAMARE);
					} else {
						AlertToast("SD卡不可用");
					}
				}
				break;
			case BAIDU_READ_P:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(mContext, ImageSelectActivity.class);
					intent.putExtra("show_camera", false);
					intent.putExtra("max_select_count", 5);
					intent.putExtra("select_count_mode", 1);
					startActivityForResult(intent, IMAGE_SELECTOR);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void init() {
		initType();
		addFollow = new AddFollow();
		// The shown time and postTime come from the same moment, so finished_at is when the screen
		// opened, not when it was submitted.
		followtime.setText(sdf2.format(new Date()));
		postTime = sdf2.format(new Date());
		trackRequest = new TrackRequest(mContext);
		if (title != null) {
			title.requestFocus();
		}
		// Type "CKDH" hides the record number row, uses its own title and does not bind the
		// slide-back gesture.
		if ("CKDH".equals(type)) {
			ll_custom.setVisibility(View.GONE);
			setTitleText("查看电话跟进");
		} else {
			new SlideBackLayout(mContext).bind();
			setTitleText("跟进");
		}
		// The "CKDH" and "PTDH" types get no attachment section, photo grid or video entry; commit
		// also skips photos for them.
		if ("CKDH".equals(type)||"PTDH".equals(type)){
			ll_fujian.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
			imgShipin.setVisibility(View.GONE);
		}else {
			ll_fujian.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.VISIBLE);
			imgShipin.setVisibility(View.VISIBLE);
		}
		mTableGridAdapter = new TablePhotoGridAdapter();
		gridView.setAdapter(mTableGridAdapter);
		this.mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_placeholder) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.mipmap.icon_placeholder) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.mipmap.icon_placeholder) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.imageScaleType(ImageScaleType.NONE) // 设置图片以如何的编码方式显示
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
	}

	/**
	 * A picked date is stored as "yyyy-MM-dd HH:mm", without seconds, unlike the seconds-precision
	 * followtime.
	 */
	private void showTime() {
		dateTimePickerDialog = new DateTimePickerOtherDialog(mContext);
		dateTimePickerDialog.setTitle("开始时间");
		dateTimePickerDialog.show();
		dateTimePickerDialog.setWarnTxtVisible(true);
		dateTimePickerDialog.setSelectListener(new DateTimePickerOtherDialog.OnSelectListener() {

			@Override
			public void onSelect(Date date) {
				// is_date is set to true only here, so a follow-up without a picked reminder keeps
				// whatever default AddFollow has.
				remindtime.setText(DateUtil.dateToString(date, "yyyy-MM-dd HH:mm"));
				addFollow.is_date = true;
				addFollow.reminder_time = DateUtil.dateToString(date, "yyyy-MM-dd HH:mm");
			}
		});
	}

	/**
	 * The launching intent must carry a "bundle" extra, because getString is called on it without
	 * a null check.
	 */
	private void initType() {
		Bundle b = getIntent().getBundleExtra("bundle");
		traceid = b.getString("traceid");
		type = b.getString("type");
		typeName = b.getString("name");
		// A missing "from" becomes "", which matches neither branch, so neither id is set and
		// goToActivity opens no record list.
		from=b.getString("from","");
		if ("house".equals(from)){
			houseID = b.getString("houseId");
			tips.setText("房源编号");
			customid.setText(b.getString("houseUuid"));
		}else if ("client".equals(from)){
			clientID=b.getString("clientId");
			tips.setText("客户编号");
			customid.setText(b.getString("clientUuid"));
           // traceid and ifnew are used later in commit as original_trace_id and if_new, for
           // client follow-ups only.
           if (!TextUtils.isEmpty(traceid)){
          	 ifnew=b.getBoolean("ifnew");
		   }
		}
		LogUtil.i("wangbo","type=" + type);
		followtype.setText(typeName);
	}

	// onclick
	public void onClick(View v) {

		// Only the back arrow and submit are routed here; the other rows have their own listeners
		// in registerEvents.
		switch (v.getId()) {
			case R.id.back:
				onBackPressed();
				break;
			case R.id.submit:
				commit();
				break;
			default:
				break;

		}

	}

	/**
	 * trackRequest is created in init, and postTime is fixed there as well.
	 */
	private TrackRequest trackRequest;
	private String postTime;

	/**
	 * Validates, fills addFollow and posts it. The progress dialog opened here is closed in either
	 * network callback.
	 */
	private void commit() {
		if (0 == customid.getText().toString().length()) {
			this.AlertToast("编号不能为空");
			return;
		}
		if (0 == followtime.getText().toString().length()) {
			this.AlertToast("时间不能为空");
			return;
		}
		if (0 == note.getText().toString().trim().length()) {
			this.AlertToast("备注不能为空");
			return;
		}
		// The length is counted on the trimmed text, e.g. "  abcdefg  " counts 7 and is rejected,
		// while 8 characters pass.
		if (note.getText().toString().trim().length()<8){
			this.AlertToast("备注至少输入8个字");
			return;
		}

		showProgressDialog();
		addFollow.type = this.type;
		// finished_at is left unset for "CKDH".
		if (!"CKDH".equals(type)) {
			addFollow.finished_at = this.postTime;
		}
		addFollow.description = note.getText().toString().trim();
		// Uploaded images are copied into the Pic type that AddFollow carries; with an empty
		// sk_pic the field is left as it was.
		if (!"CKDH".equals(type)&&!"PTDH".equals(type)&&sk_pic.size()>0){
			List<AddSurveyFollow2.Pic> list1=new ArrayList<>();
			for (int i=0;i<sk_pic.size();i++){
				AddSurveyFollow2.Pic pic=new AddSurveyFollow2.Pic();
				pic.url=sk_pic.get(i).url;
				pic.name=sk_pic.get(i).name;
				list1.add(pic);
			}
			addFollow.sk_pic=list1;
		}
		// For a house, the house is the tracked side and the client id is the invited side;
		// clientID is null here because initType only sets houseID.
		if ("house".equals(from)){
			addFollow.trackable_type = "sources";
			addFollow.trackable_id = this.houseID;
			addFollow.inviterable_type = "clients";
			addFollow.inviterable_id=this.clientID;
		}else if ("client".equals(from)){
			addFollow.trackable_type="clients";
			addFollow.trackable_id=this.clientID;
			addFollow.inviterable_type="sources";
			addFollow.inviterable_id=this.houseID;
			if (!TextUtils.isEmpty(traceid)){
				addFollow.original_trace_id=traceid;
				addFollow.if_new=ifnew;
			}
		}


		// myLocation is the value held when submit is pressed; it is not awaited here.
		trackRequest.addFollow(addFollow, myLocation, GjEntity.class, new OkHttpCallback<GjEntity>() {
			@Override
			public void onResponse(HttpResponse<GjEntity> httpResponse) {
				hideProgressDialog();
				// checkCode returning false ends the callback at once, leaving the screen open for
				// another attempt.
				if(!OkHttpUtil.checkCode(httpResponse.result, mContext)){
					return;
				}
				// Phone types never carry a video; other types upload the video against the new
				// follow id before leaving.
				if (httpResponse.response.code() == 200) {
					if ("CKDH".equals(type)||"PTDH".equals(type))
					{
						goToActivity();
					}else {
						// The returned GjEntity id ties the video to the follow-up just created.
						if (!TextUtils.isEmpty(filepath)){
							addVideo(httpResponse.result.id);
						}else {
							goToActivity();
						}
					}

				} else {
					AlertToast(getString(R.string.network_error));
					LogUtil.d("lijiantao", httpResponse.response.code() + httpResponse.response.message());

				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				// Only that exact exception message is shown as is; any other failure shows the
				// generic network error string.
				AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
				LogUtil.d("lijiantao", e.getMessage());
			}
		});

	}

	/**
	 * Result code 2 is set before finishing, so the caller receives it whichever record list is
	 * opened.
	 */
	private void goToActivity() {
		this.AlertToast("提交跟进成功");
		setResult(2);
		if ("house".equals(from)){
			LogUtil.i("wangbo", "from");
			Intent intent1 = new Intent(mContext, TrackRecordActivity1.class);
			intent1.putExtra("sponsor", "sources");
			// The id was passed as a string in the bundle and is sent as an int; a non-numeric id
			// would throw NumberFormatException here.
			intent1.putExtra("source_id", Integer.parseInt(this.houseID));
			intent1.putExtra("from", 1);
			intent1.putExtra("type", "");
			startActivity(intent1);
			finish();
		}else if ("client".equals(from)){
			Intent intent1 = new Intent(mContext, TrackRecordActivity1.class);
			intent1.putExtra("sponsor", "clients");
			intent1.putExtra("client_id", Integer.parseInt(this.clientID));
			intent1.putExtra("from", 2);
			intent1.putExtra("type", "");
			startActivity(intent1);
			finish();
		}
	}

	/**
	 * Runs only after the follow-up is saved, so a failed upload still finishes the screen instead
	 * of allowing a retry.
	 */
	private void addVideo(String followId) {
		showProgressDialog();
		trackRequest.videoUpload(followId, filepath, BaseEntity.class, new OkHttpFilesCallback<BaseEntity>() {
			@Override
			public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
				hideProgressDialog();
				// A non-200 reply only shows a toast and keeps the screen open, unlike onFailure,
				// which finishes it.
				if(httpResponse.response.code()==200){
					goToActivity();
				}else{
					AlertToast(getString(R.string.network_error));
				}
			}
			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
				// The follow is stored already: leave, so it is not submitted twice.
				setResult(2);
				finish();
			}

			@Override
			public void onUploading(float fraction) {

			}
		});

	}

	@Override
	public void AlertToast(String result) {
		Toast mToast = Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

	@Override
	public void onBackPressed() {
		// For "CKDH", back is blocked until a follow-up is submitted, so goToActivity's finish is
		// the way out.
		if("CKDH".equals(type)){
			this.AlertToast("请录入跟进");
		}else{
			super.onBackPressed();
		}

	}

	/**
	 * Bottom sheet with camera, gallery and cancel choices; the camera choice goes through showC
	 * and the gallery choice through showP.
	 */
	private void showImageEntranceWindow() {
		// Built once and reused, so the listeners and layout are created only on the first call.
		if (popWindow == null) {
			View popView = View.inflate(this, R.layout.popwin_avatar, null);
			TextView mTVCamera = (TextView) popView.findViewById(R.id.camera);
			mTVCamera.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showC();
					if (popWindow != null && popWindow.isShowing()) {
						popWindow.dismiss();
					}
				}
			});
			TextView mTVGallery = (TextView) popView.findViewById(R.id.gallery);
			mTVGallery.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showP();
					if (popWindow != null && popWindow.isShowing()) {
						popWindow.dismiss();
					}
				}
			});
			TextView mTVCancle = (TextView) popView.findViewById(R.id.cancle);
			mTVCancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popWindow != null && popWindow.isShowing()) {
						popWindow.dismiss();
					}
				}
			});
			View viewBlank = popView.findViewById(R.id.view_blank);
			viewBlank.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popWindow != null && popWindow.isShowing()) {
						popWindow.dismiss();
					}
				}
			});
			// Full-screen with a transparent background; view_blank, the area around the choices,
			// dismisses it.
			popWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			popWindow.setFocusable(true);
			popWindow.setAnimationStyle(R.style.AnimationPop);
		}
		popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case PHOTO_CAMARE:
				if(mCameraPicPath != null && !mCameraPicPath.equals("")){
					if(PictureUtils.compressBitmap(mCameraPicPath, mCameraPicPath, 300, 1280, 960)){
						File file = new File(mCameraPicPath);
						if (file.exists()) {
							if (mTableImgPaths != null) {
								// A camera shot replaces the batch with the single new file, so
								// only that image is uploaded; earlier ones already sit in sk_pic.
								mTableImgPaths.clear();
								mTableImgPaths.add(mCameraPicPath);
							}
							uploadImage(0);
						}
					}
				}
				break;
			case IMAGE_SELECTOR:
			{
				if(data == null){
					return;
				}
				List<String> paths = data.getStringArrayListExtra("select_result");
				if(paths != null && paths .size() > 0){
					// The picked list becomes the batch, e.g. 3 selected paths are sent in one
					// request and appended to sk_pic.
					mTableImgPaths = paths;
					uploadImage(0);
				}else{
					this.AlertToast("请选择图片");
				}
			}
			break;
			case 66:
					// The phrase screen answers with result code 1 and an "str" extra, which is
					// appended to the current note rather than replacing it.
					if (resultCode==1&&data!=null){
						String phone= data.getStringExtra("str");
						String string1=note.getText().toString();
						note.setText(string1+phone);
					}

				break;
			case 666:
				if (resultCode==1&&data!=null){
					// Other result codes keep the earlier filepath, so cancelling the video screen
					// does not clear an attached video.
					filepath=data.getStringExtra("video");
					}
				break;
		}
	}

	/**
	 * Sends all of mTableImgPaths in one request; the returned images are appended to sk_pic, not
	 * substituted.
	 */
	private void uploadImage(final int index) {
		this.showProgressDialog("图片上传中...");
		if(commonRequest == null){
			commonRequest = new CommonRequest(mContext);
		}
		commonRequest.uploadBargainImageNoType(mTableImgPaths, UploadBargainImageResult.class, new OkHttpCallback<UploadBargainImageResult>() {
			@Override
			public void onResponse(HttpResponse<UploadBargainImageResult> httpResponse) {
				hideProgressDialog();
				if (httpResponse.response.code() == 200) {
					if(httpResponse.result.images != null && httpResponse.result.images.size() >0){
						// A 200 reply with no images changes nothing and shows no message.
						sk_pic.addAll(httpResponse.result.images);
						mTableGridAdapter.notifyDataSetChanged();
					}
				}else{
					AlertToast("上传图片失败");
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				AlertToast("上传图片失败");
			}
		});
	}

	/**
	 * The grid shows every uploaded image plus one trailing add tile.
	 */
	class TablePhotoGridAdapter extends BaseAdapter {

		/**
		 * Makes sure sk_pic is non-null, because getCount and getView read it without checks.
		 */
		public TablePhotoGridAdapter() {
			if (CommonTrackActivity.this.sk_pic == null) {
				CommonTrackActivity.this.sk_pic = new ArrayList<>();
			}
		}

		public class ViewHolder {
			@ViewInject(R.id.imgView_photo)
			public ImageView imgPhoto;
			@ViewInject(R.id.delete)
			public ImageView imgDelete;
			@ViewInject(R.id.txt_cover)
			public TextView txtCover;

		}

		ViewHolder viewHolder = null;

		/**
		 * One extra cell for the add tile, e.g. 3 images give 4 cells, and the tile sits at
		 * position 3.
		 */
		public int getCount() {
			if (CommonTrackActivity.this.sk_pic.size() >= Integer.MAX_VALUE) {
				return Integer.MAX_VALUE;
			}
			return CommonTrackActivity.this.sk_pic.size() + 1;
		}

		/**
		 * The add tile's position returns null because it has no image behind it.
		 */
		public Object getItem(int position) {
			if (position > CommonTrackActivity.this.sk_pic.size() - 1) {
				return null;
			}
			return CommonTrackActivity.this.sk_pic.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new view is inflated and injected on every call, so convertView is not reused and
			// the shared viewHolder field holds only the last cell's holder.
			viewHolder = new ViewHolder();
			convertView = View.inflate(CommonTrackActivity.this, R.layout.item_house_img_edit_grid1, null);
			x.view().inject(viewHolder, convertView);
			// The position equal to sk_pic.size() is the add tile; it hides the delete icon and
			// opens the camera-or-gallery sheet.
			if (position == CommonTrackActivity.this.sk_pic.size()) {
				viewHolder.imgPhoto.setImageResource(R.mipmap.upload);
				viewHolder.imgDelete.setVisibility(View.GONE);
				viewHolder.imgPhoto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// With the bound set to Integer.MAX_VALUE, this branch needs sk_pic to
						// hold that many entries.
						if (CommonTrackActivity.this.sk_pic.size() == MAX_TABLE_PHOTO_NUM) {
							AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
						} else {
							showImageEntranceWindow();
						}
					}
				});
				convertView.setTag(viewHolder);
			} else {
				// Image cells load the uploaded URL with Glide, and a tap opens the viewer with
				// every URL and this cell's position.
				Glide.with(CommonTrackActivity.this)
						.load(CommonTrackActivity.this.sk_pic.get(position).url)
						.into(viewHolder.imgPhoto);
				viewHolder.imgDelete.setVisibility(View.VISIBLE);
				viewHolder.imgPhoto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<String> urlList = new ArrayList<String>();
						for (UploadBargainImageResult.Image image : sk_pic) {
							urlList.add(image.url);
						}
						Intent intent = new Intent(mContext, KeyImgActivty.class);
						intent.putStringArrayListExtra("url", urlList);
						intent.putExtra("pos", position);
						startActivity(intent);
					}
				});
			}

			viewHolder.imgDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both branches drop the entry from the local list only and refresh the grid;
					// the server is not contacted here.
					if (TextUtils.isEmpty(sk_pic.get(position).id)) {
						CommonTrackActivity.this.sk_pic.remove(position);
						CommonTrackActivity.TablePhotoGridAdapter.this.notifyDataSetChanged();
					} else {
						CommonTrackActivity.this.sk_pic.remove(position);
						CommonTrackActivity.TablePhotoGridAdapter.this.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}
	}

}
