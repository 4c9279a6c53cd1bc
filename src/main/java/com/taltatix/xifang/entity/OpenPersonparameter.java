/*
 * Holds a category, an agent id and a list of organization ids.
 */
package com.taltatix.xifang.entity;

import java.util.ArrayList;

public class OpenPersonparameter {
    public String category;
    public String agent_id;
    public ArrayList<String> org_id;
}
