/*
 * Same id, name and alias option as BaseObject, made Parcelable so it can go into an Intent or
 * Bundle. The Parcel constructor and writeToParcel must keep the int, then two strings, in the
 * same order.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可在 Intent 间传递的选项(岗位等): id, name, alias
 */
public class BaseObject1 implements Parcelable {
    public int id;
    public String name;
    public String alias;

    public BaseObject1() {
    }

    public BaseObject1(int id, String name, String alias) {
        this.id = id;
        this.name = name;
        this.alias = alias;
    }

    /**
     * Reads an int and then two strings, matching writeToParcel; changing one side without the
     * other breaks unparceling.
     */
    protected BaseObject1(Parcel in) {
        id = in.readInt();
        name = in.readString();
        alias = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(alias);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; Android uses it to rebuild single objects and arrays from a Parcel.
     */
    public static final Creator<BaseObject1> CREATOR = new Creator<BaseObject1>() {
        @Override
        public BaseObject1 createFromParcel(Parcel in) {
            return new BaseObject1(in);
        }

        @Override
        public BaseObject1[] newArray(int size) {
            return new BaseObject1[size];
        }
    };
}
