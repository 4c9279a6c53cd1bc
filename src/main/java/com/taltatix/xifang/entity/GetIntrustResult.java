/*
 * Holds one Intrust, read by field name from the JSON data key.
 */
package com.taltatix.xifang.entity;

public class GetIntrustResult extends BaseEntity {


    public Intrust data;

}
