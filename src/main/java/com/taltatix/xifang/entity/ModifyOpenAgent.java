package com.taltatix.xifang.entity;

/**
 * 修改开盘人的参数
 */
public class ModifyOpenAgent {
}
