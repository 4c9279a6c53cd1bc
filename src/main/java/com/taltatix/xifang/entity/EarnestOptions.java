package com.taltatix.xifang.entity;

import java.util.List;

public class EarnestOptions extends BaseEntity{

    /**
     * view_agent : true
     * view_department : true
     * select_department : true
     * select_agent : true
     * agent_position : false
     * view:  "view": "company",
     * view_org: {
     * "org_ids": [
     * "1"
     * ],
     * "org_name": "行政",
     * "if_agent": false
     * },
     * view_org_x: "all"
     * payment_method: ["public", "private"]
     */

    public boolean view_agent;
    public boolean view_department;
    public boolean select_department;
    public boolean select_agent;
    public boolean agent_position;
    /**
     * view is a scope word such as company; view_org_x is the same kind, e.g. all.
     */
    public String view;
    public ViewOrg view_org;
    public String view_org_x;
    public List<String> payment_method;

    /**
     * The accessors read and write the same public field, so both paths see one value.
     */
    public ViewOrg getView_org() {
        return view_org;
    }

    public void setView_org(ViewOrg view_org) {
        this.view_org = view_org;
    }

    /**
     * Separate type from ContractOptions.ViewOrg even though the keys match; the two are not
     * interchangeable.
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
