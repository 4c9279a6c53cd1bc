/*
 * Parcelable name and url pair for one image; the Parcel constructor reads name then url, the
 * order writeToParcel writes them, and CREATOR rebuilds instances from a Parcel.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SurveyTableImage implements Parcelable {
    public String name;
    public String url;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.url);
    }

    public SurveyTableImage() {
    }

    /**
     * Changing the read or write order alone would put the url into name and the name into url.
     */
    protected SurveyTableImage(Parcel in) {
        this.name = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<SurveyTableImage> CREATOR = new Parcelable.Creator<SurveyTableImage>() {
        @Override
        public SurveyTableImage createFromParcel(Parcel source) {
            return new SurveyTableImage(source);
        }

        @Override
        public SurveyTableImage[] newArray(int size) {
            return new SurveyTableImage[size];
        }
    };
}
