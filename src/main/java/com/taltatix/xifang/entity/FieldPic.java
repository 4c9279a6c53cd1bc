/*
 * Response whose data list reuses the PicBean type nested in FieldClickActivity.
 */
package com.taltatix.xifang.entity;

import com.taltatix.xifang.activity.FieldClickActivity;

import java.util.List;

public class FieldPic extends BaseEntity {
    public List<FieldClickActivity.PicBean> data;
}
