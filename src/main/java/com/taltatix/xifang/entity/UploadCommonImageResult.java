/*
 * Parses the result of a common image upload into a list of name/url pairs. Each pair is
 * Parcelable, so it can be passed between Android components.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * common/upload 的返回: 上传后的图片
 */
public class UploadCommonImageResult extends BaseEntity {
    /**
     * Gson fills images from the key data, or from images when that is the key present. On
     * serialization the field is written as data.
     */
    @SerializedName(value = "data", alternate = {"images"})
    public List<Image> images;

    public static class Image implements Parcelable {
        public String name;
        public String url;

        public Image() {
        }

        /**
         * Fields are read in the same order writeToParcel writes them. Changing one order without
         * the other would swap name and url.
         */
        protected Image(Parcel in) {
            name = in.readString();
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(url);
        }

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
