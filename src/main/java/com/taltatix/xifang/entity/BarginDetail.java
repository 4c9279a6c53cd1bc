/*
 * Gson-mapped model of a bargain detail response: the inherited status fields plus one data
 * object, whose DataBean nests commission figures, parties, pictures, payments, permissions,
 * warrant progress and approval steps. No field carries @SerializedName, so every field name is
 * also its JSON key, and renaming a field leaves it null or default after parsing. Commission and
 * price values are kept as strings, so callers parse them before doing arithmetic. Every nested
 * type declared here implements Serializable, so Java serialization of a parsed detail can walk
 * into them.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

/**
 *      bean     class   for   bargin    datail
 */


   public  class  BarginDetail  extends  BaseEntity  implements Serializable{


    /**
     * The single payload object, null when the response has no data key. BaseEntity is not
     * Serializable, so Java serialization writes only this field, and on reading back the
     * inherited code and message fields return to their defaults.
     */
    public DataBean data;


  /**
   * Under BaseEntity's checked parse, this type's name
   * com.taltatix.xifang.entity.BarginDetail$DataBean starts with the entity package prefix, so a
   * non-object data value is dropped and an object is checked field by field.
   */
  public  static  class DataBean  implements  Serializable{

        public String id;
        public String type;
        public String type_class;
        public String description;
        public String start_at;
        public String agent_status;
        public String closed_at;
        public String stop_at;
        public String org_name;
        public String distribution_commission;
        public String ratio_commission;
        public String paid_commission;
        public String receivable_commission;
        public String rest_commission;
        public String is_pass;
        public String rated_price;
        public String warrant_status;
        public String payment_method;
        public String status;
        public String payment_amount;
        public String agreement_no;
        public String warrant_transfer_status;
        public String fixtured_at;
        /**
         * Under the checked parse, a non-array value under agencies or pics is removed first, so
         * the list stays null instead of failing the whole parse.
         */
        public List<AgenciesBean> agencies;
        public BargainClient bargain_client;
        public List<Pic> pics;
        public PaymentsData payments;
        public AgentInfo agent_info;
        /**
         * Both assigner fields share the AssignInfo shape, each with its own totals and list.
         */
        public AssignInfo assigners_info;
        public AssignInfo other_assigners_info;
        public PermissionBean permission;
        public WarrantBean warrant;
        public String approve_progress;
        public List<ApproveSteps> approve_steps;
        public BargainSource bargain_source;
        public ClientBean client;
        public SourceBean source;

        /**
         * Unlike SourceBean, the view-mobile flag sits on the client itself, not inside its mobile
         * object.
         */
        public static class ClientBean  implements  Serializable {
            public int id;
            public String uuid;
            public String client_consignor_code;
            public String client_name;
            public String client_phone;
            public String come_from;
            public String client_come_from;
            public boolean if_view_mobile;
            public  MoblieBean mobile;

            /**
             * A different type from SourceBean.MoblieBean despite the same simple name: this one
             * has mobile_type, the other has if_view_mobile, so outside code names them through
             * their enclosing class.
             */
            public static class MoblieBean implements  Serializable{
                public String mobile_type;
                public  String mobile;
            }
        }

        public  static class   SourceBean implements  Serializable{
            public int id;
            public String uuid;
            public String title;
            public String owner_name;
            public String owner_phone;
            public String source_consignor_code;
            public String source_area;
            public String property_address;
            public String property_no;
            public String source_come_from;
            public boolean if_ckdh_trace_config;
            public  MoblieBean mobile;

            public static class MoblieBean implements  Serializable{
                public String mobile;
                public  boolean if_view_mobile;
            }
        }

        public static class ApproveSteps  implements  Serializable{
            public String operator_name;
            public String status;
            public String created_at;
            public String node_name;
            public String content;
            public String agent_org;
            public String uniqid_code;
            public boolean can_finish;

        }


        /**
         * status, warrant_status, warrant_transfer_status and is_pass also appear on DataBean, so
         * each level is read from its own JSON object.
         */
        public static class WarrantBean implements Serializable {

            public String status;
            public String warrant_end_at;
            public String warrant_transfer_status;
            public String warrant_status;
            public String is_pass;
            public String transfer_type;
            public Basic_info basic_info;
            public List<Steps> steps;


            public static class Basic_info implements Serializable{
                public String deal_name;
                public String status;
                public String end_at;
                public int deal_type;
                public int transfer_type_id;
                public String created_at;
                public int id;
                public String bank_name;
                public int deal_id;
                public String now_step_id;
                public int bargain_id;
                public int is_transfer;
                public int finish_step_num;
            }

            public static class Steps implements Serializable{
                public int id;
                public String deal_name;
                public String status;
                public String step_name;
                public String end_at;
                public int warrant_step_category_id;
                public int deal_id;
                public int warrant_id;
                public String examine_status;
                public String step_total;
                public int transfer_type_id;
                public int department_id;
                public String params;
                public String updated_at;
                public String department_name;
                public String created_at;
                public String step_num;
                public String login_name;
                public int login_id;
                public boolean is_action;
                /**
                 * Gson builds Steps through its implicit no-arg constructor, so a step whose JSON
                 * lacks is_open keeps true, while an explicit false overrides it.
                 */
                public boolean is_open = true;
                public List<Contents> contents;


                public static class Contents implements Serializable{
                    public int department_id;
                    public String deal_name;
                    public String status;
                    public int deal_id;
                    public int id;
                    public String description;
                    /**
                     * Same default-true rule as is_open on Steps, applied to each content entry.
                     */
                    public boolean is_open_content = true;
                    public String params;
                    public int step_id;
                    public String updated_at;
                    public String department_name;
                    public String created_at;

                    /**
                     * Attachment images of one content entry, each a link and a name.
                     */
                    public List<Voher_img_urls> voucher_img_urls;

                    public static class Voher_img_urls implements Serializable{
                        public String link;
                        public String name;
                    }
                }
            }
        }


        /**
         * Missing flags read as false, while if_view_mobile_message is a string and stays null.
         */
        public  static  class  PermissionBean  implements  Serializable{
            public boolean bargain_trace;
            public boolean if_upload_pic;
            public boolean if_cancel;
            public boolean if_confirm;
            public boolean if_edit;
            public boolean if_rebut;
            public boolean if_submission;
            public boolean if_approve;
            public boolean if_reapprove;
            public boolean if_delete;
            public String if_view_mobile_message;
            public boolean apply_warrant;
            public boolean if_pass;
            public boolean if_progress;
        }

       public static class  AgentInfo implements   Serializable{
            public String name;
            public String org_id;
            public String agent_id;
            public String org_info;
        }

       public static  class   AssignInfo implements  Serializable{
            public String all_commission;
            public String all_ratio;
            public  List<AssignersBean>  assigners;
        }

       public static class Pic implements  Serializable{
            public String link;
            public String agent_id;
            public String name;
            public String id;
            public String category;
        }


      public static class  PaymentsData implements  Serializable{
            public String all_diff_commission;
            public String all_paid_commission;
            public String all_receivable_commission;
            public List<PaymentsBean> data;
        }


       /**
        * BargainSource and BargainClient both reuse Client, so a change to Client alters all five
        * party entries together.
        */
       public static class   BargainSource implements  Serializable{

            public Client common;
            public Client owner;
            public Client consignor;

        }


      public static class   BargainClient implements  Serializable{

            public Client client;
            public Client consignor;

        }

        public static class   Client  implements  Serializable{
           public String type;
           public String name;
           public String idcard;
           public String address;
           /**
            * zipconde is matched literally as the JSON key; changing its spelling here stops the
            * value being read.
            */
           public String zipconde;
           public String client_consignor_code;
           public String phone;
           public String card_type;
           public String nationality;

        }

    }






}
