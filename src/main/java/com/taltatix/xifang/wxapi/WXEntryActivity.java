/*
 * Activity that receives WeChat share callbacks; all handling is inherited from Umeng's
 * WXCallbackActivity.
 */
package com.taltatix.xifang.wxapi;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信分享回调Activity
 */
public class WXEntryActivity extends WXCallbackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
