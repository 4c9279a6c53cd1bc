/*
 * Browse request for one training; page_size is a string that defaults to "20".
 */
package com.taltatix.xifang.entity;

public class TrainBrowseParam {
    public String page_size = "20";
    public String training_id;
}
