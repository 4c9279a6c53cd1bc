/*
 * Request fields for a key operation: status, remark, acting agent id and name, and the key's id.
 */
package com.taltatix.xifang.entity;

public class KeyOperatorParam {


    public String remark;
    public String status;
    public String agent_id;
    public String agent_name;

    public String source_key_id;
}
