/*
 * Serves as the shared base for the app's screens. On creation it locks portrait, hides the action
 * bar, adds itself to the application's activity list and the camera manager, and sets a light
 * status bar. Overriding setContentView runs view injection, then init, then registerEvents, so
 * subclasses must call that overload for the title-bar fields and listeners to exist. Resume and
 * stop drive a foreground/background status report through appStatusChange, using isActive and
 * app_status as the state shared between them, and resume also refreshes the unread-message badge.
 * Location starts only on demand and is paused and resumed with the screen while mLocation is set.
 */
package com.taltatix.xifang.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.bingoogolapple.badgeview.BGABadgeTextView;
import cn.bingoogolapple.badgeview.BGABadgeable;
import cn.bingoogolapple.badgeview.BGADragDismissDelegate;

import com.aliyun.utils.VcPlayerLog;
import com.melsatra.sdkcamera.camera.InstaCameraManager;
import com.melsatra.sdkcamera.camera.callback.ICameraChangedCallback;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.taltatix.xifang.ProjectApp;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BuddleCount;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.MsgRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.listener.DialogCallBack;
import com.taltatix.xifang.listener.FragmentBackListner;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.CustomDialog1;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.CustomProgressDialog;
import com.taltatix.xifang.widget.LoadingDialog;
import com.taltatix.xifang.widget.NewCustomDialog;
import com.taltatix.xifang.widget.SlideBackLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements the badge drag-dismiss delegate so a dragged-away badge is hidden, and the camera
 * change callback with empty bodies that subclasses may override.
 */
public class BaseActivity1 extends AppCompatActivity implements BGADragDismissDelegate, ICameraChangedCallback {
    /**
     * Last fix accepted by BaseLocationListener, which keeps GPS or network fixes only; while it
     * is null, appStatusChange sends empty coordinates and address.
     */
    public BDLocation myLocation;
    protected Context mContext;
    /**
     * Set in onCreate from the runtime class's toString, so it holds the subclass name with a
     * "class " prefix.
     */
    public String TAG;
    /**
     * Created by either getLocation overload; the one-argument overload builds a new client on
     * every call, while the two-argument one reuses an existing client.
     */
    private LocationClient locationClient;
    private BaseLocationListener baseLocationListener;
    /**
     * Created once in onCreate; appStatusChange uses it, so no status report can be sent before
     * onCreate has run.
     */
    private CommonRequest mCommonRequest;
    // 是否开启定位
    private boolean mLocation = false;
    /**
     * Becomes false when onStop finds the app in the background; the next onResume sets it back
     * and sends the foreground status, so each background report is paired with at most one
     * foreground report.
     */
    private Boolean isActive = true;
    /**
     * Value sent by appStatusChange; onResume and onStop set it immediately before calling it.
     */
    private String app_status = "will_enter_fore";
    /**
     * Title bar found by getBubbleCounts; setMsgNum only updates the badge while this is non-null.
     */
    protected View view;
    private MsgRequest msgRequests;
    /**
     * Looked up again on each setMsgNum call; onDismiss uses it, so a badge can only be dragged
     * away after setMsgNum has set it.
     */
    public BGABadgeTextView badgeTextView;
    public ImageView messages;
    /**
     * These title-bar views are bound by annotation injection in setContentView; each stays null
     * when the layout lacks its id, which is why the helpers below check for null.
     */
    @ViewInject(R.id.back)
    public ImageView back;
    @ViewInject(R.id.title)
    public TextView title;
    @ViewInject(R.id.left)
    public TextView left;
    @ViewInject(R.id.right)
    public TextView right;
    @ViewInject(R.id.message)
    public ImageView message;
    /**
     * Notified with false on Home or Back key presses, before the default key handling runs.
     */
    private FragmentBackListner fragmentBackListner;
    private Dialog dialog;
    protected CustomDialog mDialog;
    protected CustomDialog1 mDialog1;
    protected NewCustomDialog mNewDialog;
    /**
     * Holds the last toast from AlertToast(String), while longToast holds the last one from
     * AlertToastLong; the Back key cancels and clears both so they do not stay on screen after
     * leaving.
     */
    public Toast shortToast;
    public Toast longToast;
    /**
     * Last toast from AlertToastView; the Back key does not cancel it.
     */
    public Toast viewToast;
    private CustomProgressDialog progressDialog;
    /**
     * Per instance, so these views point to the latest edit-text dialog of this activity.
     */
    EditText et_reason;
    /**
     * These three are set only by the six-argument showEdittextCustomDialog; the two-argument
     * overload replaces et_reason but leaves them pointing at an earlier dialog.
     */
    TextView tv_title;
    TextView message1;
    TextView tv_tag;


