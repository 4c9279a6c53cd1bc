package com.taltatix.xifang.entity;

import java.util.List;

/**
 * Check-in request data: latitude and longitude as strings, place texts, community and clockable
 * ids, attached links, a remark and the placeable type.
 */
public class PunchCardParam extends BaseParam {

    public String latitude;
    public String longitude;
    public String place;
    public int community_id;
    public String community_place;
    public int clockable_id;
    public List<LooatDeatil.DataBean.LogBean.LinkBean> links;
    public String remark;
    public String placeable_type;

}
