/*
 * Wraps the single AnnouncementDetail found under the response's data key.
 */
package com.taltatix.xifang.entity;

public class GetAnnouncementDetailResult extends BaseEntity {

    public AnnouncementDetail data;

}
