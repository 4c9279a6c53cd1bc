/*
 * Key operation fields: key id, status, subscriber and remark, all strings.
 */
package com.taltatix.xifang.entity;

/**
 * 钥匙操作参数
 */
public class OperateKeyParamer {
    public String source_key_id;
    public String status;
    public String subscriber;
    public String remark;
}
