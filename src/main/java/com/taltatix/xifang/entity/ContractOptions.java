package com.taltatix.xifang.entity;

import java.util.List;

/**
 * Boolean keys absent from the JSON stay false. view_org is null when its key is missing.
 */
public class ContractOptions extends BaseEntity{


    /**
     * view_agent : true
     * view_department : true
     * select_department : true
     * select_agent : true
     * agent_position : false
     * store_contract : false
     * bargain_types : ["sale","lease"]
     */

    public boolean view_agent;
    public boolean view_department;
    public boolean select_department;
    public boolean select_agent;
    public boolean agent_position;
    public boolean store_contract;
    public ViewOrg view_org;
    public List<String> bargain_types;

    /**
     * Static, so it is built without an outer instance. It is a separate type from
     * EarnestOptions.ViewOrg.
     */
    public static class ViewOrg {
        /**
         * org_ids : ["31"]
         * if_agent : false
         */

        public List<String> org_ids;
        public String org_name;
        public boolean if_agent;
    }
}
