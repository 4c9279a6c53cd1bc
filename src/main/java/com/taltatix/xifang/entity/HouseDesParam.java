/*
 * Request parameters that add source, sale and lease text to those of BaseParam.
 */
package com.taltatix.xifang.entity;

public class HouseDesParam extends BaseParam {
    public String source;
    public String sale;
    public String lease;
}
