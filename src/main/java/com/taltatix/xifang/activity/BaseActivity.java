/*
 * Supplies the shared behavior of the app's screens: it locks them to portrait, hides the action
 * bar, registers each instance with the app-wide activity list, and wires the title bar once a
 * layout is set. Every resume refreshes the message badge from the server and restarts location if
 * a subclass asked for it. Every stop checks whether the app's process has left the foreground; if
 * so, the next resume reports the return. Both reports are sent with the last location fix, which
 * BaseLocationListener stores in myLocation. Subclasses must use setContentView(int), because only
 * that path injects views, runs init and registers the title-bar clicks.
 */
package com.taltatix.xifang.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
 * 基础Activity
 */
public class BaseActivity extends AppCompatActivity implements BGADragDismissDelegate {
    /**
     * Set in onCreate to the runtime class's toString, such as "class
     * com.taltatix.xifang.activity.XActivity", so each subclass logs under its own name.
     */
    public String TAG;
    protected Context mContext;
    /**
     * Holds only the most recent dialog from showDialog or showDialogFirstClient; hideDialog and
     * onDestroy dismiss it through this field.
     */
    protected CustomDialog mDialog;
    protected CustomDialog1 mDialog1;
    protected NewCustomDialog mNewDialog;
    /**
     * The short and long toast fields keep the last toast from AlertToast and AlertToastLong, so
     * the back key can cancel them; the int overload of AlertToast does not store its toast.
     */
    public Toast longToast;
    public Toast shortToast;
    public Toast viewToast;
    protected View view;
    /**
     * Both badge fields are looked up inside the title bar by setMsgNum and stay null until a
     * count arrives; onDismiss relies on badgeTextView being set.
     */
    public BGABadgeTextView badgeTextView;
    public ImageView messages;
    private BaseLocationListener baseLocationListener;
    private Dialog dialog;
    private FragmentBackListner fragmentBackListner;
    private LocationClient locationClient;
    @ViewInject(R.id.back)
    public ImageView back;
    @ViewInject(R.id.right)
    public TextView right;
    @ViewInject(R.id.title)
    public TextView title;
    @ViewInject(R.id.left)
    public TextView left;
    static TextView tv_title;
    @ViewInject(R.id.message)
    public ImageView message;
    static EditText et_reason;
    static TextView message1;
    static TextView tv_tag;
    private CustomProgressDialog progressDialog;
    /**
     * False only between an onStop that found the app in the background and the next onResume.
     * Each activity instance has its own flag, so the foreground report comes from the instance
     * that saw the app leave.
     */
    private Boolean isActive = true;
    /**
     * Last GPS or network fix accepted by BaseLocationListener, and null until one arrives.
     * appStatusChange reads it when it builds the status report.
     */
    public BDLocation myLocation;
    /**
     * True from a getLocation call until stopLocation. onPause always stops the client, so
     * onResume uses this flag to decide whether to start it again.
     */
    private boolean mLocation = false;
    /**
     * Created in onCreate, so it exists before any onStop or onResume can call appStatusChange.
     */
    private CommonRequest mCommonRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the orientation during creation, before any layout is inflated by the subclass.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        mContext = this;
        // Adds this instance to the app-wide list; onDestroy removes it again.
        ProjectApp.getApplication().addActivity(this);
        TAG = this.getClass().toString();
        if(mCommonRequest == null){
            mCommonRequest = new CommonRequest(mContext);
        }

