/*
 * Wrapper for the pagination object, used as the meta field in LiveListBean.
 */
package com.taltatix.xifang.entity;

public class Meta {

    public Pagination pagination;
}
