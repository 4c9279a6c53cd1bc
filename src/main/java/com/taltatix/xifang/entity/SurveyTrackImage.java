/*
 * Parcelable image record with a title, summary, file name, url, agent id, cover flag, id and size
 * strings, as in the JSON sample. The Parcel constructor reads the ten values in the same order
 * writeToParcel writes them, so a new field must go at the same position in both.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SurveyTrackImage implements Parcelable {

    /**
     * title : null
     * summary : null
     * name : /houses/20181012/suxbkboorepwtccr.jpg
     * url : /houses/20181012/suxbkboorepwtccr.jpg
     * agent_id : 82
     * is_cover : false
     * id : 0
     * height : 140.76724137931035
     * length : 250
     * width : 250
     */

    public String title;
    public String summary;
    public String name;
    public String url;
    /**
     * Needed because the camelCase field names differ from the agent_id and is_cover keys.
     */
    @SerializedName("agent_id")
    public int agentId;
    @SerializedName("is_cover")
    public boolean isCover;
    public int id;
    /**
     * Text, so a long fraction such as 140.76724137931035 keeps all its digits.
     */
    public String height;
    /**
     * Matched only from a key named length; there is no leng alternate as in SourceImage.
     */
    public String length;
    public String width;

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
        // One byte, 1 for true; the reader takes any nonzero byte as true.
        dest.writeByte(this.isCover ? (byte) 1 : (byte) 0);
        dest.writeInt(this.id);
        dest.writeString(this.height);
        dest.writeString(this.length);
        dest.writeString(this.width);
    }

    public SurveyTrackImage() {
    }

    protected SurveyTrackImage(Parcel in) {
        this.title = in.readString();
        this.summary = in.readString();
        this.name = in.readString();
        this.url = in.readString();
        this.agentId = in.readInt();
        this.isCover = in.readByte() != 0;
        this.id = in.readInt();
        this.height = in.readString();
        this.length = in.readString();
        this.width = in.readString();
    }

    public static final Parcelable.Creator<SurveyTrackImage> CREATOR = new Parcelable.Creator<SurveyTrackImage>() {
        @Override
        public SurveyTrackImage createFromParcel(Parcel source) {
            return new SurveyTrackImage(source);
        }

        @Override
        public SurveyTrackImage[] newArray(int size) {
            return new SurveyTrackImage[size];
        }
    };
}
