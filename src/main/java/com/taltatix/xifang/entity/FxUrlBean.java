/*
 * Serializable entry with an id, words text, two url strings, an int isVip and a selection flag.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;

public class FxUrlBean implements Serializable {


    /**
     * id : 171
     * words : 高校老饭碗社区周边也可使用,周三放假
     */

    public int id;
    public String words;
    public String hasinfourl;
    public String noinfourl;
    public int isVip;
    public boolean isSelect;
}
