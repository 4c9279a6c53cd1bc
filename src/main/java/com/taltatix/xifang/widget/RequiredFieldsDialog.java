/*
 * Builds a dialog with a fixed title that lists field names as a numbered message, with a single
 * positive button. The Builder keeps the list and the listener. create() turns the list into text
 * once, so later changes to the list do not reach a dialog already built.
 */
package com.taltatix.xifang.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;

import com.taltatix.xifang.utils.CustomDialog;

import java.util.List;

/**
 * 必填项提示框：列出还没填的必填项，一个 "去填写" 按钮
 */
public class RequiredFieldsDialog extends Dialog {

    public RequiredFieldsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context context;
        private List<String> requiredFields;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRequiredFields(List<String> requiredFields) {
            this.requiredFields = requiredFields;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public RequiredFieldsDialog create() {
            RequiredFieldsDialog dialog = new RequiredFieldsDialog(context);
            CustomDialog.DialogLayout layout = new CustomDialog.DialogLayout(context);
            layout.addTitle("以下为必填项");
            StringBuilder sb = new StringBuilder();
            // A null list and an empty list both give an empty message string.
            if (requiredFields != null) {
                for (int i = 0; i < requiredFields.size(); i++) {
                    if (i > 0) {
                        sb.append('\n');
                    }
                    // Numbering starts at 1, and the separator is written only before items after
                    // the first. For example, ["Name", "Phone"] becomes "1. Name\n2. Phone", with
                    // no trailing newline.
                    sb.append(i + 1).append(". ").append(requiredFields.get(i));
                }
            }
            layout.addMessage(sb.toString(), Gravity.START, Color.parseColor("#333333"));
            // Null text and null listener are passed for the negative slot; the positive listener
            // may also be null if setPositiveButton was never called.
            layout.addButtons(dialog, "去填写", positiveButtonClickListener, null, null);
            layout.install(dialog);
            return dialog;
        }
    }
}
