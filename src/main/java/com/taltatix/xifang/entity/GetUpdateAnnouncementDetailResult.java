/*
 * Holds the response's data object as one AnnouncementDetail.
 */
package com.taltatix.xifang.entity;

public class GetUpdateAnnouncementDetailResult extends BaseEntity {

    public AnnouncementDetail data;
}
