/*
 * A serializable photo record: url, title, summary, size and dimension strings, a position and
 * total, and a checked flag, each held privately behind accessors.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;

/**
 * 房源图片: 地址、类型标题、位置与尺寸
 */
public class PictureBean implements Serializable {
    private String url;
    private String title;
    private String summary;
    private String size;
    /**
     * leng, with and height are kept as the strings given; no parsing or units apply here.
     */
    private String leng;
    private String with;
    private String height;
    /**
     * pos and total are ints that default to 0; total has a setter but no getter, so this class
     * lets it be set but not read.
     */
    private int pos;
    private int total;
    /**
     * Stays false until setChecked is called.
     */
    private boolean checked;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getLeng() {
        return leng;
    }

    public void setLeng(String leng) {
        this.leng = leng;
    }

    public String getWith() {
        return with;
    }

    public void setWith(String with) {
        this.with = with;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
