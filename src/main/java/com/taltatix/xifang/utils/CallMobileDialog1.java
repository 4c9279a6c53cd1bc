/*
 * Collects the values for a no-title phone-number dialog through chained Builder setters: contact
 * name, number, building info, a times count, and two buttons. create() makes the dialog, hands it
 * and every stored value to CallMobileDialog.buildContent, then applies the cancelable flag.
 * Nothing is built before create() is called. Setters called after that do not change a dialog
 * that already exists.
 */
package com.taltatix.xifang.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

/**
 * 查看业主电话对话框：联系人、电话、栋座信息、今日已查看次数，呼叫/取消按钮
 */
public class CallMobileDialog1 extends Dialog {

    public CallMobileDialog1(Context context) {
        super(context);
        // requestWindowFeature must run before any content view is set, which is why it sits in
        // the constructor ahead of the content built in create().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context context;
        private String name;
        private String mobile;
        private String times;
        private String zdxx;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Defaults to true, so the back key can close the dialog unless setCancelable(false) is
         * called.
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

        /**
         * 栋座信息
         */
        public Builder setZdxx(String zdxx) {
            this.zdxx = zdxx;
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

        public CallMobileDialog1 create() {
            CallMobileDialog1 dialog = new CallMobileDialog1(context);
            // Texts and listeners are passed exactly as stored, including null for anything never
            // set.
            CallMobileDialog.buildContent(context, dialog, name, mobile, times, zdxx, positiveButtonText, positiveButtonClickListener,
                    negativeButtonText, negativeButtonClickListener);
            // Applied last, after buildContent returns, so the builder's flag is what the dialog
            // ends up with.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
