/*
 * Splash screen that, after a one-second delay, routes the user from saved preferences. First use
 * goes to GuideActivity, and a missing token goes to LoginActivity. With a token and stored
 * user_info, the stored reset_pwd flag chooses between HomeActivity and LoginActivity. With a
 * token but no user_info, it logs in again with the saved username and password, stores the
 * returned user info and password flag, and routes on that flag. A reply with code 1001 repeats
 * the login against the returned link. Every route finishes this activity.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.LoginResult;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.UserRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.Call;

public class WelcomeActivity extends BaseActivity {

    private UserRequest mUserRequest;

    /**
     * The same value, 100, is used as the literal request code in showContacts and is checked in
     * onRequestPermissionsResult.
     */
    private static final int BAIDU_READ_PHONE_STATE =100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);


    }

    @Override
    public void init() {
        initStatueBar();
        checkOauthState();

    }

    /**
     * If all five permissions are already granted, it goes straight on to the delayed login check.
     * Otherwise it requests them with code 100, and onRequestPermissionsResult continues from
     * there.
     */
    public  void showContacts() {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            checkOauthState();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA}, 100);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
       LogUtil.i("devlog","requestcode="+requestCode);
         // Only the first result decides whether a toast is shown; in the request order that is
         // ACCESS_COARSE_LOCATION. Both branches call checkOauthState, so startup goes on whether
         // or not permissions were granted.
         if(requestCode==BAIDU_READ_PHONE_STATE){
             if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                 LogUtil.i("devlog","33333333");
                 checkOauthState();
             } else {

                 LogUtil.i("devlog","666666=");
                 Toast.makeText(getApplicationContext(), "获取权限失败，请手动开启", Toast.LENGTH_SHORT).show();
                 checkOauthState();

             }
         }


    }

    @Override
    public void registerEvents() {
        super.registerEvents();
    }

    private void initStatueBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the layout extend under the status bar and makes the bar transparent. This runs
            // only on API 21 and above, where setStatusBarColor exists.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().getDecorView().setSystemUiVisibility(option);
            getWindow().setStatusBarColor(getResources().getColor(
                    R.color.transparent));
        }
    }

    /**
     * Left empty so that Back cannot leave the splash screen while routing is pending.
     */
    @Override
    public void onBackPressed() {
    }

    private void checkOauthState() {

            // A Handler created here posts to the current thread's looper, and checkLogin runs
            // 1000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkLogin();
                }
            }, 1000);


    }

    /**
     * 从配置表中获取相关数据
     */
    private void checkLogin() {

        // The flag defaults to true, so a fresh install goes to the guide. Nothing in this class
        // writes it.
        Boolean firstUse = PreferenceUtils.readBoolConfig("firstUse2018",mContext,true);
        if(firstUse){
            goActivity(GuideActivity.class);
            finish();
            return;

        }

        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        // With no stored token the read returns "", which sends the user to login.
        if (!TextUtils.isEmpty(token)) { //本地存有token
            UserInfo userInfo = PreferenceUtils.readObjectConfig("user_info",
                    mContext, UserInfo.class);
            String reset_pwd = PreferenceUtils.readStrConfig("reset_pwd",mContext);

            // A stored reset_pwd of empty or "1" goes to HomeActivity through jump, which forwards
            // intent extras. "0" starts LoginActivity without extras.
            if (userInfo != null) {
                if (TextUtils.isEmpty(reset_pwd)) {
                    jump(HomeActivity.class);
                }else if (TextUtils.equals("0", reset_pwd)) {
                    startActivity(new Intent(mContext, LoginActivity.class));
            }
                else if (TextUtils.equals("1", reset_pwd)) {
                    jump(HomeActivity.class);
            }

                finish();
        } else {
                // With a token but no stored user_info, a new login request is made before
                // routing.
                logInNew("http://api.sample-host.example/v2/login");
        }
        } else { //之前未登利用过系统
        jump(LoginActivity.class);
        finish();
    }
    }


    /**
     * Each 1001 reply calls this method again with a new URL, reusing the single lazily created
     * UserRequest.
     */
    private void logInNew(String url) {
        if (mUserRequest == null) {
            mUserRequest = new UserRequest(mContext);
        }
        String userName = PreferenceUtils.readStrConfig("username", mContext);
        String pwd = PreferenceUtils.readStrConfig("password", mContext);
        // The device's JPush registration ID is sent along with the saved credentials.
        mUserRequest.logIn(url, userName, pwd, JPushInterface.getRegistrationID(mContext),LoginResult.class, new OkHttpCallback<LoginResult>() {
            @Override
            public void onResponse(HttpResponse<LoginResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    if(httpResponse.result.code==1001){//1001：使用返回的地址重新登录
                        if(!TextUtils.isEmpty(httpResponse.result.link)){
                            logInNew(httpResponse.result.link+"/login");
                        }
                        else {
                            AlertToast("登录失败，请重新登录");
                            jump(LoginActivity.class);
                            finish();
                        }
                    }else {
                        PreferenceUtils.writeObjectConfig("user_info",
                                httpResponse.result.getUserInfo(), mContext);

                        // A missing password flag is stored as "", so a later checkLogin reads it
                        // as empty and goes to HomeActivity.
                        PreferenceUtils.writeStrConfig("reset_pwd",TextUtils.isEmpty(httpResponse.result.is_change_password)?"":httpResponse.result.is_change_password,mContext);

                        // Routes the same way as checkLogin does on the stored flag, but uses
                        // plain startActivity, so launch extras are not forwarded.
                        if(TextUtils.isEmpty(httpResponse.result.is_change_password)){
                            startActivity(new Intent(mContext, HomeActivity.class));
                        }
                        else if (TextUtils.equals("0", httpResponse.result.is_change_password)) {
                            startActivity(new Intent(mContext, LoginActivity.class));

                        }
                        else if (TextUtils.equals("1", httpResponse.result.is_change_password)) {
                            startActivity(new Intent(mContext, HomeActivity.class));
                        }
                        finish();
                    }
                } else {
                    // On a non-200 status the server's message is shown before the user is sent to
                    // login.
                    AlertToast(httpResponse.result.message);
                    jump(LoginActivity.class);
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                // A network failure sends the user to the login screen and closes the splash.
                AlertToast("登录失败，请重新登录");
                jump(LoginActivity.class);
                finish();
            }
        });
    }


    /**
     * Copies any extras from the intent that launched the splash, so data passed in reaches the
     * next screen.
     */
    private void jump(Class<?> clazz) {
        Intent intent = new Intent(mContext, clazz);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
    }
}
