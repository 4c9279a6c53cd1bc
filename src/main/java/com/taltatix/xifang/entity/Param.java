package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One serializable parameter entry that holds its type, key, values, selection list, required flag
 * and description.
 */
public class Param implements Serializable{
   public String type;
   public String  real_val;//实际值
   public String  val;//显示值
    public String value;
    public String  key;
    public List<String> selected;
    /**
     * The JSON key default is a Java reserved word, so it is mapped onto defaultvalue instead.
     */
    @SerializedName("default")
    private String defaultvalue;
    public int  require;
    public String description;
    public String select;
}
