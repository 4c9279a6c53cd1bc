/*
 * A titled group of images; each image has a name and a url plus org and agent ids, all stored as
 * strings.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class VrImage {

    /**
     * title : 33312334
     */

    public String title;
    public List<Image> images;

    public static class Image {
        /**
         * name : 户型图
         * org_id : 1
         * agent_id : 6
         */

        public String name;
        public String url;
        public String org_id;
        public String agent_id;
    }
}
