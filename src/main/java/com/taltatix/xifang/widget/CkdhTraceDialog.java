/*
 * Builds a title-less dialog for writing a follow-up note. Builder collects the texts, the
 * cancelable flag and the submit listener. create() assembles them with CustomDialog.DialogLayout:
 * title, a dark message, red tips, a bordered multi-line EditText and one button. The EditText is
 * stored on the dialog so getInputTxt can read it after the submit click.
 */
package com.taltatix.xifang.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.taltatix.xifang.utils.CustomDialog;

/**
 * 看电话/看房后写跟进的对话框：说明、提示、备注输入框和提交按钮。
 * 提交时回调监听（dialog 为本对话框，可用 getInputTxt 取输入），对话框不自动关闭。
 */
public class CkdhTraceDialog extends Dialog {
    /**
     * Set only by Builder.create. A dialog built directly with the constructor leaves it null, and
     * getInputTxt then returns "".
     */
    private EditText inputView;

    public CkdhTraceDialog(Context context) {
        super(context);
        // A window feature must be requested before content is set. That happens later, when
        // create calls layout.install.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 输入的备注（去掉首尾空白）
     */
    public String getInputTxt() {
        return inputView == null ? "" : inputView.getText().toString().trim();
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String tips;
        private String hint;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        /**
         * Defaults to true and is applied to the dialog only at the end of create.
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

        public Builder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public CkdhTraceDialog create() {
            final CkdhTraceDialog dialog = new CkdhTraceDialog(context);
            CustomDialog.DialogLayout layout = new CustomDialog.DialogLayout(context);
            layout.addTitle(title);
            // The message is drawn in dark grey and the tips in red. Both are start-aligned.
            layout.addMessage(message, Gravity.START, Color.parseColor("#333333"));
            layout.addMessage(tips, Gravity.START, Color.parseColor("#D9534F"));

            EditText input = new EditText(context);
            // A null or empty hint falls back to the default prompt text.
            input.setHint(TextUtils.isEmpty(hint) ? "输入备注内容" : hint);
            input.setTextSize(14);
            input.setGravity(Gravity.TOP | Gravity.START);
            // At least three lines tall. Text starts at the top-left instead of being vertically
            // centred.
            input.setMinLines(3);
            int pad = layout.dp(8);
            input.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            // A 1px light-grey border with 4dp rounded corners, because the default EditText
            // background is replaced.
            bg.setStroke(1, Color.parseColor("#DDDDDD"));
            bg.setCornerRadius(layout.dp(4));
            input.setBackground(bg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = layout.dp(10);
            layout.addBodyView(input, lp);
            // Links the field to the dialog; without this, getInputTxt would always return "".
            dialog.inputView = input;

            // A null or empty button text falls back to "提交". The wrapper passes the outer
            // CkdhTraceDialog to the listener instead of the DialogInterface it receives, so the
            // listener can call getInputTxt. With no listener set, the click does nothing here.
            layout.addButtons(dialog, TextUtils.isEmpty(positiveButtonText) ? "提交" : positiveButtonText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (positiveButtonClickListener != null) {
                                positiveButtonClickListener.onClick(dialog, which);
                            }
                        }
                    }, null, null);
            // Installs the assembled layout into the dialog. Cancelable is set only after that.
            layout.install(dialog);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
