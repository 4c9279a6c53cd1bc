/*
 * Response carrying a data string, a vr_url and the vr_edit and vr_delete flags.
 */
package com.taltatix.xifang.entity;

public class VrDataEntity extends BaseEntity {
    public String data;
    public String vr_url;
    public boolean vr_edit;
    public boolean vr_delete;
}
