/*
 * Subclasses DropDownMenu with only its two constructors and adds no behaviour, so it behaves
 * exactly like the base menu.
 */
package com.taltatix.xifang.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 筛选下拉菜单（同 DropDownMenu）
 */
public class DropDownMenu2 extends DropDownMenu {

    public DropDownMenu2(Context context) {
        super(context);
    }

    public DropDownMenu2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
