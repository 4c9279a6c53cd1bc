/*
 * Holds agent ids in a list that starts empty instead of null.
 */
package com.taltatix.xifang.entity;

import java.util.ArrayList;
import java.util.List;

public class CommenSearchParam {
    public List<Integer> agent_id = new ArrayList<>();
}
