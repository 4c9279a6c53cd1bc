/*
 * Keeps at most one loading dialog, a spinner above a text label on a dark rounded panel, in a
 * static field shared by the whole process. Every show first dismisses the previous dialog. It
 * then builds the views in code and stores the new dialog only if show() succeeds.
 * dismissLoadingDialog closes the dialog and forgets it. Nothing here is synchronised.
 */
package com.taltatix.xifang.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltatix.xifang.utils.DisplayUtil;

/**
 * 全局唯一的加载中对话框（转圈 + 文字）。再次显示时先关掉上一个。
 */
public class LoadingDialog {
    private static final String DEFAULT_TEXT = "加载中...";
    /**
     * Cleared on every dismiss and after a failed show.
     */
    private static Dialog mLoadingDialog;

    public static void showLoadingDialog(Context context) {
        showLoadingDialogWith(context, DEFAULT_TEXT);
    }

    public static void showLoadingDialogWith(Context context, String text) {
        // Dismisses first, so even a null or finishing context leaves no old dialog on screen.
        dismissLoadingDialog();
        if (context == null) {
            return;
        }
        // For a finishing Activity nothing is shown. A non-Activity context passes this check, and
        // any failure to show is caught by the try below.
        Activity activity = findActivity(context);
        if (activity != null && activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = DisplayUtil.dip2px(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth(DisplayUtil.dip2px(context, 110));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(DisplayUtil.dip2px(context, 8));
        layout.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        int size = DisplayUtil.dip2px(context, 36);
        layout.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        TextView textView = new TextView(context);
        // A null text falls back to the default label.
        textView.setText(text == null ? DEFAULT_TEXT : text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DisplayUtil.dip2px(context, 10);
        layout.addView(textView, lp);

        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background and zero dim leave only the rounded panel visible,
            // without darkening the screen behind it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        // Back cancels the dialog but outside taps do not. A cancel leaves mLoadingDialog set; the
        // next dismiss finds isShowing false and clears it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        try {
            dialog.show();
            mLoadingDialog = dialog;
        } catch (Exception e) {
            mLoadingDialog = null;
        }
    }

    public static void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            try {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            } catch (Exception e) {
                // 所属界面已销毁时忽略
            }
            // Cleared even when dismiss threw, so a failed dialog is not touched again.
            mLoadingDialog = null;
        }
    }

    /**
     * Unwraps ContextWrapper layers until it finds an Activity. It returns null for application
     * and other non-Activity contexts.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
