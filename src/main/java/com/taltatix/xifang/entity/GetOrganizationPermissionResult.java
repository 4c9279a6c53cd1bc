/*
 * Holds permission values read straight from top-level JSON keys, since no field is renamed: a
 * view string, an org scope object, and booleans for viewing and selecting departments and agents.
 * The fields are public, and the accessors read and write those same fields, so both routes see
 * one state. A boolean whose key is absent stays false.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class GetOrganizationPermissionResult extends BaseEntity {

    public String view;
    public ViewOrgBean view_org;
    public String view_org_x;
    public boolean view_department;
    public boolean view_agent;
    public boolean select_department;
    public boolean select_agent;
    public boolean agent_position;

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public boolean isView_department() {
        return view_department;
    }

    public void setView_department(boolean view_department) {
        this.view_department = view_department;
    }

    public boolean isView_agent() {
        return view_agent;
    }

    public void setView_agent(boolean view_agent) {
        this.view_agent = view_agent;
    }

    public boolean isSelect_department() {
        return select_department;
    }

    public void setSelect_department(boolean select_department) {
        this.select_department = select_department;
    }

    public boolean isSelect_agent() {
        return select_agent;
    }

    public void setSelect_agent(boolean select_agent) {
        this.select_agent = select_agent;
    }

    public String getView_org_x() {
        return view_org_x;
    }

    public void setView_org_x(String view_org_x) {
        this.view_org_x = view_org_x;
    }

    public ViewOrgBean getView_org() {
        return view_org;
    }

    public void setView_org(ViewOrgBean view_org) {
        this.view_org = view_org;
    }

    /**
     * Nested scope holding a name, an if_agent flag and org ids kept as strings; getOrg_ids
     * returns the stored list itself, so changes made through it alter this object.
     */
    public static class ViewOrgBean {

        public String org_name;
        public boolean if_agent;
        public List<String> org_ids;

        public String getOrg_name() {
            return org_name;
        }

        public void setOrg_name(String org_name) {
            this.org_name = org_name;
        }

        public boolean isIf_agent() {
            return if_agent;
        }

        public void setIf_agent(boolean if_agent) {
            this.if_agent = if_agent;
        }

        public List<String> getOrg_ids() {
            return org_ids;
        }

        public void setOrg_ids(List<String> org_ids) {
            this.org_ids = org_ids;
        }
    }
}
