/*
 * Shows a QR code built from the "url" extra and lets the user save it as a PNG. init picks the
 * title from "if_my", encodes the url into a square bitmap with generateBitmap and keeps it in
 * mBitmap. The save button's listener, set in registerEvents, writes that same bitmap through
 * saveCode. When the url is empty no bitmap is made, so mBitmap stays null and saving only shows a
 * toast.
 */
package com.taltatix.xifang.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltatix.xifang.R;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.utils.DisplayUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 我的二维码 / 门店二维码（工作台长按二维码进入）
 * extras："if_my"（"true" 为我的二维码），"url"（二维码内容），可保存为图片。
 */
public class CodeActivity extends BaseActivity {
    @ViewInject(R.id.iv_code)
    private ImageView mCodeIv;
    @ViewInject(R.id.tv_code_save)
    private TextView mSaveTv;

    /**
     * Set once in init and read by saveCode; it is null when the url extra is empty or encoding
     * failed.
     */
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_screen);
    }

    @Override
    public void init() {
        super.init();
        String ifMy = getIntent().getStringExtra("if_my");
        setTitleText("true".equals(ifMy) ? "我的二维码" : "门店二维码");
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            // The same pixel size is used for width and height, so the code is square.
            int size = DisplayUtil.dip2px(mContext, 240);
            mBitmap = generateBitmap(url, size, size);
            mCodeIv.setImageBitmap(mBitmap);
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mSaveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCode();
            }
        });
    }

    // 保存二维码图片
    private void saveCode() {
        if (mBitmap == null) {
            AlertToast("没有可保存的二维码");
            return;
        }
        // App-specific external storage is tried first; getExternalFilesDir returns null when that
        // storage is unavailable, so the internal files directory is the fallback.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        // Every save uses the same file name, so a new save overwrites the previous image.
        File file = new File(dir, CommonParameter.CODE_NAME);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The inner finally closes the stream even if compress throws. Any exception,
            // including one from opening the file, reaches the outer catch and shows the failure
            // toast.
            try {
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            AlertToast("已保存到" + file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            AlertToast("保存失败");
        }
    }

    private Bitmap generateBitmap(String content, int width, int height) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, String> hst = new HashMap<>();
        // The UTF-8 hint lets non-ASCII content, such as Chinese text, encode correctly.
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            BitMatrix encode = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hst);
            // Row-major buffer: the module at column j, row i goes to index i*width+j, black when
            // set and white otherwise. For example, with width 720, row 2, column 5 is index 1445.
            int[] pixels = new int[width * height];
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    pixels[i * width + j] = encode.get(j, i) ? 0xff000000 : 0xffffffff;
                }
            }
            // RGB_565 drops alpha, which the opaque black and white pixels don't need.
            return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            // Encoding failures are only logged. The null return leaves the ImageView empty and
            // makes saveCode report that there is nothing to save.
            e.printStackTrace();
        }
        return null;
    }
}