        // Applied in onCreate, so the status-bar style is in place before the subclass sets its
        // content.
        setCommonUI(this);
    }

    /**
     * Static, so screens that do not extend this class can apply the same style. On API 23 and
     * higher it sets the light-status-bar flag, which asks for dark status-bar icons.
     * setSystemUiVisibility replaces the whole flag set, so any flags set on the decor view
     * earlier are dropped.
     */
    public static void setCommonUI(Activity mContext) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = mContext.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session hook; it is paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        // Runs on every resume, so the badge also updates after returning from MsgActivity or from
        // another app.
        this.getBubbleCounts();
        if (locationClient != null) {
            // Restarts only a client that was requested and then stopped by onPause. A screen that
            // never called getLocation, or that called stopLocation, stays silent.
            if (!locationClient.isStarted() && mLocation) {
                locationClient.start();
            }
        }
        // Resuming after the app was seen in the background sends the foreground status, once per
        // background trip for this instance.
        if (isActive == false) {
            isActive = true;
            //切换到前台
            app_status = "will_enter_fore";
            appStatusChange();
        }

    }

    /**
     * Sends app_status, the current location and ProjectApp.MEID through mCommonRequest. Nothing
     * is sent when the activity that ProjectApp returns as last is a welcome, login or guide
     * screen. Success and failure are both ignored, so a lost report is neither retried nor shown.
     */
    private void appStatusChange() {
        if((ProjectApp.getApplication().getLastActivity() instanceof WelcomeActivity)
                || ProjectApp.getApplication().getLastActivity() instanceof  LoginActivity ||ProjectApp.getApplication().getLastActivity() instanceof  GuideActivity){
            return;
        }
        LogUtil.i("tester","1111");

        String sponsor_pos_cox = "";
        String sponsor_pos_coy = "";
        String sponsor_address = "";
        // Without a fix, all three values are sent as empty strings.
        if (myLocation != null) {
            // Concatenation gives the plain decimal text of the double, so a longitude of 116.4 is
            // sent as "116.4".
            sponsor_pos_cox = myLocation.getLongitude() + "";
            sponsor_pos_coy = myLocation.getLatitude() + "";
            // Drops a two-character country prefix. An address of "中国北京市" becomes "北京市", while any
            // other address is sent unchanged, including a null one.
            if(myLocation.getAddrStr()!=null && myLocation.getAddrStr().startsWith("中国")){
                sponsor_address = myLocation.getAddrStr().substring(2);
            }else{
                sponsor_address = myLocation.getAddrStr();

            }
        }
        mCommonRequest.putkMyAppStatus(sponsor_pos_cox,sponsor_pos_coy,sponsor_address,app_status,ProjectApp.MEID, BaseEntity.class,new OkHttpCallback<BaseEntity>(){

            @Override
            public void onResponse(HttpResponse<BaseEntity> data) throws IOException {

            }

            @Override
            public void onFailure(Call call, IOException exception) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume above.
        MobclickAgent.onPause(this);

        // Stops updates whenever the screen is paused; mLocation stays as it is, so onResume can
        // restart them.
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /**
     * Order matters here. Injection must fill back, message and title before registerEvents reads
     * them, and init runs in between. Layouts set through the View overloads of setContentView
     * skip all three steps.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        x.view().inject(this);
        init();
        this.registerEvents();
    }

    /**
     * Does nothing when the layout has no title view.
     */
    protected void setTitleText(String value) {
        if (title != null) {
            title.setText(value);
        }
    }

    /**
     * Resolves the string resource first; an unknown id makes getString throw before the null
     * check on the view helps.
     */
    protected void setTitleText(int textId) {
        if (title != null) {
            title.setText(getResources().getString(textId));
        }
    }

    /**
     * Keeps the first three and the last four characters and puts '*' in place of each one between
     * them. For "13812345678" (11 chars), indices 3 to 6 are masked, which gives "138****5678".
     * Text of 7 or fewer characters comes back unchanged, and null or empty input returns null.
     */
    public String setXingMobile(String mobile) {
        if (TextUtils.isEmpty(mobile) == false) {
            StringBuilder sb = new StringBuilder();
            for (int m = 0; m < mobile.length(); m++) {
                char c = mobile.charAt(m);
                if (m > 2 && m < mobile.length() - 4) {
                    sb.append('*');
                } else {
                    sb.append(c);
                }

            }

            return sb.toString();
        }
        return null;
    }

    /**
     * Public, so subclasses can override it. An override that skips super loses the back, message
     * and keyboard-dismiss handlers.
     */
    public void registerEvents() {

        if (this.title != null) {
            // Moves the initial focus request to the title; it only takes effect if that view is
            // focusable.
            this.title.requestFocus();
        }
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hides the keyboard before finishing, while the focused view and its window
                    // token still exist.
                    dismissInputMethod();
                    BaseActivity.this.finish();
                }
            });
        }

        if (message != null)
            message.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissInputMethod();
                    // Opens the message screen. The badge refreshes when this screen resumes
                    // afterwards.
                    BaseActivity.this.goActivity(MsgActivity.class);
                }
            });

        // A finger-down anywhere on the decor view hides the keyboard. Returning false leaves the
        // touch unconsumed, so normal dispatch continues.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View arg0, MotionEvent arg1) {

                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    dismissInputMethod();
                }
                return false;
            }
        });
    }

    /**
     * Called from setContentView(int) after injection; a subclass override replaces the
     * SlideBackLayout binding unless it calls super.
     */
    public void init() {
        SlideBackLayout slideBack = new SlideBackLayout(mContext);
        slideBack.bind();
    }

    /**
     * Requests a single fix. Any existing client is stopped and replaced, a fresh
     * BaseLocationListener is registered, and that listener stops the client after the first GPS
     * or network result.
     */
    public void getLocation() {
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        // A span of 0 asks the SDK for one fix instead of periodic updates.
        option.setScanSpan(0);
        locationClient.setLocOption(option);
        baseLocationListener = new BaseLocationListener();
        locationClient.registerLocationListener(baseLocationListener);
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
        // The flag stays true after the listener stops the client, so each later resume starts a
        // fresh request until stopLocation is called.
        mLocation = true;
    }

    /**
     * Returns true when Build.DEVICE matches one of a fixed list of device codes; two of those
     * entries must also match Build.MANUFACTURER. Matching ignores case. The result is logged on
     * every call.
     */
    protected boolean isStrangePhone() {
        boolean isStrange = false;

        if (("mx5".equalsIgnoreCase(Build.DEVICE))
                || ("Redmi Note2".equalsIgnoreCase(Build.DEVICE))
                || ("Z00A_1".equalsIgnoreCase(Build.DEVICE))
                || ("hwH60-L02".equalsIgnoreCase(Build.DEVICE))
                || ("hermes".equalsIgnoreCase(Build.DEVICE))
                || ("V4".equalsIgnoreCase(Build.DEVICE) && "Meitu".equalsIgnoreCase(Build.MANUFACTURER))
                || ("m1metal".equalsIgnoreCase(Build.DEVICE) && "Meizu".equalsIgnoreCase(Build.MANUFACTURER))
                ) {
            isStrange = true;
        }

        VcPlayerLog.e("lfj1115 ", " Build.Device = " + Build.DEVICE + " , isStrange = " + isStrange);
        return isStrange;
    }

    /**
     * Reuses an existing client, so gap only takes effect when the client is first created here; a
     * client built by getLocation() keeps span 0. Each call registers one more listener on the
     * client.
     */
    public void getLocation(int gap, BDLocationListener listener) {
        if (locationClient == null) {
            locationClient = new LocationClient(this);
            LocationClientOption option = new LocationClientOption();
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            option.setScanSpan(gap);
            locationClient.setLocOption(option);
        }

        if (listener != null) {
            locationClient.registerLocationListener(listener);
        } else {
            // With no listener given, the default listener stops the client after its first GPS or
            // network fix, so a nonzero gap yields one accepted fix.
            locationClient.registerLocationListener(new BaseLocationListener());
        }

        if (!locationClient.isStarted()) {
            locationClient.start();
        }

        mLocation = true;
    }

    /**
     * Clears the flag so onResume no longer restarts the client. The client object is kept and
     * reused by getLocation(gap, listener).
     */
    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stop();
        }
        mLocation = false;
    }

    private MsgRequest msgRequests;
    /**
     * Starts with the foreground value and is overwritten in onStop and onResume right before each
     * report.
     */
    private String app_status = "will_enter_fore";


    /**
     * 是否显示气泡
     */
    public void getBubbleCounts() {
        // Only layouts with a title bar fetch counts. The bar is kept in view for setMsgNum.
        view = this.findViewById(R.id.title_bar);
        if (view == null)
            return;
        // A new request object is made on every resume.
        msgRequests = new MsgRequest(mContext);
        msgRequests.getBuddleCount(BuddleCount.class, new OkHttpCallback<BuddleCount>() {
            @Override
            public void onResponse(HttpResponse<BuddleCount> data) {
                // Only HTTP 200 updates the badge; any other code is ignored without a message.
                if (data.response.code() == 200) {
                    int count = data.result.data;
                    setMsgNum(count);

                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                if (exception != null && exception.getMessage() != null) {
                    // Shows the network-unavailable text when that exact text is the exception
                    // message, and a generic failure text otherwise. A null exception or a null
                    // message shows nothing.
                    String error = "网络不可用,请检查网络"
                            .equals(exception.getMessage()) ? exception
                            .getMessage() : "获取数据失败";
                    AlertToast(error);
                }
            }
        });
    }

    /**
     * 设置消息通知数量
     */
    public void setMsgNum(int num) {
        // Needs the title bar found by getBubbleCounts; negative counts are ignored. For example,
        // 0 hides the badge, 5 shows "5", and both 99 and 150 show "99+" because the test is >=
        // 99.
        if (num >= 0 && view != null) {
            badgeTextView = (BGABadgeTextView) view.findViewById(R.id.text);
            messages = (ImageView) view.findViewById(R.id.message);
            // Registers this activity so that dragging the badge away calls onDismiss.
            badgeTextView.getBadgeViewHelper().setDragDismissDelegage(this);// 拖拽消失回调
            // 文本消息，字体大小
            badgeTextView.getBadgeViewHelper().setBadgeTextSizeSp(8);
            // 文本消息，字体颜色
            badgeTextView.getBadgeViewHelper().setBadgeTextColorInt(0xFFFFFFFF);
            // 文本消息，背景色
            badgeTextView.getBadgeViewHelper().setBadgeBgColorInt(0xFFFF0000);
            // 文本消息，设置内边距
            badgeTextView.getBadgeViewHelper().setBadgePaddingDp(4);
            // Styling is applied even when the message icon is hidden, but the badge text only
            // changes while that icon is visible.
            if (messages != null && messages.getVisibility() == View.VISIBLE) {
                if (badgeTextView != null) {
                    if (num == 0) {
                        badgeTextView.hiddenBadge();
                    } else {
                        if (num >= 99) {
                            badgeTextView.showTextBadge("99+");
                        } else {
                            badgeTextView.showTextBadge(num + "");
                        }

                    }

                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // HOME and BACK both tell the fragment listener false. Every key still falls through to
        // super, so back keeps its default finishing behavior.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                if (fragmentBackListner != null) {
                    fragmentBackListner.onFraBackListner(false);
                }
                break;

            case KeyEvent.KEYCODE_BACK:
                dismissInputMethod();
                // Cancels and drops the stored toasts so they do not stay on screen after leaving;
                // the int overload of AlertToast and AlertToastView are not cancelled here.
                if (shortToast != null) {
                    shortToast.cancel();
                    shortToast = null;
                }
                if (longToast != null) {
                    longToast.cancel();
                    longToast = null;
                }
                if (fragmentBackListner != null) {
                    fragmentBackListner.onFraBackListner(false);
                }
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only one listener is held; each call replaces the previous one, and null turns notifications
     * off.
     */
    public void setFragmentBackListner(FragmentBackListner fragmentBackListner) {
        this.fragmentBackListner = fragmentBackListner;
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog and the stored dialogs while the window still exists, before
        // super.onDestroy.
        this.hideProgressDialog();
        this.hideDialog();
        ProjectApp.getApplication().removeActivity(this);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard only when a focused view with a window token remains.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        super.onDestroy();

        ProjectApp.getApplication().removeActivity(this);

    }

    /**
     * Starts the target screen without extras.
     */
    public void goActivity(Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivity(intent);
    }

    /**
     * Copies the bundle's extras onto an explicit intent for clazz.
     */
    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Null or empty text shows nothing. The toast is centered and kept in shortToast so the back
     * key can cancel it.
     */
    public void AlertToast(String message) {
        if (message == null || message.length() == 0)
            return;

        shortToast = Toast.makeText(getApplicationContext(), message,
                Toast.LENGTH_SHORT);
        shortToast.setGravity(Gravity.CENTER, 0, 0);
        shortToast.show();
    }

    /**
     * Same as AlertToast but long, and kept in longToast.
     */
    public void AlertToastLong(String message) {
        if (message == null || message.length() == 0)
            return;
        longToast = Toast.makeText(getApplicationContext(), message,
                Toast.LENGTH_LONG);
        longToast.setGravity(Gravity.CENTER, 0, 0);
        longToast.show();

    }

    /**
     * Takes a string resource id. This toast is not stored, so the back key cannot cancel it.
     */
    public void AlertToast(int strid) {
        Toast mToast = Toast.makeText(getApplicationContext(), strid,
                Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * The loading helpers delegate to static LoadingDialog methods, and hideProgressDialog also
     * runs in onDestroy.
     */
    public void showProgressDialog(String info) {
        LoadingDialog.showLoadingDialogWith(mContext, info);
    }

    public void showProgressDialog() {
        LoadingDialog.showLoadingDialog(mContext);
    }

    public void hideProgressDialog() {
        LoadingDialog.dismissLoadingDialog();
    }

    /**
     * Each call replaces mDialog, so hideDialog can only dismiss the most recent dialog.
     */
    public void showDialog(String title,
                           String message,
                           String positiveButtonText,
                           String negativeButtonText,
                           DialogInterface.OnClickListener positiveButtonListener,
                           DialogInterface.OnClickListener negativeButtonListener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(positiveButtonText, positiveButtonListener);
        builder.setNegativeButton(negativeButtonText, negativeButtonListener);
        mDialog = builder.create();
        mDialog.show();

    }


    /**
     * Kept in mDialog1, which neither hideDialog nor onDestroy dismisses.
     */
    public void showDialog1(String title,
                            String message,
                            String positiveButtonText,
                            String negativeButtonText,
                            DialogInterface.OnClickListener positiveButtonListener,
                            DialogInterface.OnClickListener negativeButtonListener) {
        CustomDialog1.Builder builder = new CustomDialog1.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(positiveButtonText, positiveButtonListener);
        builder.setNegativeButton(negativeButtonText, negativeButtonListener);
        mDialog1 = builder.create();
        mDialog1.show();

    }

    /**
     * Same as the six-argument showDialog, plus the cancelable flag.
     */
    public void showDialog(String title,
                           String message,
                           String positiveButtonText,
                           String negativeButtonText,
                           DialogInterface.OnClickListener positiveButtonListener,
                           DialogInterface.OnClickListener negativeButtonListener,
                           boolean isCance) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(positiveButtonText, positiveButtonListener);
        builder.setNegativeButton(negativeButtonText, negativeButtonListener);
        builder.setCancelable(isCance);
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Differs from showDialog only in passing the message through setFirstClientMessage.
     */
    public void showDialogFirstClient(String title,
                                      String message,
                                      String positiveButtonText,
                                      String negativeButtonText,
                                      DialogInterface.OnClickListener positiveButtonListener,
                                      DialogInterface.OnClickListener negativeButtonListener,
                                      boolean isCance) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setFirstClientMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(positiveButtonText, positiveButtonListener);
        builder.setNegativeButton(negativeButtonText, negativeButtonListener);
        builder.setCancelable(isCance);
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Fixed-text reason dialog. It is shown before its window content is replaced, because
     * AlertDialog installs its own content on first show and would overwrite a layout set earlier.
     */
    public void showEdittextRebutCustomDialog(final Context context, final DialogCallBack mDialogCallback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window win = dialog.getWindow();
        win.setContentView(R.layout.dialog_edittext);
        final EditText et_reason = (EditText) win.findViewById(R.id.et_reason);
        // AlertDialog sets this flag when its own content has no text field, which keeps the
        // keyboard away from the window. Clearing it after the layout swap lets et_reason take
        // input.
        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //输入框随软键盘弹起
        win.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        TextView title = (TextView) win.findViewById(R.id.title);
        TextView message1 = (TextView) win.findViewById(R.id.message1);
        Button negativeButton = (Button) win.findViewById(R.id.negativeButton);
        Button positiveButton = (Button) win.findViewById(R.id.positiveButton);
        et_reason.setHint("输入反审理由");
        title.setText("反审");
        message1.setText("反审理由");
        positiveButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                // Passes the trimmed text, possibly "", together with the dialog. The dialog stays
                // open unless the callback dismisses it.
                mDialogCallback.callBack(et_reason.getText().toString().trim(), dialog);
            }
        });

        negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Cancel closes the dialog without calling the callback.
                dialog.dismiss();
            }
        });
    }


    /**
     * Uses dialog_edittext2, with msg1 as the title and msg2 in the tv_tag view.
     */
    public void showEdittextRebutCustomDialog2(final Context context, final String msg1, String msg2, final DialogCallBack mDialogCallback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window win = dialog.getWindow();
        win.setContentView(R.layout.dialog_edittext2);
        final EditText et_reason = (EditText) win.findViewById(R.id.et_reason);
        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 输入框随软键盘弹起
        win.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        TextView title = (TextView) win.findViewById(R.id.title);
        TextView tag = (TextView) win.findViewById(R.id.tv_tag);
        Button negativeButton = (Button) win.findViewById(R.id.negativeButton);
        Button positiveButton = (Button) win.findViewById(R.id.positiveButton);
        et_reason.setHint("输入理由");
        title.setText(msg1);
        tag.setText(msg2);
        positiveButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                mDialogCallback.callBack(et_reason.getText().toString().trim(), dialog);
            }
        });

        negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Same as showEdittextRebutCustomDialog, but the title and label come from msg1 and msg2.
     */
    public void showEdittextRebutCustomDialog1(final Context context, final String msg1, String msg2, final DialogCallBack mDialogCallback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window win = dialog.getWindow();
        win.setContentView(R.layout.dialog_edittext);
        final EditText et_reason = (EditText) win.findViewById(R.id.et_reason);
        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //输入框随软键盘弹起
        win.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        TextView title = (TextView) win.findViewById(R.id.title);
        TextView message1 = (TextView) win.findViewById(R.id.message1);
        Button negativeButton = (Button) win.findViewById(R.id.negativeButton);
        Button positiveButton = (Button) win.findViewById(R.id.positiveButton);
        et_reason.setHint("输入理由");
        title.setText(msg1);
        message1.setText(msg2);
        positiveButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                mDialogCallback.callBack(et_reason.getText().toString().trim(), dialog);
            }
        });

        negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fills the hint, title, message and tag from the arguments; the callback gets the trimmed
     * input and the open dialog.
     */
    public void showEdittextCustomDialog(String title, String msg, String hint, String tag, final Context context, final DialogCallBack mDialogCallback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window win = dialog.getWindow();
        win.setContentView(R.layout.dialog_edittext);
        // These views are local to this dialog, so each call keeps its own set.
        final EditText et_reason = (EditText) win.findViewById(R.id.et_reason);
        TextView tv_title = (TextView) win.findViewById(R.id.title);
        TextView message1 = (TextView) win.findViewById(R.id.message1);
        TextView tv_tag = (TextView) win.findViewById(R.id.tv_tag);
        et_reason.setHint(hint);
        tv_title.setText(title);
        message1.setText(msg);
        tv_tag.setText(tag);
        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        win.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        Button negativeButton = (Button) win.findViewById(R.id.negativeButton);
        Button positiveButton = (Button) win.findViewById(R.id.positiveButton);
        et_reason.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean arg1) {

            }
        });
        positiveButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                mDialogCallback.callBack(et_reason.getText().toString().trim(), dialog);
            }
        });

        negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Message dialog. When isnegativeButton is false the cancel button is removed from the layout,
     * leaving only confirm.
     */
    public void showCustomDialog(boolean isnegativeButton, final Context context, String content, final DialogCallBack mDialogCallback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window win = dialog.getWindow();
        win.setContentView(R.layout.dialog_picture);
        win.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        TextView tvContent = (TextView) win.findViewById(R.id.message1);
        Button negativeButton = (Button) win.findViewById(R.id.negativeButton);
        Button positiveButton = (Button) win.findViewById(R.id.positiveButton);
        tvContent.setText(content);
        if (isnegativeButton) {
            negativeButton.setVisibility(View.VISIBLE);
        } else {
            negativeButton.setVisibility(View.GONE);
        }
        positiveButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                // Dismisses before the callback, which then gets "" and a null dialog because
                // there is nothing left for it to close.
                dialog.dismiss();
                mDialogCallback.callBack("", null);
            }
        });

        negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Kept in mNewDialog so hideDialog and onDestroy can close it.
     */
    public void showNewDialog(int imageResourceId,
                              String message,
                              android.content.DialogInterface.OnClickListener onPositiveClickListener,
                              boolean isCance) {
        NewCustomDialog.Builder builder = new NewCustomDialog.Builder(this);
        builder.setImageResourceId(imageResourceId);
        builder.setMessage(message);
        builder.setOnClickListener(onPositiveClickListener);
        builder.setCancelable(isCance);
        mNewDialog = builder.create();
        mNewDialog.show();
    }

    /**
     * Dismisses only the dialogs that are still showing; mDialog1 is not touched.
     */
    public void hideDialog() {
        if (mDialog != null && mDialog.isShowing() == true) {
            mDialog.dismiss();
        }
        if (mNewDialog != null && mNewDialog.isShowing() == true) {
            mNewDialog.dismiss();
        }
    }

    /**
     * Shows the keyboard only when some view in the window has focus; that view may differ from
     * the one passed in.
     */
    protected void showInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * 延迟弹出软键盘
     */
    protected void showInputMethodDelayed(final View view) {
        // Focus is requested first, and the show request waits 50 ms so the view can take focus in
        // its window before the keyboard is asked for.
        view.requestFocus();
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }
        }, 50);
    }

    /**
     * Needs a focused view for the window token; with nothing focused the keyboard is left as it
     * is.
     */
    protected void dismissInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Overrides Activity.onTouchEvent by signature. It receives touches no view consumed, hides
     * the keyboard, and returns false so the event counts as unhandled.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (getWindow().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                    .getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Called after the badge is dragged away; badgeTextView was set by setMsgNum, which also
     * registered this delegate.
     */
    @Override
    public void onDismiss(BGABadgeable badgeable) {
        badgeTextView.hiddenBadge();
    }

    /**
     * Same as the four-argument showCustomDialog with the cancel button left as the layout defines
     * it.
     */
    public void showCustomDialog(final Context context, String content, final DialogCallBack mDialogCallback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window win = dialog.getWindow();
        win.setContentView(R.layout.dialog_picture);
        win.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        TextView tvContent = (TextView) win.findViewById(R.id.message1);
        Button negativeButton = (Button) win.findViewById(R.id.negativeButton);
        Button positiveButton = (Button) win.findViewById(R.id.positiveButton);
        tvContent.setText(content);
        positiveButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
                mDialogCallback.callBack("", null);
            }
        });

        negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Input dialog that keeps the layout's own title, label and hint texts.
     */
    public void showEdittextCustomDialog(final Context context, final DialogCallBack mDialogCallback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window win = dialog.getWindow();
        win.setContentView(R.layout.dialog_edittext);
        final EditText et_reason = (EditText) win.findViewById(R.id.et_reason);
        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //输入框随软键盘弹起
        win.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        Button negativeButton = (Button) win.findViewById(R.id.negativeButton);
        Button positiveButton = (Button) win.findViewById(R.id.positiveButton);
        et_reason.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean arg1) {
            }
        });
        positiveButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                mDialogCallback.callBack(et_reason.getText().toString().trim(), dialog);
            }
        });

        negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows a full-screen toast from the toast1 layout. A resId of 0 keeps the layout's image, and
     * empty text keeps its tips text.
     */
    public void AlertToastView(int resId, String message) {
        if (mContext == null) {
            return;
        }
        Toast mToast = new Toast(mContext);
        View view = View.inflate(mContext, R.layout.toast1, null);
        if (resId != 0) {
            ((ImageView) view.findViewById(R.id.image)).setImageResource(resId);
        }
        if (!TextUtils.isEmpty(message)) {
            ((TextView) view.findViewById(R.id.tips)).setText(message);
        }
        mToast.setView(view);
        // FILL stretches the toast window over the screen.
        mToast.setGravity(Gravity.FILL, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
        //去除 toast 的移动动画效果
        try {
            // Reflection reaches the toast's internal window parameters to replace the enter and
            // exit animation. If a field is missing or access fails, the exception is printed and
            // the toast shows with its default animation.
            Field mTNField = mToast.getClass().getDeclaredField("mTN");
            mTNField.setAccessible(true);
            Object mTNObject = mTNField.get(mToast);
            Field mParamsField = mTNObject.getClass().getDeclaredField("mParams");
            mParamsField.setAccessible(true);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParamsField.get(mTNObject);
            params.windowAnimations = R.anim.no_anim;
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewToast = mToast;
        mToast.show();
    }

    /**
     * Returns source[start, subStart) when the text is long enough, otherwise it falls back to the
     * tail from start. With "abcdef": (1, 3) gives "bc", (1, 10) gives "bcdef", and (7, 10) gives
     * "". Null or empty input gives "". start must not exceed subStart in the first branch, or
     * substring throws.
     */
    public String subStr(String source, int start, int subStart) {

        if (TextUtils.isEmpty(source) == false && source.length() >= subStart) {
            return source.substring(start, subStart);
        } else if (TextUtils.isEmpty(source) == false && source.length() >= start) {
            return source.substring(start, source.length());
        }
        return "";
    }


    /**
     * Same keyboard-hiding step as onTouchEvent, callable directly.
     */
    public void hideKeySoftWindow() {
        if (getWindow().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Pressing home stops this screen, no process of the app is foreground any more, and
        // "did_enter_back" is reported. Moving between the app's own screens keeps it foreground,
        // so nothing is sent.
        if (!isAppOnForeground()) {
            isActive = false;
            //切换至后台
            app_status = "did_enter_back";
            appStatusChange();
        }

    }

    /**
     * Scans the running processes for one named exactly like the package with foreground
     * importance; processes with a suffixed name do not count. A null process list counts as
     * background.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only GPS and network fixes: it stores the fix, saves its city under "city" and stops
     * the client. Any other result type is ignored, and the client keeps running.
     */
    private class BaseLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }

            if (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                myLocation = location;
                PreferenceUtils.writeStrConfig("city", location.getCity(), mContext);
                // Stops the shared client field, so even with a periodic span only the first
                // accepted fix is kept by this listener.
                locationClient.stop();
            }

        }

    }

    /**
     * The filter drops input only when the inserted text is exactly one space; returning null
     * keeps any other insert. Typing " " is blocked, but pasting "a b" keeps its space. setFilters
     * replaces the field's whole filter array, so earlier filters such as a length limit stop
     * applying.
     */
    public static void setEditTextInhibitInputSpace(EditText editText){

        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (" ".equals(source.toString()))//禁止输入空格
                    return "";
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

}
