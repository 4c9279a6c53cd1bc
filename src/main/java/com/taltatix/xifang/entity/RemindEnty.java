package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An agent name and id pair that implements Parcelable so it can be put into Android Intents and
 * Bundles.
 */
public class RemindEnty implements Parcelable {

    public String agentName;
    public String agentId;

    public RemindEnty() {
    }

    /**
     * Reads the strings in the same order that writeToParcel writes them. Reordering either side
     * would swap the name and the id.
     */
    protected RemindEnty(Parcel in) {
        agentName = in.readString();
        agentId = in.readString();
    }

    /**
     * The Parcelable contract requires CREATOR to rebuild single instances and arrays.
     */
    public static final Creator<RemindEnty> CREATOR = new Creator<RemindEnty>() {
        @Override
        public RemindEnty createFromParcel(Parcel in) {
            return new RemindEnty(in);
        }

        @Override
        public RemindEnty[] newArray(int size) {
            return new RemindEnty[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(agentName);
        parcel.writeString(agentId);

    }
}
