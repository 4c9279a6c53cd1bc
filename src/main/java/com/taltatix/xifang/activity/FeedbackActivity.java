/*
 * Collects a feedback text and a phone number and posts them, with myLocation, through
 * CommonRequest. The text box starts with a hashtag plus the app version. A TextWatcher re-applies
 * blue highlighting to each #...# section whenever the text length changes. contentStr and
 * contentSize are shared between the watcher and zhengze, and contentSize keeps the highlighting
 * pass from reacting to its own setText calls.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.feedback)
    private EditText feedback;
    @ViewInject(R.id.tele)
    private TextView tele;
    @ViewInject(R.id.submit)
    private TextView submit;

    private CommonRequest commonRequest;
    private String contentStr;
    /**
     * Length of the text as last written by zhengze. The watcher skips any change whose length
     * equals it, so the setText calls made while highlighting do not start another pass.
     */
    private int contentSize = 0;

    /**
     * Non-greedy, so "#a# and #b#" gives two matches, "#a#" and "#b#", instead of one running from
     * the first # to the last. Each match includes its # marks.
     */
    private String regEx = "\\#(.*?)\\#";
    private String mobile;
    private String des;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getLocation();
    }

    /**
     * 重新设置文字并高亮#...#之间的内容
     *
     * @param selectionEnd 指针光标
     * @param et           EditView
     * @param input        输入到EditView的字符串
     */
    private void zhengze(int selectionEnd, EditText et, String input) {
        Pattern usernamePattern = Pattern.compile(regEx);
        Matcher matcher = usernamePattern.matcher(input);
        //如果输入的文字不匹配
        if (!matcher.find()) {
            contentSize = contentStr.length();
            et.setText(contentStr); //为eitText设置要显示的文字
            // setText moves the cursor, so it is put back where the user was typing.
            et.setSelection(selectionEnd); //跳转光标

        }

        // Re-read after the possible setText above, so matching runs on the text now in the view.
        contentStr = feedback.getText().toString();
        Matcher matcher1 = usernamePattern.matcher(contentStr);
        SpannableString spannableString = new SpannableString(contentStr);// 构建一个SpannableString
        while (matcher1.find()) {// 循环的去找符合要求的字符
            // 循环的设置改变字符的textcolor
            spannableString.setSpan(
                    new ForegroundColorSpan(
                            getResources().getColor(R.color.blue)),
                    matcher1.start(), matcher1.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The whole text is rewritten once per match, each time carrying every span set so
            // far, so the last pass leaves all tags colored. With two tags, the text is set twice.
            contentSize = contentStr.length();
            et.setText(spannableString); //为eitText设置要显示的文字
            et.setSelection(selectionEnd); //跳转光标

        }

    }

    /**
     * 获取app版本号
     */
    private String getAppVisionCode(Context context) {
        PackageInfo AppInfo = null;
        String versionName = null;
        String AppVisionCode = null;
        if (null == null) {
            PackageManager pm = context.getPackageManager();
            try {
                AppInfo = pm.getPackageInfo(context.getPackageName(), 0);// 获取包信息
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            versionName = AppInfo.versionName; // 版本名
            // A versionName of "1.2" yields " 当前版本号是V1.2", and its leading space separates it from
            // the tag.
            AppVisionCode = " 当前版本号是V" + versionName;
        }
        return AppVisionCode;
    }

    @Override
    public void init() {
        super.init();
        setTitleText("用户反馈");
        // The watcher is attached before the default text is set, so the tag in that text is
        // highlighted at once.
        feedback.addTextChangedListener(new EditorTextChangeListenr());
        String tags = "#android客户端反馈#";
        feedback.setText(tags + getAppVisionCode(mContext));
        if (getIntent() != null) {
            // The phone number comes only from the "mobile" intent extra. It is shown here, and
            // submit refuses a missing or empty one.
            mobile = getIntent().getStringExtra("mobile");
            tele.setText(mobile);
        }
        commonRequest = new CommonRequest(mContext);
    }


    @Override
    public void registerEvents() {
        super.registerEvents();
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                submit();
                break;
        }
    }

    /**
     * 提交信息
     */
    private void submit() {
        des = feedback.getText().toString();
        // Both checks return before the dialog appears, so no request is sent without a number or
        // text.
        if (mobile == null || mobile.length() == 0) {
            AlertToast("手机号码为空");
            return;
        }
        if (des.length() == 0) {
            AlertToast("请填写您的宝贵意见或建议");
            return;
        }
        showProgressDialog();
        commonRequest.feedBack(mobile, des, myLocation, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                // checkCode runs first and may stop handling. Only after it passes does the HTTP
                // status choose between success and the generic error.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) return;
                if (httpResponse.response.code() == 200) {
                    AlertToast("提交成功,感谢您的反馈");
                    finish();
                } else {
                    AlertToast(getString(R.string.network_error));
                    LogUtil.d("dev_user", httpResponse.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception's own message is shown only when it is exactly the offline notice.
                // Any other failure shows the generic network error string.
                AlertToast(("网络不可用,请检查网络".equals(e.getMessage())) ? e.getMessage() : getString(R.string.network_error));
                LogUtil.d("dev_user", e.getMessage());
            }
        });
    }

    // 设置 edittext的改变监听器
    class EditorTextChangeListenr implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            Log.d("-------------", "afterTextChanged: " + editable);
            contentStr = feedback.getText().toString();


            //更新输入文本
            if (contentSize != contentStr.length()) {
                int selectionEnd = feedback.getSelectionEnd();//获取指针光标
                //重新设置文字并高亮标签
                zhengze(selectionEnd, feedback, contentStr);
            }


        }
    }
}
