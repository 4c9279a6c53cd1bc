/*
 * Approval edit data passed between Android components as a Parcelable: writeToParcel flattens the
 * five text fields, then pics, then files, and the Parcel constructor reads them back in that
 * order through CREATOR. FileTypeBean is Parcelable too, so each file travels through its own
 * CREATOR. The public no-arg constructors let code fill fields one by one before parceling.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EditApprocalBean implements Parcelable {
    /**
     * start_at : 02-04 12:00
     * end_at : 02-04 12:00
     * reason : 111
     * remark : 1
     * id : 608
     */

    public String start_at;
    public String end_at;
    public String reason;
    public String remark;
    public String id;
    public List<String> pics;
    public List<FileTypeBean> files;


    public EditApprocalBean() {
    }


    /**
     * Reads must mirror writeToParcel exactly: five strings, then the string list, then the typed
     * list; changing the order on one side shifts every later value. A list written as null comes
     * back as null, not empty.
     */
    protected EditApprocalBean(Parcel in) {
        start_at = in.readString();
        end_at = in.readString();
        reason = in.readString();
        remark = in.readString();
        id = in.readString();
        pics = in.createStringArrayList();
        files = in.createTypedArrayList(FileTypeBean.CREATOR);
    }

    public static final Creator<EditApprocalBean> CREATOR = new Creator<EditApprocalBean>() {
        @Override
        public EditApprocalBean createFromParcel(Parcel in) {
            return new EditApprocalBean(in);
        }

        @Override
        public EditApprocalBean[] newArray(int size) {
            return new EditApprocalBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(start_at);
        dest.writeString(end_at);
        dest.writeString(reason);
        dest.writeString(remark);
        dest.writeString(id);
        dest.writeStringList(pics);
        // Each element goes through FileTypeBean.writeToParcel, and reading it back needs
        // FileTypeBean.CREATOR.
        dest.writeTypedList(files);
    }

    public static class FileTypeBean implements Parcelable {
        /**
         * ext : mp3
         * title : 音频
         * cover :
         * is_image : false
         */

        public String ext;
        public String title;
        public String url;
        public String cover;
        public boolean is_image;

        public FileTypeBean() {
        }

        /**
         * Reads ext, title, url and cover, then one byte for is_image, in the same order
         * writeToParcel writes them.
         */
        public FileTypeBean(Parcel in) {
            ext = in.readString();
            title = in.readString();
            url = in.readString();
            cover = in.readString();
            is_image = in.readByte() != 0;
        }

        public static final Creator<FileTypeBean> CREATOR = new Creator<FileTypeBean>() {
            @Override
            public FileTypeBean createFromParcel(Parcel in) {
                return new FileTypeBean(in);
            }

            @Override
            public FileTypeBean[] newArray(int size) {
                return new FileTypeBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ext);
            dest.writeString(title);
            dest.writeString(url);
            dest.writeString(cover);
            // is_image is stored as the byte 1 or 0 and read back as true for any non-zero byte.
            dest.writeByte((byte) (is_image ? 1 : 0));
        }
    }
}
