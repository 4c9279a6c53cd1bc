/*
 * Holds five text values with matching x/y float pairs (titlex, titley and so on) and no logic.
 * All fields are public and default to null or 0.
 */
package com.taltatix.xifang.entity;

public class HtMData {
    public String title;
    public String tjy;
    public String jjr;
    public String dh;
    public String sm;
    public float tjyx;
    public float tjyy;
    public float titlex;
    public float titley;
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

    /**
     * Four numbered sets of t, l, h and w floats, so index n of each prefix (tpt1 to tpt4) belongs
     * together; bpt and bph below stand alone.
     */
    public float tpt1;
    public float tpt2;
    public float tpt3;
    public float tpt4;
    public float tpl1;
    public float tpl2;
    public float tpl3;
    public float tpl4;
    public float tph1;
    public float tph2;
    public float tph3;
    public float tph4;
    public float tpw1;
    public float tpw2;
    public float tpw3;
    public float tpw4;

    public float bpt;
    public float bph;

}
