/*
 * Parcelable carrier of a source id plus an optional scheduled date, so the pair can be put into
 * Android Intents or Bundles. The Parcel constructor reads exactly what writeToParcel writes, in
 * the same order, and CREATOR is how the framework rebuilds instances. ScheduledAt repeats the
 * same pattern for its one date string.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SourceIds implements Parcelable {
    public int source_id;
    public SourceIds.ScheduledAt scheduled_at;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.source_id);
        // writeParcelable writes the class name before the object, so a null scheduled_at is
        // stored as a null marker and comes back as null.
        dest.writeParcelable(this.scheduled_at, flags);
    }

    public SourceIds() {
    }

    protected SourceIds(Parcel in) {
        this.source_id = in.readInt();
        // The ScheduledAt class loader lets readParcelable find the class whose name
        // writeParcelable recorded.
        this.scheduled_at = in.readParcelable(ScheduledAt.class.getClassLoader());
    }

    public static final Parcelable.Creator<SourceIds> CREATOR = new Parcelable.Creator<SourceIds>() {
        @Override
        public SourceIds createFromParcel(Parcel source) {
            return new SourceIds(source);
        }

        @Override
        public SourceIds[] newArray(int size) {
            return new SourceIds[size];
        }
    };

    public static class ScheduledAt implements Parcelable {
        public String date;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.date);
        }

        public ScheduledAt() {
        }

        protected ScheduledAt(Parcel in) {
            this.date = in.readString();
        }

        public static final Parcelable.Creator<ScheduledAt> CREATOR = new Parcelable.Creator<ScheduledAt>() {
            @Override
            public ScheduledAt createFromParcel(Parcel source) {
                return new ScheduledAt(source);
            }

            @Override
            public ScheduledAt[] newArray(int size) {
                return new ScheduledAt[size];
            }
        };
    }
}
