/*
 * A serializable public contact: user name, mobile, category, type and a callable flag.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;

/**
 * 房源公开的联系电话
 */
public class OpenMobile implements Serializable {
    public String username;
    public String mobile;
    public String category;
    public String type;
    public boolean if_call;
}
