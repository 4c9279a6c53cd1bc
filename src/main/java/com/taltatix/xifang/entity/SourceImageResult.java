/*
 * Reply to an image upload, mapped by Gson: the data array becomes a list of nested SourceImage
 * records. Each record has a title, summary, file name and url, the owning agent id, cover and
 * delete flags, an id and size strings. The nested record is Parcelable and Serializable, and its
 * Parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 上传房源图片返回
 */

public class SourceImageResult extends BaseEntity implements Serializable{

    @SerializedName("data")
    public List<SourceImage> sourceImages;

    /**
     * This nested SourceImage is a different type from the package-level SourceImage; inside this
     * file the short name means the nested one.
     */
    public static class SourceImage implements Parcelable,Serializable{@SerializedName("title")
    public  String title;
        @SerializedName("summary")
        public  String summary;
        @SerializedName("name")
        public String name;
        @SerializedName("url")
        public String url;
        @SerializedName("agent_id")
        public int  agentId;
        @SerializedName("is_cover")
        public boolean  isCover;
        @SerializedName("can_delete")
        public boolean isCanEelete;
        @SerializedName("id")
        public int id;
        public String height;
        /**
         * Accepts either leng or length on input and is written back as leng.
         */
        @SerializedName(value = "leng", alternate = {"length"})
        public String length;
        public String width;
        public String source_Id;

        /**
         * Private and unannotated, so Gson fills it only from a key named type; callers reach it
         * through getTitle.
         */
        private String type;

        /**
         * Falls back to type only when title is null: title null and type "kitchen" gives
         * "kitchen", while an empty title string is returned as is.
         */
        public String getTitle(){
            return title == null ? type : title;
        }

        public SourceImage() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.summary);
            dest.writeString(this.name);
            dest.writeString(this.url);
            dest.writeInt(this.agentId);
            dest.writeByte(this.isCover ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isCanEelete ? (byte) 1 : (byte) 0);
            dest.writeInt(this.id);
            dest.writeString(this.height);
            dest.writeString(this.length);
            dest.writeString(this.width);
            dest.writeString(this.type);
        }

        protected SourceImage(Parcel in) {
            this.title = in.readString();
            this.summary = in.readString();
            this.name = in.readString();
            this.url = in.readString();
            this.agentId = in.readInt();
            this.isCover = in.readByte() != 0;
            this.isCanEelete = in.readByte() != 0;
            this.id = in.readInt();
            this.height = in.readString();
            this.length = in.readString();
            this.width = in.readString();
            this.type = in.readString();
        }

        public static final Creator<SourceImage> CREATOR = new Creator<SourceImage>() {
            @Override
            public SourceImage createFromParcel(Parcel source) {
                return new SourceImage(source);
            }

            @Override
            public SourceImage[] newArray(int size) {
                return new SourceImage[size];
            }
        };
    }
}
