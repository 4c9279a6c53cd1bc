/*
 * A phone-lookup dialog without a title, built through a fluent Builder. create() passes the
 * collected values to the static buildContent, which adds rows and buttons to a
 * CustomDialog.DialogLayout and installs it on the dialog. BargainCallMobileDialog reuses the same
 * buildContent.
 */
package com.taltatix.xifang.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;

/**
 * 查看电话对话框：联系人、电话、今日已查看次数，呼叫/取消按钮
 */
public class CallMobileDialog extends Dialog {

    public CallMobileDialog(Context context) {
        super(context);
        // Must run in the constructor, before buildContent installs the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context context;
        private String name;
        private String mobile;
        private String times;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Defaults to true, so the dialog can be dismissed unless the caller turns this off.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        /**
         * 今日已查看电话的次数
         */
        public Builder setTimes(String times) {
            this.times = times;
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

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CallMobileDialog create() {
            CallMobileDialog dialog = new CallMobileDialog(context);
            // zdxx is always null from this builder, so the building-info row never appears here.
            buildContent(context, dialog, name, mobile, times, null, positiveButtonText, positiveButtonClickListener,
                    negativeButtonText, negativeButtonClickListener);
            // Set after the content is built, using the builder's value.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    /**
     * 查看电话对话框的内容；times、zdxx 为空时不显示该行
     */
    static void buildContent(Context context, Dialog dialog, String name, String mobile, String times, String zdxx,
                             String positiveText, DialogInterface.OnClickListener positiveListener,
                             String negativeText, DialogInterface.OnClickListener negativeListener) {
        // Rows appear in the order of the add calls: title, contact, phone, optional building
        // info, optional count, then the buttons.
        CustomDialog.DialogLayout layout = new CustomDialog.DialogLayout(context);
        layout.addTitle("联系电话");
        int textColor = Color.parseColor("#333333");
        // A null name or mobile shows the label with an empty value, not the text "null" that
        // string concatenation would produce.
        layout.addMessage("联系人：" + (name == null ? "" : name), Gravity.START, textColor);
        layout.addMessage("电话：" + (mobile == null ? "" : mobile), Gravity.START, textColor);
        // TextUtils.isEmpty is true for both null and "", so either one hides the row.
        if (!TextUtils.isEmpty(zdxx)) {
            layout.addMessage("栋座信息：" + zdxx, Gravity.START, textColor);
        }
        if (!TextUtils.isEmpty(times)) {
            // The count line uses a lighter grey than the contact rows, and its text is inserted
            // exactly as passed in.
            layout.addMessage("今日已查看电话 " + times + " 次", Gravity.START, Color.parseColor("#999999"));
        }
        layout.addButtons(dialog, positiveText, positiveListener, negativeText, negativeListener);
        layout.install(dialog);
    }
}
