/*
 * Rating summary carried between Android components as a Parcelable: the comment flag, eight float
 * ratings and two comment texts are written and read in the order they are declared. The only
 * constructor is protected and takes a Parcel, so instances are built from parcels through
 * CREATOR.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FollowComments implements Parcelable {
    /**
     {
     "is_comment":"false", 标识是否评价过了
     "house_pingji":12,  匹配评级
     "house_zhuangxiu":12,  地址装潢
     "house_huxing":12, 房屋户型
     "house_caiguang":12, 地段采光
     "house_shiye":12, 地段时间
     "house_sheshi":12, 地段设施
     "ower_pingji":12, 信任评级
     "ower_peihe":12, 业主配合
     "ower_comment":被评价的业主、客户评语,
     "house_comment":我给这次配对评语
     }
     */
    public String is_comment;
    /**
     * Ratings are floats, so whole-number samples such as 12 read back as 12.0.
     */
    public float house_pingji;
    public float house_zhuangxiu ;
    public float house_huxing ;
    public float house_caiguang ;
    public float house_shiye ;
    public float house_sheshi ;
    public float ower_pingji ;
    public float ower_peihe ;
    public String ower_comment;
    public String house_comment;

    /**
     * Static accessor returning the same CREATOR object.
     */
    public static Creator<FollowComments> getCREATOR() {
        return CREATOR;
    }

    /**
     * The order is is_comment, the eight floats from house_pingji to ower_peihe, then ower_comment
     * and house_comment; writeToParcel must keep this sequence.
     */
    protected FollowComments(Parcel in) {
        is_comment = in.readString();
        house_pingji = in.readFloat();
        house_zhuangxiu = in.readFloat();
        house_huxing = in.readFloat();
        house_caiguang = in.readFloat();
        house_shiye = in.readFloat();
        house_sheshi = in.readFloat();
        ower_pingji = in.readFloat();
        ower_peihe = in.readFloat();
        ower_comment = in.readString();
        house_comment = in.readString();
    }

    public static final Creator<FollowComments> CREATOR = new Creator<FollowComments>() {
        @Override
        public FollowComments createFromParcel(Parcel in) {
            return new FollowComments(in);
        }

        @Override
        public FollowComments[] newArray(int size) {
            return new FollowComments[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // is_comment travels as a string such as "false", not as a boolean.
        dest.writeString(is_comment);
        dest.writeFloat(house_pingji);
        dest.writeFloat(house_zhuangxiu);
        dest.writeFloat(house_huxing);
        dest.writeFloat(house_caiguang);
        dest.writeFloat(house_shiye);
        dest.writeFloat(house_sheshi);
        dest.writeFloat(ower_pingji);
        dest.writeFloat(ower_peihe);
        dest.writeString(ower_comment);
        dest.writeString(house_comment);
    }
}
