/*
 * Holds per-house permission flags and their message strings, and passes them between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor work as a pair. The
 * constructor must read the fields in exactly the order and with exactly the types they were
 * written, because a Parcel stores values without names: one skipped or swapped entry shifts every
 * later read. Booleans travel as single bytes and strings go through writeString. The two nested
 * IfEdit values go through their own CREATOR, and this class's CREATOR is what Android calls to
 * rebuild an instance or an array of them.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description: 房源按钮
 */
public class HouseButton implements Parcelable {
    /**
     * These status strings, and every field declared from here through if_update_level_button, are
     * absent from writeToParcel and the Parcel constructor. An instance rebuilt from a Parcel
     * therefore holds null for these strings and false for these booleans.
     */
    public String key_status;
    public String only_status;

    public String survey_status;
    public boolean if_add_sale_only;
    public boolean if_delete_sale_only;
    public boolean if_add_lease_only;
    public boolean if_delete_lease_only;
    public boolean if_create_sk;
    public boolean if_view_only;
    public boolean if_view_key;
    public boolean if_view_survey;

    public boolean open_vr; //是否显示纳图购按钮
    public boolean is_upload_vr; //是否纳图购转存完成

    public boolean add_video; //是否可添加视频
    public boolean delete_video; //是否可删除视频
    public boolean add_panorama; //是否可添加纳图购角度
    public boolean edit_panorama;
    public boolean if_update_level_button;

    /**
     * Two-flag value used for the private-mark entries. It parcels itself as two bytes, disabled
     * first and then show, and its constructor reads them back in that same order.
     */
    public static class IfEdit implements Parcelable {
        public boolean disabled;
        public boolean show;

        /**
         * Zero means no file descriptors are among the parcelled contents.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // true becomes 1 and false becomes 0; the constructor below reads any non-zero byte as
            // true.
            dest.writeByte(this.disabled ? (byte) 1 : (byte) 0);
            dest.writeByte(this.show ? (byte) 1 : (byte) 0);
        }

        public IfEdit() {
        }

        protected IfEdit(Parcel in) {
            this.disabled = in.readByte() != 0;
            this.show = in.readByte() != 0;
        }

        /**
         * Android looks up this public static field by name when unparcelling an IfEdit, including
         * through readParcelable in the HouseButton constructor; newArray supports creating typed
         * arrays.
         */
        public static final Creator<IfEdit> CREATOR = new Creator<IfEdit>() {
            @Override
            public IfEdit createFromParcel(Parcel source) {
                return new IfEdit(source);
            }

            @Override
            public IfEdit[] newArray(int size) {
                return new IfEdit[size];
            }
        };
    }

