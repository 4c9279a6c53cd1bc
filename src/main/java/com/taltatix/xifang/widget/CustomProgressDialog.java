/*
 * Progress dialog that uses its own inflated layout with a single text label. The text is kept in
 * a field and copied into the label in onCreate.
 */
package com.taltatix.xifang.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;

public class CustomProgressDialog extends ProgressDialog {
    private RelativeLayout mLayout;
    private TextView mTextView;
    private String mTextContent;
    private Context mContext;

    public CustomProgressDialog(Context context, String textContent) {
        super(context);
        this.mContext = context;
        this.mTextContent = textContent;
    }

    public CustomProgressDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once, when the dialog is first created or shown, so the label exists only
        // from then on.
        mLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.prograss_dialog_custom, null);
        mTextView = (TextView) mLayout.findViewById(R.id.loading_dialog_text);
        // With the one-argument constructor and no earlier setProgressDialogContent, mTextContent
        // is null and the label shows empty text.
        mTextView.setText(mTextContent);
        this.setContentView(mLayout);
    }

    public void show() {
        super.show();
        // Applied after every show, so the back key can always cancel the dialog.
        setCancelable(true);
    }

    /**
     * Only updates the field; once onCreate has run the label is not refreshed, so call this
     * before the first show.
     */
    public void setProgressDialogContent(String mDialogContent) {
        this.mTextContent = mDialogContent;
    }
}
