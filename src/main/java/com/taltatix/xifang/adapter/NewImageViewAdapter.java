/*
 * Binds picture entries for a house gallery. convert uses the entry's title to choose how the main
 * image loads and which overlay badge appears. The two private helpers read a video frame through
 * MediaMetadataRetriever. createVideoThumbnail does this synchronously from a path.
 * getNetVideoBitmap does it on a new thread from a URL and posts the frame to mHandler as a
 * message with what 1 and the bitmap under the key "msg".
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
import com.taltatix.xifang.entity.PictureBean;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.BaseQuickViewHolder;

import java.util.HashMap;
import java.util.List;

public class NewImageViewAdapter extends BaseQuickAdapter<PictureBean, BaseQuickViewHolder> {
    /**
     * Target for the message carrying the frame that getNetVideoBitmap reads.
     */
    private Handler mHandler;

    public NewImageViewAdapter(int layoutResId, List<PictureBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseQuickViewHolder helper, PictureBean item) {
        // The video and VR branches set exactly one badge visible and the other hidden, and the
        // remaining branches hide both, so a recycled row never keeps a stale badge. A null title
        // matches none of the three words and falls through to the plain-image branch.
        if ("视频".equals(item.getTitle())) {
            helper.setBackgroundRes(R.id.iv_house, R.mipmap.icon_placeholder);
            helper.setPlaceGlideVideoImage(mContext, R.id.iv_house, item.getUrl());
            helper.setImageResource(R.id.imgvideo, R.drawable.alivc_playstate_play);
            helper.setVisible(R.id.imgvideo, true);
            helper.setVisible(R.id.imgvr, false);
        } else if ("VR全景图".equals(item.getTitle())) {
            helper.setPlaceGlideImage(mContext, R.id.iv_house, item.getUrl(), 1);
            helper.setPlaceVrImage(mContext, R.id.imgvr);
            helper.setVisible(R.id.imgvr, true);
            helper.setVisible(R.id.imgvideo, false);
        } else if ("".equals(item.getTitle())) {
            LogUtil.i("devlog", "url=" + "uuuuu");
            helper.setBackgroundRes(R.id.iv_house, R.mipmap.icon_placeholder);
            helper.setImageDrawable(R.id.iv_house, null);
            helper.setVisible(R.id.imgvr, false);
            helper.setVisible(R.id.imgvideo, false);
        } else {
            // Ordinary pictures load from the URL with the fixed suffix "!t800" appended, so
            // "a.jpg" becomes "a.jpg!t800".
            String url = item.getUrl() + "!t800";
            LogUtil.i("devlog", "url=" + url);
            helper.setPlaceGlideImage(mContext, R.id.iv_house, url, 2);
            helper.setVisible(R.id.imgvr, false);
            helper.setVisible(R.id.imgvideo, false);
        }
    }

    /**
     * 视频缩略图
     */
    private Bitmap createVideoThumbnail(String filePath, int width, int height) {
        // Returns the frame from getFrameAtTime, or null when the source cannot be opened or read.
        // Those IllegalArgumentException and RuntimeException cases are swallowed rather than
        // thrown to the caller.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int kind = MediaStore.Video.Thumbnails.MINI_KIND;
        try {
            // From Ice Cream Sandwich onward, the overload that takes a header map is used, here
            // with an empty map.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                retriever.setDataSource(filePath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(filePath);
            }
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {// Assume this is a corrupt
// video file
        } catch (RuntimeException ex) {// Assume this is a corrupt
// video file.
        } finally {
            try {
                // release runs in finally whether or not reading succeeded. Its IOException and
                // any runtime error are both caught, so cleanup never replaces the result.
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
     * 网络视频的视频缩略图
     */
    private void getNetVideoBitmap(final String videoUrl) {

        // Setting a URL data source fetches remote data, so it runs off the calling thread. Any
        // exception is printed and dropped, and no message is sent in that case.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    //根据url获取缩略图
                    mmr.setDataSource(videoUrl, new HashMap<String, String>());
                    //获得第一帧图片
                    Bitmap bitmap = mmr.getFrameAtTime();
                    Message message = new Message();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("msg", bitmap);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
