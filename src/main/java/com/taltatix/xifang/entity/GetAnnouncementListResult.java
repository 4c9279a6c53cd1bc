/*
 * Holds one page of AnnouncementDetail items under data, with paging in meta.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class GetAnnouncementListResult extends BaseEntity {
    public Meta meta;
    public List<AnnouncementDetail> data;
}
