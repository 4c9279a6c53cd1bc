/*
 * Adds a keyword, a name and a list of org ids to BaseParam.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class ContactsParams extends BaseParam {
    public String keyword;
    public List<String> org_id;
    public String name;
}
