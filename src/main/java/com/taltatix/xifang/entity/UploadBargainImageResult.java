/*
 * Result of a bargain image upload, with data mapped onto images. Each Image is both Serializable
 * and Parcelable, so it can travel through Java serialization or an Android Parcel.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UploadBargainImageResult extends BaseEntity {
    @SerializedName("data")
    public List<Image> images;

    public static class Image implements Serializable,Parcelable{

        public String id;
        public String bargain_id;
        public String agent_id;
        public String name;
        public String link;
        public String created_at;
        public String updated_at;
        public String org_name;
        public String ext;
        public String url;

        public Image() {
        }

        /**
         * Reads the ten strings in exactly the order writeToParcel writes them. Adding or moving a
         * field needs the same change on both sides, or values shift into the wrong fields.
         */
        protected Image(Parcel in) {
            id = in.readString();
            bargain_id = in.readString();
            agent_id = in.readString();
            name = in.readString();
            link = in.readString();
            created_at = in.readString();
            updated_at = in.readString();
            org_name = in.readString();
            ext = in.readString();
            url = in.readString();
        }

        @Override
        public int describeContents() {
            // 0 means the parcel carries no special contents such as file descriptors.
            return 0;
        }

        /**
         * Android uses this static CREATOR to rebuild Image objects and arrays when reading a
         * Parcel.
         */
        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel source) {
                return new Image(source);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };

        /**
         * The write order must match the Parcel constructor field for field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(bargain_id);
            dest.writeString(agent_id);
            dest.writeString(name);
            dest.writeString(link);
            dest.writeString(created_at);
            dest.writeString(updated_at);
            dest.writeString(org_name);
            dest.writeString(ext);
            dest.writeString(url);
        }
    }
}
