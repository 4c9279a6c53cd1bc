package com.taltatix.xifang.entity;

/**
 * 消息列表查询参数
 */
public class MsgParam {
}
