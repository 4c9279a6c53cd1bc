/*
 * Describes one entrustment image by id, type, name, url and source ids, and is Parcelable so it
 * can pass between Android components in a Parcel.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 委托书图片
 */
public class OnlyLink implements Parcelable {
    public String id;
    public String type;
    public String img_name;
    public String img_url;
    public String source_uuid;
    public String source_only_id;

    public OnlyLink() {
    }

    /**
     * Reads the six strings in the same order writeToParcel writes them; any reordering or added
     * field must change both methods together.
     */
    protected OnlyLink(Parcel in) {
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild OnlyLink instances and arrays from a Parcel.
     */
    public static final Creator<OnlyLink> CREATOR = new Creator<OnlyLink>() {
        @Override
        public OnlyLink createFromParcel(Parcel in) {
            return new OnlyLink(in);
        }

        @Override
        public OnlyLink[] newArray(int size) {
            return new OnlyLink[size];
        }
    };
}
