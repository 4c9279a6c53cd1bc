/*
 * Holds float layout values, mostly x and y or size pairs that share a prefix, plus four strings:
 * dh, jjr, sm and title. The prefixes dh, jjr, sm and title each name both a text field and a
 * float pair, so changing a text's placement means editing its matching pair. All floats start at
 * 0 until set.
 */
package com.taltatix.xifang.entity;

public class WdData {
    public float bph;
    public float bpt;
    public float cxh;
    public float cxw;
    public float cxmx;
    public float cxmy;
    public float dhy;
    public float dhx;
    public float emx;
    public float emy;
    public float jjry;
    public float jjrx;
    public float smx;
    public float smy;
    public float titley;
    public float titlex;
    public float touxiangy;
    public float touxiangx;
    public float tph1;
    public float tph2;
    public float tpt1;
    public float tpt2;
    public float tpl1;
    public float tpl2;
    public float tpw1;
    public float tpw2;
    public String dh;
    public String jjr;
    public String sm;
    public String title;
}
