/*
 * Fields for reporting a client to a new-house community, all strings.
 */
package com.taltatix.xifang.entity;

/**
 * 新房报备参数
 */
public class NewBbParam {
    public String client_id;
    public String community_id;
    public String follower_num;
    public String previewed_at;
    public String description;
}
