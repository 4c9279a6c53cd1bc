/*
 * Maps a response whose data object describes one payment record: amounts, timestamps and status
 * as strings, the client and source it belongs to, the approving and arrival agents, link
 * attachments, and a set of permission flags. Gson fills fields by matching JSON keys to field
 * names, and keys absent from the response leave null, 0 or false.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

public class IntentPayInfo extends BaseEntity implements Serializable {

    public Data data;


    /**
     * Data and every nested type implement Serializable, which Java serialization needs for each
     * non-transient field value when a Data object is serialized.
     */
    public static class Data implements Serializable{

        public int id;
        public ApprovedAgent approvedAgent;//没有就{}
        public ArrivalAgent arrivalAgent;//没有就{}
        public String bill_no;
        /**
         * price, deposit and refund_amount are kept as strings exactly as received, so any
         * arithmetic on them needs parsing first.
         */
        public String price;
        public String description;
        public String deposit;
        public String arrival_at;
        public String approved_at;
        public String proposal_at;
        public String fixed_at;
        public String status;
        public String refund_amount;
        public String org_id;
        public int agent_id;
        public Client client;
        public Source source;
        public String org_name;
        public String payment_method;
        public String type;
        public Permission permission;
        public List<Links> links;

        /**
         * Each flag stays false when the response omits its key.
         */
        public static class Permission implements Serializable{

            public boolean if_edit;
            public boolean if_delete;
            public boolean if_arrival;
            public boolean if_approve;
            public boolean if_reject;
            public boolean if_rebut;
            public boolean if_refund;
            public boolean if_log;
        }

        public static class Source implements Serializable{

            public int id;
            public String uuid;
            public String category;
            public String title;
            public String name;
        }

        public static class Links implements Serializable {

            public String type;
            public String name;
            public String url;
        }

        public static class Client implements Serializable {

            public int id;
            public String name;
            public String uuid;
            public String type;
        }

        public static class ArrivalAgent implements Serializable {

            public String id;
            public String name;
        }

        public static class ApprovedAgent implements Serializable {
            public String id;
            public String name;
        }
    }
}
