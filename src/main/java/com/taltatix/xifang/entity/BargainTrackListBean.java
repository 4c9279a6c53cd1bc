/*
 * One page of bargain follow-up records with its current page number and next-page URL. Fields are
 * private with getters only. DataBean, ClientBean and SourceBean implement Parcelable so one
 * record, with its client and source, can be passed between Android components. Each Parcel
 * constructor reads fields in exactly the order its writeToParcel writes them.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 成交跟进列表(分页)
 */
public class BargainTrackListBean extends BaseEntity {
    /**
     * Paging state returned with the page data.
     */
    private int current_page;
    private String next_page_url;
    private List<DataBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    public String getNext_page_url() {
        return next_page_url;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One follow-up record. It holds string fields, an image list, and the linked client and
     * source objects.
     */
    public static class DataBean implements Parcelable {
        private String agent_info;
        private String call_time;
        private ClientBean client;
        private String client_id;
        private String description;
        private List<UploadBargainImageResult.Image> image_url;
        private String link;
        private SourceBean source;
        private String source_id;
        private String trace_type;
        private String updated_at;
        /**
         * Public and without a getter, unlike the other fields, yet still parceled last.
         */
        public String agent_status;

        public DataBean() {
        }

        /**
         * Must read the same types in the same order as writeToParcel. Adding a field means
         * putting it at the same position in both methods.
         */
        protected DataBean(Parcel in) {
            agent_info = in.readString();
            call_time = in.readString();
            // Uses the nested class's class loader so the Parcelable class can be found when
            // unparceling.
            client = in.readParcelable(ClientBean.class.getClassLoader());
            client_id = in.readString();
            description = in.readString();
            // Pairs with writeTypedList. A null list is written as a marker and read back as null.
            image_url = in.createTypedArrayList(UploadBargainImageResult.Image.CREATOR);
            link = in.readString();
            source = in.readParcelable(SourceBean.class.getClassLoader());
            source_id = in.readString();
            trace_type = in.readString();
            updated_at = in.readString();
            agent_status = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(agent_info);
            dest.writeString(call_time);
            // writeParcelable records the class name before the contents and accepts null, which
            // comes back as null.
            dest.writeParcelable(client, flags);
            dest.writeString(client_id);
            dest.writeString(description);
            // Each image is written through its own writeToParcel, so the Image class must stay
            // Parcelable with a CREATOR.
            dest.writeTypedList(image_url);
            dest.writeString(link);
            dest.writeParcelable(source, flags);
            dest.writeString(source_id);
            dest.writeString(trace_type);
            dest.writeString(updated_at);
            dest.writeString(agent_status);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so 0.
            return 0;
        }

        /**
         * Required by Parcelable; Android uses it to rebuild DataBean objects and arrays from a
         * Parcel.
         */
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

        public String getAgent_info() {
            return agent_info;
        }

        public String getCall_time() {
            return call_time;
        }

        public ClientBean getClient() {
            return client;
        }

        public String getClient_id() {
            return client_id;
        }

        public String getDescription() {
            return description;
        }

        public List<UploadBargainImageResult.Image> getImage_url() {
            return image_url;
        }

        public String getLink() {
            return link;
        }

        public SourceBean getSource() {
            return source;
        }

        public String getSource_id() {
            return source_id;
        }

        public String getTrace_type() {
            return trace_type;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        /**
         * Client linked to the follow-up: id, name and type, all as strings.
         */
        public static class ClientBean implements Parcelable {
            private String id;
            private String name;
            private String type;

            public ClientBean() {
            }

            /**
             * Reads id, name and type in the order writeToParcel writes them.
             */
            protected ClientBean(Parcel in) {
                id = in.readString();
                name = in.readString();
                type = in.readString();
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(name);
                dest.writeString(type);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<ClientBean> CREATOR = new Creator<ClientBean>() {
                @Override
                public ClientBean createFromParcel(Parcel in) {
                    return new ClientBean(in);
                }

                @Override
                public ClientBean[] newArray(int size) {
                    return new ClientBean[size];
                }
            };
        }

        /**
         * Source linked to the follow-up: id, title and update time, all as strings.
         */
        public static class SourceBean implements Parcelable {
            private String id;
            private String title;
            private String updated_at;

            public SourceBean() {
            }

            /**
             * Reads id, title and updated_at in the order writeToParcel writes them.
             */
            protected SourceBean(Parcel in) {
                id = in.readString();
                title = in.readString();
                updated_at = in.readString();
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getUpdated_at() {
                return updated_at;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(title);
                dest.writeString(updated_at);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<SourceBean> CREATOR = new Creator<SourceBean>() {
                @Override
                public SourceBean createFromParcel(Parcel in) {
                    return new SourceBean(in);
                }

                @Override
                public SourceBean[] newArray(int size) {
                    return new SourceBean[size];
                }
            };
        }
    }
}
