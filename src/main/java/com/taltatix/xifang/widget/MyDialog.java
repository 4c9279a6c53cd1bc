/*
 * A dialog without a title whose content view, passed as a View, is sized to 85% of the screen
 * width on a transparent window.
 */
package com.taltatix.xifang.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.taltatix.xifang.utils.ScreenUtils;

/**
 * 无标题、透明背景的对话框，内容为 setContentView 传入的 view，宽度为屏幕的 85%
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(View view) {
        // The width comes from ScreenUtils.getScreenWidth: a 1080 px screen gives 918 px. Only
        // this View overload is sized; the other setContentView overloads keep the default layout.
        int width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.85f);
        super.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
