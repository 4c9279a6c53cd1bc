package com.taltatix.xifang.activity;

import com.bumptech.glide.request.RequestOptions;

/**
 * 应用的 Glide 默认选项类型（GlideRequests 保存默认选项时使用），选项同 RequestOptions
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
