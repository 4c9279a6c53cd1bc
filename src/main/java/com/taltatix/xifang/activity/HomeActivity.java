/*
 * Runs the app's home screen: it switches three tab fragments, keeps a message badge and the
 * user's profile figures fresh, and routes notification intents to detail screens. Each onResume
 * starts a version check, a badge count, a profile fetch and a reminder fetch. It also gets the
 * attendance clock config, either at once if a location fix is already held or later from
 * onReceiveLocation. A usable config within range opens a live-clock punch-card dialog; otherwise
 * the reminder carousel dialog is built from the first entry of each reminder list. Shared fields
 * such as mLocation, mClockConfig, ifGetAttendanceConfig, attences and pos connect these
 * asynchronous callbacks, and each callback reads what an earlier one stored.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.taltatix.xifang.ProjectApp;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.fenxianghaibao.FxhbActivity;
import com.taltatix.xifang.adapter.HtspViewAdapter;
import com.taltatix.xifang.adapter.RvImageTypeAdapter;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.commons.Constent;
import com.taltatix.xifang.entity.Attence;
import com.taltatix.xifang.entity.AttenceParam;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BooleanItem;
import com.taltatix.xifang.entity.BuddleCount;
import com.taltatix.xifang.entity.CheckVersionResult;
import com.taltatix.xifang.entity.ClockConfigResult;
import com.taltatix.xifang.entity.GetAppIconLink;
import com.taltatix.xifang.entity.LogParams;
import com.taltatix.xifang.entity.ShareUrl;
import com.taltatix.xifang.entity.TxLxEntity;
import com.taltatix.xifang.entity.UserAvatar;
import com.taltatix.xifang.entity.VesionEntity;
import com.taltatix.xifang.fragment.HomeFragment1;
import com.taltatix.xifang.fragment.PersonalFragment2;
import com.taltatix.xifang.fragment.WorkFragment;
import com.taltatix.xifang.http.AttendanceRequest;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HomeRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.MsgRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.service.UpdateService;
import com.taltatix.xifang.utils.AndroidBaseUtils;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.NetWorkUtils;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PhoneStateUtils;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.utils.StringUtils;
import com.taltatix.xifang.widget.CircleImageView;
import com.taltatix.xifang.widget.SlidingMenu;
import com.taltatix.xifang.widget.wheel.DateTimePickerRemindDialog;
import com.tencent.smtt.sdk.QbSdk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implementing BDLocationListener lets getLocation(0, this) in init deliver fixes to
 * onReceiveLocation. Those fixes feed mLocation, the coordinate strings and mAddress, which the
 * clock config, distance check and punch-card calls all read.
 */
public class HomeActivity extends BaseActivity implements BDLocationListener {

    /**
     * Set only by the update dialog's cancel button. Once true, checkVersion stops showing the
     * update dialog for the rest of this activity instance, though it still applies the other
     * fields of the response.
     */
    private boolean skipUpdate = false;
    private HomeFragment1 mHomeFragment;
    private WorkFragment workFragment;
    private PersonalFragment2 mPersonalFragment;

