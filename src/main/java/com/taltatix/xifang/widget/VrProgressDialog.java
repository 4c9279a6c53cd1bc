/*
 * Dialog that shows a progress bar inflated from a layout and cannot be cancelled once shown.
 * Progress may be set before or after the dialog is first created.
 */
package com.taltatix.xifang.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.taltatix.xifang.R;

public class VrProgressDialog extends Dialog {
    private RelativeLayout mLayout;
    private Context mContext;
    private String mTextContent;
    private ProgressBar progressBar;
    /**
     * Holds the last value given to setProgress so onCreate can apply it once the bar exists.
     */
    private int mProgress;

    public VrProgressDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is inflated only when the dialog is created, on first show. Progress
        // set before that is kept and applied here.
        mLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.progress_vr_dialog, null);
        progressBar = (ProgressBar) mLayout.findViewById(R.id.pb);
        progressBar.setProgress(mProgress);

        setContentView(mLayout);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        // The bar is null until onCreate has run, so earlier calls only store the value.
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void show() {
        super.show();
        // Once shown, the back key and taps outside the dialog do not dismiss it, so code must
        // call dismiss itself.
        setCancelable(false);
    }

    public void setProgressDialogContent(String mDialogContent) {
        mTextContent = mDialogContent;
    }
}
