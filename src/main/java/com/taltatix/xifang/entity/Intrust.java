/*
 * Request fields tied to a source by id and uuid: agent and organisation, dates, amount, number,
 * type, decoration period, links and uploaded pictures, with every date and amount held as a
 * string.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class Intrust extends BaseParam {
    public String id;
    public int source_id;
    public String type;
    public String source_uuid;
    public String agent_org;
    public List<String> org_id;
    public String note;
    public String agent_org_reverse;
    public String only_date;
    public String only_money;
    public String only_number;
    public String only_type;
    public String company_id;
    public String agent_id;
    public String decorate_start_date;
    public String decorate_end_date;
    public List<OnlyLink> only_link;
    public String decorate_status;
    public String sign_date;
    /**
     * Uses the image type from UploadIntrustImageResult, so images from that result can be added
     * here without conversion.
     */
    public List<UploadIntrustImageResult.Image> source_only_pics;


}
