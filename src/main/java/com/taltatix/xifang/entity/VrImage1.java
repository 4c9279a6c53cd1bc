/*
 * A titled group in which each image entry holds an array of url strings instead of a single url.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class VrImage1 {

    /**
     * title : wodiba
     */

    public String title;


    public List<Image> images;

    public static class Image {
        public String[] urls;
    }
}
