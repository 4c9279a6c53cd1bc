/*
 * Builds a title, message and two-button prompt on CustomDialog.DialogLayout. Unlike CustomDialog,
 * it has no red note, always centres the message, and offers no cancelable option. create() adds
 * the title, message and buttons in that order and installs the layout at 80% of the screen width.
 * It then turns off closing by touching outside the dialog. The back key still cancels, since
 * setCancelable is never called and a Dialog is cancelable by default.
 */
package com.taltatix.xifang.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;

/**
 * 提示对话框（标题、内容、两个按钮），点击对话框外不关闭
 */
public class CustomDialog1 extends Dialog {

    public CustomDialog1(Context context) {
        super(context);
        // Must run before setContentView, which install() calls later in create().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog1 create() {
            CustomDialog1 dialog = new CustomDialog1(context);
            CustomDialog.DialogLayout layout = new CustomDialog.DialogLayout(context);
            layout.addTitle(title);
            // The message is always centred and dark grey, and it is skipped if empty.
            layout.addMessage(message, Gravity.CENTER, Color.parseColor("#333333"));
            // DialogLayout's rules apply: empty text omits a button, and a null listener just
            // dismisses. A listener that is set must dismiss the dialog itself.
            layout.addButtons(dialog, positiveButtonText, positiveButtonClickListener,
                    negativeButtonText, negativeButtonClickListener);
            layout.install(dialog);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
