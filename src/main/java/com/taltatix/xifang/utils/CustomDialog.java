/*
 * Builds general-purpose message dialogs entirely in code, without a layout resource.
 * CustomDialog.Builder collects a title, a message, an optional red note and up to two buttons.
 * create() feeds them into a DialogLayout in this order: title, message, note, buttons. It then
 * calls install(), which makes the layout the dialog's content and sizes the window. DialogLayout
 * is a reusable assembler that the other dialog builders also use. It keeps a root vertical layout
 * with an inner padded body: text rows go into the body, while the separator and button row go
 * into root below it.
 */
package com.taltatix.xifang.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.app.Dialog;

/**
 * 通用提示对话框：标题、内容、确定/取消两个按钮（文字为空的按钮不显示）。
 * 按钮监听为空时点击只关闭对话框。视图在代码中生成。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // Must come before setContentView, which install() calls later from create().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String firstClientMessage;
        /**
         * Used for both the main message and the red note.
         */
        private int messageGravity = Gravity.CENTER;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * True by default, so the back key closes the dialog unless setCancelable(false) is
         * called.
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

        /**
         * 首次带看客户的提示，红色显示在内容下方
         */
        public Builder setFirstClientMessage(String firstClientMessage) {
            this.firstClientMessage = firstClientMessage;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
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

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            DialogLayout layout = new DialogLayout(context);
            layout.addTitle(title);
            // The message is drawn in dark grey and the note in red directly below it. Either one
            // is skipped when empty, because addMessage ignores empty text.
            layout.addMessage(message, messageGravity, Color.parseColor("#333333"));
            layout.addMessage(firstClientMessage, messageGravity, Color.parseColor("#D9534F"));
            // Empty button text omits that button. A null listener makes the button simply dismiss
            // the dialog.
            layout.addButtons(dialog, positiveButtonText, positiveButtonClickListener,
                    negativeButtonText, negativeButtonClickListener);
            layout.install(dialog);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    /**
     * 对话框视图（代码生成）：白色圆角底，标题、若干行内容、底部按钮。
     * CustomDialog1、CallMobileDialog 等对话框共用。
     */
    public static class DialogLayout {
        private final Context context;
        /**
         * Outermost view with the white rounded background. It holds body first, followed by a
         * separator and the button row when any button text is set.
         */
        private final LinearLayout root;
        /**
         * Padded container for the title, message rows and views from addBodyView, shown in the
         * order they are added.
         */
        private final LinearLayout body;

        public DialogLayout(Context context) {
            this.context = context;
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(8));
            root.setBackground(bg);
            body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);
            body.setPadding(dp(20), dp(16), dp(20), dp(16));
            root.addView(body, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Converts dp to whole pixels via DisplayUtil.dip2px, rounding to nearest. At density 3.0,
         * dp(8) is 24 px and dp(46) is 138 px.
         */
        public int dp(float value) {
            return DisplayUtil.dip2px(context, value);
        }

        public void addTitle(String title) {
            // An empty title adds no view and no margin, so the first message sits at the top of
            // the body.
            if (TextUtils.isEmpty(title)) {
                return;
            }
            TextView tv = new TextView(context);
            tv.setText(title);
            tv.setTextSize(17);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = dp(10);
            body.addView(tv, lp);
        }

        /**
         * Returns the new TextView so callers can style it further. It returns null when the
         * message is null or empty, so callers must check the result before using it.
         */
        public TextView addMessage(String message, int gravity, int color) {
            if (TextUtils.isEmpty(message)) {
                return null;
            }
            TextView tv = new TextView(context);
            tv.setText(message);
            tv.setTextSize(15);
            tv.setTextColor(color);
            tv.setGravity(gravity);
            // Adds 3dp of extra space between wrapped lines, on top of the normal line height.
            tv.setLineSpacing(dp(3), 1.0f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(4);
            body.addView(tv, lp);
            return tv;
        }

        /**
         * 在内容区加一个 view
         */
        public void addBodyView(View view, LinearLayout.LayoutParams lp) {
            body.addView(view, lp);
        }

        /**
         * 底部按钮：取消在左，确定在右；文字为空的按钮不加
         */
        public void addButtons(final Dialog dialog, String positiveText, final DialogInterface.OnClickListener positiveListener,
                        String negativeText, final DialogInterface.OnClickListener negativeListener) {
            // With both texts empty nothing is added, not even the separator, so the dialog has no
            // button area.
            if (TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText)) {
                return;
            }
            View line = new View(context);
            line.setBackgroundColor(Color.parseColor("#E5E5E5"));
            // The separator is 1 px high on every density, not 1dp.
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // The button row has a fixed height of 46dp.
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(46)));
            // The negative button is added first so that it lands on the left.
            if (!TextUtils.isEmpty(negativeText)) {
                addButton(buttons, dialog, negativeText, Color.parseColor("#666666"),
                        negativeListener, DialogInterface.BUTTON_NEGATIVE);
            }
            if (!TextUtils.isEmpty(positiveText)) {
                // The vertical divider is added only when both buttons exist, and it goes between
                // them.
                if (!TextUtils.isEmpty(negativeText)) {
                    View divider = new View(context);
                    divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
                    buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                addButton(buttons, dialog, positiveText, Color.parseColor("#3F8CE8"),
                        positiveListener, DialogInterface.BUTTON_POSITIVE);
            }
        }

        private void addButton(LinearLayout parent, final Dialog dialog, String text, int color,
                               final DialogInterface.OnClickListener listener, final int which) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextSize(16);
            button.setTextColor(color);
            button.setGravity(Gravity.CENTER);
            // With a listener, the click is only forwarded with the dialog and BUTTON_NEGATIVE or
            // BUTTON_POSITIVE. The dialog stays open unless that listener dismisses it. Without a
            // listener the click just dismisses.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Zero width with weight 1 makes the buttons share the row equally. With two buttons,
            // each gets half of the width left after the 1 px divider.
            parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        /**
         * 设为对话框内容，宽度为屏幕的 80%
         */
        public void install(Dialog dialog) {
            // Eighty percent of the width that ScreenUtils reports, truncated. For example, 1080
            // px gives 864 px.
            int width = (int) (ScreenUtils.getScreenWidth(context) * 0.8f);
            dialog.setContentView(root, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets root's rounded white corners show in place
                // of a rectangular window background.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The window is set to the same width with wrapped height, matching the content
                // params.
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
