package com.taltatix.xifang.entity;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Early-warning house list response. The paging fields and the house items are both nested under
 * "data".
 */
public class GetHouseEarlyWarningDetail extends BaseEntity {

    public Data data;

    public static class Data
    {
        public int from;//	number		当前页模板里第一条数据 的索引
        public int to;//	number		当前页模板里最后一条数据 的索引
        public int current_page;
        public int per_page;
        public int total;
        public String next_page_url;
        public String path;
        public List<HouseInfo> data;

        public static class HouseInfo{
            public int id;//房源ID
            public String uuid;//房源uuid
            public String title;//房源标题
            public int community_id;//小区ID
            public String category;//	String	二手房：1 租房：2
            public String click_nums;//	String	点击量
            /**
             * view_nums is an int while click_nums is a String, so click_nums must be parsed
             * before any arithmetic.
             */
            public int view_nums;//	一房源一天内被查看的次数
            public String followed_at;//	跟进时间
            public String remaining_tracking_days;//入库公盘剩余跟客天数
            public boolean is_key;//房源是否有钥匙1-有
            public boolean is_only;//房源是否有唯一性1-是
            public boolean is_intrust;//房源是否是委托业主
            public boolean is_subway;//1:地铁房0:否
            public boolean is_school;//	房源是否学区房
            public String loushu_url;//房源楼书链接
            public boolean if_pic;//房源是否有图片
            public String warning_nums;//预警次数，只返回出售预警的
            public String public_tip;//房源公盘提示
            public String sale_status;//出售跟客状态 ：1-可开，-1-不可开，0-不确定，2-已开
            public String lease_status;//出租跟客状态 ：1-可开，-1-不可开，0-不确定，2-已开
            public String real_status;//下架状态 ：1-下架 -1-上架，0-待下架
            //2-公盘初定价,3-重新公盘初定价,4-公盘重新公盘定价,5-激活公盘,6-私盘待定价,7-审核公盘web,8-私盘修改,9-审核公盘app1.1,10-重新激活,11-激活私盘,12-待公盘长期未出租下架,13-下架库
            public String sale_unit_price;//出售单价
            public String sale_days;//	出售挂牌时长
            public String lease_unit_price;//出租单价
            public String lease_days;//出租挂牌时长
            public String to_public_at;//上公盘时间
            public String high_price;//出售总价
            public String lease_price;//出租价格

            public Community community;//	Community		小区信息
            public Assigners assigners;//	多天单跟客开盘信息

            /**
             * Parses high_price as a float and formats it with the US-locale NumberFormat,
             * which keeps at most three decimals, then removes commas. For example "1250000.00"
             * gives "1250000" and "88.50" gives "88.5". A float holds only about seven significant
             * digits, so larger values come back rounded. If high_price is null or not a number,
             * the exception is caught and the raw value is returned unchanged.
             */
            public String getHighPrice() {
                try{
                    float temp = Float.parseFloat(high_price);
                    return NumberFormat.getInstance(Locale.US).format(temp).replace(",", "");
                }catch (Exception e){
                    return high_price;
                }
            }

            /**
             * Same conversion and fallback as getHighPrice, applied to lease_price.
             */
            public String getLeasePrice() {
                try{
                    float temp = Float.parseFloat(lease_price);
                    return NumberFormat.getInstance(Locale.US).format(temp).replace(",", "");
                }catch (Exception e){
                    return lease_price;
                }
            }

            public static class Community{
                public int id;//小区ID
                public String title;//	小区标题
                public String address;//	小区地址
                public String url;//	小区路由
            }

            /**
             * Sale-open, lease-open and verification records. Any of them absent from the JSON
             * stays null, so check before reading agent or store.
             */
            public static class Assigners
            {
                public SaleOpen sale_open;//出售开盘信息
                public LeaseOpen lease_open;//出租开盘信息
                public Verify verify;//身份验证开盘信息

                public static class SaleOpen{
                    public int id;//id
                    public String category;//出售跟客类型，可开，不可开等等
                    public String opened_at;//开盘时间
                    public String followed_at;//跟进时间
                    public int is_done;//是否提交卡单
                    public int source_id;//房源id
                    public int agent_id;//经纪人id
                    public String created_at;//创建时间
                    public String updated_at;//更新时间
                    public AgentX agent;
                    public StoreX store;

                    public static class AgentX{
                        public int id;//经纪人id
                        public String name;//	经纪人姓名
                        public String mobile;//	经纪人手机号
                        public String url;//	经纪人链接
                        public String agent_url;//经纪人链接
                        public String store_url;//门店链接
                    }

                    public static class StoreX{

                        public int id;//门店id
                        public String name;//门店名称
                    }

                    public static class StoreGroupX{
                        public int id;//大区id
                        public String name;//	大区名称
                    }
                }

                public static class LeaseOpen{
                    public int id;//id
                    public String category;//出租跟客类型，可开，不可开等等
                    public String opened_at;//开盘时间
                    public String followed_at;//跟进时间
                    public int is_done;//是否提交卡单
                    public int source_id;//房源id
                    public int agent_id;//出租跟客经纪人id
                    public String created_at;//创建时间
                    public String updated_at;//更新时间
                    public Agent agent;
                    public Store store;

                    public static class Agent{
                        public int id;//经纪人id
                        public String name;//	经纪人姓名
                        public String mobile;//	经纪人手机号
                        public String url;//	经纪人链接
                        public String agent_url;//经纪人链接
                        public String store_url;//门店链接
                    }

                    public static class Store{

                        public int id;//门店id
                        public String name;//门店名称
                    }

                    public static class StoreGroup{
                        public int id;//大区id
                        public String name;//	大区名称
                    }
                }

                public static class Verify{
                    public int id;//id
                    public String category;//验证跟客类型，可开，不可开等等
                    public String followed_at;//跟进时间
                    public int is_done;//是否提交卡单
                    public int source_id;//房源id
                    public int agent_id;
                    public String created_at;//	创建时间
                    public String updated_at;//	更新时间
                    public AgentXX agent;//	身份验证经纪人
                    public StoreXX store;

                    public static class AgentXX{
                        public int id;//经纪人id
                        public String name;//	经纪人姓名
                        public String mobile;//	经纪人手机号
                        public String url;//	经纪人链接
                        public String agent_url;//经纪人链接
                        public String store_url;//门店链接
                    }

                    public static class StoreXX{

                        public int id;//门店id
                        public String name;//门店名称
                    }

                    public static class StoreGroupXX{
                        public int id;//大区id
                        public String name;//	大区名称
                    }
                }
            }
        }
    }
}
