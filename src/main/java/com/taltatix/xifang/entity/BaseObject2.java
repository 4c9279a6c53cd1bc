/*
 * Serializable record of int id, name and two labels; the four-argument constructor stores label1
 * in alias, label2 in alias1.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;

public class BaseObject2  implements Serializable{
    public int id;
    public String name;
    public String alias;
    public String alias1;

    public BaseObject2(){}
    public BaseObject2(int id, String name, String label1, String label2) {
        this.id = id;
        this.name = name;
        this.alias = label1;
        this.alias1 = label2;
    }
}
