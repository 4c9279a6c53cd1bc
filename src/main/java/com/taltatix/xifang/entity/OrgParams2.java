/*
 * Holds a single keywords string, the same shape as OrgParams.
 */
package com.taltatix.xifang.entity;

public class OrgParams2 {
    public String keywords;
}
