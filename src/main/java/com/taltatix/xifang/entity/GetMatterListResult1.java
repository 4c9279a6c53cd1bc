/*
 * Same envelope as GetMatterListResult except that data holds Matter1 elements.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class GetMatterListResult1 extends BaseEntity {
    public List<Matter1> data;
    public Meta meta;
}
