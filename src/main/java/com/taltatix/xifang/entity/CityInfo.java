/*
 * Models a city that sorts by pinyin. The constructor derives an uppercase first-letter bucket,
 * and compareTo puts the "#" bucket after every lettered city, then orders by pinyin ignoring
 * case, including between two "#" cities.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.Locale;

/**
 * 城市, 按拼音首字母排序
 */
public class CityInfo implements Serializable, Comparable<CityInfo> {
    public int id;
    private String name;
    private String pinyin;
    private String firstLetter;

    public CityInfo(int id, String name, String pinyin) {
        this.id = id;
        this.name = name;
        // A null pinyin becomes empty, so the length check below and compareToIgnoreCase never see
        // null.
        this.pinyin = pinyin == null ? "" : pinyin;
        // 首字母取拼音的第一个字母, 不是字母的归到 "#"
        String first = this.pinyin.length() > 0 ? this.pinyin.substring(0, 1).toUpperCase(Locale.ROOT) : "#";
        // Example: pinyin "beijing" gives "B", while "" or "123" gives "#".
        this.firstLetter = first.matches("[A-Z]") ? first : "#";
    }

    public String getName() {
        return name;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    /**
     * "#" 排在最后, 其余按拼音排序
     */
    @Override
    public int compareTo(CityInfo another) {
        if ("#".equals(firstLetter) && !"#".equals(another.firstLetter)) {
            return 1;
        }
        if (!"#".equals(firstLetter) && "#".equals(another.firstLetter)) {
            return -1;
        }
        return pinyin.compareToIgnoreCase(another.pinyin);
    }
}
