/*
 * Request parameters: a list of org ids plus one agent id.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class BaseListOrgParamer {
    //org_id: []
    public List<String> org_id;

    public String agent_id;
}