    @ViewInject(R.id.circleavatar)
    private CircleImageView circleavatar;
    @ViewInject(R.id.collect_client_num)
    private TextView collentClientNum;
    @ViewInject(R.id.collect_house_num)
    private TextView colletHouseNum;
    @ViewInject(R.id.id_menu)
    private SlidingMenu mMenu;
    @ViewInject(R.id.slide_menu)
    private View mSlideMenuLayout;
    @ViewInject(R.id.rb_project_tab_attendance)
    TextView mTxtAttendance;
    @ViewInject(R.id.txt_dot)
    TextView mTxtDot;
    @ViewInject(R.id.txt_msg_count1)
    BGABadgeTextView mTxtDot1;
    @ViewInject(R.id.rb_project_tab_home)
    TextView mTxtHome;
    @ViewInject(R.id.rb_project_tab_my)
    TextView mTxtMy;
    @ViewInject(R.id.rb_project_tab_trail)
    TextView mTxtTabTrail;
    @ViewInject(R.id.mobile)
    private TextView mobile;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.statuBar)
    private View statuBar;
    @ViewInject(R.id.version)
    private TextView version;
    @ViewInject(R.id.workdot)
    private TextView workdot;
    /**
     * Created lazily on the first badge refresh and then reused for every later refresh.
     */
    private MsgRequest msgRequests;

    /**
     * One handler for every registered view. A tap on a shortcut that needs server data which has
     * not arrived yet (version result or user profile) starts that request and returns, so the
     * user has to tap again after the response lands.
     */
    @Event(value = {2131296331, 2131299338, 2131297394, 2131299342, 2131299340,
            2131297395, 2131299341, 2131296846, 2131297784, 2131298649, 2131296664, 2131300038, 2131299717, 2131296269,
            2131297322, 2131300761, 2131296963, 2131300040, 2131298947},
            type = View.OnClickListener.class)
    private void onClick(View view) {

        switch (view.getId()) {
            //添加房源、客源
            case R.id.add:
                // checkVersionResult holds the add-permission flags the add popup reads. Without
                // it the popup cannot decide, so the tap only refetches it.
                if (checkVersionResult != null) {
                    showAddWindow1();
                } else {
                    checkVersion();
                }

                break;
            case R.id.rb_project_tab_trail:
                startActivityForResult(new Intent(this, MsgActivity.class), 1);
                break;
            case R.id.contacts:
                goActivity(ContactsActivity2.class);
                break;
            case R.id.trail:
                goActivity(MyTrailActivity2.class);
                break;
            case R.id.ll_personal:
                // The profile screen is opened only once a profile is cached. Its result comes
                // back to onActivityResult with request code 0, which is not handled there.
                if (this.userAvatar == null) {
                    getUserAvatar();
                    return;
                }
                startActivityForResult(new Intent(mContext, PersonalActivity.class), 0);
                break;
            case R.id.trackrecord:
                startActivity(new Intent(mContext, TrackRecordActivity.class).putExtra("type", ""));
                break;
            case R.id.house_book:
                Intent intent = new Intent(this, HouseActivity1.class);
                intent.putExtra("from", 4);
                startActivity(intent);
                break;
            case R.id.client_book:
                startActivity(new Intent(mContext, ClientActivity.class).putExtra("from", 4));
                break;
            case R.id.setting:
                // Settings needs a non-empty mobile to pass along. Feedback below only requires
                // the profile object, so its mobile extra may be null or empty.
                if (userAvatar == null || TextUtils.isEmpty(userAvatar.mobile)) {
                    getUserAvatar();
                    return;
                }
                startActivity(new Intent(mContext, SettingActivity.class).putExtra("mobile", userAvatar.mobile));
                break;
            case R.id.feedback:
                if (userAvatar == null) {
                    getUserAvatar();
                    return;
                }
                startActivity(new Intent(mContext, FeedbackActivity.class).putExtra("mobile", userAvatar.mobile));
                break;
            case R.id.newhousetrack:
                goActivity(NewHouseTrackActivity.class);
                break;
            // Each tab branch follows the same pattern: mark one tab selected, set the status bar
            // colour, hide the other two fragments, calling hideToast on each, and show the
            // target. Fragments are added to ll_project_child only the first time, so a tab keeps
            // its fragment and state across switches.
            case R.id.rb_project_tab_my:
                mTxtHome.setSelected(false);
                mTxtMy.setSelected(true);
                mTxtAttendance.setSelected(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.setStatusBarColor(getResources().getColor(R.color.personal_fragment_color));
                }
                FragmentTransaction ftMy = getSupportFragmentManager().beginTransaction();
                if (mHomeFragment != null) {
                    ftMy.hide(mHomeFragment);
                    mHomeFragment.hideToast();
                }
                if (workFragment != null) {
                    ftMy.hide(workFragment);
                    workFragment.hideToast();
                }

                // Adding only when the field is null keeps one PersonalFragment2 in the container.
                // Re-adding would stack a second copy.
                if (mPersonalFragment == null) {
                    mPersonalFragment = new PersonalFragment2();
                    ftMy.add(R.id.ll_project_child, mPersonalFragment);
                }

                ftMy.show(mPersonalFragment);
                ftMy.commit();
                // The profile figures are refreshed every time this tab is opened, not only on
                // resume.
                getUserAvatar();
                break;
            case R.id.rb_project_tab_attendance:
                mTxtHome.setSelected(false);
                mTxtMy.setSelected(false);
                mTxtAttendance.setSelected(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.setStatusBarColor(Color.WHITE);
                    // setCommonUI is called only for white status bars. The personal tab uses its
                    // own colour and skips it.
                    setCommonUI(this);
                }
                FragmentTransaction ftwork = getSupportFragmentManager().beginTransaction();
                if (mPersonalFragment != null) {
                    ftwork.hide(mPersonalFragment);
                    mPersonalFragment.hideToast();
                }
                if (mHomeFragment != null) {
                    ftwork.hide(mHomeFragment);
                    mHomeFragment.hideToast();
                }

                if (workFragment == null) {
                    workFragment = new WorkFragment();
                    ftwork.add(R.id.ll_project_child, workFragment);
                }
                ftwork.show(workFragment);
                ftwork.commit();
                break;
            case R.id.rb_project_tab_home:
                mTxtHome.setSelected(true);
                mTxtMy.setSelected(false);
                mTxtAttendance.setSelected(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.setStatusBarColor(Color.WHITE);
                    setCommonUI(this);
                }

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (mPersonalFragment != null) {
                    ft.hide(mPersonalFragment);
                    mPersonalFragment.hideToast();
                }
                if (workFragment != null) {
                    ft.hide(workFragment);
                    workFragment.hideToast();
                }

                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment1();
                    ft.add(R.id.ll_project_child, mHomeFragment);
                }
                ft.show(mHomeFragment);
                ft.commit();
                break;
            default:
                break;
        }
    }

    public void setMaxheight(int topHeight) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is MsgActivity, opened from the trail tab. The badge is refetched on
        // return whatever resultCode comes back, so messages read there clear the count.
        if (requestCode == 1) {
            getBubbleCount1s();
        }
    }

    /**
     * Fetches the unread count and the work red-point flag. It feeds the message badge and the
     * workdot view, and is called from onResume and after MsgActivity returns.
     */
    public void getBubbleCount1s() {
        if (msgRequests == null) {
            msgRequests = new MsgRequest(this);

        }
        msgRequests.getBuddleCount(BuddleCount.class, new OkHttpCallback<BuddleCount>() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure message is shown only when it is exactly the network-unavailable
                // text. Any other message turns into an empty toast text.
                if (e != null && e.getMessage() != null) {
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "");
                }
            }

            @Override
            public void onResponse(HttpResponse<BuddleCount> httpResponse) {
                if (!OkHttpUtil.checkCode(httpResponse.result, HomeActivity.this)) {
                    return;
                }
                // Three gates apply in turn: OkHttpUtil.checkCode on the body, HTTP 200, then
                // business code 1000. Only then are the badge and red point touched.
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        int buddleCounts = httpResponse.result.data;
                        // A negative count leaves the badge exactly as it was, but the red-point
                        // flag below is still applied.
                        if (buddleCounts >= 0) {
                            mTxtDot1.getBadgeViewHelper().setBadgeTextSizeSp(8);
                            mTxtDot1.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
                            mTxtDot1.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
                            mTxtDot1.getBadgeViewHelper().setBadgePaddingDp(4);
                            // Badge rule traced: 0 hides it, 5 shows "5", 98 shows "98", and 99 or
                            // more shows "99+".
                            if (buddleCounts == 0) {
                                mTxtDot1.hiddenBadge();
                            } else {
                                if (buddleCounts >= 99) {
                                    mTxtDot1.showTextBadge("99+");
                                } else {
                                    mTxtDot1.showTextBadge("" + buddleCounts);
                                }
                            }
                        }
                        if (httpResponse.result.bubble.redPoint) {
                            workdot.setVisibility(View.VISIBLE);
                        } else {
                            workdot.setVisibility(View.GONE);
                        }

                    }
                }
            }
        });
    }

    /**
     * Does exactly what the attendance tab branch of onClick does. It selects the attendance tab,
     * whitens the status bar and shows WorkFragment, creating it on first use, so other screens
     * can switch tabs without a view click.
     */
    public void goMy() {
        mTxtHome.setSelected(false);
        mTxtMy.setSelected(false);
        mTxtAttendance.setSelected(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.WHITE);
            setCommonUI(this);
        }
        FragmentTransaction ftwork = getSupportFragmentManager().beginTransaction();
        if (mPersonalFragment != null) {
            ftwork.hide(mPersonalFragment);
            mPersonalFragment.hideToast();
        }
        if (mHomeFragment != null) {
            ftwork.hide(mHomeFragment);
            mHomeFragment.hideToast();
        }

        if (workFragment == null) {
            workFragment = new WorkFragment();
            ftwork.add(R.id.ll_project_child, workFragment);
        }
        ftwork.show(workFragment);
        ftwork.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Extras read from a notification intent. A missing relation_id becomes 0 and is sent on
        // as the string "0". A missing is_attendance counts as true.
        String type = intent.getStringExtra("msg_type");
        String approveType = intent.getStringExtra("approve_type");
        int id = intent.getIntExtra("relation_id", 0);
        boolean is_attendance = intent.getBooleanExtra("is_attendance", true);
        String msgid = intent.getStringExtra("id");
        String relationType = intent.getStringExtra("type");
        // Only when msg_type is present is anything routed, after trimming. Each case reuses the
        // incoming intent with its class changed, so every original extra travels on to the detail
        // screen.
        if (type != null) {
            switch (type.trim()) {
                case "inner_message":
                    if ("bargains".equals(relationType)) {
                        startActivity(intent.setClass(mContext, DealDetailActivity.class).putExtra("id", id + ""));
                    } else if (("approves".equals(relationType))) {
                        // Approval messages of these two types open nothing at all. Every other
                        // approval opens the attendance detail screen with the message id.
                        if ("提成".equals(approveType) || "基本工资".equals(approveType)) {
                            return;
                        } else {
                            startActivity(intent.setClass(mContext, NewAttendanceDetailsActivity.class).putExtra("id", id + "").putExtra("msg_id", msgid).putExtra("is_attendce", is_attendance));
                        }
                    } else if (("new_source_reports".equals(relationType))) {
                        startActivity(intent.setClass(mContext, BaobeiDetailActivity.class).putExtra("id", id + "").putExtra("from_type", "inner_message").putExtra("relation_id", msgid));
                    } else {
                        // An inner message whose relation type is none of bargains, approves or
                        // new_source_reports falls through to ErrorDetailActivity.
                        startActivity(intent.setClass(mContext, ErrorDetailActivity.class));
                    }
                    break;
                case "schedule":
                    startActivity(intent.setClass(mContext, ScheduleDetailActivity.class));
                    break;
                case "announcement":
                    startActivity(intent.setClass(mContext, AnnouncementDetailActivity.class));
                    break;
                case "warning_message":
                    startActivity(intent.setClass(mContext, EarlyWarningMsgDetailActivity.class));
                    break;
                case "entrust":
                    startActivity(intent.setClass(mContext, NetEntrustActivity.class));
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home1);
        // The TBS settings map is passed before any web view in the hosted fragments is created,
        // so those views pick up the speedy class loader option.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i("devone", "resume2222222");
        // Both flags are reset each time the screen returns. A punch-card dialog that was
        // dismissed before may then be triggered again by a new location fix.
        dismissPunchCardDialog = false;
        hasGetAnnouncement = false;
        // The version check runs on every resume. Its result also refreshes the home fragment and
        // the stored feature switches.
        checkVersion();
        getBubbleCount1s();
        getUserAvatar();
        // With a fix already held, the config is fetched now and later fixes are told to skip it.
        // Without one, the flag asks onReceiveLocation to fetch it once the first usable fix
        // arrives.
        if (mLocation != null) {
            ifGetAttendanceConfig = false;
            getAttendanceConfig();
        } else {
            ifGetAttendanceConfig = true;
        }
        // Called unconditionally. getAttendanceConfig may also end in getTxLx, so two fetches can
        // run; showHtsp reuses one dialog and only calls show when it is not already showing.
        getTxLx();
    }

    private void checkVersionUpgrade() {
        // A second upgrade check, separate from checkVersion. Here a different success code
        // (20000) is expected, and the popup is driven by a version string comparison.
        commonRequest.getVersionUpgrade(VesionEntity.class, new OkHttpCallback<VesionEntity>() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(HttpResponse<VesionEntity> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 20000) {
                        String current = AndroidBaseUtils.getAppVersion(mContext);
                        if (httpResponse.result.data != null) {
                            if (!TextUtils.isEmpty(httpResponse.result.data.version)) {
                                if (!TextUtils.isEmpty(current)) {
                                    // The popup opens only when both versions are non-empty and
                                    // compareVersion(server, current) returns 1. Any other result,
                                    // including equality, stays silent.
                                    if (StringUtils.compareVersion(httpResponse.result.data.version, current) == 1) {
                                        showVersion(httpResponse.result.data);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        });
    }

    /**
     * Downloads the package into CommonParameter.BASE_CACHE, reporting progress through handler.
     * When done it starts the system installer for the file. External storage must be mounted and
     * link non-empty; otherwise a toast is shown and nothing is fetched.
     */
    private void downLoad(String link) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, "SD卡不可用", Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(link)) {
            Toast.makeText(this, "下载失败", Toast.LENGTH_LONG).show();
            return;
        }

        // mkdir creates only the last path segment, so the parent of BASE_CACHE must already exist
        // or the download stops with a toast.
        String fileDir = CommonParameter.BASE_CACHE;
        File dir = new File(fileDir);
        if (!(dir.exists() && dir.isDirectory())) {
            if (!dir.mkdir()) {
                Toast.makeText(this, "创建下载失败", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // The file has a fixed name and any earlier copy is deleted first, so FileCallBack writes
        // a fresh file each time.
        String filename = "fangxin.apk";
        String path = fileDir + filename;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        OkHttpUtils.get().url(link).build()
                .execute(new FileCallBack(fileDir, filename) {

                    int percent = 0;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dissmissPopWindow();
                        AlertToast("下载失败");
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        // 更新媒体库
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + response.getAbsolutePath())));
                        AlertToast("file://" + response.getAbsolutePath());
                        AlertToast("下载成功");

                        // FLAG_ACTIVITY_NEW_TASK and FLAG_GRANT_READ_URI_PERMISSION let the
                        // installer start and read the content URI granted through the
                        // FileProvider.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // From Android N on, file URIs may not be shared with other apps, so a
                        // content URI from the package's ".provider" authority is used instead.
                        // Older versions pass the plain file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            String packageName = mContext.getApplicationContext().getPackageName();
                            String authority = new StringBuilder(packageName).append(".provider").toString();
                            Uri apkUri = FileProvider.getUriForFile(mContext, authority, file);
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

                        } else {
                            Uri uri = Uri.fromFile(file);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);

                        // Progress arrives as a fraction. 0.4637 becomes 46 and 1.0 becomes 100.
                        // The percent rides in Message.what, so showvrprogress runs on the
                        // handler's thread.
                        int p = (int) (progress * 100);
                        Message msg = new Message();
                        msg.what = p;
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * Created from a field initializer, so it binds to the thread that builds the activity. Each
     * message it gets is a percent for showvrprogress.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            showvrprogress(msg.what);
        }
    };

    private PopupWindow popWindow = null;

    /**
     * Builds the progress popup on the first message and then only updates the bar and label. At
     * 100 it dismisses the popup and nulls it, so any later message would create a new popup.
     */
    private void showvrprogress(int progress) {
        LogUtil.i("devone", "progress=" + progress);
        if (this.popWindow == null) {
            dissmissPopWindow();
            View popView = View.inflate(this, R.layout.progress_video_dialog, null);
            progressBar = (ProgressBar) popView.findViewById(R.id.pb);
            textView = (TextView) popView.findViewById(R.id.text);

            this.popWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            this.popWindow.setBackgroundDrawable(new ColorDrawable(0));
            this.popWindow.setFocusable(true);
            this.popWindow.setAnimationStyle(R.style.AnimationPop);
            this.popWindow.setClippingEnabled(false);

            View rootview = LayoutInflater.from(this).inflate(R.layout.activity_vr,
                    null);
            //设置弹窗位置
            this.popWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
        }
        progressBar.setProgress(progress);
        // The label is written only up to 100 percent. The bar is set for every value.
        if (progress <= 100) {
            textView.setText("安装包下载中" + progress + "%");
        }

        if (progress == 100) {
            dissmissPopWindow();
        }
    }

    /**
     * Nulls popWindow even when it was not showing. showvrprogress relies on that null to know it
     * must build a new popup.
     */
    private void dissmissPopWindow() {
        if (popWindow != null) {
            if (popWindow.isShowing()) {
                popWindow.dismiss();
            }
            popWindow = null;
        }
    }

    /**
     * popWindow1 is nulled only when it was showing, so a popup that was hidden another way stays
     * referenced until it is replaced.
     */
    private void dissmissPopWindow1() {
        if (popWindow1 != null && popWindow1.isShowing()) {
            popWindow1.dismiss();
            popWindow1 = null;
        }
    }

    ProgressBar progressBar;
    TextView textView;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // checkVersionUpgrade is delayed by 100 ms after attachment. By then the decor view that
        // showVersion anchors its popup to already belongs to a window.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkVersionUpgrade();
            }
        }, 100);

    }

    private PopupWindow popWindow1 = null;

    private TextView versionTxt, content, cancel, update;
    private String showurl;

    /**
     * Shows a full-screen upgrade popup with the new version and its feature text. Any earlier
     * upgrade popup is dismissed first, so only one is on screen.
     */
    private void showVersion(final VesionEntity.Data data) {
        if (data == null) {
            return;
        }
        dissmissPopWindow1();
        View popView = View.inflate(this, R.layout.dialog_version_upgrade, null);
        versionTxt = (TextView) popView.findViewById(R.id.version);
        content = (TextView) popView.findViewById(R.id.content);
        cancel = (TextView) popView.findViewById(R.id.cancel);
        update = (TextView) popView.findViewById(R.id.update);
        versionTxt.setText("(v" + data.version + ")");
        content.setText(data.feature);
        // The empty listeners make the blank areas consume taps. Taps there then neither close the
        // popup nor reach views behind it.
        popView.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //阻止点击穿透
        popView.findViewById(R.id.view_blank1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopWindow1();
            }
        });

        // The update button opens a fixed web address in whatever app handles ACTION_VIEW. It
        // ignores data and leaves the popup open.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://download.example/app";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // Focusable, match-parent and unclipped, so the popup covers the whole screen, status bar
        // included, and takes key input while shown.
        this.popWindow1 = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.popWindow1.setBackgroundDrawable(new ColorDrawable(0));
        this.popWindow1.setFocusable(true);
        this.popWindow1.setAnimationStyle(R.style.AnimationPop);
        this.popWindow1.setClippingEnabled(false);

        View rootview = getWindow().getDecorView();
        //设置弹窗位置
        this.popWindow1.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }

    private void dissmissPopWindowp() {
        if (popWindowp != null && popWindowp.isShowing()) {
            popWindowp.dismiss();
            popWindowp = null;
        }
    }

    private PopupWindow popWindowp = null;

    /**
     * Shows the party poster popup, which checkVersion triggers when the poster flag is set. Taps
     * on either blank area only hide it; the close button and the image also report the close to
     * the server.
     */
    private void showParty() {
        dissmissPopWindowp();
        View popView = View.inflate(this, R.layout.pop_party, null);

        ImageView img = (ImageView) popView.findViewById(R.id.img);
        ImageView close = (ImageView) popView.findViewById(R.id.close);
        View rect = popView.findViewById(R.id.view_blank);
        View blank1 = popView.findViewById(R.id.view_blank1);

        popView.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopWindowp();
            }
        });
        popView.findViewById(R.id.view_blank1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopWindowp();
            }
        });
        // Tapping the image closes the popup, tells the server, and opens the poster-sharing
        // screen with the extra "party" set to the string "true".
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopWindowp();
                closeparty();
                Intent data = new Intent(HomeActivity.this, FxhbActivity.class);
                data.putExtra("party", "true");
                startActivity(data);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopWindowp();
                closeparty();
            }
        });
        this.popWindowp = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.popWindowp.setBackgroundDrawable(new ColorDrawable(0));
        this.popWindowp.setFocusable(true);
        this.popWindowp.setAnimationStyle(R.style.AnimationPop);
        this.popWindowp.setClippingEnabled(false);

        View rootview = getWindow().getDecorView();
        //设置弹窗位置
        this.popWindowp.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }

    private void closeparty() {
        // A new CommonRequest replaces the shared field. Every later call through commonRequest,
        // such as checkVersion or getUserAvatar, then uses this new instance.
        commonRequest = new CommonRequest(mContext);
        commonRequest.closeparty(BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
            }
        });
    }

    /**
     * 6.0手机权限申请
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;
    /**
     * Code 100 is the storage request answered in onRequestPermissionsResult. Code 110 matches the
     * location request made in init, which reaches the default branch there.
     */
    private static final int BAIDU_READ_PHONE_STATE1 = 110;

    /**
     * Downloads at once when both storage permissions are held. Otherwise it asks for them under
     * code 100, and the download starts from onRequestPermissionsResult if the first permission is
     * granted.
     */
    public void showP() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            downLoad(showurl);
        } else {
            //申请WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    BAIDU_READ_PHONE_STATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("devone", "requestcode=" + requestCode);
        // Only the first grant result is checked. A case where write is granted and read is denied
        // still starts the download.
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE: //自定义的code
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.i("devone", "33333333");
                    downLoad(showurl);
                } else {
                    LogUtil.i("devone", "666666=");

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed before super.onDestroy, so their windows do not outlive the
        // activity.
        if (builder != null) {
            if (builder.isShowing()) {
                builder.dismiss();
            }
        }
        if (punchCardDialog != null && punchCardDialog.isShowing()) {
            punchCardDialog.dismiss();
        }
        // Removing the clock runnable stops it from posting itself every second after the activity
        // is gone.
        if (mTimeRunner != null) {
            mHandler.removeCallbacks(mTimeRunner);
        }
        super.onDestroy();

        // The sound pool is released after the superclass teardown. Only the pool held in the
        // field at that moment is released.
        if (soundPool != null){
            soundPool.release();
        }
    }

    /**
     * 打卡
     */
    private TextView time, address, punchCardType;
    private ImageView close;
    private LinearLayout clickButton;
    private Handler mHandler = new Handler();
    private Runnable mTimeRunner;
    private String mAddress;
    /**
     * Set when the punch-card dialog is dismissed and cleared on each resume. While set, new
     * location fixes do not fetch the clock config again.
     */
    private boolean dismissPunchCardDialog = false;
    private AlertDialog punchCardDialog;
    private HomeRequest homeRequest;
    private TxLxEntity txLxEntity;
    /**
     * The last GPS or network fix. Its presence decides in onResume whether the config is fetched
     * at once, and canClick and getLog measure distances from it.
     */
    private BDLocation mLocation;
    private String mLongitude, mLatitude;
    private CommonRequest commonRequest;
    private AttendanceRequest mAttendanceRequest;
    private ClockConfigResult.Data mClockConfig;
    private boolean hasGetAnnouncement = false;
    private LocationManager lm;
    /**
     * Filled in onStart. They record whether the GPS and network providers are enabled and whether
     * fine location is granted, and getLog reports them as they stand.
     */
    boolean ok;
    boolean okNet;
    boolean okLocation;
    private LogParams logParams;
    /**
     * Last distance to the config origin in metres. getLog keeps the previous value, initially
     * 0.0, when it cannot compute a new one.
     */
    double dis;
    private String androidid;
    private AlertDialog builder;

    @Override
    public void init() {
        //获取手机的唯一标识码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            androidid = Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            androidid = Build.SERIAL;
        }
        if ("unknown".equalsIgnoreCase(androidid)) {
            androidid = PhoneStateUtils.getUUID(mContext);
        }
        homeRequest = new HomeRequest(mContext);
        LogUtil.i("devone", "dddssss");

        trackRequest = new TrackRequest(this);
        commonRequest = new CommonRequest(mContext);
        getAppIconLink();
        requestShareUrl();
        // A synthetic click on the home tab runs the home branch of onClick. That adds
        // HomeFragment1 and selects the tab on first start.
        mTxtHome.performClick();
        mAttendanceRequest = new AttendanceRequest(mContext);


        // The launch intent is routed differently from onNewIntent. Any inner message opens
        // ErrorDetailActivity directly, and announcements open nothing.
        Intent intent = getIntent();
        String type = intent.getStringExtra("msg_type");
        if (type != null) {
            switch (type) {
                case "inner_message":
                    startActivity(intent.setClass(mContext, ErrorDetailActivity.class));
                    break;
                case "schedule":
                    startActivity(intent.setClass(mContext, ScheduleDetailActivity.class));
                    break;
                case "announcement":
                    break;
            }
        }


        // 动态申请定位权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The location request is made without waiting for the answer. getLocation runs right
            // away either way, and onReceiveLocation shows a one-time toast if fixes come back
            // unusable.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, 110);
        }
        getLocation(0, this); // 定位结果到 onReceiveLocation（打卡弹窗）

    }

    /**
     * Stores the two share links from the server in preferences for other screens to read.
     * Failures and non-200 replies leave the stored values unchanged.
     */
    private void requestShareUrl() {
        commonRequest.getShareUrl(ShareUrl.class, new OkHttpCallback<ShareUrl>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(HttpResponse<ShareUrl> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.getData() != null) {
                        PreferenceUtils.writeStrConfig("share_link", httpResponse.result.getData().getShare_link(), mContext);
                        PreferenceUtils.writeStrConfig("share_link_new", httpResponse.result.getData().pic_share_link, mContext);
                    }
                }
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
    }

    /**
     * Sends the Wi-Fi BSSID and the last coordinates to get the clock config. Each failed, non-200
     * or empty reply falls back to getTxLx, so the reminder dialog still appears when clocking is
     * not offered.
     */
    private void getAttendanceConfig() {
        mAttendanceRequest.getClickConfig(NetWorkUtils.getBSSID(mContext), mLongitude, mLatitude, ClockConfigResult.class, new OkHttpCallback<ClockConfigResult>() {
            @Override
            public void onFailure(Call call, IOException e) {
                getTxLx();  //失败也调弹出式公告
            }

            @Override
            public void onResponse(HttpResponse<ClockConfigResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    // Clearing the flag on any 200 reply stops later location fixes from
                    // requesting the config again until the next resume sets it.
                    ifGetAttendanceConfig = false;
                    if (httpResponse.result == null || httpResponse.result.data == null) {
                        LogUtil.i("devone", "dddduuuu");
                        getTxLx();
                    } else {
                        LogUtil.i("devone", "66666dddduuuu");
                        mClockConfig = httpResponse.result.data;
                        canClick();
                    }
                } else {
                    getTxLx();
                }
            }
        });
    }

    private boolean isfirst = true;
    private List<Attence> attences = new ArrayList<>();

    /**
     * Fetches the pending reminders, rebuilds attences from them, and shows the carousel dialog
     * only if at least one reminder exists.
     */
    private void getTxLx() {
        homeRequest.getTxLx(TxLxEntity.class, new OkHttpCallback<TxLxEntity>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(HttpResponse<TxLxEntity> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    txLxEntity = httpResponse.result;
                    initAttence();
                    if (attences.size() > 0) {


                        showHtsp();
                    }
                    isfirst = false;

                }
            }
        });
    }

    /**
     * Builds the reminder carousel into one reused AlertDialog. Every call replaces the content
     * view and adapters, so the dialog always reflects the current attences. The callers call it
     * only when attences is non-empty.
     */
    private void showHtsp() {
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        }

        // The builder is created once and kept. A second call while it is open refreshes its
        // content in place instead of opening a second dialog.
        if (builder == null) {
            builder = new AlertDialog.Builder(this, R.style.AnnouncementDialog).create();
        }
        LogUtil.i("devone", "bu111111111=" + builder.isShowing());
        if (builder != null) {
            if (!builder.isShowing()) {
                builder.show();
            }
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.pop_htsh, null);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        RecyclerView rvcontent = (RecyclerView) view.findViewById(R.id.rvcontent);
        RecyclerView rvimage = (RecyclerView) view.findViewById(R.id.rvimage);


        LinearLayout line1 = (LinearLayout) view.findViewById(R.id.line1);
        TextView ckcjxq = (TextView) view.findViewById(R.id.ckcjxq);
        TextView ckxq = (TextView) view.findViewById(R.id.see);
        TextView konw = (TextView) view.findViewById(R.id.konw);


        LinearLayout line2 = (LinearLayout) view.findViewById(R.id.line2);
        TextView jxtx = (TextView) view.findViewById(R.id.jxtx);
        ImageView imgetype = (ImageView) view.findViewById(R.id.image);
        TextView bztx = (TextView) view.findViewById(R.id.bztx);


        // A horizontal list with PagerSnapHelper snaps to one reminder page at a time.
        // layoutManager.findFirstVisibleItemPosition then gives the page on screen.
        rvcontent.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        rvcontent.setLayoutManager(layoutManager);
        pagerSnapHelper.attachToRecyclerView(rvcontent);
        htspViewAdapter = new HtspViewAdapter(R.layout.item_htsp, attences);
        rvcontent.setAdapter(htspViewAdapter);

        // pos is kept from the last action and may point past a shorter list. With three reminders
        // and pos 4, sizep is 2, so pos resets to 0 and the first page shows.
        int sizep = attences.size() - 1;
        if (sizep < pos) {
            pos = 0;
        }
        LogUtil.i("devone", "pos=" + pos);

        // The buttons shown depend on the page's index set in initAttence. Index 1 shows "know"
        // and deal detail; 2 and 3 show only "know"; 4 and 6 show "know" and detail. Index 5
        // switches to the second row with remind-later and no-remind, plus a house or client icon
        // chosen by sponsor.
        if (attences.get(pos).index == 1) {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);
            konw.setVisibility(View.VISIBLE);
            ckcjxq.setVisibility(View.VISIBLE);
            ckxq.setVisibility(View.GONE);
        } else if (attences.get(pos).index == 2 || attences.get(pos).index == 3) {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);
            konw.setVisibility(View.VISIBLE);
            ckcjxq.setVisibility(View.GONE);
            ckxq.setVisibility(View.GONE);
        } else if (attences.get(pos).index == 5) {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.VISIBLE);
            jxtx.setVisibility(View.VISIBLE);
            bztx.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(attences.get(pos).sponsor)) {
                imgetype.setVisibility(View.GONE);
            } else {
                if ("sources".equals(attences.get(pos).sponsor)) {
                    imgetype.setVisibility(View.VISIBLE);
                    imgetype.setImageResource(R.mipmap.fy);
                } else if ("clients".equals(attences.get(pos).sponsor)) {
                    imgetype.setVisibility(View.VISIBLE);
                    imgetype.setImageResource(R.mipmap.ky);
                }
            }

        } else if (attences.get(pos).index == 4 || attences.get(pos).index == 6) {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);
            konw.setVisibility(View.VISIBLE);
            ckcjxq.setVisibility(View.GONE);
            ckxq.setVisibility(View.VISIBLE);
        }


        // One dot per reminder, with only the page at pos marked. The dots are rebuilt from
        // scratch on every call.
        listdot.clear();
        if (attences.size() > 0) {
            for (int i = 0; i < attences.size(); i++) {
                BooleanItem booleanItem = new BooleanItem();
                if (i == pos) {
                    booleanItem.bool = true;
                } else {
                    booleanItem.bool = false;
                }
                listdot.add(booleanItem);
            }
        }


        LinearLayoutManager imageLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rvimage.setLayoutManager(imageLayoutManager);
        rvImageTypeAdapter = new RvImageTypeAdapter(R.layout.item_rvimage, listdot);
        rvimage.setAdapter(rvImageTypeAdapter);
        // A single reminder needs no pager dots. They are made invisible rather than gone, so the
        // layout height stays the same.
        if (listdot.size() == 1) {
            rvimage.setVisibility(View.INVISIBLE);
        }
        //rvcontent.setAdapter(adapter)之后直接就调用该方法
        rvcontent.smoothScrollToPosition(pos);
        rvimage.smoothScrollToPosition(pos);
        // When a swipe settles, the dots and the button set are recomputed for the new page, using
        // the same index rules as the first render above.
        rvcontent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtil.i("devone", "newstate=" + newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //当前界面内可见项中的第一个项的位置
                    int position = layoutManager.findFirstVisibleItemPosition();
                    // With one reminder there is no other page, so nothing is recomputed.
                    if (attences.size() == 1) {
                        return;
                    }
                    for (int i = 0; i < listdot.size(); i++) {
                        if (i == position) {
                            listdot.get(i).bool = true;
                        } else {
                            listdot.get(i).bool = false;
                        }
                    }
                    rvImageTypeAdapter.setNewData(listdot);
                    rvimage.smoothScrollToPosition(position);

                    if (attences.get(position).index == 1) {
                        line1.setVisibility(View.VISIBLE);
                        line2.setVisibility(View.GONE);
                        konw.setVisibility(View.VISIBLE);
                        ckcjxq.setVisibility(View.VISIBLE);
                        ckxq.setVisibility(View.GONE);
                    } else if (attences.get(position).index == 2 || attences.get(position).index == 3) {
                        line1.setVisibility(View.VISIBLE);
                        line2.setVisibility(View.GONE);
                        konw.setVisibility(View.VISIBLE);
                        ckcjxq.setVisibility(View.GONE);
                        ckxq.setVisibility(View.GONE);
                    } else if (attences.get(position).index == 5) {
                        line1.setVisibility(View.GONE);
                        line2.setVisibility(View.VISIBLE);
                        jxtx.setVisibility(View.VISIBLE);
                        bztx.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(attences.get(position).sponsor)) {
                            imgetype.setVisibility(View.GONE);
                        } else {
                            if ("sources".equals(attences.get(position).sponsor)) {
                                imgetype.setVisibility(View.VISIBLE);
                                imgetype.setImageResource(R.mipmap.fy);
                            } else if ("clients".equals(attences.get(position).sponsor)) {
                                imgetype.setVisibility(View.VISIBLE);
                                imgetype.setImageResource(R.mipmap.ky);
                            }
                        }
                    } else if (attences.get(position).index == 4 || attences.get(position).index == 6) {
                        line1.setVisibility(View.VISIBLE);
                        line2.setVisibility(View.GONE);
                        konw.setVisibility(View.VISIBLE);
                        ckcjxq.setVisibility(View.GONE);
                        ckxq.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Marks the visible reminder as known. The reply replaces the whole list, so the dialog
        // reshows with the remaining reminders or closes when none are left.
        konw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = layoutManager.findFirstVisibleItemPosition();
                AttenceParam attenceParam = new AttenceParam();
                attenceParam.id = attences.get(pos).id;
                attenceParam.title = attences.get(pos).title;
                getTxLxKonwn(attenceParam);
            }
        });

        // Only the first entry of attences is examined. initAttence puts the bargain reminder
        // first with index 1 whenever one exists, so a deal detail opens only in that case.
        ckcjxq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only the first reminder is checked
                for (Attence attence : attences) {
                    if (attence.index == 1) {
                        pos = layoutManager.findFirstVisibleItemPosition();
                        Intent intent = new Intent(HomeActivity.this, DealDetailActivity.class);
                        intent.putExtra("id", attence.bargain_id);
                        startActivity(intent);
                    }
                    return;
                }
            }
        });

        // Index 4 pages open the announcement detail and index 6 pages open the schedule detail;
        // other indexes do nothing.
        ckxq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当前界面内可见项中的第一个项的位置
                pos = layoutManager.findFirstVisibleItemPosition();
                if (attences.get(pos).index == 4) {
                    Intent intent = new Intent(HomeActivity.this, AnnouncementDetailActivity.class);
                    intent.putExtra("id", attences.get(pos).announcement_id);
                    startActivity(intent);
                } else if (attences.get(pos).index == 6) {
                    Intent intent = new Intent(HomeActivity.this, ScheduleDetailActivity.class);
                    intent.putExtra("schedule_id", attences.get(pos).schedule_id);
                    startActivity(intent);
                }
            }
        });

        // Custom reminders are pushed back at once with type continue_remind. Others first open
        // the time picker, and pos is updated only after a time is picked.
        jxtx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = layoutManager.findFirstVisibleItemPosition();
                if (attences.get(position).is_custom) {
                    pos = position;
                    AttenceParam attenceParam = new AttenceParam();
                    attenceParam.id = attences.get(pos).id;
                    attenceParam.title = attences.get(pos).title;
                    attenceParam.type = "continue_remind";
                    getTxLxKonwn(attenceParam);
                } else {
                    selectTime2(position);
                }
            }
        });
        // Sends no_remind for the visible reminder. The same refresh path as the "know" button
        // then rebuilds or closes the dialog.
        bztx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = layoutManager.findFirstVisibleItemPosition();
                AttenceParam attenceParam = new AttenceParam();
                attenceParam.id = attences.get(pos).id;
                attenceParam.title = attences.get(pos).title;
                attenceParam.type = "no_remind";
                getTxLxKonwn(attenceParam);
            }
        });
        // source_id and client_id must be decimal integer strings, because Integer.parseInt turns
        // them into the int extra the detail screens read.
        imgetype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = layoutManager.findFirstVisibleItemPosition();
                if ("sources".equals(attences.get(pos).sponsor)) {
                    startActivity(new Intent(HomeActivity.this, HouseDetailActivity2.class).putExtra("id", Integer.parseInt(attences.get(pos).source_id)));
                } else if ("clients".equals(attences.get(pos).sponsor)) {
                    LogUtil.i("devone", "posss=" + Integer.parseInt(attences.get(pos).client_id));

                    startActivity(new Intent(HomeActivity.this, ClientDetailActivity1.class).putExtra("id", Integer.parseInt(attences.get(pos).client_id)));
                }
            }
        });

        // The view is set after show(), because AlertDialog builds its window content during show
        // and a content view set before that would be replaced.
        builder.getWindow().setContentView(view);
        Window dialogWindow = builder.getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        //设置动画
        dialogWindow.setWindowAnimations(R.style.announceDialogWindowAnim);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * pos is shared between the carousel's button handlers, selectTime2 and remindNext. It records
     * which reminder the next server call refers to, and showHtsp reopens on it.
     */
    private HtspViewAdapter htspViewAdapter;
    private RvImageTypeAdapter rvImageTypeAdapter;
    private List<BooleanItem> listdot = new ArrayList<>();
    private int pos = 0;

    /**
     * Posts the action for one reminder behind a progress dialog. The reply is a fresh reminder
     * set, which rebuilds attences; the carousel is then reshown or, if empty, dismissed.
     */
    private void getTxLxKonwn(final AttenceParam attenceParam) {
        showProgressDialog();
        homeRequest.getTxLxKnown(attenceParam, TxLxEntity.class, new OkHttpCallback<TxLxEntity>() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }

            @Override
            public void onResponse(HttpResponse<TxLxEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    txLxEntity = httpResponse.result;
                    initAttence();

                    if (attences.size() > 0) {
                        showHtsp();
                    } else {
                        if (builder != null) {
                            builder.dismiss();
                        }
                    }
                }
            }
        });
    }

    //带时间 温馨提醒
    private DateTimePickerRemindDialog dateTimePickerDialog;

    /**
     * Opens the remind-later picker. position is captured now and copied to pos only when a choice
     * is made, so closing the picker leaves pos as it was.
     */
    private void selectTime2(final int position) {
        dateTimePickerDialog = new DateTimePickerRemindDialog(mContext);
        dateTimePickerDialog.show();
        dateTimePickerDialog.setSelectListener(new DateTimePickerRemindDialog.OnSelectListener() {
            @Override
            public void onSelect(String date) {
                System.out.println("==ss" + date);
                pos = position;
                remindNext(date);
            }
        });
    }

    /**
     * Flattens the reply into at most six pages, taking only the first element of each list and
     * stamping a fixed index. Example: empty bargain, two birthdays and one schedule give
     * [birthday #0 with index 2, schedule #0 with index 5]. txLxEntity must be non-null here.
     */
    private void initAttence() {
        attences.clear();

        if (txLxEntity.bargain != null) {
            if (txLxEntity.bargain.size() > 0) {
                txLxEntity.bargain.get(0).index = 1;
                attences.add(txLxEntity.bargain.get(0));
            }

        }

        if (txLxEntity.birthday != null) {
            if (txLxEntity.birthday.size() > 0) {
                txLxEntity.birthday.get(0).index = 2;
                attences.add(txLxEntity.birthday.get(0));
            }
        }

        if (txLxEntity.battlelog != null) {
            if (txLxEntity.battlelog.size() > 0) {
                txLxEntity.battlelog.get(0).index = 3;
                LogUtil.i("devone", "av=" + txLxEntity.battlelog.get(0).avatar);
                attences.add(txLxEntity.battlelog.get(0));
            }
        }

        if (txLxEntity.ordinary != null) {
            if (txLxEntity.ordinary.size() > 0) {
                txLxEntity.ordinary.get(0).index = 4;
                attences.add(txLxEntity.ordinary.get(0));
            }
        }

        if (txLxEntity.schedule != null) {
            if (txLxEntity.schedule.size() > 0) {
                txLxEntity.schedule.get(0).index = 5;
                attences.add(txLxEntity.schedule.get(0));
            }
        }

        if (txLxEntity.client_schedule != null) {
            if (txLxEntity.client_schedule.size() > 0) {
                txLxEntity.client_schedule.get(0).index = 6;
                attences.add(txLxEntity.client_schedule.get(0));
            }
        }


    }

    String timess;

    /**
     * Turns the picker choice into the date string sent with continue_remind. Relative choices add
     * a fixed offset to now: "30分钟后" adds 1,800,000 ms, and at 14:10 that formats as the same
     * day's "14:40". Any other choice is sent unchanged.
     */
    private void remindNext(String alistStr) {
        long timess8 = System.currentTimeMillis();

        if (TextUtils.equals("5分钟后", alistStr)) {
            timess8 += 300000;
        }
        if (TextUtils.equals("10分钟后", alistStr)) {
            timess8 += 600000;
        }
        if (TextUtils.equals("30分钟后", alistStr)) {
            timess8 += 1800000;
        }
        if (TextUtils.equals("1小时后", alistStr)) {
            timess8 += 3600000;
        }
        if (TextUtils.equals("2小时后", alistStr)) {
            timess8 += 7200000;
        }
        if (TextUtils.equals("3小时后", alistStr)) {
            timess8 += 10800000;
        }
        // Any choice containing "后" is formatted from timess8. One not among the six above gets
        // the current time with nothing added.
        if (alistStr.contains("后")) {
            Date date = new Date(timess8);
            timess = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        } else {
            timess = alistStr;
        }

        // The reminder is chosen by pos, which selectTime2 set just before. The id and title must
        // match that page.
        AttenceParam attenceParam = new AttenceParam();
        attenceParam.id = attences.get(pos).id;
        attenceParam.title = attences.get(pos).title;
        attenceParam.type = "continue_remind";
        attenceParam.date = timess;
        LogUtil.i("devone", "parm=" + new Gson().toJson(attenceParam));

        getTxLxKonwn(attenceParam);
    }


    /**
     * Starts at Double.MAX_VALUE and is reset to it after each check. So a distance that cannot be
     * computed always counts as out of range.
     */
    private double mDistance = Double.MAX_VALUE;

    /**
     * Decides between the punch-card dialog and the reminder dialog. Clocking must be enabled, and
     * when the range rule is on, the distance in metres must not exceed clock_range. Example:
     * range 500 and distance 320 show the dialog; distance 800 falls back to getTxLx.
     */
    private void canClick() {
        if (mClockConfig == null) {
            return;
        }

        try {
            // The distance is computed only when both config coordinates are non-empty and a fix
            // exists. A parse failure is caught and logged, leaving mDistance at MAX_VALUE.
            if (!TextUtils.isEmpty(mClockConfig.pos_cox) && !TextUtils.isEmpty(mClockConfig.pos_coy) && mLocation != null) {
                //计算距离
                mDistance = DistanceUtil.getDistance(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), new LatLng(Double.parseDouble(mClockConfig.pos_cox), Double.parseDouble(mClockConfig.pos_coy)));
            }
        } catch (Exception e) {
            LogUtil.i("canClick", e.getMessage());
        }

        LogUtil.i("canClick", "distance=" + mDistance);

        if ((!mClockConfig.if_clock || (mClockConfig.clock_used_range && mDistance > mClockConfig.clock_range))) {
            getTxLx();
        } else {
            showPunchCardDialog();
        }
        mDistance = Double.MAX_VALUE;
    }

    /**
     * Builds the punch-card dialog with the current address, the clock title and a live clock. A
     * dialog already showing, or a finishing activity, makes it return without doing anything.
     */
    private void showPunchCardDialog() {
        if (this.punchCardDialog != null && this.punchCardDialog.isShowing()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        View view = View.inflate(this, R.layout.dialog_punchcard, null);
        clickButton = (LinearLayout) view.findViewById(R.id.layout_click_button);
        punchCardType = (TextView) view.findViewById(R.id.txt_click_type);
        close = (ImageView) view.findViewById(R.id.close);

        time = (TextView) view.findViewById(R.id.txt_time);
        address = (TextView) view.findViewById(R.id.txt_access_status);
        address.setText(mAddress);
        punchCardType.setText(mClockConfig.if_clock_title);

        // The runnable reposts itself before updating, so it ticks once a second until onDestroy
        // or the dismiss listener removes it.
        mTimeRunner = new Runnable() {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

            @Override
            public void run() {
                mHandler.postDelayed(this, 1000);
                long sysTime = System.currentTimeMillis();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(sysTime);
                String sysTimeStr = format.format(calendar.getTime());
                time.setText(sysTimeStr);
            }
        };

        mHandler.post(mTimeRunner);


        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    // The button sends the punch first. Then it logs the tap with a label from
                    // clock_type: am_in and pm_in map to 上班, am_out and pm_out to 下班, and anything
                    // else gives an empty suffix.
                    case R.id.layout_click_button: {
                        hitCard();

                        String clock_type = "";
                        if (!TextUtils.isEmpty(mClockConfig.clock_type)) {
                            if (TextUtils.equals(mClockConfig.clock_type, "am_in")) {
                                clock_type = "上班";
                            } else if (TextUtils.equals(mClockConfig.clock_type, "am_out")) {
                                clock_type = "下班";
                            } else if (TextUtils.equals(mClockConfig.clock_type, "pm_in")) {
                                clock_type = "上班";
                            } else if (TextUtils.equals(mClockConfig.clock_type, "pm_out")) {
                                clock_type = "下班";
                            }
                        }
                        // The log's clock kind tells cross-store punches apart from normal ones,
                        // using the config's if_cross_store_clock flag.
                        if (mClockConfig != null && mClockConfig.if_cross_store_clock) {
                            getLog("点击打卡" + clock_type, "跨店打卡");
                        } else {
                            getLog("点击打卡" + clock_type, "正常打卡");
                        }

                    }
                    break;
                    case R.id.close: {
                        punchCardDialog.dismiss();
                    }
                    break;
                }
            }
        };

        clickButton.setOnClickListener(onClickListener);
        close.setOnClickListener(onClickListener);

        // A new dialog is created each time. The guard above stops a second one while the first is
        // still showing.
        punchCardDialog = new AlertDialog.Builder(this, R.style.AnnouncementDialog).create();
        punchCardDialog.setView(view);
        punchCardDialog.show();

        // Every dismissal, by the close button or by a successful hitCard, stops the clock and
        // clears mClockConfig. It also sets the flag that stops later location fixes from fetching
        // the config again before the next resume.
        punchCardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissPunchCardDialog = true;
                mHandler.removeCallbacks(mTimeRunner);
                mClockConfig = null;
            }
        });
    }

    public void toggleSlideMenu() {
        mMenu.toggle();
    }

    /**
     * 检测版本更新信息
     */
    private CustomDialog updateDialog;
    private CheckVersionResult checkVersionResult;

    /**
     * Sends the platform, app version and device id. The reply gates the add popup, may show the
     * update dialog and the party poster, feeds HomeFragment1, and stores many feature switches in
     * preferences for other screens.
     */
    private void checkVersion() {
        commonRequest.checkVersion1("Android", AndroidBaseUtils.getAppVersion(mContext), androidid, CheckVersionResult.class, new OkHttpCallback<CheckVersionResult>() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("devone", "hhhhh");
            }

            @Override
            public void onResponse(HttpResponse<CheckVersionResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    checkVersionResult = httpResponse.result;
                    // The result is stored even on non-1000 codes, so the add popup can read its
                    // flags whatever the business code.
                    Constent.isShowWeiHuRen = checkVersionResult.if_protector_city;
                    LogUtil.e("--------00", httpResponse.result.code + "");
                    if (httpResponse.result.code == 1000 && !skipUpdate) {
                        final String url = httpResponse.result.url;
                        // An empty url ends the callback here. The poster, the fragment updates
                        // and every preference write below are then skipped for this reply.
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        // Tip lines are joined with a trailing newline each. ["a", "b"] becomes
                        // "a\nb\n".
                        String message = "";
                        if (httpResponse.result.tip != null && httpResponse.result.tip.size() > 0) {
                            for (String string : httpResponse.result.tip) {
                                message = message + string + "\n";
                            }
                        }
                        CustomDialog.Builder updateBuilder = null;
                        // The dialog is built only on the first qualifying reply and shown again
                        // later. Its title, message and url come from that first reply.
                        if (updateDialog == null) {
                            updateBuilder = new CustomDialog.Builder(mContext)
                                    .setTitle(httpResponse.result.title)
                                    .setMessage(message).setCancelable(false).setMessageGravity(Gravity.START)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent i = new Intent(mContext, UpdateService.class);
                                            i.putExtra("url", url);
                                            startService(i);
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Cancelling suppresses the dialog until the activity
                                            // is recreated. Confirming starts UpdateService with
                                            // the url and sets nothing, so the dialog can return
                                            // on the next resume.
                                            skipUpdate = true;
                                        }
                                    });
                            updateDialog = updateBuilder.create();
                        }

                        updateDialog.show();
                    }

                    CheckVersionResult.BusinessRate businessRate = httpResponse.result.business_rate;
                    // The poster shows only when the poster block exists and its flag is true.
                    if (httpResponse.result.poster != null && httpResponse.result.poster.app_one_hundred_party) showParty();
                    if (mHomeFragment != null) {
                        mHomeFragment.setScan(httpResponse.result.if_scan_login);
                        if (httpResponse.result.firstAnnouncement != null)
                            mHomeFragment.setGgTitle(httpResponse.result.firstAnnouncement.title);
                        if (httpResponse.result.smallHelper != null && httpResponse.result.smallHelperIndex != null) {
                            mHomeFragment.setHouseHelpData(httpResponse.result.smallHelper.source, httpResponse.result.smallHelperIndex.source);
                            mHomeFragment.setClientHelpData(httpResponse.result.smallHelper.client, httpResponse.result.smallHelperIndex.client);
                        }
                    }

                    // These keys are the shared copy of the server switches. Other screens read
                    // them by name, so renaming a key here breaks their lookups.
                    PreferenceUtils.writeBoolConfig("if_show_whr", httpResponse.result.if_protector_city, mContext);
                    PreferenceUtils.writeBoolConfig("if_scan_login", httpResponse.result.if_scan_login, mContext);
                    PreferenceUtils.writeBoolConfig("if_open_attendance", httpResponse.result.if_open_attendance, mContext);
                    PreferenceUtils.writeBoolConfig("if_change_config", httpResponse.result.if_change_config, mContext);
                    PreferenceUtils.writeBoolConfig("warrant", httpResponse.result.if_open_warrant, mContext);
                    PreferenceUtils.writeBoolConfig("if_survey", httpResponse.result.if_survey, mContext);
                    PreferenceUtils.writeBoolConfig("two", httpResponse.result.if_circulation, mContext);
                    PreferenceUtils.writeObjectConfig("user_info1", httpResponse.result.user_info, mContext);
                    PreferenceUtils.writeBoolConfig("show_share", httpResponse.result.if_show_statistics_share, mContext);
                    PreferenceUtils.writeStrConfig("if_upload_local_way", httpResponse.result.if_upload_local_way, mContext);
                    PreferenceUtils.writeStrConfig("if_upload_checked_way", httpResponse.result.if_upload_checked_way, mContext);
                    PreferenceUtils.writeBoolConfig("open_new_house", httpResponse.result.if_open_new_source_look, mContext);
                    PreferenceUtils.writeBoolConfig("open_source_doing", httpResponse.result.if_open_source_doing, mContext);
                    PreferenceUtils.writeBoolConfig("open_client_doing", httpResponse.result.if_open_client_doing, mContext);
                    PreferenceUtils.writeBoolConfig("open_college_doing", httpResponse.result.if_open_college, mContext);
                    PreferenceUtils.writeStrConfig("college_name", httpResponse.result.college_name, mContext);

                    PreferenceUtils.writeBoolConfig("yz", httpResponse.result.if_source_verify, mContext);
                    PreferenceUtils.writeBoolConfig("open_contract_doing", httpResponse.result.if_open_contract, mContext);
                    PreferenceUtils.writeBoolConfig("open_photographer_doing", httpResponse.result.if_open_photographer, mContext);
                    if (mHomeFragment != null) {
                        mHomeFragment.initSl(httpResponse.result.college_name, httpResponse.result.if_open_college);
                    }
                }
            }
        });
    }


    /**
     * Stores the share icon URL in preferences only when it is non-empty, so an empty reply keeps
     * the previous value.
     */
    private void getAppIconLink() {
        commonRequest.getAppIconLink(GetAppIconLink.class, new OkHttpCallback<GetAppIconLink>() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(HttpResponse<GetAppIconLink> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    if (!TextUtils.isEmpty(httpResponse.result.url)) {
                        PreferenceUtils.writeStrConfig("share_icon_link", httpResponse.result.url, mContext);
                    }
                }
            }
        });
    }


    /**
     * 获取当前用户信息接口
     */
    private UserAvatar userAvatar;

    /**
     * Fetches the signed-in user's profile. On a 200 reply it caches it, shows the house and
     * client counts, toggles the schedule dot and downloads the avatar. Several onClick shortcuts
     * wait for this cache.
     */
    private void getUserAvatar() {
        commonRequest.getUserAvatar(UserAvatar.class, new OkHttpCallback<UserAvatar>() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("devtwo", e.getMessage());
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "");
            }

            @Override
            public void onResponse(HttpResponse<UserAvatar> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    // The cache is replaced on any 200 reply. Later taps then use the new profile.
                    userAvatar = httpResponse.result;

                    int collentHouseNum = userAvatar.my_source;
                    String name = userAvatar.name;
                    String avatar = userAvatar.avatar;
                    String mobile = userAvatar.mobile;
                    int colletClientNum = userAvatar.my_client;

                    if (colletHouseNum != null) {
                        colletHouseNum.setText(getCollectNum(collentHouseNum));
                    }
                    if (collentClientNum != null) {
                        collentClientNum.setText(getCollectNum(colletClientNum));
                    }
                    // The schedule dot is visible only for a positive schedule count.
                    if (httpResponse.result.schedule > 0) {
                        mTxtDot.setVisibility(View.VISIBLE);
                    } else {
                        mTxtDot.setVisibility(View.GONE);
                    }



                    saveAvatar(avatar);
                } else {
                    LogUtil.d("devtwo", httpResponse.response.message());
                }
            }
        });
    }

    private TrackRequest trackRequest;

    /**
     * 获取集客数
     */
    private String getCollectNum(int collectNum) {
        // Wraps a count in brackets. 12 becomes "[12]".
        return "[" + collectNum + "]";
    }

    /**
     * Saves the avatar as avatar.png in AVATAR_DIR, overwriting the old one. It needs mounted
     * storage, a non-empty URL and a network connection; otherwise it returns at once. Errors are
     * ignored.
     */
    private void saveAvatar(String avatar) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        if (TextUtils.isEmpty(avatar)) {
            return;
        }
        if (!OkHttpUtil.checkNet(mContext)) {
            return;
        }

        String fileDir = CommonParameter.AVATAR_DIR;
        String filename = "avatar.png";
        OkHttpUtils.get().url(avatar).build()
                .execute(new FileCallBack(fileDir, filename) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        LogUtil.d("devtwo", "头像保存成功:" + response.getAbsolutePath());
                    }
                });
    }


    private PopupWindow mAddPopupWindow;

    /**
     * Builds the add popup once and reuses it on each later call. Its choices are add house, add
     * client and add new client. The first two check the server's permission flags and show the
     * server's message when adding is not allowed.
     */
    private void showAddWindow1() {
        if (mAddPopupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popwindow_hc_select, null, false);
            mAddPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            TextView addHouseView = (TextView) view.findViewById(R.id.txt_add_house);
            TextView addClientView = (TextView) view.findViewById(R.id.txt_add_client);
            TextView addNClientView = (TextView) view.findViewById(R.id.txt_add_nclient);
            View xView = view.findViewById(R.id.blank);

            addHouseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add-source flags from the version reply are passed to the form as
                    // extras, so it follows the server's upload and verification rules.
                    if (checkVersionResult != null && checkVersionResult.if_add_source) {
                        startActivity(new Intent(mContext, AddHouseSimpleActivity.class)
                                .putExtra("if_open_source", checkVersionResult.if_open_source)
                                .putExtra("if_open_source_message", checkVersionResult.if_open_source_message)
                                .putExtra("if_upload_huxing", checkVersionResult.if_upload_huxing)
                                .putExtra("if_upload_agreement", checkVersionResult.if_upload_agreement)
                                .putExtra("if_yz", checkVersionResult.if_source_verify));
                    } else {
                        showDialog("提示", checkVersionResult.if_add_source_message, "确定", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null);
                    }
                    hideAddWindow();
                }
            });
            addClientView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkVersionResult.if_add_client) {
                        startActivity(new Intent(mContext, AddClientBaseInfoActivity.class));
                    } else {
                        showDialog("提示", checkVersionResult.if_add_client_message, "确定", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null);
                    }
                    hideAddWindow();
                }
            });
            // This choice opens the same client form as add client, but with extra id "4" and no
            // permission check.
            addNClientView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, AddClientBaseInfoActivity.class).putExtra("id", "4"));
                    hideAddWindow();
                }
            });

            xView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAddWindow();
                }
            });
            // A background drawable lets the focusable popup close when the user touches outside
            // it or presses back.
            mAddPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mAddPopupWindow.setAnimationStyle(R.style.AnimationPop);
        }
        mAddPopupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void hideAddWindow() {
        if (mAddPopupWindow != null && mAddPopupWindow.isShowing()) {
            mAddPopupWindow.dismiss();
        }
    }

    /**
     * topHeight becomes the content view's top offset within the window, which is the height of
     * any title bar above it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect frame = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int top = frame.top;
        int titleBarHeight = this.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        topHeight = titleBarHeight;
    }

    public int topHeight;
    private long exitTime = 0;

    /**
     * 双击回退键退出app
     */
    private void exit() {
        // A second back press within 2000 ms exits the app. Example: presses at t and t+1500 exit;
        // a press at t+2500 shows the hint again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            AlertToast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            ProjectApp.getApplication().exit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed to the superclass, so the activity's default back handling
        // does not run; exit decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Makes the location-failure toast show at most once per activity instance.
     */
    boolean isFistTimeLocation = true;

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation == null) {
            return;
        }
        LogUtil.i("onReceiveLocation", "bdLocation=" + bdLocation + ";LocType=" + bdLocation.getLocType());
        // Only GPS and network fixes are accepted. Any other location type keeps the previous fix
        // and shows the failure toast the first time.
        if (bdLocation.getLocType() == BDLocation.TypeGpsLocation || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {

            mLocation = bdLocation;
            mLongitude = Double.toString(bdLocation.getLongitude());
            mLatitude = Double.toString(bdLocation.getLatitude());
            // The country prefix is stripped from the address. With country "X" and address "X Y
            // Road", mAddress becomes " Y Road"; an address without the prefix is kept whole.
            mAddress = bdLocation.getAddrStr().startsWith(bdLocation.getCountry()) ? bdLocation.getAddrStr().substring(bdLocation.getCountry().length()) : bdLocation.getAddrStr();
            // Posting to mHandler runs the config request on the thread that created the activity.
            // It is skipped after the punch dialog was dismissed, and runs only while onResume or
            // a previous step left ifGetAttendanceConfig set.
            if (!dismissPunchCardDialog) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ifGetAttendanceConfig) {
                            getAttendanceConfig();
                        }
                    }
                });
            }
        } else {
            if (isFistTimeLocation) {
                AlertToastLong("定位失败，请检查定位权限是否开启，并尝试开启GPS或移至网络信号好的地方!");
                isFistTimeLocation = false;
            }
        }
    }

    /**
     * 上传日志
     */
    private void getLog(String type, String clock_type) {
        // The distance to the config origin is computed only when the origin coordinates and a fix
        // exist. Otherwise the previous dis is sent.
        if (!TextUtils.isEmpty(mClockConfig.origin_longitude) && !TextUtils.isEmpty(mClockConfig.origin_latitude)) {
            if (mLocation != null) {
                //计算距离
                dis = DistanceUtil.getDistance(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), new LatLng(Double.parseDouble(mClockConfig.origin_latitude), Double.parseDouble(mClockConfig.origin_longitude)));

            }
        }
        // The log records what the device saw at the tap: address, distance, the provider and
        // permission flags from onStart, and whether the punch button was enabled.
        logParams = new LogParams();
        logParams.action_type = type;
        logParams.mobile_device = "Android";
        logParams.current_location = mAddress;
        logParams.gap = dis + "";
        logParams.is_authorized_location = okLocation;
        logParams.is_opened_netwoek = okNet;
        logParams.gps_status = ok;
        if (clickButton.isEnabled()) {
            logParams.is_allowed_clock = true;  //按钮是否可用
        } else {
            logParams.is_allowed_clock = false;  //按钮是否可用
        }
        logParams.clock_type = clock_type; //打卡类型 上班或下班
        mAttendanceRequest.getLog(logParams, ClockConfigResult.class, new OkHttpCallback<ClockConfigResult>() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(HttpResponse<ClockConfigResult> httpResponse) {
                httpResponse.response.code();
            }
        });
    }


    /**
     * Set in onResume when no fix was held. While true, each usable fix triggers
     * getAttendanceConfig, which clears it on a 200 reply.
     */
    private boolean ifGetAttendanceConfig;
    SoundPool soundPool = null;

    /**
     * Builds a one-stream pool for the music stream. It builds through SoundPool.Builder from
     * Lollipop on and with the legacy constructor before that, then plays the attendance sound
     * once loading ends.
     */
    private void playSound() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(1);
            //AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            //第一个参数是可以支持的声音数量，第二个是声音类型，第三个是声音品质
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        }
        // load is asynchronous, so the sound is played only from the load-complete callback. It
        // plays at full volume on both channels, with priority 0, no loop and normal rate.
        final int id = soundPool.load(this, R.raw.attendanceaudio, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(id, 1, 1, 0, 0, 1);
            }
        });
    }

    /**
     * 打卡
     */
    private void hitCard() {
        // Sends the punch with the last coordinates, the address and the Wi-Fi BSSID and SSID. On
        // a 200 reply it shows the server message and dismisses the dialog, which fires its
        // dismiss listener; other codes and failures show the network error text.
        mAttendanceRequest.hitCard(mLongitude, mLatitude, mAddress, NetWorkUtils.getBSSID(mContext), NetWorkUtils.getSSID(mContext), BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(getString(R.string.network_error));
            }

            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                int responseCode = httpResponse.response.code();
                if (responseCode == 200) {
                    AlertToastLong(httpResponse.result.message);
                    punchCardDialog.dismiss();
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }
        });
    }

    /**
     * Lays content out under the status bar, then sizes the statuBar spacer to the status bar
     * height so content does not sit beneath the bar.
     */
    private void initStatueBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().getDecorView().setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.WHITE);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) statuBar.getLayoutParams();
            linearParams.height = ScreenUtils.getStatusBarHeight(mContext);
            statuBar.setLayoutParams(linearParams);
        }
    }

    /**
     * Reads which providers are enabled and whether fine location is granted each time the screen
     * starts. getLog reports these flags later.
     */
    @Override
    public void onStart() {
        super.onStart();
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        okNet = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        //获取位置服务权限
        if (ok || okNet) {
            // Fine location is checked only when a provider is enabled. From Android M this is the
            // runtime check, before that PermissionChecker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    okLocation = true;
                }
            } else {//6.0以下
                if (PermissionChecker.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid(), getPackageName()) == PermissionChecker.PERMISSION_GRANTED) {
                    okLocation = true;
                }
            }
        }

    }
}
