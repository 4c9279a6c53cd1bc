/*
 * Binds BaseObject items into a BaseQuickAdapter list as single labels. The item whose id is 1
 * gets a green label and a visible indicator view, and all others get gray text and a hidden
 * indicator. Two private video-frame helpers sit alongside: one reads a frame from a path
 * synchronously and returns null on failure, and one reads the first frame of a URL on a new
 * thread and posts it to mHandler.
 */
package com.taltatix.xifang.adapter;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.BaseQuickViewHolder;

import java.util.HashMap;
import java.util.List;

public class HouseHelpAdapter1 extends BaseQuickAdapter<BaseObject, BaseQuickViewHolder> {


    /**
     * Receives the frame message posted by getNetVideoBitmap's worker thread.
     */
    private Handler mHandler;

    public HouseHelpAdapter1(int layoutResId, List<BaseObject> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseQuickViewHolder helper, BaseObject item) {
        helper.setText(R.id.name, item.name);
        // Logs each bound id under the devlog tag on every bind, including rebinds while
        // scrolling.
        LogUtil.i("devlog", "id=" + item.id);
        // The highlight is keyed on the literal id 1, not on list position, so it follows that
        // item wherever it sits. Both branches set color and visibility because holders are
        // reused.
        if (item.id == 1) {
            helper.setTextColor(R.id.name, mContext.getResources().getColor(R.color.wbgreencolor));
            helper.setVisible(R.id.view, true);
        } else {
            helper.setTextColor(R.id.name, mContext.getResources().getColor(R.color.grayfont2));
            helper.setVisible(R.id.view, false);
        }
    }

    /**
     * 获取文件某个时间的图片
     *
     * @param path   path
     * @param width  width
     * @param height height
     * @return Bitmap
     */
    private Bitmap createVideoThumbnail(String path, int width, int height) {
        Bitmap bitmap = null;
        // Each call gets its own retriever, released in finally even when the source cannot be
        // opened.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int kind = MediaStore.Images.Thumbnails.MINI_KIND;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            // Any IllegalArgumentException or other RuntimeException from opening or reading is
            // swallowed, so a bad file yields null rather than an exception.
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            // Assume this is a corrupt video file
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            try {
                // The nested catch covers the IOException that release() declares on newer SDKs;
                // the outer one ignores runtime failures during cleanup.
                try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
            } catch (RuntimeException ex) {
                // Ignore failures while cleaning up.
            }
        }
        if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }


    /**
     * 加载网络视频资源并抓取视频的第一帧
     */
    private void getNetVideoBitmap(final String videoUrl) {
        // Each call starts its own thread for the URL read, so two calls can run at the same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    //根据视频地址设置数据源
                    retriever.setDataSource(videoUrl, new HashMap<String, String>());
                    //获得第一帧图片
                    Bitmap bitmap = retriever.getFrameAtTime();
                    Message message = new Message();
                    // The handler must check what == 1 and read the bitmap from the Bundle key
                    // "msg"; Bitmap is Parcelable, which is why it fits in a Bundle.
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("msg", bitmap);
                    message.setData(bundle);
                    mHandler.sendMessage(message);

                } catch (Exception e) {
                    // On failure the error is only printed and no message is sent.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
