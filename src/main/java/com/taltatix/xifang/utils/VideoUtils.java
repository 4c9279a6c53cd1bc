/*
 * Lists the videos in the device media store, newest added first, filling one VideoInfo per row
 * with path, display name, duration and a thumbnail path. The thumbnail path comes from a separate
 * thumbnail-table query per video, keyed by the video's row id, so the work grows with the number
 * of videos.
 */
package com.taltatix.xifang.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.taltatix.xifang.entity.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机里的视频（媒体库）
 */
public class VideoUtils {

    /**
     * 媒体库中的视频，新的在前
     */
    public static List<VideoInfo> getVideoList(Context context) {
        List<VideoInfo> list = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION};
        Cursor cursor = null;
        try {
            // Sorting by DATE_ADDED descending puts the newest first. A null cursor returns the
            // empty list.
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                VideoInfo info = new VideoInfo();
                // The id is read only to find the matching thumbnail row.
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                info.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                info.displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                info.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                info.thumbPath = getThumbPath(context, id);
                list.add(info);
            }
        } catch (Exception e) {
            // A failure mid-loop is logged, and the rows read so far are still returned, so a
            // partial list is possible.
            LogUtil.e("VideoUtils", "getVideoList: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private static String getThumbPath(Context context, long videoId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Thumbnails.DATA},
                    MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{String.valueOf(videoId)}, null);
            // Only the first matching thumbnail row is used. No row, or a failure, leaves
            // thumbPath null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtil.e("VideoUtils", "getThumbPath: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
