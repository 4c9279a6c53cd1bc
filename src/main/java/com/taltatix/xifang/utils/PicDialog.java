/*
 * Builds a fixed-content confirmation dialog on CustomDialog.DialogLayout, with a check-mark
 * title, a fixed reminder message and a single button. Only the button text and its listener can
 * be configured.
 */
package com.taltatix.xifang.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;

/**
 * 提醒添加成功的对话框，只有一个确定按钮
 */
public class PicDialog extends Dialog {

    public PicDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context context;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public PicDialog create() {
            PicDialog dialog = new PicDialog(context);
            CustomDialog.DialogLayout layout = new CustomDialog.DialogLayout(context);
            layout.addTitle("✓");
            layout.addMessage("提醒设置成功", Gravity.CENTER, Color.parseColor("#333333"));
            // Negative text is null, so no divider is added and the one button fills the row. An
            // empty positive text leaves the dialog with no button at all.
            layout.addButtons(dialog, positiveButtonText, positiveButtonClickListener, null, null);
            layout.install(dialog);
            // Neither the back key nor an outside touch closes the dialog, so the button is the
            // only way out. A non-null listener therefore has to dismiss the dialog itself.
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
