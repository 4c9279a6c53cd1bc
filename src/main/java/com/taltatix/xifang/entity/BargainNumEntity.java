/*
 * Response listing deal-linked records under data; each Data carries id, type, status and uuid
 * strings, where type holds values such as house or client and status holds values like valuation
 * or A.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class BargainNumEntity extends BaseEntity {


    /**
     * data : [{"id":"28","type":"house","status":"valuation","uuid":"242b53b6-fa3d-0c87-3f1a-ffebf2e5183c"},{"id":"27","type":"house","status":"valuation","uuid":"f5d40e3a-d8c5-b857-7e77-8colandfa262"},{"id":"23","type":"client","status":"A","uuid":"6a1fe426-2158-5a19-3a65-6578e6210ad0"}]
     * meta : {}
     */

    public List<Data> data;


    public class Data {
        /**
         * id : 28
         * type : house
         * status : valuation
         * uuid : 242b53b6-fa3d-0c87-3f1a-ffebf2e5183c
         */

        public String id;
        public String type;
        public String status;
        public String uuid;
    }
}
