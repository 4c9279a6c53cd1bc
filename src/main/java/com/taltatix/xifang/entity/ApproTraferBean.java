package com.taltatix.xifang.entity;

/**
 * 转人民币业务
 */

public class ApproTraferBean {
}
