/*
 * A phone-lookup dialog for deals that has the same builder API as CallMobileDialog. create()
 * hands the collected fields to CallMobileDialog.buildContent, so both dialogs share one layout.
 */
package com.taltatix.xifang.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

/**
 * 成交里查看客户/业主电话的对话框：联系人、电话（次数为空时不显示），呼叫/取消按钮
 */
public class BargainCallMobileDialog extends Dialog {

    /**
     * The title feature is removed in the constructor, before buildContent installs any content.
     */
    public BargainCallMobileDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context context;
        private String name;
        private String mobile;
        /**
         * Shown as given; when it is null or empty the count row is omitted.
         */
        private String times;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Defaults to true, so back and outside taps close the dialog unless setCancelable(false)
         * is called.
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

        public BargainCallMobileDialog create() {
            BargainCallMobileDialog dialog = new BargainCallMobileDialog(context);
            // Passes null for zdxx, so this dialog never shows the building-info row. Its rows are
            // the title, contact, phone and optional count, followed by the buttons.
            CallMobileDialog.buildContent(context, dialog, name, mobile, times, null, positiveButtonText, positiveButtonClickListener,
                    negativeButtonText, negativeButtonClickListener);
            // Applied after the content is built, using the builder's value, which is true by
            // default.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
