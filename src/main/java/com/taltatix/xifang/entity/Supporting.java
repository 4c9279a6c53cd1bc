/*
 * Holds one int id, set by the constructor or left at 0 by the no-arg one.
 */
package com.taltatix.xifang.entity;

public class Supporting {
    public int id;


    public Supporting(){

    }


    public Supporting(int id){
        this.id = id;
    }
}
