/*
 * Holds the result of a version check: the latest version and download url, a long set of feature
 * switches with their matching message strings, and poster, rate, tip, announcement and user-info
 * objects parsed from nested JSON. The nested helper classes use Gson's SerializedName so that
 * JSON keys which are Java keywords still land in fields. SmallHelper and SmallHelperIndex have
 * the same client and source layout but are separate classes, so a change to one has to be
 * repeated in the other.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Annotation;
import java.util.List;

public class CheckVersionResult extends BaseEntity {

    public String version;
    public String url;
    public String college_name;
    /**
     * Each boolean switch reads as false when its key is absent from the response.
     */
    public boolean if_change_config;
    public boolean if_open_photographer;
    public boolean if_show_statistics_share;
    public boolean if_open_college;
    public boolean if_open_source;
    public boolean if_open_client_doing;
    public boolean if_open_source_doing;
    public boolean if_open_contract;
    public boolean if_add_client;

    public boolean if_open_attendance;//打卡
    /**
     * Message strings sit beside the switch they name, such as if_add_client. They are null when
     * the response omits them.
     */
    public String if_add_client_message;
    public boolean if_survey;
    public boolean if_add_source;
    public String if_add_source_message;
    public String if_open_source_message;
    public boolean if_upload_huxing;
    public boolean if_open_new_source_look;
    public boolean if_open_warrant;
    public boolean if_upload_agreement;
    /**
     * The empty-string default keeps this non-null when the key is absent, because Gson runs the
     * no-argument constructor when one exists. An explicit JSON null still overwrites it.
     */
    public String if_upload_local_way = "";

    /**
     * Same empty-string default as if_upload_local_way.
     */
    public String if_upload_checked_way = "";
    public boolean if_protector_city;
    public boolean if_source_verify;//获取当前版本是否有三方
    public boolean if_circulation;//经纪人流转
    public boolean if_scan_login;//扫码登录
    /**
     * Nested objects stay null when their key is missing, so check them before reading, for
     * example before poster.app_one_hundred_party.
     */
    public Poster poster;
    /**
     * The four rates stay as strings, exactly as the server sends them.
     */
    public BusinessRate business_rate;//所有比例
    public SmallHelper smallHelper;
    public SmallHelperIndex smallHelperIndex;
    //公告
    public String title;
    //弹出
    public FirstAnnouncement firstAnnouncement;


    public List<String> tip;
    public UserInfo1 user_info;

    /**
     * Pop-up announcement; only its title is kept.
     */
    public static class FirstAnnouncement{
        public String title;
    }

    //海报
    public static class Poster{
        public boolean app_one_hundred_party;
    }
    //比例
    public static class BusinessRate{
        public String ltl;
        public String dkl;
        public String skl;
        public String stl;
    }
    //小贴士
    public static class SmallHelper{
        public Client client;
        public Source source;
        public static class Client{
            /**
             * "public" is a Java keyword, so the field is named public1 and the annotation maps it
             * back to the JSON key "public".
             */
            @SerializedName("public")
            public String public1;
            public String add;
            public String deposit;
            public String trace;
            public String talk;
            public String bargain;
            /**
             * Same workaround for the keyword "private".
             */
            @SerializedName("private")
            public String private1;
        }
        /**
         * Source tip texts; public1 carries the "public" key here too.
         */
        public static class Source{
            @SerializedName("public")
            public String public1;
            public String open;
            public String survey;
            public String add;
            public String only;
            public String key;
            public String bargain;
        }
    }
    /**
     * Same client and source layout as SmallHelper, filled from the smallHelperIndex key.
     */
    public static class SmallHelperIndex{
        public Client client;
        public Source source;
        public static class Client{
            @SerializedName("public")
            public String public1;
            public String add;
            public String deposit;
            public String trace;
            public String talk;
            public String bargain;
            @SerializedName("private")
            public String private1;
        }
        /**
         * This class also implements the SerializedName annotation interface as an ordinary class.
         * Field mapping still comes from the annotations on its fields, not from the methods
         * below.
         */
        public static class Source implements SerializedName {
            @SerializedName("public")
            public String public1;
            public String open;
            public String survey;
            public String add;
            public String only;
            public String key;
            public String bargain;

            /**
             * value returns null, alternate returns an empty array and annotationType returns
             * null. Gson reads field annotations, so these methods are not consulted when mapping
             * fields.
             */
            @Override
            public String value() {
                return null;
            }

            @Override
            public String[] alternate() {
                return new String[0];
            }

            @Override
            public Class<? extends Annotation> annotationType() {
                return null;
            }
        }
    }
}
