/*
 * Carries the same source-related fields as Intrust, minus only_type, plus a free-text content
 * field and the is_only flag, which is false unless set.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class Intrust1 extends BaseParam{
    public String id;
    public int source_id;
    public String type;
    public String source_uuid;
    public String agent_org;
    public String agent_org_reverse;
    public String content;
    public String note;
    public String only_date;
    public String only_money;
    public String only_number;
    public String company_id;
    public String agent_id;
    public String decorate_start_date;
    public String decorate_end_date;
    public List<OnlyLink> only_link;
    public String decorate_status;
    public String sign_date;
    public List<String> org_id;
    /**
     * Holds the same image type as Intrust.source_only_pics, so these lists can be passed between
     * the two classes directly.
     */
    public List<UploadIntrustImageResult.Image> source_only_pics;
    public boolean is_only;
}
