/*
 * One surveyed room: title, summary, width, length, height and square as strings, the room's
 * images, and an isChecked flag. It is Parcelable through a public Parcel constructor that mirrors
 * writeToParcel, and Cloneable through a shallow clone. Image is a Parcelable photo entry with a
 * name, url and cover flag.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SurveyImage implements Parcelable, Cloneable {

    public String title;
    public String width;
    public String leng;
    public String height;
    public String square;
    public String summary;
    public List<Image> images;
    public boolean isChecked;

    /**
     * Reads in write order (title, leng, width, square, height, summary, images), not declaration
     * order, so both methods must change together. isChecked is not parceled and comes back false.
     */
    public SurveyImage(Parcel in) {
        title = in.readString();
        leng = in.readString();
        width = in.readString();
        square = in.readString();
        height = in.readString();
        summary = in.readString();
        // createTypedArrayList returns null when a null list was written, so images may be null
        // after unparceling.
        images = in.createTypedArrayList(Image.CREATOR);
    }

    public SurveyImage() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(leng);
        parcel.writeString(width);
        parcel.writeString(square);
        parcel.writeString(height);
        parcel.writeString(summary);
        parcel.writeTypedList(images);
    }

    public static final Parcelable.Creator<SurveyImage> CREATOR = new Parcelable.Creator<SurveyImage>() {
        @Override
        public SurveyImage createFromParcel(Parcel in) {
            return new SurveyImage(in);
        }

        @Override
        public SurveyImage[] newArray(int size) {
            return new SurveyImage[size];
        }
    };

    public static class Image implements Parcelable,Cloneable {

        public Image(Parcel in) {
            name = in.readString();
            url = in.readString();
            // A single byte; any nonzero value means cover.
            is_cover = in.readByte() != 0;
        }
        public Image() {

        }

        public String name;
        public String url;
        public boolean is_cover;

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(name);
            parcel.writeString(url);
            parcel.writeByte((byte) (is_cover ? 1 : 0));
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

    /**
     * Object.clone copies fields shallowly, so the copy shares the images list and its Image
     * objects with the original. Because the class is Cloneable the catch is not expected to run;
     * if it did, null would be returned.
     */
    @Override
    public SurveyImage clone()  {
        SurveyImage model = null;
        try{
            model = (SurveyImage)super.clone();
        }
        catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return model;
    }

}
