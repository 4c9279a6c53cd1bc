/*
 * Named group of images, Serializable together with its nested Image entries, each giving a url, a
 * file name and an agent_id.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

public class ElcontractImage implements Serializable{

    public String name;
    public List<Image> images;

    public static class Image implements Serializable{
        /**
         * name : SIGNATURE_COURTESY_TAG__PAGE_10__XPOS_75.60211272682957__YPOS_442.14359887135104__XSIZE_205.9375__YSIZE_100_.png
         */

        public String url;
        public String name;
        public String agent_id;
    }
}
