/*
 * Builds a one-button message dialog on top of CustomDialog.DialogLayout. The Builder only stores
 * title, message, button text, listener and the cancelable flag. create() then adds them to a new
 * layout and installs it into a fresh RemarksDialog. Title, message, button text and cancelable
 * are read once inside create(), so setters called after create() change only what the click
 * handler reads.
 */
package com.taltatix.xifang.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;

import com.taltatix.xifang.utils.CustomDialog;

/**
 * 说明/备注对话框：标题（可无）、说明文字和一个关闭按钮。
 * 关闭按钮的监听在点击时才从 Builder 读取，所以 create() 之后再 setNegativeButton 也有效；
 * 没有监听时点击直接关闭。
 */
public class RemarksDialog extends Dialog {

    public RemarksDialog(Context context) {
        super(context);
        // The title feature must be requested before any content is set; layout.install in
        // create() runs after this constructor, so the order holds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String negativeButtonText;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Defaults to true, so unless changed, both the back key and an outside tap close the
         * dialog.
         */
        private boolean cancelable = true;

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

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 文字为空时按钮显示 "知道了"
         */
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public RemarksDialog create() {
            final RemarksDialog dialog = new RemarksDialog(context);
            CustomDialog.DialogLayout layout = new CustomDialog.DialogLayout(context);
            layout.addTitle(title);
            layout.addMessage(message, Gravity.START, Color.parseColor("#333333"));
            // Null text and null listener are passed for the positive slot, so only the negative
            // button is given anything to show.
            layout.addButtons(dialog, null, null,
                    TextUtils.isEmpty(negativeButtonText) ? "知道了" : negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (negativeButtonClickListener != null) {
                        // Passes the outer RemarksDialog rather than d. When a listener is set,
                        // the else branch is skipped, so closing the dialog is left to that
                        // listener.
                        negativeButtonClickListener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            layout.install(dialog);
            // One flag drives both back-key cancelling and outside-touch cancelling, so the two
            // cannot be set apart through this Builder.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }
    }
}
