/*
 * Shows the guide layout once. Tapping the enter button clears the first-use flag and moves on to
 * LoginActivity, forwarding every extra this screen received.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.utils.PreferenceUtils;

import org.xutils.view.annotation.ViewInject;

/**
 * 首次使用的引导页，进入后转到登录
 */
public class GuideActivity extends BaseActivity {
    @ViewInject(R.id.tv_guide_enter)
    private TextView mEnterTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_screen);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mEnterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 引导只显示一次
                PreferenceUtils.writeBoolConfig(CommonParameter.FIRST_USE, false, mContext);
                Intent intent = new Intent(mContext, LoginActivity.class);
                // 推送参数继续带给登录页
                if (getIntent().getExtras() != null) {
                    // The whole extras bundle is copied, so the login screen sees the same keys
                    // this screen was started with.
                    intent.putExtras(getIntent().getExtras());
                }
                startActivity(intent);
                // Finishing removes the guide from the back stack, so Back on the login screen
                // does not return here.
                finish();
            }
        });
    }
}
