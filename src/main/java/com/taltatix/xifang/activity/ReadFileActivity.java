/*
 * Shows a local document inside a TbsReaderView. init reads the file path from the "path" intent
 * extra. displayFile adds a reader view filling the layout, makes sure a temp folder exists on
 * external storage, and opens the file only if preOpen accepts the extension taken from the path.
 * The reader is stopped when the activity is destroyed.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.taltatix.xifang.R;
import com.taltatix.xifang.utils.LogUtil;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

import org.xutils.view.annotation.ViewInject;

public class ReadFileActivity extends BaseActivity implements TbsReaderView.ReaderCallback {
    @ViewInject(R.id.relative)
    RelativeLayout relativeLayout;
    TbsReaderView mTbsReaderView;
    private String path;
    /**
     * Temp folder on external storage, passed to the reader as tempPath.
     */
    private String tbsReaderTemp = Environment.getExternalStorageDirectory() + "/TbsReaderTemp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_read);
    }

    @Override
    public void init() {
        super.init();
        path = getIntent().getStringExtra("path");
        mTbsReaderView = new TbsReaderView(this, this);
        displayFile();
    }

    public void displayFile() {
        mTbsReaderView = new TbsReaderView(this, this);
        String tbsReaderTemp = this.tbsReaderTemp;

        File bsReaderTempFile = new File(path);
        File tempDir = new File(tbsReaderTemp);
        if (!tempDir.exists()) {
            LogUtil.i("devlog", "111122=");
            // mkdir creates only the last directory level.
            tempDir.mkdir();
        }
        relativeLayout.addView(mTbsReaderView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        Bundle bundle = new Bundle();
        bundle.putString("filePath", bsReaderTempFile.toString());
        bundle.putString("tempPath", tbsReaderTemp);
        LogUtil.i("devlog", "path=" + bsReaderTempFile.toString());
        LogUtil.i("devlog", "path=" + getFileType(bsReaderTempFile.toString()));
        // preOpen receives the extension and false; when it returns false the file is not opened
        // and the view stays empty.
        boolean result = mTbsReaderView.preOpen(getFileType(bsReaderTempFile.toString()), false);
        if (result) {
            mTbsReaderView.openFile(bundle);
        }
    }

    @Override
    public void onCallBackAction(Integer arg0, Object arg1, Object arg2) {

    }

    @Override
    protected void onDestroy() {
        // Stops the reader before the activity's own teardown.
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
        super.onDestroy();
    }

    /**
     * Returns the text after the last dot: "/a/b/report.pdf" gives "pdf", while null, empty or
     * dotless input gives "".
     */
    private String getFileType(String paramString) {
        String str = "";

        if (TextUtils.isEmpty(paramString)) {
            return str;
        }

        int i = paramString.lastIndexOf('.');
        if (i <= -1) {
            return str;
        }

        str = paramString.substring(i + 1);
        return str;
    }
}
