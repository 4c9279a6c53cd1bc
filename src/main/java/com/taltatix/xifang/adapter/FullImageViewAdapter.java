/*
 * Binds PictureBean items to a row with a main image and two overlay icons, choosing the branch
 * from the item title: a video thumbnail with a play icon, an image with a VR badge, a blank
 * placeholder, or a plain image. Two private helpers take a video frame with
 * MediaMetadataRetriever. One works synchronously from a path; the other works on a background
 * thread and posts the bitmap to mHandler. convert calls neither.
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

public class FullImageViewAdapter extends BaseQuickAdapter<PictureBean, BaseQuickViewHolder> {
    private Handler mHandler;
    public FullImageViewAdapter(int layoutResId, List<PictureBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseQuickViewHolder helper, PictureBean item) {
        // The literal is the receiver of equals, so a null title matches no named case and ends in
        // the plain image branch.
        if ("视频".equals(item.getTitle())) {
            helper.setBackgroundRes(R.id.iv_house, R.mipmap.icon_placeholder);
            helper.setPlaceGlideVideoImage(mContext, R.id.iv_house, item.getUrl());
            helper.setImageResource(R.id.imgvideo, R.drawable.alivc_playstate_play);
            // Every branch sets both overlay icons because rows are recycled and may still show
            // the previous item's icon.
            helper.setVisible(R.id.imgvideo, true);
            helper.setVisible(R.id.imgvr, false);
        } else if ("VR全景图".equals(item.getTitle())) {
            helper.setPlaceGlideImage(mContext, R.id.iv_house, item.getUrl(), 1);
            helper.setPlaceVrImage(mContext, R.id.imgvr);
            helper.setVisible(R.id.imgvr, true);
            helper.setVisible(R.id.imgvideo, false);
        } else if("".equals(item.getTitle())){
            LogUtil.i("dev_user","url=uuuuu");
            helper.setBackgroundRes(R.id.iv_house, R.mipmap.icon_placeholder);
            helper.setImageDrawable(R.id.iv_house, null);
            helper.setVisible(R.id.imgvr, false);
            helper.setVisible(R.id.imgvideo, false);
        }else{
            // "!t800" is appended to the url, so a url ending in a.jpg is requested as a.jpg!t800.
            String url = item.getUrl()+"!t800";
            LogUtil.i("dev_user","url="+url);
            helper.setPlaceGlideImage(mContext, R.id.iv_house, url, 2);
            helper.setVisible(R.id.imgvr, false);
            helper.setVisible(R.id.imgvideo,false);
        }
    }

    /**
     * 获取指定视频的第一帧
     * @param targetFilePath 视频路径
     * @param width 宽度
     * @param height 高度
     */
    private Bitmap createVideoThumbnail(String targetFilePath, int width, int height) {
        // Returns null whenever the retriever fails, since both caught exception types are
        // swallowed.
        Bitmap bitmap = null;
        //MediaMetadataRetriever是android中定义好的一个类，提供了统一
        //的接口，用于从输入的媒体文件中取得帧和元数据
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int kind=1;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // The header-map overload is used from ICE_CREAM_SANDWICH on; older releases take
                // the plain path form.
                retriever.setDataSource(targetFilePath, new HashMap());
            } else {
                retriever.setDataSource(targetFilePath);
            }
            //获得第一帧图片
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
        } catch (RuntimeException e) {
        } finally {
            // release runs in finally so the retriever is freed on both success and failure;
            // errors from release itself are ignored.
            try {
                try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
            } catch (RuntimeException ex) {
            }
        }
        if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }
    /**
     * 获取网络视频截图
     */

    private void getNetVideoBitmap(final String videoUrl) {
        // The blocking retrieval runs on a new thread. The frame goes back as a Message with what
        // set to 1 and the bitmap stored under the key "msg" in its Bundle.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                //MediaMetadataRetriever是android中定义好的一个类，提供了统一
                //的接口，用于从输入的媒体文件中取得帧和元数据的
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoUrl, new HashMap());
                    //获得第一帧图片
                    bitmap = retriever.getFrameAtTime();
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("msg",bitmap);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


}
