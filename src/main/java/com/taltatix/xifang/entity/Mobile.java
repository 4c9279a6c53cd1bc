/*
 * Holds one contact number entry with its display strings and permission flags, and can move
 * between Android components either through Java serialization or as a Parcelable. writeToParcel
 * and the Parcel constructor must keep the same field order and types, and CREATOR lets the
 * framework rebuild single instances and arrays.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Mobile implements Serializable,Parcelable {

    public String username;
    public String weixin;
    public boolean if_delete;
    public boolean if_show_delete;
    public String mobile;
    public String relation;
    public boolean main_num;
    public String type;
    public String sex;
    public boolean if_add;
    public boolean if_edit;
    public boolean if_can_call;
    public boolean if_cancel_call;
    public boolean if_view_mobile;
    public boolean if_green_call;
    public boolean if_grey_call;
    public String phone;
    public String phone_attr;
    public String gender;
    public String mobile_type;
    public String client_phone_id;
    public boolean if_call;
    public boolean if_show_green_call;
    public boolean if_view_client_name;

    /**
     * Needed because declaring the Parcel constructor removes the implicit default constructor.
     */
    public Mobile() {
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Writes strings directly and each boolean as one byte, 1 for true and 0 for false. A Parcel
     * stores no field names, so the order of these writes is the whole format.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.username);
        dest.writeString(this.weixin);
        dest.writeByte(this.if_delete ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_show_delete ? (byte) 1 : (byte) 0);
        dest.writeString(this.mobile);
        dest.writeString(this.relation);
        dest.writeByte(this.main_num ? (byte) 1 : (byte) 0);
        dest.writeString(this.type);
        dest.writeString(this.sex);
        dest.writeByte(this.if_add ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_edit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_can_call ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_cancel_call ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_view_mobile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_green_call ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_grey_call ? (byte) 1 : (byte) 0);
        dest.writeString(this.phone);
        dest.writeString(this.phone_attr);
        dest.writeString(this.gender);
        dest.writeString(this.mobile_type);
        dest.writeString(this.client_phone_id);
        dest.writeByte(this.if_call ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_show_green_call ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_view_client_name ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads back in exactly the write order. Any boolean byte other than 0 counts as true, so a
     * written 1 gives true and a written 0 gives false. A field added in one method but not the
     * other shifts every later read onto the wrong value.
     */
    protected Mobile(Parcel in) {
        this.username = in.readString();
        this.weixin = in.readString();
        this.if_delete = in.readByte() != 0;
        this.if_show_delete = in.readByte() != 0;
        this.mobile = in.readString();
        this.relation = in.readString();
        this.main_num = in.readByte() != 0;
        this.type = in.readString();
        this.sex = in.readString();
        this.if_add = in.readByte() != 0;
        this.if_edit = in.readByte() != 0;
        this.if_can_call = in.readByte() != 0;
        this.if_cancel_call = in.readByte() != 0;
        this.if_view_mobile = in.readByte() != 0;
        this.if_green_call = in.readByte() != 0;
        this.if_grey_call = in.readByte() != 0;
        this.phone = in.readString();
        this.phone_attr = in.readString();
        this.gender = in.readString();
        this.mobile_type = in.readString();
        this.client_phone_id = in.readString();
        this.if_call = in.readByte() != 0;
        this.if_show_green_call = in.readByte() != 0;
        this.if_view_client_name = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by the name CREATOR when unparceling. newArray only
     * allocates an array of the given size with every slot null.
     */
    public static final Parcelable.Creator<Mobile> CREATOR = new Parcelable.Creator<Mobile>() {
        @Override
        public Mobile createFromParcel(Parcel source) {
            return new Mobile(source);
        }

        @Override
        public Mobile[] newArray(int size) {
            return new Mobile[size];
        }
    };
}