    /**
     * Either mark may be null: writeParcelable writes a null marker and readParcelable then
     * returns null, so code reading these fields must check for null.
     */
    public IfEdit if_lease_private_mark;
    public IfEdit if_sale_private_mark;
    public boolean if_sale_valid_button;
    public boolean if_lease_valid_button;
    public boolean if_invalid_button;
    public boolean if_mobile;
    public String if_mobile_message;
    public boolean if_schedule;
    public String if_schedule_message;
    public boolean if_trace;
    public String if_trace_message;
    public boolean if_cancel_sale_open_agent;
    public boolean if_cancel_lease_open_agent;
    public boolean if_edit_lease_price;
    public boolean if_edit;
    public String if_edit_message;
    public boolean if_edit_sale_price;
    public boolean if_edit_price;
    public String if_edit_price_message;
    public boolean if_edit_sale_status;
    public boolean if_edit_lease_status;
    public String if_edit_sale_status_message;
    public boolean if_edit_mobile;
    public String if_edit_mobile_message;
    public boolean if_view_mobile;
    public String if_view_mobile_message;
    public boolean if_view_trace;
    public String if_view_trace_message;
    public boolean if_open_button;
    public boolean if_lease_open_button;
    public boolean if_sale_open_button;
    public boolean if_save_button;
    public boolean if_lease_zanhuan_button;
    public boolean if_sale_zanhuan_button;
    public boolean if_zanhuan_button;
    public boolean if_edit_open_agent;
    public String if_open_message;
    public boolean if_edit_verify_agent;
    public boolean if_edit_protector_agent;
    public boolean if_edit_only_agent;
    public boolean if_view_only_agent;
    public boolean if_edit_key_agent;
    public boolean if_view_key_agent;
    public boolean if_select_sale_status;
    public boolean if_zanhuan_option;
    public boolean if_invalid_option;
    public boolean if_verify_option;
    public boolean if_show_hide_ridgepole_eye;
    public boolean if_report;
    /**
     * The lock flags and messages below, plus if_view_lease_only_agent, if_edit_lease_only_agent
     * and if_source_client_return, are not parcelled either, so a rebuilt copy holds false or null
     * for them.
     */
    public boolean if_lock_can;
    public boolean if_lock_cancel_can;
    public String if_lock_message;
    public String if_lock_cancel_message;
    public boolean if_edit_lease_open_agent;
    public boolean if_view_lease_only_agent;
    public boolean if_edit_lease_only_agent;
    public boolean if_source_client_return;
    /**
     * Although declared last, this message is written and read between if_report and
     * if_edit_lease_open_agent; its position in the parcel is set by writeToParcel, not by
     * declaration order.
     */
    public String if_report_message;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing starts with the two IfEdit values and ends with if_edit_lease_open_agent; a new
        // field must be added here and at the matching position in the Parcel constructor.
        dest.writeParcelable(this.if_lease_private_mark, flags);
        dest.writeParcelable(this.if_sale_private_mark, flags);
        dest.writeByte(this.if_sale_valid_button ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_lease_valid_button ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_invalid_button ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_mobile ? (byte) 1 : (byte) 0);
        // Each message string follows its own flag directly; writeString accepts null, and
        // readString returns it as null.
        dest.writeString(this.if_mobile_message);
        dest.writeByte(this.if_schedule ? (byte) 1 : (byte) 0);
        dest.writeString(this.if_schedule_message);
        dest.writeByte(this.if_trace ? (byte) 1 : (byte) 0);
        dest.writeString(this.if_trace_message);
        dest.writeByte(this.if_cancel_sale_open_agent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_cancel_lease_open_agent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_edit_lease_price ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_edit ? (byte) 1 : (byte) 0);
        dest.writeString(this.if_edit_message);
        dest.writeByte(this.if_edit_sale_price ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_edit_price ? (byte) 1 : (byte) 0);
        dest.writeString(this.if_edit_price_message);
        dest.writeByte(this.if_edit_sale_status ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_edit_lease_status ? (byte) 1 : (byte) 0);
        dest.writeString(this.if_edit_sale_status_message);
        dest.writeByte(this.if_edit_mobile ? (byte) 1 : (byte) 0);
        dest.writeString(this.if_edit_mobile_message);
        dest.writeByte(this.if_view_mobile ? (byte) 1 : (byte) 0);
        dest.writeString(this.if_view_mobile_message);
        dest.writeByte(this.if_view_trace ? (byte) 1 : (byte) 0);
        dest.writeString(this.if_view_trace_message);
        dest.writeByte(this.if_open_button ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_lease_open_button ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_sale_open_button ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_save_button ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_lease_zanhuan_button ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_sale_zanhuan_button ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_zanhuan_button ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_edit_open_agent ? (byte) 1 : (byte) 0);
        dest.writeString(this.if_open_message);
        dest.writeByte(this.if_edit_verify_agent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_edit_protector_agent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_edit_only_agent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_view_only_agent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_edit_key_agent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_view_key_agent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_select_sale_status ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_zanhuan_option ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_invalid_option ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_verify_option ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_show_hide_ridgepole_eye ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_report ? (byte) 1 : (byte) 0);
        dest.writeString(this.if_report_message);
        // Last value written; the final read in the constructor matches it.
        dest.writeByte(this.if_edit_lease_open_agent ? (byte) 1 : (byte) 0);
    }

    /**
     * Creates an instance with every flag false and every reference null, for code that fills the
     * fields directly instead of reading a Parcel.
     */
    public HouseButton() {
    }

    protected HouseButton(Parcel in) {
        // Passing the IfEdit class loader lets readParcelable find IfEdit.CREATOR from the class
        // name that writeParcelable stored in front of each value.
        this.if_lease_private_mark = in.readParcelable(IfEdit.class.getClassLoader());
        this.if_sale_private_mark = in.readParcelable(IfEdit.class.getClassLoader());
        // Each boolean consumes exactly one byte; reading one byte too many or too few here
        // misaligns every following field, including the strings.
        this.if_sale_valid_button = in.readByte() != 0;
        this.if_lease_valid_button = in.readByte() != 0;
        this.if_invalid_button = in.readByte() != 0;
        this.if_mobile = in.readByte() != 0;
        this.if_mobile_message = in.readString();
        this.if_schedule = in.readByte() != 0;
        this.if_schedule_message = in.readString();
        this.if_trace = in.readByte() != 0;
        this.if_trace_message = in.readString();
        this.if_cancel_sale_open_agent = in.readByte() != 0;
        this.if_cancel_lease_open_agent = in.readByte() != 0;
        this.if_edit_lease_price = in.readByte() != 0;
        this.if_edit = in.readByte() != 0;
        this.if_edit_message = in.readString();
        this.if_edit_sale_price = in.readByte() != 0;
        this.if_edit_price = in.readByte() != 0;
        this.if_edit_price_message = in.readString();
        this.if_edit_sale_status = in.readByte() != 0;
        this.if_edit_lease_status = in.readByte() != 0;
        this.if_edit_sale_status_message = in.readString();
        this.if_edit_mobile = in.readByte() != 0;
        this.if_edit_mobile_message = in.readString();
        this.if_view_mobile = in.readByte() != 0;
        this.if_view_mobile_message = in.readString();
        this.if_view_trace = in.readByte() != 0;
        this.if_view_trace_message = in.readString();
        this.if_open_button = in.readByte() != 0;
        this.if_lease_open_button = in.readByte() != 0;
        this.if_sale_open_button = in.readByte() != 0;
        this.if_save_button = in.readByte() != 0;
        this.if_lease_zanhuan_button = in.readByte() != 0;
        this.if_sale_zanhuan_button = in.readByte() != 0;
        this.if_zanhuan_button = in.readByte() != 0;
        this.if_edit_open_agent = in.readByte() != 0;
        this.if_open_message = in.readString();
        this.if_edit_verify_agent = in.readByte() != 0;
        this.if_edit_protector_agent = in.readByte() != 0;
        this.if_edit_only_agent = in.readByte() != 0;
        this.if_view_only_agent = in.readByte() != 0;
        this.if_edit_key_agent = in.readByte() != 0;
        this.if_view_key_agent = in.readByte() != 0;
        this.if_select_sale_status = in.readByte() != 0;
        this.if_zanhuan_option = in.readByte() != 0;
        this.if_invalid_option = in.readByte() != 0;
        this.if_verify_option = in.readByte() != 0;
        this.if_show_hide_ridgepole_eye = in.readByte() != 0;
        this.if_report = in.readByte() != 0;
        this.if_report_message = in.readString();
        this.if_edit_lease_open_agent = in.readByte() != 0;
    }

    /**
     * createFromParcel delegates to the protected constructor, so all read-order rules live there;
     * newArray returns an array of the requested size with every slot null.
     */
    public static final Creator<HouseButton> CREATOR = new Creator<HouseButton>() {
        @Override
        public HouseButton createFromParcel(Parcel source) {
            return new HouseButton(source);
        }

        @Override
        public HouseButton[] newArray(int size) {
            return new HouseButton[size];
        }
    };
}
