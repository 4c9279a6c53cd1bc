/*
 * Builds a small dialog showing one message, one image resource and one button, from
 * R.layout.dialog_new under the R.style.Dialog theme. Builder setters only store values. create()
 * inflates the layout, fills it, wires the button to the listener and applies cancelable. create()
 * does not show the dialog.
 */
package com.taltatix.xifang.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;

public class NewCustomDialog extends Dialog {
    public NewCustomDialog(Context context) {
        super(context);
    }

    public NewCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private int imageResourceId;
        /**
         * The button's click handler reads this field when it is clicked. Setting it on the
         * builder after create still changes an existing dialog, and it must be non-null by the
         * time the button is tapped.
         */
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setImageResourceId(int imageResourceId) {
            this.imageResourceId = imageResourceId;
            return this;
        }


        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }


        public Builder setOnClickListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public NewCustomDialog create() {
            final NewCustomDialog dialog;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Created before the layout is inflated so the click handler below can pass this same
            // dialog to the listener.
            dialog = new NewCustomDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_new, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.text)).setText(message);
            ((ImageView) layout.findViewById(R.id.image)).setImageResource(imageResourceId);
            layout.findViewById(R.id.button).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports BUTTON_POSITIVE and does not dismiss. The listener has to
                            // dismiss the dialog itself.
                            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

                        }
                    });

            dialog.setContentView(layout);

            // Defaults to true, so the back key cancels the dialog unless setCancelable(false) was
            // called first.
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * Read only in create, so a change after create has no effect on a dialog already built.
         */
        private boolean cancelable = true;

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }

}
