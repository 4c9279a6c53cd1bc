package com.taltatix.xifang.activity.weituo.entity;

import com.taltatix.xifang.entity.BaseParam;
import com.taltatix.xifang.entity.OnlyLink;
import com.taltatix.xifang.entity.UploadIntrustImageResult;

import java.util.List;

/**
 * The comment after each field gives the matching key and its label.
 */
public class Weituo  extends BaseParam {
    public String id;
    public String sign_type;//hetong_type	签约性质
    public String sign_status;//hetong_status	合同状态
    public List<OnlyLink> only_link;//only_link	独有链接
    public String content;//weituo_info	委托信息
    public String note;//sale_point	业主卖点
    public List<UploadIntrustImageResult.Image> source_only_pics;//source_only_pics	图片
    public List<String> org_id;//org_id	合链作者	专员id
    public String type;//property_right_type	产权类型
    public String sign_date;//weituo_date	签约日期
    public String photo_type;//photo_status	看房,拍照
    /**
     * An int, so it is 0 when unset, while the other fields stay null.
     */
    public int source_id;//source_id
    public String company_id;
    public String time_limit;//weituo_day	委托天数
    public String agent_org_reverse;//翻译 agent_org 名字
    public String agent_org;//app_p_name	app需要：合作团队
    public String agent_id;//app_u_id	app需要：合作人
    public String source_uuid;//房屋uuid
    public String decorate_end_date;
    public String decorate_start_date;
    public String source_price;//挂牌价
    public String only_number;//独家编号
    public String only_name;//独家合同名称
    public String only_money;//独家合同金额
    public String only_date;//独家合同日期

    public String only_type;
    public String decorate_status;//装修状况


}
