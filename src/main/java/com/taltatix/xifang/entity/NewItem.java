/*
 * One selectable news-type option: its text and a checked flag.
 */
package com.taltatix.xifang.entity;

/**
 * 新闻类型选项
 */
public class NewItem {
    public String string;
    public boolean isChecked;
}
