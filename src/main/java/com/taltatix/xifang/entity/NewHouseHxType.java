/*
 * A floor-plan category name and count, with a checked flag behind a getter and setter.
 */
package com.taltatix.xifang.entity;

/**
 * 新房户型分类(名称与数量)
 */
public class NewHouseHxType {
    public String name;
    public int size;
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
