/*
 * Three public strings, name, price and intro, set once through the only constructor.
 */
package com.taltatix.xifang.entity;

public class SelHouse {
    public String name;
    public String price;
    public String intro;

    public SelHouse(String name, String price, String intro) {
        super();
        this.name = name;
        this.price = price;
        this.intro = intro;
    }
}