    /**
     * Order matters here: mContext must be set before CommonRequest is built with it. The activity
     * joins the application's list here and leaves it in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 禁止横竖屏切换
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Registered here and unregistered in onDestroy so the camera manager does not keep a
        // reference to a destroyed activity.
        InstaCameraManager.getInstance().registerCameraChangedCallback(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mContext = this;
        ProjectApp.getApplication().addActivity(this);
        TAG = getClass().toString();
        if (mCommonRequest == null)
            mCommonRequest = new CommonRequest(mContext);
        setCommonUI(this);
    }

    /**
     * The camera callbacks do nothing here; a subclass overrides only the ones it needs.
     */
    @Override
    public void onCameraStatusChanged(boolean enabled) {

    }

    @Override
    public void onCameraConnectError() {

    }

    @Override
    public void onCameraSDCardStateChanged(boolean enabled) {

    }

    @Override
    public void onCameraStorageChanged(long freeSpace, long totalSpace) {

    }

    @Override
    public void onCameraBatteryLow() {

    }

    @Override
    public void onCameraBatteryUpdate(int batteryLevel, boolean isCharging) {

    }

    @Override
    public void onCameraSensorModeChanged(int cameraSensorMode) {

    }

    /**
     * 设置浅色状态栏（深色状态栏图标）
     *
     * @param $act
     */
    public static void setCommonUI(Activity $act) {
        // The light status bar flag exists from API 23, so older versions are left unchanged.
        // Setting the flag this way replaces every other system UI flag on the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = $act.getWindow();

            View decor = window.getDecorView();
            //View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR标记表示状态栏的背景色为白色。
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Sends a network request each time; it returns early when the layout has no title bar.
        getBubbleCounts();
        // 如果定位没开启 开启定位
        if (null != locationClient
                && !locationClient.isStarted()
                && mLocation) {
            locationClient.start();
        }
        // 从后台恢复时上报状态
        if (!isActive) {
            isActive = true;
            app_status = "will_enter_fore";//即将进入前台的状态
            appStatusChange();
        }
    }

