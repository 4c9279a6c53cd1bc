/*
 * Response with status, num, album id, path and link as strings, plus an add_permission flag that
 * defaults to false.
 */
package com.taltatix.xifang.entity;

public class VrStatusEntity extends BaseEntity {
    public String status;//:0 处理中，1 成功，2 失败
    public String num;//:33333333
    public String source_album_id;//224
    public String path;
    public String link;
    public boolean add_permission;//false
}
