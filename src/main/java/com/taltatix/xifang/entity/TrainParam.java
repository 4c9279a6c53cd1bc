/*
 * Training list query with a category and a page_size that defaults to "15".
 */
package com.taltatix.xifang.entity;

public class TrainParam {

    public String page_size = "15";
    public String category;

}
