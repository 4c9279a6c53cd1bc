/*
 * Runs the parent's house-share flow sent to SHARE_MEDIA.WEIXIN, with its own title text, and
 * reads the preview and thumbnail image from "url" instead of "curl".
 */
package com.taltatix.xifang.activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 房源分享到微信，与 ShareQqActivity 相同；房源图片在 "url" 中，"type" 为房源类别
 */
public class ShareWxActivity extends ShareQqActivity {

    @Override
    protected String getShareTitle() {
        return "分享到微信";
    }

    @Override
    protected SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.WEIXIN;
    }

    @Override
    protected String getImageUrl() {
        return getIntent().getStringExtra("url");
    }
}
