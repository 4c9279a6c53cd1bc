/*
 * Reads four string lists whose field names must match the response's JSON keys exactly, as Gson
 * requires by default.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class JifenEntity extends BaseEntity {

    public List<String> 客源积分;
    public List<String> 房源积分;
    public List<String> 新房积分;
    public List<String> 拓展积分;

}
