/*
 * Survey photo entry that holds a URL, text and room measurements as strings, plus a position, a
 * total count and checked and cover flags. Every field is public, and only some of them have
 * accessors.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;

/**
 * 实勘图片(带尺寸与面积)
 */
public class SurveyBean1 implements Serializable {
    public String url;
    public String name;
    public String title;
    public String summary;
    public String size;
    public String leng;
    public String width;
    public String height;
    /**
     * The area is kept as a string like the other measurements. Its only writer is setMianji, and
     * it has no getter.
     */
    public String square;
    public int pos;
    public int total;
    /**
     * is_cover has no accessor, so code must read or set the public field directly.
     */
    public boolean isChecked;
    public boolean is_cover;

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

    public void setLeng(String leng) {
        this.leng = leng;
    }

    /**
     * Despite its name, this method writes the width field.
     */
    public void setWith(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setMianji(String square) {
        this.square = square;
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
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
