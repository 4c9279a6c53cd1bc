/*
 * Paging parameters for one live_id; page_size defaults to the string "20".
 */
package com.taltatix.xifang.entity;

public class LiveBrowseParam {

    public String live_id;
    public String page_size="20";
}
