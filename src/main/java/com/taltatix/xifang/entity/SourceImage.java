/*
 * A titled group of pictures with a summary, width, height and length strings, and two picture
 * lists. It is usable both as a Parcelable between Android components and as Serializable.
 * writeToParcel and the protected Parcel constructor must agree field by field, and each Pic in
 * pics is written and rebuilt through its own CREATOR.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SourceImage implements Parcelable, Serializable {

    public String title;
    public String summary;
    public String width;
    public String height;
    /**
     * Gson reads this from either the leng or the length key and writes it back under leng.
     */
    @SerializedName(value = "leng", alternate = {"length"})
    public String length;
    public String name;
    public String status;
    public List<Pic> data;
    public List<Pic> pics;
    public String is_cover;

    public static class Pic implements Parcelable, Serializable {
        public int id;
        public String url;
        @SerializedName("is_cover")
        public boolean isCover;
        public boolean can_delete;
        public String name;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.url);
            // Each boolean goes out as one byte, 1 or 0; the reader treats any nonzero byte as
            // true.
            dest.writeByte(this.isCover ? (byte) 1 : (byte) 0);
            dest.writeByte(this.can_delete ? (byte) 1 : (byte) 0);
        }

        public Pic() {
        }

        protected Pic(Parcel in) {
            this.id = in.readInt();
            this.url = in.readString();
            this.isCover = in.readByte() != 0;
            this.can_delete = in.readByte() != 0;
        }

        public static final Creator<Pic> CREATOR = new Creator<Pic>() {
            @Override
            public Pic createFromParcel(Parcel source) {
                return new Pic(source);
            }

            @Override
            public Pic[] newArray(int size) {
                return new Pic[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeString(this.length);
        dest.writeList(this.pics);
    }

    public SourceImage() {
    }

    protected SourceImage(Parcel in) {
        this.title = in.readString();
        this.summary = in.readString();
        this.width = in.readString();
        this.height = in.readString();
        this.length = in.readString();
        // readList appends into the list it is given, so a fresh ArrayList must exist first; Pic's
        // class loader resolves each written element.
        this.pics = new ArrayList<Pic>();
        in.readList(this.pics, Pic.class.getClassLoader());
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