    // 上报app的状态 app_status = will_enter_fore（即将进入前台）& did_enter_back（进入到后台）
    private void appStatusChange() {
        // Skips the report when the last activity in the application's list is the welcome, login
        // or guide screen, so those entry screens never send a status.
        if (ProjectApp.getApplication().getLastActivity() instanceof WelcomeActivity
                || ProjectApp.getApplication().getLastActivity() instanceof LoginActivity
                || ProjectApp.getApplication().getLastActivity() instanceof GuideActivity) {
            return;
        } else {
            LogUtil.i("wangbo", "1111");
        }
        // Empty strings are sent when no fix has arrived yet.
        String sponsor_pos_cox = "";
        String sponsor_pos_coy = "";
        String sponsor_address = "";
        if (myLocation != null) {
            sponsor_pos_cox = myLocation.getLongitude() + "";
            sponsor_pos_coy = myLocation.getLatitude() + "";
            // Drops a leading two-character country prefix from the address, so an address that
            // starts with that prefix followed by a province keeps only the part after it; other
            // addresses, and a null address, pass through unchanged.
            sponsor_address = myLocation != null && myLocation.getAddrStr() != null && myLocation.getAddrStr().startsWith("中国") ? myLocation.getAddrStr().substring(2) : myLocation.getAddrStr();
        }
        // The response and any failure are both ignored, so the report is sent once, with no retry
        // and no effect on the screen.
        mCommonRequest.putkMyAppStatus(sponsor_pos_cox, sponsor_pos_coy, sponsor_address, app_status, ProjectApp.MEID, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // 停止定位
        if (null != locationClient) {
            // Stops updates whenever the screen is hidden; mLocation stays set so onResume can
            // start them again.
            locationClient.stop();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection must run after the layout is set, so the annotated fields can find their
        // views, and init and registerEvents then rely on those fields. Only this resource-id
        // overload does this; the View-based setContentView overloads skip injection and event
        // setup.
        x.view().inject(this);
        init();
        registerEvents();
    }

    protected void setTitleText(String text) {
        // Does nothing when the layout has no title view.
        if (title != null) {
            this.title.setText(text);
        }
    }

    protected void setTitleText(int text) {
        // Resolves the string resource id first, with the same null guard as the text overload.
        if (title != null) {
            this.title.setText(getResources().getString(text));
        }
    }

    /**
     * 手机隐藏中间四位
     */
    public String setXingMobile(String mobile) {
        // Keeps the first three and last four characters and replaces the rest with stars, so
        // 13812345678 becomes 138****5678. Strings of seven characters or fewer come back
        // unchanged, because every index falls into a kept range. Null or empty input returns
        // null.
        if (!TextUtils.isEmpty(mobile)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mobile.length(); i++) {
                char c = mobile.charAt(i);
                if (i <= 2 || i >= mobile.length() - 4) {
                    sb.append(c);
                } else {
                    sb.append('*');
                }
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Called from setContentView after injection; each listener is attached only when its view
     * exists.
     */
    public void registerEvents() {
        if (title != null) {
            title.requestFocus();
        }
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hides the keyboard before finishing so it does not stay up over the previous
                    // screen.
                    dismissInputMethod();
                    finish();
                }
            });
        }
        if (message != null) {
            message.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissInputMethod();
                    goActivity(MsgActivity.class);
                }
            });
        }

        // Hides the keyboard on the first down event of a touch; returning false lets the touch
        // continue to other handlers.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismissInputMethod();
                }
                return false;
            }
        });
    }

    public void init() {
        // Attaches a new SlideBackLayout for this context; a subclass that overrides init without
        // calling super loses it.
        new SlideBackLayout(mContext).bind();
    }

    public void getLocation() {
        // Builds a new client on every call and sets mLocation, so onResume will restart it after
        // a pause. A scan span of 0 asks for one fix, and BaseLocationListener stops the client
        // after the first usable fix.
        locationClient = new LocationClient(this); // 实例化LocationClient类
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true); // 设置地址信息需要
        option.setOpenGps(true); // 设置是否打开gps
        option.setScanSpan(0); // 设置扫描间隔，单位是毫秒当<1000(1s)时，定时定位无效
        locationClient.setLocOption(option); // 设置定位参数
        baseLocationListener = new BaseLocationListener();
        locationClient.registerLocationListener(baseLocationListener); // 注册监听函数
        if (!locationClient.isStarted()) {
            locationClient.start(); // 调用此方法开始定位
        }
        mLocation = true;
    }


    // 是否为特殊定制的手机
    protected boolean isStrangePhone() {
        // Compares Build.DEVICE, ignoring case, against a fixed list of device codes, two of which
        // must also match a manufacturer; the result is logged before it is returned.
        boolean isStrange = false;
        if ("mx5".equalsIgnoreCase(Build.DEVICE)
                || "Redmi Note2".equalsIgnoreCase(Build.DEVICE)
                || "Z00A_1".equalsIgnoreCase(Build.DEVICE)
                || "hwH60-L02".equalsIgnoreCase(Build.DEVICE)
                || "hermes".equalsIgnoreCase(Build.DEVICE)
                || ("V4".equalsIgnoreCase(Build.DEVICE) && "Meitu".equalsIgnoreCase(Build.MANUFACTURER))
                || ("m1metal".equalsIgnoreCase(Build.DEVICE) && "Meizu".equalsIgnoreCase(Build.MANUFACTURER))) {
            isStrange = true;
        }

        VcPlayerLog.e("lfj1115 ", " Build.Device = " + Build.DEVICE + " , isStrange = " + isStrange);
        return isStrange;
    }


    /**
     * 开启定位 设置间隔
     *
     * @param gap      定位间隔
     * @param listener 回调
     */
    public void getLocation(int gap, BDLocationListener listener) {
        // The options, including gap, are applied only when no client exists yet, so a client made
        // earlier by either overload keeps its old scan span.
        if (locationClient == null) {
            // 定位并获取当前市级城市
            locationClient = new LocationClient(this); // 实例化LocationClient类
            LocationClientOption option = new LocationClientOption();
            option.setCoorType("bd09ll"); // 设置坐标类型
            option.setIsNeedAddress(true); // 设置地址信息需要
            option.setOpenGps(true); // 设置是否打开gps
            option.setScanSpan(gap); // 设置扫描间隔，单位是毫秒当<1000(1s)时，定时定位无效
            locationClient.setLocOption(option); // 设置定位参数
        }

        // A null listener gets the default BaseLocationListener, which stops the client after its
        // first GPS or network fix and so ends periodic updates whatever the gap is.
        if (listener != null) {
            locationClient.registerLocationListener(listener); // 注册监听函数
        } else {
            locationClient.registerLocationListener(new BaseLocationListener()); // 注册监听函数
        }

        if (!locationClient.isStarted()) {
            locationClient.start(); // 调用此方法开始定位
        }
        mLocation = true;
    }

    public void stopLocation() {
        // Clearing mLocation keeps onResume from restarting the client later.
        if (locationClient != null) {
            locationClient.stop();
        }
        mLocation = false;
    }

    /**
     * 获取未读气泡的数量,然后设置
     */
    public void getBubbleCounts() {
        // The lookup runs in the current content view; screens without a title_bar send no
        // request.
        view = findViewById(R.id.title_bar);
        if (view == null) return;
        msgRequests = new MsgRequest(mContext);
        msgRequests.getBuddleCount(BuddleCount.class, new OkHttpCallback<BuddleCount>() {
            @Override
            public void onResponse(HttpResponse<BuddleCount> httpResponse) {
                // Only an HTTP 200 updates the badge, and result.data is taken as the total unread
                // count.
                if (httpResponse.response.code() == 200) {
                    // 总共的气泡值
                    int buddleCounts = httpResponse.result.data;
                    setMsgNum(buddleCounts);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Shows the exception text when it is the network-unavailable message and a
                // generic failure message otherwise; an exception without a message shows nothing.
                if (e != null && e.getMessage() != null)
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败");
            }
        });
    }

    /**
     * @param msgNums 设置未读气泡数量
     */
    public void setMsgNum(int msgNums) {
        // Negative counts are ignored. The badge is styled on every call and changed only while
        // the message icon is visible: 0 hides it, 1 to 98 show the number, and 99 or more show
        // "99+", so 150 appears as 99+.
        if (msgNums >= 0 && view != null) {
            badgeTextView = view.findViewById(R.id.text);
            messages = view.findViewById(R.id.message);
            badgeTextView.getBadgeViewHelper().setDragDismissDelegage(this);
            badgeTextView.getBadgeViewHelper().setBadgeTextSizeSp(8);
            badgeTextView.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
            badgeTextView.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
            badgeTextView.getBadgeViewHelper().setBadgePaddingDp(4);
            if (messages != null && messages.getVisibility() == View.VISIBLE) {
                if (badgeTextView != null) {
                    if (msgNums == 0) {
                        badgeTextView.hiddenBadge();
                    } else {
                        if (msgNums >= 99) {
                            badgeTextView.showTextBadge("99+");

                        } else {
                            badgeTextView.showTextBadge(msgNums + "");
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps only GPS or network fixes; other result types leave myLocation unchanged and the
     * client running. An accepted fix stores the city in preferences and stops locationClient.
     */
    private class BaseLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                myLocation = location;
                PreferenceUtils.writeStrConfig("city", location.getCity(), mContext);
                locationClient.stop();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                if (fragmentBackListner != null)
                    fragmentBackListner.onFraBackListner(false);
                break;
            case KeyEvent.KEYCODE_BACK:
                dismissInputMethod();
                if (shortToast != null) {
                    shortToast.cancel();
                    shortToast = null;
                }
                if (longToast != null) {
                    longToast.cancel();
                    longToast = null;
                }
                if (fragmentBackListner != null)
                    fragmentBackListner.onFraBackListner(false);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void setFragmentBackListner(FragmentBackListner fragmentBackListner) {
        this.fragmentBackListner = fragmentBackListner;
    }


    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog and the stored dialogs first so none outlives the window,
        // then unregisters from the camera manager and the application's list.
        hideProgressDialog();
        hideDialog();
        InstaCameraManager.getInstance().unregisterCameraChangedCallback(this);
        ProjectApp.getApplication().removeActivity(this);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard only when a view still has focus and a window token, because hiding
        // needs that token.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        super.onDestroy();
        ProjectApp.getApplication().removeActivity(this);
    }

    public void goActivity(Class<?> activity) {
        // Starts the target with an intent that carries no extras.
        Intent intent = new Intent();
        intent.setClass(this, activity);
        startActivity(intent);
    }

    public void startActivity(Class<?> toActivity, Bundle b) {
        Intent i = new Intent(this, toActivity);
        i.putExtras(b);
        startActivity(i);
    }

    /**
     * Null or empty messages are dropped. Each call replaces shortToast, so Back cancels only the
     * latest one.
     */
    public void AlertToast(String msg) {

        if (msg == null || msg.length() == 0) {
            return;
        }

        shortToast = Toast.makeText(getApplicationContext(), msg,
                Toast.LENGTH_SHORT);
        shortToast.setGravity(Gravity.CENTER, 0, 0);
        shortToast.show();
    }

    public void AlertToastLong(String msg) {
        if (msg == null || msg.length() == 0) {
            return;
        }
        longToast = Toast.makeText(getApplicationContext(), msg,
                Toast.LENGTH_LONG);
        longToast.setGravity(Gravity.CENTER, 0, 0);
        longToast.show();
    }

    /**
     * Unlike the string overloads, this toast is not kept in a field, so Back does not cancel it.
     */
    public void AlertToast(int resid) {

        Toast toast = Toast.makeText(getApplicationContext(), resid,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showProgressDialog(String msg) {
        // The loading dialog is managed through LoadingDialog's static methods, not through the
        // progressDialog field.
        LoadingDialog.showLoadingDialogWith(mContext, msg);
    }

    public void showProgressDialog() {
        LoadingDialog.showLoadingDialog(mContext);
    }

    public void hideProgressDialog() {
        LoadingDialog.dismissLoadingDialog();
    }

    /**
     * Each call builds a new dialog and overwrites mDialog, so hideDialog dismisses only the most
     * recent one.
     */
    public void showDialog(String title, String msg, String positive, String negative,
                           DialogInterface.OnClickListener onClickListener1,
                           DialogInterface.OnClickListener onClickListener2) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setPositiveButton(positive, onClickListener1);
        builder.setNegativeButton(negative, onClickListener2);
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Stores into mDialog1, which hideDialog does not dismiss, so callers must close it
     * themselves.
     */
    public void showDialog1(String title, String msg, String positive, String negative,
                            DialogInterface.OnClickListener onClickListener1,
                            DialogInterface.OnClickListener onClickListener2) {
        CustomDialog1.Builder builder = new CustomDialog1.Builder(this);
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setPositiveButton(positive, onClickListener1);
        builder.setNegativeButton(negative, onClickListener2);
        mDialog1 = builder.create();
        mDialog1.show();
    }

    /**
     * Same as the six-argument version, with an explicit cancelable flag passed to the builder.
     */
    public void showDialog(String title, String msg, String positive, String negative,
                           DialogInterface.OnClickListener onClickListener1,
                           DialogInterface.OnClickListener onClickListener2,
                           boolean cancelable) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setPositiveButton(positive, onClickListener1);
        builder.setNegativeButton(negative, onClickListener2);
        builder.setCancelable(cancelable);
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * 初次进入app时，用于弹出声明的dialog
     */
    public void showDialogFirstClient(String title, String FirstClientMessage, String positive, String negative,
                                      DialogInterface.OnClickListener onClickListener1,
                                      DialogInterface.OnClickListener onClickListener2,
                                      boolean cancelable) {
        // Uses setFirstClientMessage in place of setMessage and shares mDialog with showDialog, so
        // whichever was opened last is the one hideDialog can dismiss.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setFirstClientMessage(FirstClientMessage);
        builder.setTitle(title);
        builder.setPositiveButton(positive, onClickListener1);
        builder.setNegativeButton(negative, onClickListener2);
        builder.setCancelable(cancelable);
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * The dialog is shown first and its window content is then replaced by the custom layout. The
     * positive button passes the trimmed text and the dialog to the callback, which must dismiss
     * it, while the negative button dismisses directly. The local et_reason, title and message1
     * shadow the fields, so the fields are not changed.
     */
    public void showEdittextRebutCustomDialog(final Context context, final DialogCallBack mDialogCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        final AlertDialog dialog =  builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window win = dialog.getWindow();
        win.setContentView(R.layout.dialog_edittext);
        final EditText et_reason = win.findViewById(R.id.et_reason);
        // Clearing this flag lets the edit text in the custom layout bring up the soft keyboard
        // inside the alert dialog.
        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A transparent window background leaves only the layout's own drawing visible.
        win.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));

        TextView title = win.findViewById(R.id.title);
        TextView message1 = win.findViewById(R.id.message1);
        Button negativeButton = win.findViewById(R.id.negativeButton);
        Button positiveButton = win.findViewById(R.id.positiveButton);
        et_reason.setHint("输入反审理由");
        title.setText("反审");
        message1.setText("反审理由");
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogCallback.callBack(et_reason.getText().toString().trim(), dialog);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Follows the same flow as showEdittextRebutCustomDialog, with a caller-supplied title and
     * label and a generic hint; the fields are left untouched here as well.
     */
    public void showEdittextRebutCustomDialog1(final Context context,String content1,String content2, final DialogCallBack mDialogCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        final AlertDialog dialog =  builder.create();

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window win = dialog.getWindow();
        win.setContentView(R.layout.dialog_edittext);
        final EditText et_reason = win.findViewById(R.id.et_reason);
        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        win.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));

        TextView title = win.findViewById(R.id.title);
        TextView message1 = win.findViewById(R.id.message1);
        Button negativeButton = win.findViewById(R.id.negativeButton);
        Button positiveButton = win.findViewById(R.id.positiveButton);
        et_reason.setHint("输入理由");
        title.setText(content1);
        message1.setText(content2);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogCallback.callBack(et_reason.getText().toString().trim(), dialog);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Writes the view fields, so the most recent call of this method or of the two-argument
     * overload on this activity decides which dialog those fields point to.
     */
    public void showEdittextCustomDialog(String title,String msg1,String hint,String msg2,Context context,final DialogCallBack mDialogCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        final AlertDialog dialog =  builder.create();

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window win = dialog.getWindow();
        win.setContentView(R.layout.dialog_edittext);
        final EditText reasonText = win.findViewById(R.id.et_reason);
        // The positive button reads the local reasonText, so this dialog still submits its own
        // text after a later dialog replaces the field.
        et_reason = reasonText;
        tv_title = win.findViewById(R.id.title);
        message1 = win.findViewById(R.id.message1);
        // Only this overload fills tv_tag, so the layout must contain that id.
        tv_tag = win.findViewById(R.id.tv_tag);
        et_reason.setHint(hint);
        tv_title.setText(title);
        message1.setText(msg1);
        tv_tag.setText(msg2);

        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        win.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        Button negativeButton = win.findViewById(R.id.negativeButton);
        Button positiveButton = win.findViewById(R.id.positiveButton);

        et_reason.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogCallback.callBack(reasonText.getText().toString().trim(),dialog);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //用于一条信息的提醒
    public void showCustomDialog( boolean isnegativeButton, Context context, String content, final DialogCallBack mDialogCallback) {
        // Uses the picture layout with a single message. The positive button dismisses first and
        // then calls back with an empty string and a null dialog, so callbacks must not use the
        // dialog argument. When isnegativeButton is false the cancel button is hidden, leaving one
        // choice.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        final AlertDialog dialog =  builder.create();

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window win = dialog.getWindow();
        win.setContentView(R.layout.dialog_picture);
        win.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        TextView tvContent = win.findViewById(R.id.message1);
        Button negativeButton = win.findViewById(R.id.negativeButton);
        Button positiveButton = win.findViewById(R.id.positiveButton);
        tvContent.setText(content);
        if (isnegativeButton)
            negativeButton.setVisibility(View.VISIBLE);
        else negativeButton.setVisibility(View.GONE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mDialogCallback.callBack("", null);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Overwrites mNewDialog, which hideDialog, and so onDestroy, dismisses.
     */
    public void showNewDialog(int imageResourceId, String message, DialogInterface.OnClickListener onClickListener,
                              boolean cancelable) {
        NewCustomDialog.Builder builder = new NewCustomDialog.Builder(this);
        builder.setImageResourceId(imageResourceId);
        builder.setMessage(message);
        builder.setOnClickListener(onClickListener);
        builder.setCancelable(cancelable);

        mNewDialog = builder.create();
        mNewDialog.show();
    }

    public void hideDialog() {
        // Checks isShowing so a dialog that is already closed is not dismissed again; mDialog1 and
        // the edit-text dialogs are not covered.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();

        if (mNewDialog != null && mNewDialog.isShowing())
            mNewDialog.dismiss();
    }

    protected void showInputMethod(View v) {
        // Shows the keyboard for v only when the window already has a focused view; it does not
        // move focus to v.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    protected void showInputMethodDelayed(final View v) {
        // Focus is requested now and the keyboard is requested 50 ms later, so the focus change
        // can take effect before the input method is asked.
        v.requestFocus();
        v.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, 0);
            }
        }, 50);
    }

    protected void dismissInputMethod() {
        // Needs a focused view for the window token; without one the keyboard is left as it is.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (getCurrentFocus() != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the keyboard on any touch the views did not consume and returns false, so the
        // event is reported as unhandled. Flag 0 hides even a keyboard forced open by
        // showInputMethod, unlike the HIDE_NOT_ALWAYS flag used in dismissInputMethod.
        if (getWindow().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        }
        return false;
    }

    @Override
    public void onDismiss(BGABadgeable badgeable) {
        // Called when the user drags the badge away; it only hides the badge on screen and sends
        // no request.
        badgeTextView.hiddenBadge();
    }


    /**
     * Same as the boolean overload, but the negative button keeps whatever visibility the layout
     * gives it.
     */
    public void showCustomDialog(Context context, String content, final DialogCallBack mDialogCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        final AlertDialog dialog =  builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window win = dialog.getWindow();
        win.setContentView(R.layout.dialog_picture);
        win.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        TextView tvContent = win.findViewById(R.id.message1);
        Button negativeButton = win.findViewById(R.id.negativeButton);
        Button positiveButton = win.findViewById(R.id.positiveButton);
        tvContent.setText(content);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mDialogCallback.callBack("", null);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Updates et_reason but not tv_title, message1 or tv_tag, and sets no title, label or hint, so
     * the layout's defaults show.
     */
    public void showEdittextCustomDialog(Context context, final DialogCallBack mDialogCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        final AlertDialog dialog =  builder.create();

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window win = dialog.getWindow();
        win.setContentView(R.layout.dialog_edittext);
        final EditText reasonText = win.findViewById(R.id.et_reason);
        et_reason = reasonText;
        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        win.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        Button negativeButton = win.findViewById(R.id.negativeButton);
        Button positiveButton = win.findViewById(R.id.positiveButton);
        et_reason.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogCallback.callBack(reasonText.getText().toString().trim(),dialog);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 自定义view的Toast
     */
    public void AlertToastView(int imgRes, String msg) {
        // mContext is null until onCreate runs, so no toast is shown before then.
        if (mContext == null)
            return;
        Toast toast = new Toast(mContext);
        View v = View.inflate(mContext, R.layout.toast1, null);
        // An image id of 0 or an empty message leaves that part of the inflated layout as it is.
        if (imgRes != 0) {
            ImageView im = v.findViewById(R.id.image);
            im.setImageResource(imgRes);
        }
        if (!TextUtils.isEmpty(msg)) {
            TextView tv = v.findViewById(R.id.tips);
            tv.setText(msg);
        }
        toast.setView(v);

        // Gravity.FILL with zero offsets spreads the toast across the whole screen.
        toast.setGravity(Gravity.FILL, 0, 0);
        //toast的持续时间调整
        toast.setDuration(Toast.LENGTH_SHORT);
        // 通过反射替换Toast的窗口动画
        try {
            // Reflection reaches the toast's private inner window parameters to swap in the
            // no_anim animation. If those fields are missing on a platform version, the exception
            // is caught and the toast shows with its default animation.
            Field mTNField = toast.getClass().getDeclaredField("mTN");
            mTNField.setAccessible(true);
            Object mTNObject = mTNField.get(toast);
            Field mParamsField = mTNObject.getClass().getDeclaredField("mParams");
            mParamsField.setAccessible(true);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParamsField.get(mTNObject);
            params.windowAnimations = R.anim.no_anim;//改变值
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewToast = toast;

        toast.show();
    }


    /**
     * 对字符串的封装
     */
    public String subStr(String str, int startIndex, int endIndex) {
        // Only the end index is clamped: with "abcdef", (1, 4) gives "bcd", (2, 10) gives "cdef",
        // and a null or empty string gives "". Callers must keep 0 <= startIndex <= endIndex, as
        // substring requires.
        if (!TextUtils.isEmpty(str) && str.length() >= endIndex) {
            return str.substring(startIndex, endIndex);
        } else if (!TextUtils.isEmpty(str) && str.length() >= startIndex) {
            return str.substring(startIndex, str.length());
        }
        return "";
    }

    public void hideKeySoftWindow() {
        // Same hiding as in onTouchEvent, available as a direct call.
        if (getWindow().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Checks foreground state after every stop. While another of the app's screens is taking
        // over, the process still counts as foreground, so only leaving the app marks it inactive
        // and sends the background status.
        if (!isAppOnForeground()) {
            // app 进入后台
            isActive = false;
            app_status = "did_enter_back";//已完全进入后台
            appStatusChange();
        }
    }

    public boolean isAppOnForeground() {
        // Scans the running processes for one whose name equals the package name and whose
        // importance is foreground; a null list counts as background.
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null){
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    public static void setEditTextInhibitInputSpace(EditText editText){
        // Drops any input that is exactly one space, whether typed or pasted; longer text with
        // spaces passes, so pasting "a b" keeps its space. setFilters replaces any filters already
        // on the edit text, such as a length limit.
        InputFilter filter=new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if(" ".contentEquals(source.subSequence(start, end)))
                    return "";
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }
}
