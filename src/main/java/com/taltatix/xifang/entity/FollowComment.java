/*
 * Rating comment filled from JSON or passed between Android components as a Parcelable.
 * writeToParcel writes acceptor_type, acceptor_id, source_id, score, description and then the
 * nested Params, and the Parcel constructor reads in that same order, which differs from the order
 * the fields are declared. Params is its own Parcelable holding eight rating strings.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FollowComment implements Parcelable {

    /**
     * acceptor_type : house,owner,client
     * acceptor_id : 123
     * description : 我对这次对接,感觉怎么样感觉怎么样
     * score : 9
     * source_id : 20
     * params : {"compatibility":"9","timesense":"9","decoration":"9","house_type":"9","daylighting":"9","wide":"9","internal_facility":"9","description":"9哈哈"}
     */

    public String acceptor_type;
    public int acceptor_id;
    public String description;
    /**
     * A String even though the sample score is 9, so numeric checks need parsing first.
     */
    public String score;
    public int source_id;
    public Params params;

    public FollowComment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract with FollowComment(Parcel); changing it on one side only
     * misaligns every value read after the change.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.acceptor_type);
        dest.writeInt(this.acceptor_id);
        dest.writeInt(this.source_id);
        dest.writeString(this.score);
        dest.writeString(this.description);
        // Writes the nested object together with its class name, so a null params is allowed and
        // reads back as null.
        dest.writeParcelable(this.params, flags);
    }

    protected FollowComment(Parcel in) {
        this.acceptor_type = in.readString();
        this.acceptor_id = in.readInt();
        this.source_id = in.readInt();
        this.score = in.readString();
        this.description = in.readString();
        // Passing the Params class loader lets the nested object be found when the parcel is
        // unmarshalled.
        this.params = in.readParcelable(Params.class.getClassLoader());
    }

    public static final Parcelable.Creator<FollowComment> CREATOR = new Parcelable.Creator<FollowComment>() {
        @Override
        public FollowComment createFromParcel(Parcel source) {
            return new FollowComment(source);
        }

        @Override
        public FollowComment[] newArray(int size) {
            return new FollowComment[size];
        }
    };


    /**
     * Eight rating fields kept as Strings; the sample gives 9 for each numeric one and free text
     * for description.
     */
    public static class Params implements Parcelable {
        /**
         * compatibility : 9
         * timesense : 9
         * decoration : 9
         * house_type : 9
         * daylighting : 9
         * wide : 9
         * internal_facility : 9
         * description : 9哈哈
         */

        public String compatibility;
        public String timesense;
        public String decoration;
        public String house_type;
        public String daylighting;
        public String wide;
        public String internal_facility;
        public String description;

        public Params() {
        }

        /**
         * Reads the eight strings in the order writeToParcel below writes them; both sides must
         * change together.
         */
        protected Params(Parcel in) {
            this.compatibility = in.readString();
            this.timesense = in.readString();
            this.decoration = in.readString();
            this.house_type = in.readString();
            this.daylighting = in.readString();
            this.wide = in.readString();
            this.internal_facility = in.readString();
            this.description = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.compatibility);
            dest.writeString(this.timesense);
            dest.writeString(this.decoration);
            dest.writeString(this.house_type);
            dest.writeString(this.daylighting);
            dest.writeString(this.wide);
            dest.writeString(this.internal_facility);
            dest.writeString(this.description);
        }

        public static final Parcelable.Creator<Params> CREATOR = new Parcelable.Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel source) {
                return new Params(source);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };
    }

}
