/*
 * Contact-search request; the constructor defaults if_contact to true.
 */
package com.taltatix.xifang.entity;

public class BargainAgentParams {
    public String name;
    public boolean if_contact;//  true---我的联系人   false----全部人员

    public BargainAgentParams(){
        this.if_contact=true;
    }
}
