/*
 * Response with one Distribution block and two AssignInfo blocks, for the main and the other
 * assigners. Amounts and ratios are decimal strings such as 165.0000, so they need parsing before
 * arithmetic.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

public class YjfcDetail extends BaseEntity {

    public Distribution distribution_commission;
    public AssignInfo assigners_info;
    public AssignInfo other_assigners_info;

    public static class Distribution{
        public String distribution_commission;//已分配 165.0000
        public String ratio_commission;//分成比例 10.0000
        public String rest_commission;//可分配 825.0000
    }

    /**
     * Serializable, unlike the enclosing response, so it can be passed on its own.
     */
    public static class AssignInfo implements Serializable {
        public String all_ratio;//总比例 10.0000
        public String all_commission;//佣金合计 165.0000
        public List<AssignersBean> assigners;

    }
}
