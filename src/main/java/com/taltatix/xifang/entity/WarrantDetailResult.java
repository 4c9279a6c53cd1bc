/*
 * Response model for a warrant detail. data holds the deal identifiers, the owner and client paper
 * lists with their checked counterparts, and the list of steps. Each step has a content block and
 * a voucher image list. Only those two nested types are Parcelable, so one step's content or
 * images can be handed to another screen, while DataBean and StepsBean themselves cannot be
 * parcelled.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 权证详情: 各步骤的办理内容与凭证图片
 */
public class WarrantDetailResult extends BaseEntity {

    /**
     * Null until parsing fills it; every step is reached through data.steps.
     */
    public DataBean data;

    public static class DataBean {
        public int id;
        public int bargain_id;
        public String agreement_no;
        public String status;
        public String transfer_type;
        public String transfer_type_id;
        public String deal_id;
        public String deal_name;
        /**
         * These are plain string lists. The checked lists are separate fields, so nothing here
         * links an entry in owner_paper to one in owner_checked_paper.
         */
        public List<String> owner_paper;
        public List<String> client_paper;
        public List<String> owner_checked_paper;
        public List<String> client_checked_paper;
        public List<StepsBean> steps;
    }

    public static class StepsBean {
        public String id;
        public String name;
        public String content_id;
        /**
         * Null when the step has no content. Its fields are private and can be read only through
         * the getters.
         */
        public ContentBean content;
        public List<Voher_img_urls> voher_img_urls;
        /**
         * Per-step flags for the owner and the client; both stay false unless they are set.
         */
        public boolean send_owner;
        public boolean send_client;

        public static class ContentBean implements Parcelable {
            private String status;
            private String description;
            private String owner_message;
            private String client_message;
            private String updated_at;

            public ContentBean() {
            }

            /**
             * The read order must match writeToParcel exactly: status, description, owner_message,
             * client_message, updated_at.
             */
            protected ContentBean(Parcel in) {
                status = in.readString();
                description = in.readString();
                owner_message = in.readString();
                client_message = in.readString();
                updated_at = in.readString();
            }

            public String getStatus() {
                return status;
            }

            public String getDescription() {
                return description;
            }

            public String getOwner_message() {
                return owner_message;
            }

            public String getClient_message() {
                return client_message;
            }

            public String getUpdated_at() {
                return updated_at;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(status);
                dest.writeString(description);
                dest.writeString(owner_message);
                dest.writeString(client_message);
                dest.writeString(updated_at);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Lets Android rebuild a ContentBean from a Parcel and allocate typed arrays for
             * parcelled lists.
             */
            public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
                @Override
                public ContentBean createFromParcel(Parcel in) {
                    return new ContentBean(in);
                }

                @Override
                public ContentBean[] newArray(int size) {
                    return new ContentBean[size];
                }
            };
        }
    }

    /**
     * A name and link pair, parcelled as two strings in a fixed order.
     */
    public static class Voher_img_urls implements Parcelable {
        public String name;
        public String link;

        public Voher_img_urls() {
        }

        /**
         * Reads name, then link, the same order writeToParcel uses.
         */
        protected Voher_img_urls(Parcel in) {
            name = in.readString();
            link = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(link);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Voher_img_urls> CREATOR = new Creator<Voher_img_urls>() {
            @Override
            public Voher_img_urls createFromParcel(Parcel in) {
                return new Voher_img_urls(in);
            }

            @Override
            public Voher_img_urls[] newArray(int size) {
                return new Voher_img_urls[size];
            }
        };
    }
}
