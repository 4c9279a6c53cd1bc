/*
 * Upload result whose data array maps onto images; each Image adds id, link, avatar and an isNew
 * flag to SurveyTableImage.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UploadImageResult extends BaseEntity {
    @SerializedName("data")
    public List<Image> images;

    public static class Image extends SurveyTableImage implements Serializable {

        public int id;
        public Link link;
        /**
         * Initialised to true, so a newly constructed Image counts as new until the flag is
         * cleared.
         */
        public boolean isNew = true;
        public String avatar;
    }

    public static class Link implements Serializable {
        @SerializedName("url")
        public String url;
        @SerializedName("name")
        public String name;

        public String type;
    }
}
