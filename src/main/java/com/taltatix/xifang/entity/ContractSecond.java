/*
 * Wraps a list of rows, each pairing a customer_id with an agent name.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class ContractSecond extends BaseEntity {

    public List<Data> data;

    public class Data {
        public String customer_id;
        public String agent_name;

    }
}
