/*
 * Settings screen that covers push notifications, a "cache" of stored preference strings, the
 * camera choice, links to other screens and logout. init keeps the "receive_jpush" preference, the
 * checkbox and the push service in step. It also sets the displayed cache size, which is the byte
 * count of four cached preference strings. onResume shows the camera label from the "vrliguang"
 * flag. onClick dispatches every registered view except the camera row. Logout asks the server
 * first, but on success, a non-200 reply or a network failure it always wipes the stored
 * credentials and cache keys, opens the login screen and closes all activities.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.taltatix.xifang.ProjectApp;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.vr.CameraSettingActivity;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.UserRequest;
import com.taltatix.xifang.utils.AndroidBaseUtils;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.FileUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 设置Activity
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.txt_cache_size) private TextView cache_size;
	@ViewInject(R.id.cleancatch) private RelativeLayout cleancatch;
	@ViewInject(R.id.update) private RelativeLayout update;
	@ViewInject(R.id.about) private RelativeLayout about;
	@ViewInject(R.id.feedback) private RelativeLayout feedback;
	@ViewInject(R.id.logout) private Button logout;
	@ViewInject(R.id.msgset) private CheckBox msgset;
	@ViewInject(R.id.msgcheck) private RelativeLayout msgcheck;
	@ViewInject(R.id.vision) private TextView curVision;
	@ViewInject(R.id.back) private ImageView back;
	@ViewInject(R.id.scheduletip) private RelativeLayout scheduletip;
	@ViewInject(R.id.yonghuxieyi) private RelativeLayout yonghuxieyi;
	@ViewInject(R.id.yinsizhengce) private RelativeLayout yinsizhengce;
	@ViewInject(R.id.bbsm)private RelativeLayout bbsm;
	@ViewInject(R.id.rvrxj)private RelativeLayout rvrxj;
	@ViewInject(R.id.vrxj)private TextView vrxj;
	/**
	 * Shared by every confirmation dialog, and rebuilt on each click.
	 */
	private CustomDialog.Builder builder;

	/**
	 * The phone number from the launching intent, passed on to FeedbackActivity.
	 */
	private String mobile;
	private String versionName = "";
	private UserRequest userRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
	}

	@Override
	public void init() {
		super.init();
		setTitleText("设置");
		if (null != getIntent()) {
			mobile = getIntent().getStringExtra("mobile");
		}
		// Applies the saved push choice on every entry, so the push service matches the checkbox
		// even if it changed elsewhere.
		if (PreferenceUtils.readBoolConfig("receive_jpush",mContext)) {
			msgset.setChecked(true);
			JPushInterface.resumePush(getApplicationContext());
		} else {
			msgset.setChecked(false);
			JPushInterface.stopPush(getApplicationContext());
		}

		cache_size.setText(FileUtil.formatFileSize(getCacheTotalSize()));
		userRequest = new UserRequest(mContext);
		versionName = AndroidBaseUtils.getAppVersion(mContext);
		// An empty version gives an empty label. For example, "1.2" is shown as "V1.2".
		curVision.setText(!TextUtils.isEmpty(versionName) ? "V" + versionName : "");
		// If neither camera flag is set, "vrliguang" becomes the default. onResume reads only that
		// flag.
		if (!PreferenceUtils.readBoolConfig("vrliguang",mContext)&&!PreferenceUtils.readBoolConfig("vr360",mContext)){
			PreferenceUtils.writeBoolConfig("vrliguang",true,mContext);
			PreferenceUtils.writeBoolConfig("vr360",false,mContext);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs in onResume rather than init so the label updates after returning from
		// CameraSettingActivity.
		if (PreferenceUtils.readBoolConfig("vrliguang",mContext)){
			vrxj.setText("理光");
		}else{
			vrxj.setText("insta360");
		}
	}

	@Override
	public void registerEvents() {
		back.setOnClickListener(SettingActivity.this);
		cleancatch.setOnClickListener(SettingActivity.this);
		update.setOnClickListener(SettingActivity.this);
		about.setOnClickListener(SettingActivity.this);
		feedback.setOnClickListener(SettingActivity.this);
		logout.setOnClickListener(SettingActivity.this);
		scheduletip.setOnClickListener(SettingActivity.this);
		msgcheck.setOnClickListener(SettingActivity.this);
		yonghuxieyi.setOnClickListener(SettingActivity.this);
		yinsizhengce.setOnClickListener(SettingActivity.this);
		bbsm.setOnClickListener(SettingActivity.this);
		// The camera row has its own listener and is not handled by the shared onClick switch.
		rvrxj.setOnClickListener(new View.OnClickListener() {  //VR相机设置
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this,CameraSettingActivity.class));
			}
		});
		super.registerEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:  //返回
				finish();
				break;
			case R.id.cleancatch:   //清理缓存
				// Skips the dialog when the size label reads "0B", meaning nothing is counted.
				if ("0B".equals(cache_size.getText().toString().trim())){
					AlertToast("暂无缓存数据");
					return;
				}
				builder = new CustomDialog.Builder(mContext);
				builder.setMessage("确定清理缓存?");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cleancatch();
						AlertToast("已清理缓存数据");
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				break;
			case R.id.update:      //检查更新
				// Update, about and schedule only show a toast.
				AlertToast("检查更新...");
				break;
			case R.id.about:    //关于我们
				AlertToast("关于我们...");
				break;
			case R.id.feedback:    //意见反馈
				startActivity(new Intent(mContext, FeedbackActivity.class).putExtra("mobile", mobile));
				break;
			case R.id.scheduletip:      //日程提醒
				AlertToast("日程提醒...");
				break;
			case R.id.bbsm:
				startActivity(new Intent(this,VersionActivity.class));
				break;
			case R.id.msgcheck:    //消息设置
				//关闭接收推送信息
				try {
					// The branch follows the stored preference, not the checkbox. Each confirm
					// button updates the checkbox, the preference and the push service together.
					if (PreferenceUtils.readBoolConfig("receive_jpush",mContext)) {
						builder = new CustomDialog.Builder(this);
						builder.setMessage("确定关闭新消息通知?");
						builder.setTitle("提示");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								msgset.setChecked(false);
								PreferenceUtils.writeBoolConfig("receive_jpush",false,mContext);
								JPushInterface.stopPush(getApplicationContext());
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					} else {
						//开启推送接收
						builder = new CustomDialog.Builder(this);
						builder.setMessage("确定开启新消息通知?");
						builder.setTitle("提示");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								msgset.setChecked(true);
								PreferenceUtils.writeBoolConfig("receive_jpush",true,mContext);
								JPushInterface.resumePush(getApplicationContext());
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case R.id.logout:    //退出登录按钮
				builder = new CustomDialog.Builder(SettingActivity.this);
				builder.setMessage("确定退出登录?");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						logout();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				break;
			case R.id.yonghuxieyi: //用户协议
				startActivity(new Intent(this,XieyiActivity.class));
				break;
			case R.id.yinsizhengce: //隐私政策
				startActivity(new Intent(this,YinsiActivity.class));
				break;
		}
	}

	private void logout() {
		showProgressDialog();
		userRequest.logOut(BaseEntity.class, new OkHttpCallback<BaseEntity>() {
			@Override
			public void onResponse(HttpResponse<BaseEntity> httpResponse) {
				hideProgressDialog();
				// Only HTTP 200 takes this path. Any other code falls through to logoutForce,
				// which does the same local cleanup with a different toast.
				if (httpResponse.response.code() == 200) {
					PreferenceUtils.RemoveConfig("token", mContext);
					PreferenceUtils.RemoveConfig("username", mContext);
					PreferenceUtils.RemoveConfig("password", mContext);
					cleancatch();
					AlertToast("登出成功");
					goActivity(LoginActivity.class);
					ProjectApp.getApplication().finishAllActivity();
				} else {
					LogUtil.d("zhoujie", httpResponse.response.code() + "  " + httpResponse.response.message());
					logoutForce();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				LogUtil.d("zhoujie", e.getMessage());
				logoutForce();
			}
		});
	}

	private void logoutForce() {
		PreferenceUtils.RemoveConfig("token", mContext);
		PreferenceUtils.RemoveConfig("username", mContext);
		PreferenceUtils.RemoveConfig("password", mContext);
		cleancatch();
		AlertToast("退出成功");
		goActivity(LoginActivity.class);
		ProjectApp.getApplication().finishAllActivity();
	}

	/**
	 * Removes the first-visit flags and the four cached lists. It then recomputes the label, which
	 * counts only the four cache keys, so after this it shows the size of empty strings.
	 */
	private void cleancatch(){

		PreferenceUtils.RemoveConfig("not_first_come_msg", mContext);
		PreferenceUtils.RemoveConfig("first_come_send", mContext);
		PreferenceUtils.RemoveConfig("first_come_receive", mContext);
		PreferenceUtils.RemoveConfig("first_come_bargain", mContext);
		PreferenceUtils.RemoveConfig("first_come_notice", mContext);

		PreferenceUtils.RemoveConfig("sale_client_cache", mContext);
		PreferenceUtils.RemoveConfig("rent_client_cache", mContext);
		PreferenceUtils.RemoveConfig("sale_house_cache", mContext);
		PreferenceUtils.RemoveConfig("rent_house_cache", mContext);

		cache_size.setText(FileUtil.formatFileSize(getCacheTotalSize()));
	}

	/* 获取各缓存字符串的总字节数 */
	private long getCacheTotalSize(){
		long size=0;
		// Each term is 0 when its key is missing or empty.
		size += getCacheSpSize("sale_client_cache") + getCacheSpSize("rent_client_cache") + getCacheSpSize("rent_house_cache") + getCacheSpSize("sale_house_cache");
		return size;
	}

	/**
	 * Sums file sizes under f. A directory whose path contains "images" is not descended; it falls
	 * to the stream branch, where opening a directory throws. That IOException is caught, and the
	 * method returns 0.
	 */
	private long getCacheFileSize(File f){
		if (f == null || !f.exists()) {
			return 0;
		}
		long size = 0;
		try {
			if (f != null && f.isDirectory()&&!f.getPath().contains("images")) {//为文件夹且不是images文件夹，则递归调用size 文件大小
				for (File child : f.listFiles()) {
					size += getCacheFileSize(child);
				}
			} else {
				FileInputStream fs = new FileInputStream(f);
				// available() is used as the byte count of the file.
				size = fs.available();//读取文件大小
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return size;
	}


	/* 获取指定缓存字符串的字节数 */
	private long getCacheSpSize(String key){
		int size = 0;
		String value = PreferenceUtils.readStrConfig(key,mContext,"");
		if (TextUtils.isEmpty(value)){
			return 0;
		}
		// Counts encoded bytes, not characters. With Android's default UTF-8, "abc" gives 3 and
		// each CJK character adds 3.
		size = value.getBytes().length;
		return size;
	}

	/*
	 * 递归删除目录下的文件（保留文件夹，跳过images目录）
	 *
	 * @param f 要清理的根目录
	 */
	private void clearCacheFile(File f) {
		if (f == null || !f.exists()){
			return;
		}
		LogUtil.i("liuhua","fi="+f.isDirectory()+" =="+f.getName());
		// The "images" test looks at the whole path and applies only to directories. A folder like
		// ".../images" is left untouched, but a file such as ".../myimages.txt" is still deleted.
		// Directories themselves are never deleted.
		if (f.isDirectory()&&!f.getPath().contains("images")) {
			for (File file : f.listFiles()) {
				clearCacheFile(file);
			}
		}else if (!f.isDirectory()){
			LogUtil.i("liuhua","enter delete");
			f.delete();
		}
	}
}
