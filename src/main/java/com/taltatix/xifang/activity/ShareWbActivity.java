/*
 * Runs the parent's house-share flow titled for and sent to SHARE_MEDIA.SINA, still taking the
 * image from "curl".
 */
package com.taltatix.xifang.activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 房源分享到微博，与 ShareQqActivity 相同（extras 同样带 "curl" 房源图片）
 */
public class ShareWbActivity extends ShareQqActivity {

    @Override
    protected String getShareTitle() {
        return "分享到微博";
    }

    @Override
    protected SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.SINA;
    }
}
