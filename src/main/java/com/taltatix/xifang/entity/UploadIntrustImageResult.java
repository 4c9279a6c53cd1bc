/*
 * Response list of uploaded images, each a flat record of six strings. Each record is packed into
 * a Parcel field by field and rebuilt through CREATOR.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 委托书图片上传的返回
 */
public class UploadIntrustImageResult extends BaseEntity {
    public List<Image> images;

    public static class Image implements Parcelable {
        public String id;
        public String type;
        public String img_name;
        public String img_url;
        public String source_uuid;
        public String source_only_id;

        public Image() {
        }

        /**
         * The six strings are read back in exactly the order writeToParcel wrote them. A new field
         * must go at the same position in both methods, or every later value shifts into the wrong
         * field.
         */
        protected Image(Parcel in) {
            id = in.readString();
            type = in.readString();
            img_name = in.readString();
            img_url = in.readString();
            source_uuid = in.readString();
            source_only_id = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(type);
            dest.writeString(img_name);
            dest.writeString(img_url);
            dest.writeString(source_uuid);
            dest.writeString(source_only_id);
        }

        /**
         * Returns 0 because the object holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel in) {
                return new Image(in);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };
    }
}
