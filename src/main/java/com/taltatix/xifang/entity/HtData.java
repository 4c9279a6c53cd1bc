/*
 * Holds text values and float layout numbers in public fields with no logic. Most text fields pair
 * with float fields suffixed x and y; for example title pairs with titlex and titley, and price
 * pairs with pricex and pricey.
 */
package com.taltatix.xifang.entity;

public class HtData {
    public String title;
    public String dh;
    public String jjr;
    public String price;
    public String hx;
    public String sm;
    public String mj;
    /**
     * Two groups of four floats share the prefixes fp and tp with suffixes t, l, h and w. Unset
     * floats stay 0.
     */
    public float fpt;
    public float fpl;
    public float fph;
    public float fpw;
    public float tpt;
    public float tpl;
    public float tph;
    public float tpw;
    public float titlex;
    public float titley;
    public float pricex;
    public float pricey;
    public float hxx;
    public float hxy;
    public float mjx;
    public float mjy;
    public float smx;
    public float smy;
    public float dhx;
    public float dhy;
    public float jjrx;
    public float jjry;
    public float emx;
    public float emy;
    public float cxmx;
    public float cxmy;

}
