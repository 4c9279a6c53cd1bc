/*
 * Lists floor-plan images; each DataBean holds an id, an image url and a checked flag, and is
 * Parcelable so it can be placed in an Android Parcel.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 户型图列表
 */
public class HouseTypeBean extends BaseEntity {
    public List<DataBean> data;

    public static class DataBean implements Parcelable {
        public int id;
        public String url;
        public boolean isCheck;

        public DataBean() {
        }

        /**
         * Reads the fields in the same order writeToParcel writes them; changing one order without
         * the other misreads the parcel.
         */
        protected DataBean(Parcel in) {
            id = in.readInt();
            url = in.readString();
            isCheck = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(url);
            // The boolean goes out as one byte, 1 or 0, and the reader treats any nonzero byte as
            // true.
            dest.writeByte(isCheck ? (byte) 1 : (byte) 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
