/*
 * Plain bean of three public strings: title, value and key.
 */
package com.taltatix.xifang.entity;

public class HouseSortBean {
	public  String title;
	public  String value;
	public  String key;

}
