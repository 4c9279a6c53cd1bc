/*
 * Response holding three lists: Data entries, approval module settings and contract settings,
 * built from a JSON string by objectFromData. Each Data entry carries deal and company ids, status
 * text, a list of steps, and paper lists for client, owner and other parties. Those paper lists
 * appear twice, once as plain names and once as objects with an isCheck flag. The top-level
 * approve_module_setting and hetong_setting lists reuse item types nested in Data.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.util.List;

public class WarrantAllocationResult extends BaseEntity {


    /**
     * data
     */

    public List<Data> data;
    public List<Data.Approve_modle> approve_module_setting;
    public List<Data.Hetong_modle> hetong_setting;  //维权类型合同

    /**
     * Creates a new Gson on each call and maps the whole string onto this class. Keys without a
     * matching field are skipped and absent keys leave defaults. A null string yields null, and
     * malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static WarrantAllocationResult objectFromData(String str) {

        return new Gson().fromJson(str, WarrantAllocationResult.class);
    }


    public static class Data {
        /**
         * approve_module_setting : [{"category":"1","approve_setting_id":"9","name":"0","type":"2","approve_setting":{"id":9,"name":"自定义预批","type":"2","category":"1"}},{"category":"1","approve_setting_id":"1","name":"0","type":"2","approve_setting":{"id":1,"name":"预批","type":"2","category":"1"}},{"category":"1","approve_setting_id":"3","name":"1","type":"2","approve_setting":{"id":3,"name":"正式签约","type":"2","category":"1"}},{"category":"1","approve_setting_id":"4","name":"2","type":"2","approve_setting":{"id":4,"name":"收到贷款","type":"2","category":"1"}},{"category":"2","approve_setting_id":"5","name":"0","type":"2","approve_setting":{"id":5,"name":"解押","type":"2","category":"2"}},{"category":"3","approve_setting_id":"6","name":"0","type":"2","approve_setting":{"id":6,"name":"交房","type":"2","category":"3"}},{"category":"3","approve_setting_id":"7","name":"1","type":"2","approve_setting":{"id":7,"name":"过户","type":"2","category":"3"}}]
         * agreement_type_id : 1
         * node : 2
         */

        public int deal_type;
        public int id;
        public int company_id;
        public int is_fill;
        public boolean is_check=false;
        public String name;
        public String status;
        public String created_at;
        public String updated_at;
        public List<StepCategory> stepCategory;
        /**
         * The *_paper lists hold plain names, while the *_pape lists below wrap names with a
         * selection flag; they are separate fields, and nothing here keeps them in step.
         */
        public List<String> client_detail_paper;
        public List<String> owner_detail_paper;
        public List<String> other_detail_paper;
        public List<Owner_detail_pape> owner_detail_pape;
        public List<Client_detail_pape> client_detail_pape;
        public List<Other_detail_pape> other_detail_pape;
        public static class Client_detail_pape {
            public String name;
            /**
             * Starts false on every new instance and changes only if code sets it or the JSON has
             * a key named exactly isCheck.
             */
            public boolean isCheck = false;
        }
        public static class Owner_detail_pape {
            public String name;
            public boolean isCheck = false;
        }
        public static class Other_detail_pape {
            public String name;
            public boolean isCheck = false;
        }
        /**
         * Unlike the pape classes this is a non-static inner class, so each StepCategory refers to
         * an enclosing Data instance.
         */
        public class StepCategory{
            public String step_num;
            public int id;
            public String name;
            public int transfer_type_id;
            public int is_sent;
            public String status;
            public String message;
            public Receiver_type receiver_type;
            public class Receiver_type{
                public boolean owner;
                public boolean client;
                public boolean clientb;
                public boolean source;
            }
        }


        /**
         * Only category, approve_setting_id, node and approve_setting are read; other sample keys
         * such as name and type are ignored on parsing.
         */
        public static class Approve_modle {
            /**
             * category : 1
             * approve_setting_id : 9
             * name : 0
             * type : 2
             * approve_setting : {"id":9,"name":"自定义预批","type":"2","category":"1"}
             */

            public String category;
            public String approve_setting_id;
            public String node;
            public Approve_setting approve_setting;

            /**
             * The sample id is a number but the field is a String; Gson stores a JSON number here
             * as its text.
             */
            public static class Approve_setting {
                /**
                 * id : 9
                 * name : 自定义预批
                 * type : 2
                 * category : 1
                 */

                public String id;
                public String name;
                public String type;

            }
        }
        public static class Hetong_modle {
            /**
             * id : 1
             * name : 买卖合同
             */

            public int id;
            public String name;
        }
    }

}
